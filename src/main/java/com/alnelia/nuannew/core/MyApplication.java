/*
 * Brings up the SDK stack in two stages, because Android calls attachBaseContext before onCreate.
 * The first stage sets the log tag, network base address, plugin info, resource config and Tinker
 * patching. onCreate then turns on debug logging and starts Bugly crash reporting, preferences,
 * the SDK's create hook and the LitePal database.
 */
package com.alnelia.nuannew.core;

import android.content.Context;

import com.beltador.eki_library.log.PGLog;
import com.beltador.eki_library.model.networkTool.RetrofitClient;
import com.beltador.gamelib.PCApplication;
import com.beltador.gamelib.PCPrefer;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.Plugin.PluginFactory;
import com.beltador.gamelib.utils.ResUtils;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;

import org.litepal.LitePal;

public class MyApplication extends PCApplication
{
    private String TAG = "PCSDK";

    public MyApplication()
    {
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Debug logs go to a file under the application's folder, so they start once PCSDK has it.
        PGLog.setDebugModel(true);
        Bugly.init(this, "YOUR_BUGLY_APP_ID", false);
        // PCPrefer is initialised before PCSDK.onApplicationCreate, so preferences are already set
        // up when the SDK's create hook runs.
        PCPrefer.initialize(this);
        PCSDK.getInstance().onApplicationCreate(this);
        LitePal.initialize(this);
    }

    @Override
    public void onTerminate()
    {
        super.onTerminate();
        // Android calls onTerminate only in emulated processes, so on real devices this SDK
        // cleanup never runs.
        PCSDK.getInstance().onTerminate();
    }

    @Override
    public void attachBaseContext(Context base)
    {
        super.attachBaseContext(base);

        // The tag is set before the other setup calls, so any log output during attachBaseContext
        // already carries it.
        PGLog.setTAG(TAG);
        RetrofitClient.init("https://api-test.example:12101");
        PluginFactory.getInstance().loadPluginInfo(base);
        ResUtils.fetchConfig(base);
        PCSDK.getInstance().onAttachBaseContext(base);
        Beta.installTinker();
    }
}
