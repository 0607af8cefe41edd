/*
 * Runs log work away from the caller's thread and sends the results back to Unity. Every public
 * call goes through post, which can drop the task depending on server config and otherwise runs it
 * on a new thread wrapped by RunnableHandler. sendLog, joinLog and reportInitialized finish in
 * postDirect, which sends the log body with subscriptions on qosExecutor. When the server answers,
 * the result goes to Unity at the given router and a resend of cached failures starts; when the
 * request fails, the log and router go to TLogFailurePolicy to be cached.
 */
package com.beltador.gamelib.utils.tlog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.WorkerThread;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beltador.eki_library.model.networkTool.RetrofitClient;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.exception.IException;
import com.beltador.gamelib.exception.SdkException;
import com.beltador.gamelib.model.api.TlogApi;
import com.beltador.gamelib.model.bean.BaseSvrResult;
import com.beltador.gamelib.model.bean.ServerConfig;
import com.beltador.gamelib.model.bean.result.BaseResult;

import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Qos {

    /**
     * These two threads carry the network subscriptions; the tasks given to post run on their own
     * new threads.
     */
    private static final ExecutorService qosExecutor = Executors.newFixedThreadPool(2, new QosThreadFactory("QOS"));
    private static final String KEY_NAME = "name";
    private static final String KEY_PARAMETERS = "parameters";

    /**
     * Passes the context to TLogUtil.init; the failure cache and the advertising-id lookup read
     * their context from TLogUtil.getContext.
     */
    public static void init(Context context) {
        TLogUtil.init(context);
    }

    public static void sendLog(final String params) {
        post(new Runnable() {
            @Override
            public void run() {
                // Only the parameters string is sent and the name is ignored; the router is null,
                // so the success callback to Unity gets a null router.
                JSONObject obj = (JSONObject) JSON.parse(params);
                postDirect(obj.getString(KEY_PARAMETERS), null);
            }
        });
    }

    public static void joinLog(final String params) {
        post(new Runnable() {
            @Override
            public void run() {
                JSONObject obj = (JSONObject) JSON.parse(params);
                String name = obj.getString(KEY_NAME);
                // parameters may be a JSON string or an object that is already parsed; any other
                // type, or a missing key, leaves json null, and TLogReport.create receives null.
                Object parameters = obj.get(KEY_PARAMETERS);
                JSONObject json = null;
                if (parameters instanceof String) {
                    json = JSON.parseObject((String) parameters);
                } else if (parameters instanceof JSONObject) {
                    json = ((JSONObject) parameters);
                }
                TLogReport report = TLogReport.create(name, json);
                String log = report.getLog();
                postDirect(log, "papersdk://api/tlog/join");
            }
        });
    }

    public static void deviceLog() {

        post(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = TLogDeviceInfo.getLocalParams();
                PCSDK.getInstance().sendCB2Unity("papersdk://api/tlog/getdeviceinfo", jsonObject.toJSONString());
            }
        });
    }

    private static void post(Runnable runnable) {
        ServerConfig config = PCSDK.getInstance().getServerConfig();
        // Example: with disableQosTlog true and tlogCount 5 the task is dropped; with tlogCount 0,
        // or with disableQosTlog false, it runs.
        if (config != null && config.disableQosTlog() && config.getTlogCount() > 0) {
            Log.e("QOS", "QOS.post discard");
            return;
        }
        new Thread(RunnableHandler.proxy(runnable)).start();
    }

    private static void post(final String log, final String router) {
        post(new Runnable() {
            @Override
            public void run() {
                postDirect(log, router);
            }
        });
    }

    @SuppressLint("CheckResult")
    @WorkerThread
    private static void postDirect(final String log, final String router) {
        // subscribeOn moves the request onto qosExecutor, so the posting thread returns without
        // waiting for the response.
        RetrofitClient.create(TlogApi.class).sendTlog(log)
                .subscribeOn(Schedulers.from(qosExecutor))
                .subscribe(new Consumer<BaseSvrResult>() {
                    @Override
                    public void accept(BaseSvrResult result) throws Exception {
                        Log.e("Qos", String.format("result:{ret:%s, msg:%s}", result.getRet(), result.getMsg()));
                        PCSDK.getInstance().sendCB2Unity(router, JSON.toJSONString(result));
                        // 只要tlog服务有响应, 检查是否需要发送失败的log日志

                        TLogFailurePolicy.checkFailureLog();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        // The router is cached together with the log, so a later successful resend
                        // can answer Unity at the same router.
                        TLogFailurePolicy.writeLog(router, log);
                    }
                });
    }

    public static void reportInitialized() {
        post(new Runnable() {
            @Override
            public void run() {
                JSONObject data = new JSONObject();
                data.put("eventValue6", -1);
                TLogReport report = TLogReport.create(TLogReport.TLog_QosLogin, data, TLogReport.CheckPolicy.NORMAL);
                postDirect(report.getLog(), "papersdk://api/tlog/join");
            }
        });
    }

    /**
     * Wraps a Runnable in a dynamic proxy whose invoke catches whatever the task throws.
     */
    private static class RunnableHandler implements InvocationHandler {
        private final Runnable r;

        public static Runnable proxy(Runnable r) {
            return (Runnable) Proxy.newProxyInstance(Thread.class.getClassLoader(),
                    new Class<?>[]{Runnable.class}, new RunnableHandler(r));
        }

        public RunnableHandler(Runnable r) {
            this.r = r;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            try {
                // An exception thrown inside run arrives wrapped in InvocationTargetException,
                // which is why the code below walks the cause chain.
                return method.invoke(r, args);

            } catch (Throwable e) {
                e.printStackTrace();
                // 沿异常链查找IException, 找不到时取链上最后一个异常
                Throwable cause = e;
                // Example: InvocationTargetException, wrapping a RuntimeException, wrapping an
                // IException, stops at the IException; a chain with no IException stops at its
                // innermost cause.
                while (!(cause instanceof IException)) {
                    Throwable next = cause.getCause();
                    if (next == null) {
                        break;
                    }
                    cause = next;
                }
                // An SdkException, such as the one from GaidProvider's main-thread check, is
                // thrown again and ends the worker thread with no Unity callback; any other error
                // goes to Unity on the join router as an error result that carries its message.
                if (cause instanceof SdkException) {
                    throw (SdkException) cause;
                }

                PCSDK.getInstance().sendCB2Unity("papersdk://api/tlog/join", BaseResult.error(cause.getMessage()).toJson());
            }
            return null;
        }
    }
}
