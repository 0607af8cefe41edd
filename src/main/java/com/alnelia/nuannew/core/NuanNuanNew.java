package com.alnelia.nuannew.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alnelia.nuannew.jni.JniHelper;
import com.alnelia.nuannew.lj.OneKeyShareCallback;
import com.alnelia.nuannew.lj.SelectPicPopupWindow;
import com.alnelia.nuannew.lj.UncatchException;
import com.alnelia.nuannew.lj.VideoActivity;
import com.alnelia.nuannew.lj.WebViewPopWindow;
import com.alnelia.nuannew.plugin.SharePlugin;
import com.alnelia.nuannew.self.R;
import com.alnelia.nuannew.util.BlackListTask;
import com.alnelia.nuannew.util.CheckIapTask;
import com.alnelia.nuannew.util.DownLoadCacheTask;
import com.alnelia.nuannew.util.DownLoadTask;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.Plugin.PCAnalyse;
import com.beltador.gamelib.Plugin.PCPay;
import com.beltador.gamelib.Plugin.PCShare;
import com.beltador.gamelib.Plugin.PCUser;
import com.beltador.gamelib.model.bean.ShareData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.moments.WechatMoments;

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

    /** The request code of the intro video, which ends with result 789. */
    public static final int VIDEO_REQUEST = 789;

    public static Context context;
    public static String writePath;
    private static PopupWindow sharePicker;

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

    /*
     * Called by the game's native code, on its own thread: each runs on the UI thread over the
     * game screen.
     */

    private static void onUiThread(Runnable runnable) {
        ((Activity) context).runOnUiThread(runnable);
    }

    private static View gameView() {
        return ((Activity) context).getWindow().getDecorView();
    }

    /** The intro video; its result reaches PCSDK's listeners through onActivityResult. */
    public static void playVideo() {
        onUiThread(new Runnable() {
            @Override
            public void run() {
                ((Activity) context).startActivityForResult(new Intent(context, VideoActivity.class), VIDEO_REQUEST);
            }
        });
    }

    /** Downloads url (the CDN's voice_ali.zip when empty) into writePath as fileName. */
    public static void downloadVoice(final String url, final String fileName) {
        onUiThread(new Runnable() {
            @Override
            public void run() {
                new DownLoadTask(context, url, fileName).execute();
            }
        });
    }

    /** Downloads url into the external cache as fileName, on Wi-Fi. */
    public static void downloadCache(final String url, final String fileName) {
        onUiThread(new Runnable() {
            @Override
            public void run() {
                new DownLoadCacheTask(context, url, fileName).execute();
            }
        });
    }

    /**
     * The share picker; shareJson is the content to share, as on papersdk://api/share. WeChat and
     * Weibo share it, every button closes the picker, and closing tells the game.
     */
    public static void showSharePicker(final int hideLine, final String shareJson) {
        onUiThread(new Runnable() {
            @Override
            public void run() {
                final ShareData data = JSON.parseObject(shareJson, ShareData.class);
                sharePicker = new SelectPicPopupWindow((Activity) context, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getId() == R.id.btn_take_wechat) {
                            SharePlugin.share(WechatMoments.NAME, data, new OneKeyShareCallback());
                        } else if (v.getId() == R.id.btn_take_weibo) {
                            SharePlugin.share(SinaWeibo.NAME, data, new OneKeyShareCallback());
                        }
                        sharePicker.dismiss();
                    }
                }, hideLine);
                sharePicker.showAtLocation(gameView(), Gravity.BOTTOM, 0, 0);
            }
        });
    }

    /** A web page in a popup over the game. */
    public static void showWebView(final String url) {
        onUiThread(new Runnable() {
            @Override
            public void run() {
                new WebViewPopWindow(context, url).showAtLocation(gameView(), Gravity.CENTER, 0, 0);
            }
        });
    }
}
