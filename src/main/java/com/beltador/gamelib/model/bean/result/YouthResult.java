/*
 * Describes the play limits of a youth player and turns them into a status code, a text label and
 * an export object. getLimitType derives NORMAL, ONLINE_OUT or LOGIN_BAN from the limit and
 * loginban flags, and getContent looks up its label in the contents array. export gathers each
 * @Exported field by reflection under its JSON alias and appends both derived values. Adults,
 * judged by age alone, get an empty export.
 */
package com.beltador.gamelib.model.bean.result;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.beltador.gamelib.annotation.Exported;

import java.lang.reflect.Field;

public class YouthResult extends BaseResult {
    public static final int NORMAL = 0;//未限制
    public static final int ONLINE_OUT = 1;//在线时长超限
    public static final int LOGIN_BAN = 2;//宵禁中
    /**
     * Indexed by the limit type constants, so this order must match NORMAL=0, ONLINE_OUT=1,
     * LOGIN_BAN=2.
     */
    private static final String[] contents = {"未限制", "在线时长超限", "宵禁中"};
    @JSONField(name = "time")
    private long time;
    @JSONField(name = "limit")
    private int limit;
    @JSONField(name = "loginban")
    private int loginban;
    @JSONField(name = "age")
    private int age;
    @Exported
    @JSONField(name = "is_guest")
    private int isGuest;
    @Exported
    @JSONField(name = "hasrealinfo")
    private int isVaild;
    @Exported
    @JSONField(name = "is_holiday")
    private int isHoliday;
    @Exported
    @JSONField(name = "onlinetoday")
    private int onlineToday;
    @Exported
    @JSONField(name = "remaintoday")
    private int remainOnline;
    @Exported
    @JSONField(name = "loginbanbeg")
    private String curfewStartTime;
    @Exported
    @JSONField(name = "loginbanend")
    private String curfewEndTime;

    /**
     * The curfew flag wins: loginban 1 returns LOGIN_BAN even when limit is set. Otherwise any
     * nonzero limit, or a loginban other than 0 or 1, gives ONLINE_OUT; limit 0 with loginban 2
     * yields ONLINE_OUT.
     */
    public int getLimitType() {
        if (limit == 0 && loginban == 0) {
            return NORMAL;
        }
        if (loginban == 1) {
            return LOGIN_BAN;
        }
        return ONLINE_OUT;
    }

    public String getContent() {
        // The index is always valid, because getLimitType returns only 0, 1 or 2.
        return contents[getLimitType()];
    }

    /**
     * An adult gets an empty object.
     */
    public JSONObject export() {
        JSONObject json = new JSONObject();
        // Uses age alone, so an age left at 0 counts as a minor and the full object is exported.
        if (isAdult()) {
            return json;
        }

        // Scans only fields declared on YouthResult, so ret and msg from BaseResult never appear.
        // The order from getDeclaredFields is not guaranteed, and the keys land in the JSONObject
        // in that order.
        for (Field field : YouthResult.class.getDeclaredFields()) {
            if (field.isAnnotationPresent(Exported.class)) {
                JSONField alias = field.getAnnotation(JSONField.class);
                // The JSONField name takes precedence, so isVaild is exported as hasrealinfo and
                // remainOnline as remaintoday.
                String name  = alias == null ? field.getName() : alias.name();
                try {
                    // Reading the private fields works without setAccessible because the code runs
                    // inside the declaring class. If a read fails, only a stack trace is printed
                    // and that key is skipped.
                    json.put(name, field.get(this));
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }

        // Put after the loop, so these derived keys replace any exported field that uses the same
        // name.
        json.put("limitType", getLimitType());
        json.put("content", getContent());

        return json;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getLimit() {
        return limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public int getLoginban() {
        return loginban;
    }

    public void setLoginban(int loginban) {
        this.loginban = loginban;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getIsGuest() {
        return isGuest;
    }

    public void setIsGuest(int isGuest) {
        this.isGuest = isGuest;
    }

    public int getIsVaild() {
        return isVaild;
    }

    public void setIsVaild(int isVaild) {
        this.isVaild = isVaild;
    }

    public int getIsHoliday() {
        return isHoliday;
    }

    public void setIsHoliday(int isHoliday) {
        this.isHoliday = isHoliday;
    }

    public int getOnlineToday() {
        return onlineToday;
    }

    public void setOnlineToday(int onlineToday) {
        this.onlineToday = onlineToday;
    }

    public int getRemainOnline() {
        return remainOnline;
    }

    public void setRemainOnline(int remainOnline) {
        this.remainOnline = remainOnline;
    }

    public String getCurfewStartTime() {
        return curfewStartTime;
    }

    public void setCurfewStartTime(String curfewStartTime) {
        this.curfewStartTime = curfewStartTime;
    }

    public String getCurfewEndTime() {
        return curfewEndTime;
    }

    public void setCurfewEndTime(String curfewEndTime) {
        this.curfewEndTime = curfewEndTime;
    }

    public boolean isAdult() {
        // An age of 18 or more counts as adult, and this decides the early return in export.
        return age >= 18;
    }
}
