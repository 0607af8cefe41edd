/*
 * Turns a named JSON object into a typed log record and renders it as one pipe-separated line.
 * create lowercases the name and looks up the record class in a fixed map. newInstance constructs
 * it, which runs the subclass field initializers, and then copies matching JSON values into each
 * FieldOrder-annotated field by reflection. A CheckPolicy decides whether each missing field is an
 * error. getLog later sorts the annotated fields by their order value and joins "name|v1|v2|…",
 * filling nulls from a FieldProvider or an empty string.
 */
package com.beltador.gamelib.utils.tlog;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.beltador.gamelib.exception.FormatException;
import com.beltador.gamelib.exception.SdkException;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

abstract class TLogReport {

  /**
   * Each constant serves both as a map key (after lowercasing) and as the first column of the line
   * that getLog produces.
   */
  public static final String TLog_QosLogin = "QOSLogin";
  public static final String TLog_Ping = "PingTrace";
  public static final String TLog_PackageUpdate = "PackageUpdate";
  protected static final int IOS = 1;
  protected static final int ANDROID = 2;

  public enum CheckPolicy {
    NORMAL,
    STRICT {
      // Missing fields ordered after eventValue5 are required unless marked ignored.
      @Override
      boolean onChecked(
        TLogReport report,
        FieldOrder order,
        Field field,
        String name,
        Object value
      ) {
        // Example: for TLogPing getLastLocalIndex is 32, so a missing ping (order 40) throws,
        // while a missing eventValue6 (order 46, ignored) or a missing imei (order 4) passes.
        if (
          order.value() > report.getLastLocalIndex() && !order.ignored()
        ) throw new FormatException(
          "%s.%s不可缺少",
          report.name,
          name
        );
        return true;
      }
    }
    ;

    /**
     * NORMAL accepts every missing field, so the field keeps its initializer value or its default.
     */
    boolean onChecked(
      TLogReport report,
      FieldOrder order,
      Field field,
      String name,
      Object value
    ) {
      return true;
    }
  }

  /**
   * Keys are lowercased, so "pingtrace", "PingTrace" and "PINGTRACE" all resolve to TLogPing.
   */
  private static final Map<String, Class<? extends TLogReport>> MAPPING;

  static {
    Map<String, Class<? extends TLogReport>> map = new HashMap<>();
    map.put(TLog_QosLogin.toLowerCase(), TLogQosLogin.class);
    map.put(TLog_Ping.toLowerCase(), TLogPing.class);
    map.put(TLog_PackageUpdate.toLowerCase(), TLogPackageUpdate.class);
    MAPPING = Collections.unmodifiableMap(map);
  }

  /**
   * A value of -1 means not yet looked up; getLastLocalIndex only trusts values above 0.
   */
  private float unityFieldStartIndex = -1;
  public final String name;

  protected TLogReport(String name) {
    this.name = name;
  }

  /**
   * STRICT is the default, so a missing required field ends in an exception.
   */
  public static TLogReport create(String name, JSONObject json) {
    return create(name, json, CheckPolicy.STRICT);
  }

  public static TLogReport create(
    String name,
    JSONObject json,
    CheckPolicy policy
  ) {
    Class<? extends TLogReport> clazz;
    if (name == null || name.isEmpty()) throw new FormatException(
      "name is null"
    );
    // An unmapped name leaves clazz null, and any exception from here on, including
    // FormatException, reaches the caller wrapped in a RuntimeException.
    try {
      clazz = MAPPING.get(name.toLowerCase());
      return newInstance(json, clazz, policy);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  private static TLogReport newInstance(
    JSONObject json,
    Class<? extends TLogReport> clazz,
    CheckPolicy policy
  ) throws ReflectiveOperationException {
    // The subclass needs an accessible no-argument constructor; its field initializers gather the
    // device values before any JSON is applied.
    TLogReport report = clazz.newInstance();
    Field[] fields = clazz.getDeclaredFields();
    for (Field field : fields) {
      if (!field.isAccessible()) field.setAccessible(true);
      FieldOrder order = field.getAnnotation(FieldOrder.class);
      if (order == null) continue;
      JSONField annotation = field.getAnnotation(JSONField.class);
      String name;
      Object value = null;
      // The key is tried first from JSONField.name, then from the Java field name, then from each
      // alternate name in turn, and the last key tried is the one error messages report.
      if (annotation != null) {
        name = annotation.name();
        if (!name.isEmpty()) {
          value = json.get(name);
        }
      } else {
        name = null;
      }
      if (value == null) {
        name = field.getName();
        value = json.get(name);
      }
      if (value == null && annotation != null) {
        for (String n : annotation.alternateNames()) {
          name = n;
          value = json.get(name);
          if (value != null) break;
        }
      }
      // A missing value leaves the field untouched after the policy check; only STRICT can abort
      // the loop here.
      if (value == null) {
        policy.onChecked(report, order, field, name, value);
        continue;
      }
      Class<?> expectedType = field.getType();
      Class<?> valueType = value.getClass();
      // Fields of type String (or a supertype such as Object) take the value's text, so a JSON
      // number 7 is stored as "7".
      if (expectedType.isAssignableFrom(String.class)) {
        value = String.valueOf(value);
      }
      // Field.set unboxes and widens, so an Integer fits int or long fields, but a Long or a
      // String into an int field throws IllegalArgumentException, which is reported as
      // FormatException.
      try {
        field.set(report, value);
      } catch (IllegalArgumentException ignored) {
        throw new FormatException(
          "%s.%s has type %s, got %s",
          report.name,
          name,
          expectedType,
          valueType
        );
      }
    }
    return report;
  }

  // Order of eventValue5, the last field filled on the client side; cached after the first lookup.
  public float getLastLocalIndex() {
    // The threshold is fetched once per instance; after that the cached order is returned.
    if (unityFieldStartIndex > 0) return unityFieldStartIndex;
    try {
      Field field = getClass().getDeclaredField("eventValue5");
      FieldOrder order = field.getAnnotation(FieldOrder.class);
      unityFieldStartIndex = order.value();
    } catch (NoSuchFieldException e) {
      // If the subclass has no eventValue5, the cache stays at -1, so every missing non-ignored
      // field is treated as required under STRICT.
      e.printStackTrace();
    }
    return unityFieldStartIndex;
  }

  private static final Comparator<Field> FIELD_COMPARATOR = new FieldComparator();

  private static class FieldComparator implements Comparator<Field> {

    @Override
    public int compare(Field o1, Field o2) {
      FieldOrder a1 = o1.getAnnotation(FieldOrder.class);
      FieldOrder a2 = o2.getAnnotation(FieldOrder.class);
      int ret = Float.compare(a1.value(), a2.value());
      // Equal orders would make the column positions ambiguous, so the comparator rejects them
      // instead of keeping declaration order.
      if (ret == 0) throw new SdkException(
        "%s 和 %s 排序序号相同",
        des(o1),
        des(o2)
      );
      return ret;
    }

    private static String des(Field f) {
      return f.getDeclaringClass().getCanonicalName() + "." + f.getName();
    }
  }

  /**
   * Only the concrete class's own annotated fields are written. Example: a TLogPing produces
   * "PingTrace|appId|2|subPlatId|…|plost|ev6|…|ev10".
   */
  public String getLog() {
    Field[] fields = getClass().getDeclaredFields();
    ArrayList<Field> orderedFields = new ArrayList<>(fields.length);
    for (Field field : fields) {
      FieldOrder order = field.getAnnotation(FieldOrder.class);
      if (order != null) orderedFields.add(field);
    }
    Collections.sort(orderedFields, FIELD_COMPARATOR);
    StringBuilder sb = new StringBuilder(name);
    for (Field field : orderedFields) {
      try {
        if (!field.isAccessible()) field.setAccessible(true);
        Object o = field.get(this);
        // The provider is consulted only for null references; primitive fields are never null and
        // print their value, which may be 0.
        if (o == null) o = FieldProvider.Provider.inquire(field);
        if (o == null) o = "";
        sb.append('|').append(o);
      } catch (IllegalAccessException e) {
        e.printStackTrace();
      }
    }
    return sb.toString();
  }
}
