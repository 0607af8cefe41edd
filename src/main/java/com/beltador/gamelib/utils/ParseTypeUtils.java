/*
 * Reads typed values from a fastjson JSONObject, throwing IllegalArgumentException that names the
 * key when a value is missing, empty or of the wrong type.
 */
package com.beltador.gamelib.utils;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;

public class ParseTypeUtils {
    public static String getString(JSONObject jsonObject, String key) throws IllegalArgumentException {
        return getString(jsonObject, key, false);
    }

    public static String getString(JSONObject jsonObject, String key, boolean isOptional) throws IllegalArgumentException {
        Object value = jsonObject.get(key);
        // Required keys reject null and empty strings; optional keys return null when missing and
        // pass an empty string through.
        if (value == null && !isOptional) {
            throw new IllegalArgumentException(key + " value is null");
        } else if (value == null) {
            return null;
        }
        if (!(value instanceof String)) {
            throw new IllegalArgumentException(key + " type error");
        }
        if (TextUtils.isEmpty((String) value) && !isOptional) {
            throw new IllegalArgumentException(key + " value is empty");
        }
        return jsonObject.getString(key);
    }

    public static int getInt(JSONObject jsonObject, String key) throws IllegalArgumentException {
        return getInt(jsonObject, key, false);
    }

    public static int getInt(JSONObject jsonObject, String key, boolean isOptional) throws IllegalArgumentException {
        Object value = jsonObject.get(key);
        if (value == null && !isOptional) {
            throw new IllegalArgumentException(key + " value is null");
        } else if (value == null) {
            return 0;
        }
        // Only Integer passes, so a Long, Double or numeric string is a type error; an optional
        // missing key returns 0, which cannot be told apart from a stored 0.
        if (!(value instanceof Integer)) {
            throw new IllegalArgumentException(key + " type error");
        }
        return jsonObject.getIntValue(key);
    }

    public static boolean getBoolean(JSONObject jsonObject, String key) throws IllegalArgumentException {
        Object value = jsonObject.get(key);
        // There is no optional form: a missing key yields null, which fails the instanceof test
        // and is reported as a type error.
        if (!(value instanceof Boolean)) {
            throw new IllegalArgumentException(key + " type error");
        }
        return jsonObject.getBooleanValue(key);
    }
}
