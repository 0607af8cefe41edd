/*
 * Runs the minor-protection login check and gates online-time monitoring. checkLogin(router) parks
 * the calling worker thread on a shared lock and condition until authIntercepted hands over a
 * parsed login result, or intercepted wakes it without one. The woken thread then runs
 * antiAddictionLogin, which calls the youth check API and replies on the instance's router.
 * isAntiAddiction is set while a thread is parked, so plain login results are held back then.
 * antiAddictionMode is set after a non-adult passes and gates startMonitor and stopMonitor. All
 * state is static; instances only carry the reply router.
 */
package com.beltador.gamelib.utils.youth;

import android.support.annotation.NonNull;
import android.support.annotation.WorkerThread;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.beltador.eki_library.log.PGLog;
import com.beltador.eki_library.model.networkTool.RetrofitClient;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.Plugin.PCUser;
import com.beltador.gamelib.model.api.YouthApi;
import com.beltador.gamelib.model.bean.AuthLoginResult;
import com.beltador.gamelib.model.bean.ServerConfig;
import com.beltador.gamelib.model.bean.result.AntiAddictionResult;
import com.beltador.gamelib.model.bean.result.YouthResult;
import com.beltador.gamelib.utils.DeviceInfoUtils;
import com.beltador.gamelib.utils.Results;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class PreventAddiction {
    private static final String TAG = "PreventAddiction";
    private static final ReentrantLock LOCK = new ReentrantLock();
    private static final Condition AUTH_COND = LOCK.newCondition();
    private static final long DEFAULT_REPORT_PERIOD = TimeUnit.MINUTES.toMillis(5);
    private static final Object EMPTY = new Object();
    private static volatile boolean isAntiAddiction = false;
    private static final Map<String, String> URL_MAP = new HashMap<>();
    /**
     * Threads parked in waitAuth. A new checkLogin interrupts every one except itself, so only the
     * latest check goes on.
     */
    private static final ConcurrentLinkedQueue<Thread> authThreads = new ConcurrentLinkedQueue<>();

    static{
        URL_MAP.put("papersdk://api/account/passwordlogin", "papersdk://api/account/youth/passwordlogin");
        URL_MAP.put("papersdk://api/account/login", "papersdk://api/account/youth/login");
    }

    /**
     * Hand-off slot from authIntercepted to the waiter, cleared once taken; it stays as it was if
     * parsing fails.
     */
    private static volatile AuthLoginResult sAuth;
    private static volatile Monitor monitor;
	private static volatile boolean antiAddictionMode;
	public final String router;

	public static void setMonitor(Monitor monitor) {
		PreventAddiction.monitor = monitor;
	}

	public static void startMonitor(){
		if (!antiAddictionMode) return;
		if (monitor == null) {
			ServerConfig serverConfig = PCSDK.getInstance().getServerConfig();
			long reportPeriod = 0;
			if (serverConfig != null) {
				// The server value is in seconds, so 600 becomes 600000 ms. A negative value
				// clamps to 0 and, like a missing config, falls back to DEFAULT_REPORT_PERIOD. The
				// Monitor is built once and then reused, so later config changes are not picked
				// up.
				long period = Math.max(0, serverConfig.getAntiAddictionReportPeriod());
				reportPeriod = TimeUnit.SECONDS.toMillis(period);
			}
			if (reportPeriod <= 0) {
				reportPeriod = DEFAULT_REPORT_PERIOD;
			}
			monitor = new Monitor.Builder()
					.setReportPeriod(reportPeriod)
					.build();
		}
		trace("在线时长监控开启");
		monitor.startMonitor();
	}

	public static void stopMonitor(){
		if (!antiAddictionMode) return;
		if (monitor != null) {
			trace("在线时长监控关闭");
			monitor.stopMonitor();
		}
	}

    public static void checkLogin(String router) {
        // Older parked checks are interrupted first; they return from their catch block without
        // sending any callback.
        interruptWaitingAuthThreads();
        trace("wait for auth");
        AuthLoginResult auth;
        try {
            // Registered before parking, so a concurrent checkLogin can find this thread and
            // interrupt it.
            authThreads.add(Thread.currentThread());
            auth = waitAuth();
            // Done waiting, so a later call no longer interrupts this thread's check.
            authThreads.remove(Thread.currentThread());
        } catch (InterruptedException e) {
            trace("interrupt " + router);
            return;
        }
        trace("check login");
        checkLogin(router, auth);
    }

    public static void checkLogin(String router, AuthLoginResult auth){
	    new PreventAddiction(router).antiAddictionLogin(auth);
    }

    /** 拦截登录结果 */
    public static boolean authIntercepted(String router, String data) {
        if (!isAntiAddiction) return false;// 不是防沉迷模式不拦截
        String url = URL_MAP.get(router);
        // Only the two plain login routes that are keys in URL_MAP are held back, and the mapped
        // value is only logged. A parse failure is just printed: the waiter is still woken and
        // falls back to PCUser's auth when sAuth is null.
        if (url == null) return false;// 没有拦截路由不拦截
        try {
            sAuth = JSON.parseObject(data, AuthLoginResult.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        notifyAuth();
        trace("intercepted " + router + " to " + url);
        return true;// 拦截了返回true
    }

    /** 拦截其它路由 */
    public static boolean intercepted() {
        if (isAntiAddiction) {
            notifyAuth();
            trace("intercepted");
            return true;
        } else {
            return false;
        }
    }

	public static void exitAntiAddictionMode(){
		// stopMonitor returns early once antiAddictionMode is false, so it has to run before the
		// flag is cleared.
		stopMonitor();
		interruptWaitingAuthThreads();
		antiAddictionMode = false;
	}

	public static void enterAntiAddictionMode(){
		antiAddictionMode = true;
	}

    static void trace(String msg){
        PGLog.d(msg);
        Log.d(TAG, msg);
    }

    private static void interruptWaitingAuthThreads() {
        long currentId = Thread.currentThread().getId();
        for (Iterator<Thread> iterator = authThreads.iterator(); iterator.hasNext(); ) {
            Thread next = iterator.next();
            // The calling thread keeps its entry. Every other entry is interrupted, unless it
            // already is, and then removed; the concurrent queue's iterator allows removal while
            // traversing.
            if (next != null && next.getId() == currentId) continue;
            if (next != null && next.getId() != currentId && !next.isInterrupted()) {
                next.interrupt();
            }
            iterator.remove();
        }
    }

	@WorkerThread
	private static AuthLoginResult waitAuth() throws InterruptedException {
		AuthLoginResult auth;
		try{LOCK.lock();
			// Set under the lock just before waiting, so holding back results only happens while a
			// waiter exists. notifyAuth, or the last interrupted waiter, clears it under the same
			// lock.
			isAntiAddiction = true;
			// There is no timeout: the thread stays parked until notifyAuth signals or the thread
			// is interrupted.
			try{AUTH_COND.await();
			}catch(InterruptedException e){
				// await clears the interrupt flag before throwing, so it is set again for the
				// caller. Results are held back only while another waiter remains.
				isAntiAddiction = LOCK.hasWaiters(AUTH_COND);
				if (!Thread.currentThread().isInterrupted()) {
					Thread.currentThread().interrupt();
				}
				throw e;
			}
			// signalAll wakes every waiter, but the first one to retake the lock consumes sAuth;
			// the later ones fall back to PCUser.getAuth().
			if (sAuth != null) {
				auth = sAuth;
				sAuth = null;
			} else {
				auth = PCUser.getInstance().getAuth();
			}
		}finally{LOCK.unlock();}
		return auth;
	}

    private static void notifyAuth(){
        try{LOCK.lock();
            isAntiAddiction = false;
            AUTH_COND.signalAll();
        }finally{LOCK.unlock();}
    }

	public PreventAddiction(String router) {
		this.router = router;
	}

	@WorkerThread
	protected YouthResult checkLogin(@NonNull AuthLoginResult auth) {
		String nid = auth.getNid();
		String token = auth.getToken();
		return RetrofitClient.create(YouthApi.class)
                    .checkLogin(nid, token, PCSDK.getInstance().getChannel(), DeviceInfoUtils.getAndroidId(PCSDK.getInstance().getContext()))
                    .blockingFirst();
	}
	@WorkerThread
	public final void antiAddictionLogin() {
		AuthLoginResult auth = getAuth();
		antiAddictionLogin(auth);
	}

	@WorkerThread
	public final void antiAddictionLogin(AuthLoginResult auth) {
		// Clearing any earlier mode first stops its monitor; the mode is entered again only for a
		// non-adult.
		exitAntiAddictionMode();
		try {
			if (Results.isError(auth)) {
				onError(Results.getRet(auth), "认证失败: " + Results.getMsg(auth));
				return;
			}
			YouthResult youth = checkLogin(auth);
			if (Results.isError(youth)) {
				onError(Results.getRet(youth), "未成年信息检测失败: " + Results.getMsg(youth));
				return;
			}
			// A non-zero limit type refuses the login and attaches the youth data under youth_msg.
			if (youth.getLimitType() != 0) {
				onError(Results.toJson(-1, "登录失败: " + youth.getContent(), "youth_msg", youth.export()));
				return;
			}
			AntiAddictionResult result = JSON.parseObject(JSON.toJSONString(auth), AntiAddictionResult.class);
			if (youth.isAdult()) {
				result.setYouthMsg(youth.export());
				onSuccess(JSON.toJSONString(result));
			} else {
				result.setYouthMsg(youth.export());
				// Only a non-adult is stored as login data, has its duration restarted at 0 and
				// has monitoring enabled. startMonitor still has to be called separately.
				PCUser.getInstance().setAuthLoginData(result);
				if (monitor != null) monitor.setOnlineDuration(0);
				enterAntiAddictionMode();
				onSuccess(JSON.toJSONString(result));
			}
		} catch (Exception e) {
			e.printStackTrace();
			onError(-1, "登录失败: " + e.getMessage());
		}

	}

	/**
	 * Returns null here, so the no-argument antiAddictionLogin depends on a subclass to supply the
	 * result.
	 */
	protected AuthLoginResult getAuth(){
		return null;
	}

	protected void onError(int code, String msg) {
		onError(Results.toJson(code, msg));
	}

	protected void onError(String data) {
		PCSDK.getInstance().sendCB2Unity(router, data);
	}

	protected void onSuccess(String data) {
		PCSDK.getInstance().sendCB2Unity(router, data);
	}
}
