/*
 * Static wrapper over one private SharedPreferences file named after the package plus "_prefer".
 * initialize must run before any accessor, since every accessor uses the field it sets. Setters
 * write through apply, so changes reach disk asynchronously. The client config is stored as a
 * fastjson JSON string under CLIENT_CONFIG.
 */
package com.beltador.gamelib;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.beltador.gamelib.model.bean.ConfigResult;

public class PCPrefer {

    private static SharedPreferences mPrefer;


    /**
     * Key names for stored entries. They are not final, so reassigning one changes which entry
     * later reads and writes use.
     */
    public static String LOCAL_ACCOUNT_INFO = "local_account_info";
    public static String NN_USER_TOKEN = "nn_user_token";
    public static String PUSH_MASTER_SWITCH = "push_master_switch";
    public static String PUSH_NIGHT_SWITCH = "push_night_switch";
    public static String PUSH_MORNING_TIME = "push_morning_time";
    public static String PUSH_NIGHT_TIME = "push_night_time";
    public static String GUEST_ACCOUNT = "nn_user_guest_account";
    public static String GUEST_PWD = "nn_user_guest_pwd";
    public static String CLIENT_CONFIG = "client_config";

    public static void initialize(Context context){
        // MODE_PRIVATE limits the file to this app, and the same name always reopens the same
        // file.
        mPrefer = context.getSharedPreferences(context.getPackageName()+"_prefer",Context.MODE_PRIVATE);
    }

    public static void setInt(String key, int value){mPrefer.edit().putInt(key,value).apply();}
    public static int getInt(String key, int def){return mPrefer.getInt(key,def);}

    public static void setLong(String key, long value){mPrefer.edit().putLong(key,value).apply();}
    /**
     * Returns a boxed Long, autoboxed from the primitive that getLong yields.
     */
    public static Long getLong(String key, long def){return mPrefer.getLong(key,def);}

    public static void setBoolean(String key, boolean value){mPrefer.edit().putBoolean(key,value).apply();}
    public static boolean getBoolean(String key, boolean def){return mPrefer.getBoolean(key,def);}

    public static void setString(String key, String value){mPrefer.edit().putString(key,value).apply();}
    public static String getString(String key, String def){return mPrefer.getString(key,def);}

    public static void saveClientConfig(ConfigResult result){
        SharedPreferences.Editor editor = mPrefer.edit();
        // A null config removes the stored entry instead of writing a JSON null.
        if(result==null){
            editor.remove(CLIENT_CONFIG);
        }else{
            editor.putString(CLIENT_CONFIG, JSON.toJSONString(result));
        }
        editor.apply();
    }

    public static ConfigResult getClientConfig(){
        // A missing entry yields null without parsing, and the raw JSON is logged under the tag
        // "u8sdk3" first.
        String json = mPrefer.getString(CLIENT_CONFIG,null);
        Log.d("u8sdk3",CLIENT_CONFIG+"="+json);
        return json==null ? null : JSON.parseObject(json,ConfigResult.class);
    }
}
