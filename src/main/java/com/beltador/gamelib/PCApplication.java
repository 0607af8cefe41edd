/*
 * Application class that sets up the SDK at process start. attachBaseContext prepares multidex,
 * logging, the network client, plugin info, config and the SDK's attach hook. onCreate then
 * initialises preferences, the SDK, LitePal and Qos, and onTerminate forwards to the SDK.
 */
package com.beltador.gamelib;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.beltador.eki_library.log.PGLog;
import com.beltador.eki_library.model.networkTool.RetrofitClient;
import com.beltador.gamelib.Plugin.PluginFactory;
import com.beltador.gamelib.utils.FileUtil;
import com.beltador.gamelib.utils.ResUtils;
import com.beltador.gamelib.utils.TimeUtils;
import com.beltador.gamelib.utils.tlog.Qos;

import org.litepal.LitePal;

public class PCApplication extends Application {
    /**
     * Passed to PGLog as the tag for all of its Android log output.
     */
    private String TAG = "PCSDK";

    @Override
    public void onCreate() {
        super.onCreate();
        // PCPrefer's getters and setters dereference its SharedPreferences field, so they fail
        // until this call has run.
        PCPrefer.initialize(this);
        PCSDK.getInstance().onApplicationCreate(this);

        LitePal.initialize(this);
        Qos.init(this);
    }

    /**
     * attachBaseContext runs before onCreate, so MultiDex, the log tag, log listener, network client,
     * plugin info and config are set up before onCreate's work.
     */
    @Override
    protected void attachBaseContext(Context base) {

        super.attachBaseContext(base);
        // MultiDex.install must follow super.attachBaseContext and precede any code that loads
        // classes from secondary dex files.
        MultiDex.install(this);
        PGLog.setTAG(TAG);
        // The listener fires only when PGLog debug mode is enabled; each forwarded message is
        // written to a file with the current time in front.
        PGLog.setLogListener(new PGLog.LogListener() {
            @Override
            public void handleLog(String msg) {
                FileUtil.writeLog(TimeUtils.getTLogSendTime(System.currentTimeMillis())+" "+msg);
            }
        });
        RetrofitClient.init("https://api-test.example:12101");
        PluginFactory.getInstance().loadPluginInfo(base);
        ResUtils.fetchConfig(base);
        PCSDK.getInstance().onAttachBaseContext(base);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        PCSDK.getInstance().onTerminate();
    }
}
