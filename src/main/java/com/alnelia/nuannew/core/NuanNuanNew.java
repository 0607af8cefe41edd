package com.alnelia.nuannew.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.alnelia.nuannew.jni.JniHelper;
import com.alnelia.nuannew.lj.UncatchException;
import com.alnelia.nuannew.util.BlackListTask;
import com.alnelia.nuannew.util.CheckIapTask;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.Plugin.PCAnalyse;
import com.beltador.gamelib.Plugin.PCPay;
import com.beltador.gamelib.Plugin.PCShare;
import com.beltador.gamelib.Plugin.PCUser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The game's main activity, started by SplashActivity. It wires the SDK to itself, and holds what
 * the game's helpers share: the context, the download folder, the notice handler and the game
 * server's address.
 */
public class NuanNuanNew extends BaseUnityImplActivity {

    private static final String TAG = "NuanNuan";

    /**
     * The game server's address. Preferences "game_server" may point it elsewhere with "host" and
     * "port".
     */
    public static final String SERVER_PREFS = "game_server";
    private static final String DEFAULT_HOST = "203.0.113.10";
    private static final int DEFAULT_PORT = 80;

    public static Context context;
    public static String writePath;

    /**
     * what -1 shows the "msg" of its data; what 1 tells the game that a download is complete.
     */
    public Handler noticeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == -1) {
                Toast.makeText(NuanNuanNew.this, msg.getData().getString("msg"), Toast.LENGTH_LONG).show();
            } else if (msg.what == 1) {
                JniHelper.publishProgress(100);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        context = this;
        writePath = getFilesDir().getAbsolutePath() + "/";
        PCSDK.getInstance().setActivity(this);
        PCUser.getInstance().init();
        PCPay.getInstance().init();
        PCShare.getInstance().init();
        PCAnalyse.getInstance().init();
        super.onCreate(savedInstanceState);
        Thread.setDefaultUncaughtExceptionHandler(new UncatchException(this));
        new BlackListTask(this).doInBackground();
    }

    public static String umengGetConfigString(String key) {
        return umengGetConfigString(key, "");
    }

    public static String umengGetConfigString(String key, String defVal) {
        return JniHelper.umengGetConfigStringNative(key, defVal);
    }

    private static SharedPreferences serverPrefs() {
        return context.getSharedPreferences(SERVER_PREFS, Context.MODE_PRIVATE);
    }

    public static String getHost() {
        return serverPrefs().getString("host", DEFAULT_HOST);
    }

    /**
     * The port as it follows the host in a url (":80"), or bare when bare is true.
     */
    public static String getPort(boolean bare) {
        int port = serverPrefs().getInt("port", DEFAULT_PORT);
        return bare ? String.valueOf(port) : ":" + port;
    }

    public static String readInStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        while ((len = in.read(buffer)) > 0) {
            out.write(buffer, 0, len);
        }
        in.close();
        return out.toString("UTF-8");
    }

    public static void showLog(String msg) {
        Log.i(TAG, "" + msg);
    }

    /**
     * A WeChat pay response. On success (errCode 0) the order is checked with the game server
     * until it is delivered.
     */
    public static void noticeWeixinIap(int errCode, int price, int oid, int timestamp, int count) {
        showLog("weixin iap errCode:" + errCode + " oid:" + oid);
        if (errCode == 0) {
            new CheckIapTask(context, price, oid, timestamp, count);
        }
    }
}
