/*
 * Keeps the SDK's shared state as one lazily created singleton: the host activity and application,
 * client id and key, the server config and a stored init result. Results for Unity all go through
 * the sendCB2Unity overloads. A BaseResult becomes JSON, PreventAddiction may drop it, it is
 * wrapped with its router in a CallBackEntity, and the entity's JSON reaches the
 * InteractiveListener. The init result goes out once both initCallback and setSetUrl have run, in
 * either order. The config getters read resources through the stored activity, so setActivity must
 * come first. Application lifecycle calls are forwarded to a proxy listener created by reflection
 * in onAttachBaseContext.
 */
package com.beltador.gamelib;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.beltador.eki_library.log.PGLog;
import com.beltador.eki_library.model.networkTool.RetrofitClient;
import com.beltador.eki_library.model.networkTool.SimpleRequestPoster;
import com.beltador.gamelib.callback.AbsLCListener;
import com.beltador.gamelib.callback.ApplicationLCListener;
import com.beltador.gamelib.callback.InteractiveListener;
import com.beltador.gamelib.constant.RouterUrlType;
import com.beltador.gamelib.model.api.ServerConfigApi;
import com.beltador.gamelib.model.bean.ConfigResult;
import com.beltador.gamelib.model.bean.ServerConfig;
import com.beltador.gamelib.model.bean.result.BaseResult;
import com.beltador.gamelib.model.bean.result.CallBackEntity;
import com.beltador.gamelib.model.bean.result.InitResult;
import com.beltador.gamelib.model.helper.UserHelper;
import com.beltador.gamelib.ui.webview.NativeWebviewActivity;
import com.beltador.gamelib.utils.ResUtils;
import com.beltador.gamelib.utils.tlog.TLogFailurePolicy;
import com.beltador.gamelib.utils.youth.PreventAddiction;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class PCSDK {

    /**
     * Created on the first getInstance call and reused by every later call.
     */
    private static PCSDK mInstance;
    /**
     * Filled by plugins such as PCShare; getLifeCycleListener hands out this same list, not a
     * copy.
     */
    private List<AbsLCListener> mLifeCycleListener = new ArrayList<>();

    private Activity mActivity;
    private Application mApplication;
    /**
     * Null until fetchServerConfig gets a success or finds a cached config after a network error;
     * getRetryTimes allows for null.
     */
    private ServerConfig mServerConfig;
    private InteractiveListener mListener;
    private ApplicationLCListener mApplicationLCListener;

    /**
     * Zero means unset, and getAppId then reads U8_APPID from the resource config instead.
     */
    private int mClientId;
    private String mClientKey;
    /**
     * Kept so setSetUrl can deliver an init result that arrived before it was called.
     */
    private InitResult mInitResult;
    /**
     * initCallback sends only while this is true; setSetUrl sends any stored result whatever value
     * it is given.
     */
    private boolean mIsSetUrl = false;

    public static PCSDK getInstance() {
        if (mInstance == null) {
            mInstance = new PCSDK();
        }
        return mInstance;
    }

    public void setClientId(int id) {
        this.mClientId = id;
    }

    public void setClientKey(String key) {
        this.mClientKey = key;
    }

    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Asynchronous. A success response replaces and caches the config and resends failed tlogs; a
     * non-success response only logs and keeps the current config; a network error falls back to
     * the config saved in PCPrefer, if there is one.
     */
    public void fetchServerConfig() {
        SimpleRequestPoster.commit(
                RetrofitClient
                        .create(ServerConfigApi.class)
                        .getConfig(),
                new Consumer<ConfigResult>() {
                    @Override
                    public void accept(ConfigResult result) throws Exception {
                        if (result.isSuccess()) {
                            PGLog.d("get server config success :" + result.getConfig().toString());
                            mServerConfig = result.getConfig();
                            //刷新缓存
                            PCPrefer.saveClientConfig(result);
                            //如果缓存中存有错误数据，对其进行重新上报
                            TLogFailurePolicy.checkFailureLog();
                        } else {
                            PGLog.d("get server config failes :" + result.getRet() + "  msg :" + result.getMsg());
                        }
                    }
                },
                new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Loads the config cached by an earlier successful fetch, so offline
                        // starts still get retry counts and other settings.
                        ConfigResult result = PCPrefer.getClientConfig();
                        if (result != null) {
                            mServerConfig = result.getConfig();
                        }
                        PGLog.d("error :" + throwable.getMessage());
                    }
                });
    }

    /**
     * Null or empty msg is stored as "". Platform and sub-platform ids come from resources through
     * mActivity, so setActivity must have run.
     */
    public void initCallback(int ret, String msg) {
        mInitResult = new InitResult();
        mInitResult.setRet(ret);
        mInitResult.setMsg(TextUtils.isEmpty(msg) ? "" : msg);
        mInitResult.setPlatId(getChannel());
        mInitResult.setSubId(getSubPlatId());

        // When the flag is not yet set the result waits in mInitResult, and setSetUrl sends it
        // later.
        if (mIsSetUrl) {
            sendCB2Unity("papersdk://api/game/init", JSON.toJSONString(mInitResult));
        }
    }

    public ServerConfig getServerConfig() {
        return mServerConfig;
    }

    public void setListener(InteractiveListener listener) {
        this.mListener = listener;
    }

    public List<AbsLCListener> getLifeCycleListener() {
        return mLifeCycleListener;
    }

    public void addLifeCycleListener(AbsLCListener listener) {
        mLifeCycleListener.add(listener);
    }

    public void setApplicationLCListener(ApplicationLCListener mApplicationLCListener) {
        this.mApplicationLCListener = mApplicationLCListener;
    }

    public void setSetUrl(boolean setUrl) {
        this.mIsSetUrl = setUrl;
        if (mInitResult != null) {
            sendCB2Unity("papersdk://api/game/init", JSON.toJSONString(mInitResult));
        }
    }

    public Activity getActivity() {
        return mActivity;
    }

    /**
     * Returns the same activity as getActivity.
     */
    public Activity getContext() {
        return mActivity;
    }

    public Application getApplication() {
        return mApplication;
    }

    /**
     * An explicit id wins; with 0, for example, the value comes from the U8_APPID config entry.
     */
    public int getAppId() {
        if(mClientId == 0){
            return ResUtils.getIntConfig(mActivity, "U8_APPID");
        }
        return mClientId;
    }

    /**
     * A null or empty key falls back to the U8_APPKEY config entry.
     */
    public String getAppKey() {
        if (TextUtils.isEmpty(mClientKey)) {
            return ResUtils.getStringConfig(mActivity, "U8_APPKEY");
        }
        return mClientKey;
    }

    public String getChannel() {
        return ResUtils.getStringConfig(mActivity, "U8_Channel");
    }

    public int getAccountType() {
        return UserHelper.getAccountType();
    }

    public String getSubPlatId() {
        return ResUtils.getStringConfig(mActivity, "U8_Sub_Channel");
    }

    /**
     * Reads the same U8_Sub_Channel entry as getSubPlatId, but as an int.
     */
    public int getSubPlatId2() {
        return ResUtils.getIntConfig(mActivity, "U8_Sub_Channel");
    }

    /**
     * Defaults to 20 when there is no config or the server count is 0; a server count of 5 returns
     * 5.
     */
    public int getRetryTimes() {
        if(mServerConfig == null || mServerConfig.getDeliver_retry_count() == 0){
            return 20;
        }
        return mServerConfig.getDeliver_retry_count();
    }

    /**
     * Starts the web view from the stored activity, so setActivity must have run first.
     */
    public void openUrl(String url) {
        Intent intent = new Intent();
        intent.setClass(mActivity, NativeWebviewActivity.class);
        intent.putExtra("url", url);
        mActivity.startActivity(intent);
    }

    public void sendCB2Unity(@RouterUrlType String router, BaseResult result) {
        sendCB2Unity(router, JSON.toJSONString(result));
    }

    /**
     * PreventAddiction may consume the callback, and then nothing reaches the listener. The
     * content is already JSON, so the sent envelope holds it as a string inside the outer JSON.
     */
    public void sendCB2Unity(@RouterUrlType String router, String json) {
        if (PreventAddiction.authIntercepted(router, json)) {
            return;
        }
        CallBackEntity callBackEntity = new CallBackEntity();
        callBackEntity.setUrl(router);
        callBackEntity.setContent(json);
        sendCB2Unity(JSON.toJSONString(callBackEntity));
    }

    /**
     * With no listener set, the message is dropped.
     */
    public void sendCB2Unity(@Nullable String str) {
        if (mListener != null) {
            mListener.onResult(str);
        }
    }

    /**
     * Returns false only when the package info loads and FLAG_DEBUGGABLE is clear. A failed
     * lookup, for example with no activity set, is logged and falls through to true.
     */
    public boolean isDebugMode() {
        try {
            PackageInfo packageInfo = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0);
            if (packageInfo != null) {
                if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                    return true;
                } else {
                    return false;
                }
            }
        } catch (Exception e) {
            PGLog.d(e.getMessage());
        }
        return true;
    }

    /**
     * Stores the application for getApplication before forwarding, so the proxy can already use
     * it.
     */
    public void onApplicationCreate(Application application) {
        this.mApplication = application;
        if (mApplicationLCListener != null) {
            mApplicationLCListener.onCreate(application);
        }
    }

    public void onTerminate() {
        if (mApplicationLCListener != null) {
            mApplicationLCListener.onTerminate();
        }
    }

    /**
     * A proxy named in the manifest replaces any listener set earlier. Without one, an earlier
     * setApplicationLCListener listener still receives attachBaseContext.
     */
    public void onAttachBaseContext(Context context) {
        //注册u8_Application
        ApplicationLCListener listener = newApplicationInstance(getProxyApplication(context));
        if (listener != null) {
            setApplicationLCListener(listener);
        }
        if (mApplicationLCListener != null) {
            mApplicationLCListener.attachBaseContext(context);
        }
    }

    /**
     * Returns "" when the metadata key is absent or the lookup throws, which
     * newApplicationInstance treats as no proxy.
     */
    private String getProxyApplication(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null) {
                if (appInfo.metaData.containsKey("U8_APPLICATION_PROXY_NAME")) {
                    return appInfo.metaData.getString("U8_APPLICATION_PROXY_NAME");
                }
            }
        } catch (Exception e) {
            PGLog.d(e.getMessage());
        }
        return "";
    }

    private ApplicationLCListener newApplicationInstance(String name) {
        // Returns null for an empty name or when the class can't be found or created, leaving the
        // current listener in place.
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        // A leading dot is resolved against com.beltador.pcsdktp, so ".App" becomes
        // "com.beltador.pcsdktp.App".
        if (name.startsWith(".")) {
            name = "com.beltador.pcsdktp" + name;
        }
        try {
            Class clz = Class.forName(name);
            return (ApplicationLCListener) clz.newInstance();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }
}
