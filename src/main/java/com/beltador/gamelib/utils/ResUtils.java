package com.beltador.gamelib.utils;

import android.content.Context;
import android.text.TextUtils;

import com.beltador.gamelib.constant.ConfigName;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class ResUtils {

    private static Map<String, String> sConfig;

    /**
     * Replaces sConfig with a fresh read of the asset file; if the file cannot be opened or
     * parsed, sConfig becomes null and every lookup falls back to its default.
     */
    public static void fetchConfig(Context c) {
        // config source: asset properties "u8_developer_config.properties"
        sConfig = getAssetPropConfig(c, "u8_developer_config.properties");
    }

    /**
     * Get value in config by key. All used value must be fetch with this, config comes from the assets property file.
     *
     * @param c   context
     * @param key target key
     * @return result
     */
    private static String getConfig(Context c, @ConfigName String key) {
        return getConfig(c, key, null);
    }

    public static String getConfig(Context c, @ConfigName String key, String defaultValue) {
        // The properties file is read and parsed again on every lookup, so each getter call costs
        // one asset read.
        fetchConfig(c);
        // A missing file and a missing key both give defaultValue.
        if (sConfig == null || !sConfig.containsKey(key)) {
            return defaultValue;
        }
        String v = sConfig.get(key);
        return v == null ? defaultValue : v;
    }

    /**
     * Get int value of config by key,if parse error or not exist, default 0
     *
     * @param c   context
     * @param key target key
     * @return result
     */
    public static int getIntConfig(Context c, @ConfigName String key) {
        try {
            // Values are trimmed when loaded, so " 12 " parses as 12; a missing key or non-numeric
            // text such as "abc" yields 0.
            return Integer.parseInt(getConfig(c, key, "0"));
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Get string value of config by key
     *
     * @param c   context
     * @param key target key
     * @return result
     */
    public static String getStringConfig(Context c, @ConfigName String key) {
        return getConfig(c, key);
    }

    /**
     * Get Boolean value of config by key
     *
     * @param c   context
     * @param key target key
     * @return result
     */
    public static boolean getBooleanConfig(Context c, @ConfigName String key) {
        // Boolean.valueOf is true only for "true" in any case, so values like "yes" or "1" give
        // false.
        if (TextUtils.isEmpty(getConfig(c, key))) {
            return false;
        }
        return Boolean.valueOf(getConfig(c, key));
    }


    public static String getAssetConfigs(Context context, String filePath) {
        String line;
        BufferedReader in = null;
        InputStreamReader ir = null;
        try {
            InputStream is = context.getAssets().open(filePath);
            ir = new InputStreamReader(is);
            in = new BufferedReader(ir);
            StringBuilder builder = new StringBuilder();
            // readLine drops line breaks, so lines are joined with no separator: "a\nb" becomes
            // "ab".
            while ((line = in.readLine()) != null) {
                builder.append(line);
            }
            return builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a missing asset, returns null rather than an empty string.
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (ir != null) {
                try {
                    ir.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static int getIdentifier(Context c, String identifier) {
        int id = 0;
        if (identifier != null) {
            // Expects three dot-separated parts such as "R.drawable.icon": the second is the type
            // and the third the name, and the first is ignored. Returns 0 for null, fewer than
            // three parts, or an unknown resource.
            String params[] = identifier.split("\\.", 3);
            if (params.length == 3) {
                id = c.getResources().getIdentifier(params[2], params[1], c.getPackageName());
            }
        }
        return id;
    }

    private static Map<String, String> getAssetPropConfig(Context c, String filePath) {
        // Stays null if the asset cannot be opened or parsed, which fetchConfig stores as is.
        Map<String, String> properties = null;
        try {
            Properties p = new Properties();
            InputStream is = c.getAssets().open(filePath);
            try {
                p.load(new InputStreamReader(is, "UTF-8"));
            } finally {
                is.close();
            }
            Set<Map.Entry<Object, Object>> set = p.entrySet();
            properties = new HashMap<>();
            for (Map.Entry<Object, Object> entry : set) {
                String key = entry.getKey().toString().trim();
                String value = entry.getValue().toString().trim();
                // If two keys become equal after trimming, only the first one met while iterating
                // the Properties is kept.
                if (!properties.containsKey(key)) {
                    properties.put(key, value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return properties;
    }

}
