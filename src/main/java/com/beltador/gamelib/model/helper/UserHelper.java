/*
 * Builds request maps for account flows: third-party auth and bind, guest bind, phone and email
 * registration, age and real-name submission, and guest-to-third-party conversion. The auth and
 * bind builders also store the entity's account type in a static field whenever it is non-zero.
 * That field, exposed by getAccountType, holds the value from whichever of those two calls last
 * ran with a non-zero type. Some builders take nid and token as arguments, while others read them
 * from the PCUser singleton.
 */
package com.beltador.gamelib.model.helper;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.Plugin.PCUser;
import com.beltador.gamelib.model.bean.LoginEntity;
import com.beltador.gamelib.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class UserHelper {

    /**
     * Stays -1 until getAuthParams or getBindParams sees a non-zero account type; a type of 0 is
     * never stored.
     */
    private static int sAccountType = -1;

    public static int getAccountType(){
        return sAccountType;
    }

    /**
     * "openid" is added only for a non-empty user id. "accounttype" is added only for a non-zero
     * type: an entity with type 0 sends no accounttype key and leaves sAccountType unchanged,
     * while type 3 sends "3" and stores 3.
     */
    public static Map<String, String> getAuthParams(LoginEntity loginEntity) {
        Map<String, String> map = new HashMap<>();
        map.put("extra", loginEntity.getExtra());
        map.put("platform", PCSDK.getInstance().getChannel());
        if (!TextUtils.isEmpty(loginEntity.getUserId())) {
            map.put("openid", loginEntity.getUserId());
        }
        if (loginEntity.getAccountType() != 0) {
            sAccountType = loginEntity.getAccountType();
            map.put("accounttype", String.valueOf(loginEntity.getAccountType()));
        }
        return map;
    }

    /**
     * Same rules as getAuthParams, with the caller's nid and token added under "nid" and "ntoken".
     */
    public static Map<String, String> getBindParams(LoginEntity loginEntity,String nid, String token) {
        Map<String, String> map = new HashMap<>();
        map.put("nid", nid);
        map.put("ntoken", token);
        map.put("extra", loginEntity.getExtra());
        map.put("platform", PCSDK.getInstance().getChannel());
        if (!TextUtils.isEmpty(loginEntity.getUserId())) {
            map.put("openid", loginEntity.getUserId());
        }
        if (loginEntity.getAccountType() != 0) {
            sAccountType = loginEntity.getAccountType();
            map.put("accounttype", String.valueOf(loginEntity.getAccountType()));
        }
        return map;
    }

    /**
     * The contact value goes under "email" only if StringUtils.isEmail accepts it. Any other
     * value, including a malformed address, is sent under "phone".
     */
    public static Map<String, String> getGuestBindParams(String gid, String token, String emailOrPhone, String code) {
        Map<String, String> map = new HashMap<>();
        map.put("gid", gid);
        map.put("token", token);
        String key = "phone";
        if (StringUtils.isEmail(emailOrPhone)){
            key = "email";
        }
        map.put(key, emailOrPhone);
        map.put("code", code);
        return map;
    }

    /**
     * The real-name pair is sent only when both values are non-empty; if either is empty, both are
     * left out.
     */
    public static Map<String, String> getRegisterPhoneParams(String phone, String pwd, String code, String realname, String realid) {
        Map<String, String> map = new HashMap<>();
        map.put("phone", phone);
        map.put("password", pwd);
        map.put("code", code);
        if (!TextUtils.isEmpty(realname) && !TextUtils.isEmpty(realid)) {
            map.put("realname", realname);
            map.put("realid", realid);
        }
        return map;
    }

    /**
     * Unlike phone registration, realname and realid are always put, even when empty or null, and
     * the email is sent under the key "account".
     */
    public static Map<String, String> getRegisterEmailParams(String email, String pwd, String code, String realname, String realid) {
        Map<String, String> map = new HashMap<>();
        map.put("account", email);
        map.put("password", pwd);
        map.put("code", code);
        map.put("realname", realname);
        map.put("realid", realid);
        return map;
    }

    public static Map<String, String> getTPAddInfoParams(int age, String nid, String token) {
        Map<String, String> map = new HashMap<>();
        map.put("nid", nid);
        map.put("token", token);
        map.put("age", String.valueOf(age));
        map.put("platform", PCSDK.getInstance().getChannel());
        return map;
    }

    public static Map<String, String> getAddRealInfoParams(String realname, String realid) {
        Map<String, String> map = new HashMap<>();
        map.put("nid", PCUser.getInstance().getNid());
        map.put("token", PCUser.getInstance().getToken());
        map.put("realname", realname);
        map.put("realid", realid);
        return map;
    }

    /**
     * Parses extra as a JSON object and copies "userId" to "openid" and "accountType" to
     * "accounttype". Its "token" is forwarded only when accountType's string form equals "7". The
     * guest id and token come from the PCUser singleton's nid and token.
     */
    public static Map<String, String> getGuestTpParams(String extra) {
        Map<String, String> map = new HashMap<>();
        map.put("gid", PCUser.getInstance().getNid());
        map.put("gtoken", PCUser.getInstance().getToken());
        map.put("platform", PCSDK.getInstance().getChannel());
        map.put("extra", extra);
        JSONObject json = JSON.parseObject(extra);
        if (json.containsKey("userId")){
            map.put("openid",json.getString("userId"));
        }
        if (json.containsKey("accountType")){
            map.put("accounttype",json.getString("accountType"));
            if (json.getString("accountType").equals(String.valueOf(7)) &&
                    json.containsKey("token")){
                map.put("token",json.getString("token"));
            }
        }
        return map;
    }
}
