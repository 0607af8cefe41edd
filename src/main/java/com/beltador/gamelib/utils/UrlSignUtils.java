package com.beltador.gamelib.utils;

import com.beltador.gamelib.PCSDK;

import java.util.HashMap;
import java.util.Map;

/**
 * Signing parameters added to every SDK request.
 */
public class UrlSignUtils {

    /**
     * Built afresh on each call: appid, time (unix seconds) and sign, the lowercase hex
     * md5 of appid + time + appkey.
     */
    public static Map<String, String> signMap() {
        String appId = String.valueOf(PCSDK.getInstance().getAppId());
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        Map<String, String> map = new HashMap<>();
        map.put("appid", appId);
        map.put("time", time);
        map.put("sign", EncryptUtils.md5(appId + time + PCSDK.getInstance().getAppKey()));
        return map;
    }
}
