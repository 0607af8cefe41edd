/*
 * Checks, requests and inspects Android runtime permissions. Permission names first pass through
 * transformPermission, which turns those unknown on the running SDK into an empty string, and
 * checkPermisson treats that as not granted. getPermissionState takes a second route through
 * app-ops, mapping a permission to an op index, then to its op name, and asking AppOpsManager
 * whether the op is allowed. Requests all use one request code, which handlePermissionResult
 * matches when the results come back.
 */
package com.beltador.gamelib.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

public class PermissionUtils {
  /**
   * Shared by requestPermission and handlePermissionResult; results carrying any other code are
   * treated as not granted.
   */
  private static final int PERMISSION_REQUEST_CODE = 1121;

  // Internal op indices used to map a permission to its app-op name
  private static final int OP_READ_CALENDAR = 0;
  private static final int OP_WRITE_CALENDAR = 1;
  private static final int OP_READ_CALL_LOG = 2;
  private static final int OP_WRITE_CALL_LOG = 3;
  private static final int OP_PROCESS_OUTGOING_CALLS = 4;
  private static final int OP_CAMERA = 5;
  private static final int OP_READ_CONTACTS = 6;
  private static final int OP_WRITE_CONTACTS = 7;
  private static final int OP_GET_USAGE_STATS = 8;
  private static final int OP_FINE_LOCATION = 9;
  private static final int OP_COARSE_LOCATION = 10;
  private static final int OP_RECORD_AUDIO = 11;
  private static final int OP_READ_PHONE_STATE = 12;
  private static final int OP_READ_PHONE_NUMBERS = 13;
  private static final int OP_CALL_PHONE = 14;
  private static final int OP_ANSWER_PHONE_CALLS = 15;
  private static final int OP_ADD_VOICEMAIL = 16;
  private static final int OP_USE_SIP = 17;
  private static final int OP_BODY_SENSORS = 18;
  private static final int OP_SEND_SMS = 19;
  private static final int OP_RECEIVE_SMS = 20;
  private static final int OP_READ_SMS = 21;
  private static final int OP_RECEIVE_WAP_PUSH = 22;
  private static final int OP_RECEIVE_MMS = 23;
  private static final int OP_READ_EXTERNAL_STORAGE = 24;
  private static final int OP_WRITE_EXTERNAL_STORAGE = 25;

  public static boolean checkPermisson(Context context, String permission) {
    // Before Android M, permissions are granted at install time, so this reports true without
    // checking.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return true;

    String permissionString = transformPermission(permission);
    // An empty name means the permission does not exist on this SDK, and it is reported as not
    // granted.
    if (TextUtils.isEmpty(permissionString)) {
      return false;
    }
    if (ContextCompat.checkSelfPermission(context, permissionString) != PackageManager.PERMISSION_GRANTED) {
      return false;
    } else {
      return true;
    }
  }

  public static void requestPermission(Activity activity, String... permissions) {
    // Each name is transformed on its own, so the array passed on can contain empty strings for
    // permissions unknown on this SDK.
    String[] transforms = new String[permissions.length];
    for (int i = 0; i < permissions.length; i++) {
      transforms[i] = transformPermission(permissions[i]);
    }
    ActivityCompat.requestPermissions(activity, transforms, PERMISSION_REQUEST_CODE);
  }

  public static void jumpSettings(Context context) {
    String model = Build.MODEL;
    // For device models containing this string, the general application settings screen is opened;
    // elsewhere the app's own details page is opened, addressed by a package: URI.
    if (!TextUtils.isEmpty(model) && model.contains("vivo X21")) {
      Intent appIntent = new Intent("android.settings.APPLICATION_SETTINGS");
      context.startActivity(appIntent);
    } else {
      Intent appIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
      Uri uri = Uri.fromParts("package", context.getPackageName(), null);
      appIntent.setData(uri);
      context.startActivity(appIntent);
    }
  }

  public static boolean getPermissionState(Context context, String permission) {
    // AppOpsManager is not available below KitKat, so this reports false.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
      return false;
    }
    AppOpsManager appOpsManager = (AppOpsManager)context.getSystemService(Context.APP_OPS_SERVICE);
    // transformOp returns empty below M and for unmapped permissions, so those report false; below
    // M this means every call returns false.
    if (appOpsManager == null || TextUtils.isEmpty(transformOp(permission))) {
      return false;
    }
    // checkOpNoThrow returns a mode instead of throwing; only MODE_ALLOWED counts, so ignored,
    // errored or default modes all report false.
    int mode = appOpsManager.checkOpNoThrow(transformOp(permission), Binder.getCallingUid(), context.getPackageName());
    return mode == AppOpsManager.MODE_ALLOWED;
  }

  public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
    // Uses the same transformed name, so for a permission unknown on this SDK the rationale query
    // receives an empty string.
    return ActivityCompat.shouldShowRequestPermissionRationale(activity, transformPermission(permission));
  }

  /**
   * Only the six listed permissions are gated by SDK level; for example, on SDK 25
   * ANSWER_PHONE_CALLS becomes empty while CAMERA passes through unchanged. A null permission
   * throws, since a string switch cannot take null.
   */
  private static String transformPermission(String permission) {
    switch (permission) {
      case Manifest.permission.ANSWER_PHONE_CALLS:
        permission = Build.VERSION.SDK_INT < 26 ? "" : permission;
        break;
      case Manifest.permission.BODY_SENSORS:
        permission = Build.VERSION.SDK_INT < 20 ? "" : permission;
        break;
      case Manifest.permission.READ_PHONE_NUMBERS:
        permission = Build.VERSION.SDK_INT < 26 ? "" : permission;
        break;
      case Manifest.permission.READ_CALL_LOG:
        permission = Build.VERSION.SDK_INT < 16 ? "" : permission;
        break;
      case Manifest.permission.WRITE_CALL_LOG:
        permission = Build.VERSION.SDK_INT < 16 ? "" : permission;
        break;
      case Manifest.permission.READ_EXTERNAL_STORAGE:
        permission = Build.VERSION.SDK_INT < 16 ? "" : permission;
        break;
    }
    return permission;
  }

  private static String transformOp(String permission) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      return "";
    }
    int op;
    switch (permission) {
      case Manifest.permission.READ_CALENDAR:
        op = OP_READ_CALENDAR;
        break;
      case Manifest.permission.WRITE_CALENDAR:
        op = OP_WRITE_CALENDAR;
        break;
      case Manifest.permission.READ_CALL_LOG:
        op = OP_READ_CALL_LOG;
        break;
      case Manifest.permission.WRITE_CALL_LOG:
        op = OP_WRITE_CALL_LOG;
        break;
      case Manifest.permission.PROCESS_OUTGOING_CALLS:
        // Version-gated ops get -1 on older SDKs, which reaches the default branch below and
        // yields an empty name.
        op = Build.VERSION.SDK_INT < 26 ? -1 : OP_PROCESS_OUTGOING_CALLS;
        break;
      case Manifest.permission.CAMERA:
        op = OP_CAMERA;
        break;
      case Manifest.permission.READ_CONTACTS:
        op = OP_READ_CONTACTS;
        break;
      case Manifest.permission.WRITE_CONTACTS:
        op = OP_WRITE_CONTACTS;
        break;
      case Manifest.permission.GET_ACCOUNTS:
        op = OP_GET_USAGE_STATS;
        break;
      case Manifest.permission.ACCESS_FINE_LOCATION:
        op = OP_FINE_LOCATION;
        break;
      case Manifest.permission.ACCESS_COARSE_LOCATION:
        op = OP_COARSE_LOCATION;
        break;
      case Manifest.permission.RECORD_AUDIO:
        op = OP_RECORD_AUDIO;
        break;
      case Manifest.permission.READ_PHONE_STATE:
        op = OP_READ_PHONE_STATE;
        break;
      case Manifest.permission.READ_PHONE_NUMBERS:
        op = Build.VERSION.SDK_INT >= 26 ? OP_READ_PHONE_NUMBERS : -1;
        break;
      case Manifest.permission.CALL_PHONE:
        op = OP_CALL_PHONE;
        break;
      case Manifest.permission.ANSWER_PHONE_CALLS:
        op = Build.VERSION.SDK_INT >= 26 ? OP_ANSWER_PHONE_CALLS : -1;
        break;
      case Manifest.permission.ADD_VOICEMAIL:
        op = OP_ADD_VOICEMAIL;
        break;
      case Manifest.permission.USE_SIP:
        op = OP_USE_SIP;
        break;
      case Manifest.permission.BODY_SENSORS:
        op = OP_BODY_SENSORS;
        break;
      case Manifest.permission.SEND_SMS:
        op = OP_SEND_SMS;
        break;
      case Manifest.permission.RECEIVE_SMS:
        op = OP_RECEIVE_SMS;
        break;
      case Manifest.permission.READ_SMS:
        op = OP_READ_SMS;
        break;
      case Manifest.permission.RECEIVE_MMS:
        op = OP_RECEIVE_MMS;
        break;
      case Manifest.permission.RECEIVE_WAP_PUSH:
        op = OP_RECEIVE_WAP_PUSH;
        break;
      case Manifest.permission.READ_EXTERNAL_STORAGE:
        op = OP_READ_EXTERNAL_STORAGE;
        break;
      case Manifest.permission.WRITE_EXTERNAL_STORAGE:
        op = OP_WRITE_EXTERNAL_STORAGE;
        break;
      // Any permission not listed maps to -1 and ends up as an empty op name.
      default:
        op = -1;
    }
    // This second step turns the index into the op string that checkOpNoThrow expects; for
    // example, CAMERA gives OP_CAMERA and then "android:camera".
    switch (op) {
      case OP_READ_CALENDAR:
        return "android:read_calendar";
      case OP_WRITE_CALENDAR:
        return "android:write_calendar";
      case OP_READ_CALL_LOG:
        return "android:read_call_log";
      case OP_WRITE_CALL_LOG:
        return "android:write_call_log";
      case OP_PROCESS_OUTGOING_CALLS:
        return Build.VERSION.SDK_INT >= 26 ? "android:process_outgoing_calls" : "";
      case OP_CAMERA:
        return "android:camera";
      case OP_READ_CONTACTS:
        return "android:read_contacts";
      case OP_WRITE_CONTACTS:
        return "android:write_contacts";
      case OP_GET_USAGE_STATS:
        return "android:get_usage_stats";
      case OP_FINE_LOCATION:
        return "android:fine_location";
      case OP_COARSE_LOCATION:
        return "android:coarse_location";
      case OP_RECORD_AUDIO:
        return "android:record_audio";
      case OP_READ_PHONE_STATE:
        return "android:read_phone_state";
      case OP_READ_PHONE_NUMBERS:
        return Build.VERSION.SDK_INT >= 26 ? "android:read_phone_numbers" : "";
      case OP_CALL_PHONE:
        return "android:call_phone";
      case OP_ANSWER_PHONE_CALLS:
        return Build.VERSION.SDK_INT >= 26 ? "android:answer_phone_calls" : "";
      case OP_ADD_VOICEMAIL:
        return "android:add_voicemail";
      case OP_USE_SIP:
        return "android:use_sip";
      case OP_BODY_SENSORS:
        return "android:body_sensors";
      case OP_SEND_SMS:
        return "android:send_sms";
      case OP_RECEIVE_SMS:
        return "android:receive_sms";
      case OP_READ_SMS:
        return "android:read_sms";
      case OP_RECEIVE_MMS:
        return "android:receive_mms";
      case OP_RECEIVE_WAP_PUSH:
        return "android:receive_wap_push";
      case OP_READ_EXTERNAL_STORAGE:
        return "android:read_external_storage";
      case OP_WRITE_EXTERNAL_STORAGE:
        return "android:write_external_storage";
      default:
        return "";
    }
  }

  public static boolean handlePermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    if (requestCode == PERMISSION_REQUEST_CODE) {
      // Only the first entry of grantResults is checked, so when several permissions are requested
      // the rest are ignored; an empty array, as when the request is interrupted, reports false.
      return grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
    }
    return false;
  }
}
