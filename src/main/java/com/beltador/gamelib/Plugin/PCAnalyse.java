/*
 * Sends analytics through one lazily created singleton. trackEvent forwards to an analytics
 * plugin, which init fetches from PluginFactory, so init must follow PluginFactory.loadPluginInfo.
 * The tlog methods each start a new thread that builds a record with TLogHelper and posts it to
 * TlogApi, logging only the server's reply.
 */
package com.beltador.gamelib.Plugin;

import android.app.Activity;

import com.beltador.eki_library.log.PGLog;
import com.beltador.eki_library.model.networkTool.RetrofitClient;
import com.beltador.eki_library.model.networkTool.SimpleRequestPoster;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.Plugin.base.IAnalytics;
import com.beltador.gamelib.constant.PluginType;
import com.beltador.gamelib.constant.TLogConstant;
import com.beltador.gamelib.model.api.TlogApi;
import com.beltador.gamelib.model.bean.BaseSvrResult;
import com.beltador.gamelib.model.bean.ChargeEntity;
import com.beltador.gamelib.model.helper.TLogHelper;

import io.reactivex.functions.Consumer;

public class PCAnalyse {

    private IAnalytics mAnalytics;
    private static PCAnalyse mInstance;

    /**
     * Logs once per call when the plugin is missing; callers then skip the call without telling
     * anyone.
     */
    private boolean checkNotNull() {
        if (mAnalytics == null) {
            PGLog.d("analyse plugin is null");
        }
        return mAnalytics != null;
    }

    public static PCAnalyse getInstance() {
        if (mInstance == null) {
            mInstance = new PCAnalyse();
        }
        return mInstance;
    }

    public void init() {
        // Null when the config lists no analytics type or its class can't be created, after which
        // trackEvent does nothing.
        mAnalytics = (IAnalytics) PluginFactory.getInstance().getPlugin(PluginType.ANALYTICS);
    }

    public void trackEvent(String eventId, String eventOn, int value) {
        if (checkNotNull()) {
            mAnalytics.trackEvent(eventId, eventOn, value);
        }
    }

    /**
     * Builds the session record for the OPEN_GAME event from the given activity, off the calling
     * thread.
     */
    public void sendOpenGameTLog(final Activity activity){
        new Thread(new Runnable() {
            @Override
            public void run() {
                SimpleRequestPoster.commit(
                        RetrofitClient
                                .create(TlogApi.class)
                                .sendTlog(
                                        TLogHelper
                                                .getSessionString(
                                                        activity,
                                                        TLogConstant.SessionEventId.OPEN_GAME)),
                        new Consumer<BaseSvrResult>() {
                            @Override
                            public void accept(BaseSvrResult baseSvrResult) throws Exception {
                                PGLog.d("send tlog ret = " + baseSvrResult.getRet() + " msg :" + baseSvrResult.getMsg());
                            }
                        }
                );
            }
        }).start();
    }

    /**
     * Returns at once without order info, so only orders the server created are logged. The
     * activity is read from PCSDK when the thread runs, not at call time.
     */
    public void sendChargeTLog(final ChargeEntity entity, @TLogConstant.ChargeState final int opType, final int result){
        if(entity.getOrderInfo() == null){
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                SimpleRequestPoster.commit(
                        RetrofitClient
                                .create(TlogApi.class)
                                .sendTlog(
                                        TLogHelper
                                                .getChargeString(PCSDK.getInstance().getActivity(),
                                                        entity,
                                                        opType,
                                                        result)),
                        new Consumer<BaseSvrResult>() {
                            @Override
                            public void accept(BaseSvrResult baseSvrResult) throws Exception {
                                PGLog.d("send tlog ret = " + baseSvrResult.getRet());
                            }
                        }
                );
            }
        }).start();
    }
}
