/*
 * Drives the game's Android side under Robolectric from the outside: each test builds the activity
 * or makes the static call a real caller would, then watches for what follows, such as toasts,
 * started intents, files, dialogs or requests seen by the stub server behind GameHarness. Work
 * that finishes later is met by polling through waitFor, which keeps idling the UI thread so
 * posted results can land, while wakeOrderChecks cuts the order checks' sleeps short by
 * interrupting them. The process-wide default crash handler and the two online_config system
 * properties outlive a single test, so keepHandler saves the handler before each test and restore
 * puts it back, clears the properties and stops the harness afterwards.
 */
package com.alnelia.nuannew;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.view.MotionEvent;
import android.widget.VideoView;

import com.alnelia.nuannew.core.NuanNuanNew;
import com.alnelia.nuannew.lj.ReportPage;
import com.alnelia.nuannew.lj.VideoActivity;
import com.alnelia.nuannew.self.R;
import com.alnelia.nuannew.self.wxapi.WXEntryActivity;
import com.alnelia.nuannew.self.wxapi.WXPayEntryActivity;
import com.alnelia.nuannew.util.CheckIapTask;
import com.alnelia.nuannew.util.DownLoadCacheTask;
import com.alnelia.nuannew.util.DownLoadTask;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.callback.AbsLCListener;
import com.tencent.mm.opensdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/**
 * The game side's jobs from their starts: WeChat pay and entry intents, the intro video, the crash
 * report, the voice downloads and the monitor.
 */
@RunWith(RobolectricTestRunner.class)
public class GameSideTest {

    /**
     * The exact toast an order check shows when the server reports the order failed; it is
     * compared whole against the latest toast.
     */
    static final String FAILED = "发货失败，请联系客服查询";
    /**
     * The toast an order check shows once it gives up after its tenth try; the order test waits
     * for it to know that all of order 83's tries are spent.
     */
    static final String TIMED_OUT = "订单处理超时，请过一段时间查看钻石是否增加，如有问题请联系客服";

    private Thread.UncaughtExceptionHandler previousHandler;
    /**
     * Set only by tests that need the game screen or the stub server and left null otherwise,
     * which is why restore checks it before stopping.
     */
    private GameHarness h;

    @Before
    public void keepHandler() {
        // Read before anything in the test starts the game screen, because starting it replaces
        // the process-wide default handler.
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @After
    public void restore() {
        // The game screen makes its crash reporter the process's default handler; give it back.
        Thread.setDefaultUncaughtExceptionHandler(previousHandler);
        // Cleared so that a CDN or blacklist set by one test does not steer the download or the
        // monitor in the next.
        System.clearProperty("online_config.CDNUrl");
        System.clearProperty("online_config.BlackList");
        if (h != null) {
            h.stop();
        }
    }

    /** An intent as WeChat sends it: the message bundle plus the token and checksum it is checked by. */
    static Intent fromWeChat(Bundle message) {
        // The same SDK version goes into the extra and into the checksum, so the two agree when
        // the receiving activity checks the intent.
        int version = com.tencent.mm.opensdk.constants.Build.SDK_INT;
        return new Intent().putExtras(message)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_sdkVersion", version)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum",
                        com.tencent.mm.opensdk.channel.a.a.a(null, version, "com.tencent.mm"));
    }

    /** WeChat's answer to the pay of order oid, with the order the game stored before paying. */
    static WXPayEntryActivity payResult(int errCode, int oid) {
        // The pay-result activity reads the pending order from these stored keys, so they must be
        // in place before the activity is built; only oid differs between calls.
        Cocos2dxHelper.setIntegerForKey("price", 600);
        Cocos2dxHelper.setIntegerForKey("oid", oid);
        Cocos2dxHelper.setIntegerForKey("timestamp", 1700000000);
        Cocos2dxHelper.setIntegerForKey("count", 1);
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        // The response travels as bundle extras, the same shape that fromWeChat wraps for a WeChat
        // callback.
        resp.toBundle(bundle);
        // setup takes the activity through create and resume, which is where the result is handled
        // and the activity finishes.
        return Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat(bundle)).setup().get();
    }

    static int checks(GameHarness h, String oid) {
        // Counts the status queries the stub server has answered for that order; only orders
        // registered with setOrderStatus are asked about, since a missing one would fail on the
        // lookup.
        return h.server.orders().get(oid).getIntValue("checks");
    }

    /**
     * Wakes the order checks sleeping between their tries (5 s, or 3 s after an open order), so
     * the tries come at once; the product's own timing is untouched.
     */
    static void wakeOrderChecks() {
        // Every live thread's stack is scanned, and a thread counts when it is in a timed wait and
        // any of its frames is in CheckIapTask or a nested class, because the prefix match also
        // covers names like CheckIapTask$1.
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : thread.getValue()) {
                if (thread.getKey().getState() == Thread.State.TIMED_WAITING
                        && frame.getClassName().startsWith(CheckIapTask.class.getName())) {
                    // A thread with several matching frames is interrupted once per frame, which
                    // sets the same flag as a single interrupt; the interrupt ends the sleep
                    // early, so the next try runs now.
                    thread.getKey().interrupt();
                }
            }
        }
    }

    /** Waits up to seconds, idling the UI thread, until done answers true. */
    static boolean waitFor(double seconds, Callable<Boolean> done) throws Exception {
        // The deadline is fixed once and seconds may be fractional, so 2.5 gives 2500 ms; done is
        // asked before any pump, so a condition that is already true returns at once without
        // idling.
        for (long end = System.currentTimeMillis() + (long) (seconds * 1000); !done.call(); ) {
            // Reached only after done has answered false, so a condition that turns true on the
            // last pump still counts as met.
            if (System.currentTimeMillis() > end) {
                return false;
            }
            GameHarness.pump(50);
        }
        return true;
    }

    static boolean waitForToast(double seconds, final String text) throws Exception {
        return waitFor(seconds, new Callable<Boolean>() {
            public Boolean call() {
                // Only the most recent toast counts, so a match that a newer toast has replaced
                // fails the wait.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    static boolean waitForFile(final File file) throws Exception {
        // Existence alone ends the wait, so callers compare the content afterwards.
        return waitFor(10, new Callable<Boolean>() {
            public Boolean call() {
                return file.exists();
            }
        });
    }

    static void freeStorage(long megabytes) {
        // With the 4096-byte blocks ShadowStatFs reports by default, 256 blocks make one MB: 500
        // gives 128000 free and available blocks out of 256000 in total.
        int blocks = (int) (megabytes * 256);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), blocks * 2, blocks, blocks);
    }

    static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // A negative type clears the active network entirely, which the download test uses for the
        // offline case; any other value is reported as a connected network of that type.
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    static byte[] voice(int size) {
        byte[] data = new byte[size];
        for (int i = 0; i < size; i++) {
            // A fixed pattern lets the downloaded bytes be compared exactly; index 9, for example,
            // gives 286, which the byte cast wraps to 30.
            data[i] = (byte) (i * 31 + 7);
        }
        return data;
    }

    @Test
    public void weChatPayResultChecksTheOrderUntilDelivered() throws Exception {
        h = GameHarness.withServer();
        // Order 71 is answered as delivered (status 1, as the later note on order 84 shows) and
        // order 72 as still open.
        h.server.setOrderStatus("71", 1, 60);
        h.server.setOrderStatus("72", 0, 0);
        // A success result finishes the pay activity at once and leaves the order check running on
        // its own thread.
        assertTrue(payResult(0, 71).isFinishing());
        assertTrue(payResult(-2, 72).isFinishing()); // cancelled by the user: nothing to check

        // Polls for at most 80 × 100 ms = 8 s, waking the check each round so that its first try
        // does not wait out the full sleep.
        for (int i = 0; i < 80 && checks(h, "71") == 0; i++) {
            wakeOrderChecks();
            Thread.sleep(100); // the UI thread is left alone, so the check's answer waits there
        }
        // Gives the query that has just been answered time to settle before the count is read; a
        // delivered answer takes exactly one query.
        Thread.sleep(300);
        assertEquals(1, checks(h, "71"));
        // The answer has been posted to the main looper and is still queued there, because this
        // loop only slept and never idled the UI thread.
        assertFalse(shadowOf(Looper.getMainLooper()).isIdle());
        GameHarness.pump(0); // delivered: native iapSuccess, no failure toast
        assertNull(ShadowToast.getLatestToast());
        // The cancelled order never reaches the server.
        assertEquals(0, checks(h, "72"));
    }

    @Test
    public void orderCheckEndsOnFailureOrDeliveryAndTimesOutAfterTenTries() throws Exception {
        h = GameHarness.withServer();
        // Order 82 answers status 9, which is expected to end in the failure toast after a single
        // query; order 84 starts out open.
        h.server.setOrderStatus("82", 9, 0);
        h.server.setOrderStatus("84", 0, 0);
        NuanNuanNew.noticeWeixinIap(0, 600, 82, 1700000000, 1);
        NuanNuanNew.noticeWeixinIap(0, 600, 83, 1700000000, 1); // unknown to the server
        NuanNuanNew.noticeWeixinIap(0, 600, 84, 1700000000, 1);

        // No wakes are sent during this wait, so the checks run at their own pace and 8 s is the
        // limit for 82's failure toast.
        assertTrue(waitForToast(8, FAILED));
        assertTrue(waitFor(5, new Callable<Boolean>() {
            public Boolean call() {
                return checks(h, "84") == 1;
            }
        }));
        // Changing 84 after exactly one query makes the second query the one that sees the
        // delivery, so 84 must end at two checks.
        h.server.setOrderStatus("84", 1, 60); // delivered before the next check

        assertTrue(waitFor(20, new Callable<Boolean>() {
            public Boolean call() {
                // Waking on every poll lets 83's ten spaced tries happen within the 20 s limit.
                wakeOrderChecks(); // 83's ten tries, and 84's next one, come at once
                return TIMED_OUT.equals(ShadowToast.getTextOfLatestToast());
            }
        }));
        // Two toasts in all, the failure for 82 and the timeout for 83; 84's delivery shows none.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(1, checks(h, "82"));
        assertEquals(2, checks(h, "84"));
    }

    @Test
    public void weChatEntryRelaunchesTheAppOrShowsTheExtInfo() throws Exception {
        // A GetMessageFromWX request carries no content, and the entry activity answers it by
        // starting the splash screen and finishing.
        Bundle get = new Bundle();
        new GetMessageFromWX.Req().toBundle(get);
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(get)).setup().get();
        Intent launch = shadowOf(entry).getNextStartedActivity();
        assertEquals("com.alnelia.nuannew.lj.SplashActivity", launch.getComponent().getClassName());
        assertTrue(entry.isFinishing());

        ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
        // The app-extend object's extInfo is the text the entry activity toasts; the second
        // argument, a file path, is left null.
        req.message = new WXMediaMessage(new WXAppExtendObject("room=12", (String) null));
        Bundle show = new Bundle();
        req.toBundle(show);
        entry = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(show)).setup().get();
        assertEquals("room=12", ShadowToast.getTextOfLatestToast());
        // Showing the extInfo starts no activity, unlike the first request.
        assertNull(shadowOf(entry).getNextStartedActivity());
    }

    static VideoActivity video() {
        return Robolectric.buildActivity(VideoActivity.class).setup().get();
    }

    static void assertEnded(VideoActivity video) {
        assertTrue(video.isFinishing());
        // Every way out of the video reports 789 as its result code, and the game side passes that
        // code on to the SDK's listeners.
        assertEquals(789, shadowOf(video).getResultCode());
    }

    @Test
    public void introVideoEndsWith789OnTouchCompletionOrError() {
        VideoActivity touched = video();
        // A press alone does not end the video; only the release does, as the next two steps show.
        touched.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        assertFalse(touched.isFinishing());
        touched.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 100, 100, 0));
        assertEnded(touched);
        // Ending by touch also stores ShowVideo, which the back-key test relies on to allow
        // skipping later showings.
        assertTrue(Cocos2dxHelper.getBoolForKey("ShowVideo", false));

        VideoActivity completed = video();
        VideoView view = (VideoView) completed.findViewById(R.id.VideoView);
        // The view's registered listeners are called directly with a null player, so ending the
        // video does not depend on that argument.
        shadowOf(view).getOnCompletionListener().onCompletion(null);
        assertEnded(completed);

        VideoActivity failed = video();
        view = (VideoView) failed.findViewById(R.id.VideoView);
        shadowOf(view).getOnErrorListener().onError(null, 1, 0);
        assertEnded(failed);
    }

    @Test
    public void theGamePlaysTheIntroVideoAndItsResultReachesTheSdk() {
        h = GameHarness.start();
        final List<Integer> results = new ArrayList<>();
        // Registered before playVideo so that the game's forwarded onActivityResult is seen.
        PCSDK.getInstance().addLifeCycleListener(new AbsLCListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                results.add(resultCode);
            }
        });
        NuanNuanNew.playVideo();
        // playVideo starts VideoActivity for a result from the game screen, and the test builds
        // that activity from the very intent the game started.
        ShadowActivity.IntentForResult started = shadowOf(h.game).getNextStartedActivityForResult();
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, started.intent).setup().get();
        video.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 100, 0));
        // Delivers the video's result code to the game as if the video had returned; a list
        // holding only 789 shows the SDK listener got it exactly once.
        shadowOf(h.game).receiveResult(started.intent, shadowOf(video).getResultCode(), null);
        assertEquals(Arrays.asList(789), results);
    }

    @Test
    public void backSkipsTheVideoOnlyAfterAnEarlierShowingAndFiveSeconds() throws Exception {
        // Both showings are built before either has ended by touch; second will be more than 5.2 s
        // old when its back press comes.
        VideoActivity first = video();
        VideoActivity second = video();
        first.onBackPressed();
        assertFalse(first.isFinishing());
        Thread.sleep(5200);
        first.onBackPressed(); // 5 s passed, but this is the first showing
        assertFalse(first.isFinishing());

        // Ending first by touch stores ShowVideo, so later back presses are judged by their age
        // alone.
        first.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 100, 100, 0));
        VideoActivity third = video();
        third.onBackPressed(); // shown before, but under 5 s
        assertFalse(third.isFinishing());
        // second was built before the flag was stored, yet its back press now ends it, so the
        // earlier showing is looked up when back is pressed; second is by then over 5.2 s old.
        second.onBackPressed();
        assertEnded(second);
    }

    @Test
    public void crashOpensTheReportPageWhichPostsTheReport() throws Exception {
        h = GameHarness.withServer();
        // The stored UUID is what the report sends as its device id and as the Imei line of its
        // text.
        Cocos2dxHelper.setStringForKey("UUID", "device-7");
        Thread crashing = new Thread(new Runnable() {
            public void run() {
                throw new IllegalStateException("boom");
            }
        });
        crashing.start();
        // join makes sure the crash handler has finished before its effects are checked.
        crashing.join();

        Intent report = shadowOf(h.game).getNextStartedActivity();
        assertEquals(ReportPage.class.getName(), report.getComponent().getClassName());
        // The handler starts the report page, finishes the game screen and kills the process,
        // which Robolectric only records.
        assertTrue(h.game.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));

        // Building the report page sends the report, and the stub server's client log list should
        // reach exactly one entry within 5 s.
        Robolectric.buildActivity(ReportPage.class, report).setup();
        assertTrue(waitFor(5, new Callable<Boolean>() {
            public Boolean call() {
                return h.server.clientLogs().size() == 1;
            }
        }));
        Map<String, String> log = h.server.clientLogs().get(0);
        assertEquals("device-7", log.get("did"));
        // crash_type holds the exception's Class.toString form, hence the class prefix.
        assertEquals("class java.lang.IllegalStateException", log.get("crash_type"));
        assertTrue(log.get("content").contains("Imei:device-7\n"));
        assertTrue(log.get("content").contains("java.lang.IllegalStateException: boom"));
    }

    @Test
    public void theGameDownloadsASmallVoiceFileFromTheConfiguredCdnAndACacheFileOnWifi() throws Exception {
        h = GameHarness.withServer();
        freeStorage(500);
        // 60 bytes keeps the file under 100 bytes, as the note says.
        byte[] data = voice(60); // under 100 bytes
        h.server.addFile("/cdn/voice_ali.zip", data);
        // Points the CDNUrl setting at the stub server, so downloadVoice fetches
        // /cdn/voice_ali.zip from it.
        System.setProperty("online_config.CDNUrl", h.apiUrl() + "/cdn");
        // Called with an empty url and a null name, the download takes its source from the
        // configured CDN and saves under voice_ali.zip in writePath.
        NuanNuanNew.downloadVoice("", null);
        File voice = new File(NuanNuanNew.writePath + "voice_ali.zip");
        assertTrue(waitForFile(voice));
        assertArrayEquals(data, Files.readAllBytes(voice.toPath()));
        // The .tp part file is gone once the download ends under its final name.
        assertFalse(new File(voice.getPath() + ".tp").exists());

        network(ConnectivityManager.TYPE_WIFI);
        // The cache download writes into the game's external cache dir and runs here because the
        // network is Wi-Fi.
        NuanNuanNew.downloadCache(h.apiUrl() + "/cdn/voice_ali.zip", "voice_cache.zip");
        File cached = new File(h.game.getExternalCacheDir(), "voice_cache.zip");
        assertTrue(waitForFile(cached));
        assertArrayEquals(data, Files.readAllBytes(cached.toPath()));
        // Neither download raised a toast.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void downloadResumesItsPartFileAndNoticesEachFailure() throws Exception {
        h = GameHarness.withServer();
        freeStorage(500);
        byte[] data = voice(1000);
        h.server.addFile("/voice_ali.zip", data);
        File voice = new File(NuanNuanNew.writePath + "voice_ali.zip");
        // Seeds a part file with the first 400 of the 1000 bytes under the .tp name the task uses
        // for unfinished downloads; the finished file must still equal all 1000 bytes.
        FileOutputStream part = new FileOutputStream(voice.getPath() + ".tp");
        part.write(Arrays.copyOf(data, 400));
        part.close();
        new DownLoadTask(h.game, h.apiUrl() + "/voice_ali.zip", null).execute();
        assertTrue(waitForFile(voice));
        assertArrayEquals(data, Files.readAllBytes(voice.toPath()));

        new DownLoadTask(h.game, h.apiUrl() + "/gone.zip", "gone.zip").execute();
        // A path that the server lacks ends in the download-failure toast.
        assertTrue(waitForToast(5, "下载失败"));
        // With 45 MB free the task stops before writing, its toast carries the 15 MB figure, and
        // low.zip is later found absent.
        freeStorage(45);
        new DownLoadTask(h.game, h.apiUrl() + "/voice_ali.zip", "low.zip").execute();
        assertTrue(waitForToast(5, "sd卡空间不足,还需要15MB"));
        // With no active network the task ends in the toast asserted below and downloads nothing.
        network(-1);
        new DownLoadTask(h.game, h.apiUrl() + "/voice_ali.zip", "off.zip").execute();
        assertTrue(waitForToast(5, "未检测到sd卡"));

        network(ConnectivityManager.TYPE_MOBILE); // the cache download waits for Wi-Fi
        new DownLoadCacheTask(h.game, h.apiUrl() + "/voice_ali.zip", "mobile.zip").execute();
        // Half a second of pumping gives the cache task its chance; on a mobile network it writes
        // nothing.
        GameHarness.pump(500);
        assertFalse(new File(h.game.getExternalCacheDir(), "mobile.zip").exists());
        assertFalse(new File(NuanNuanNew.writePath + "low.zip").exists());

        // A one-shot server on a free local port reads the request, then answers a chunked 200
        // whose single chunk is hex a = 10 bytes, 0123456789, and closes without the final
        // zero-size chunk, so the body ends early.
        final ServerSocket cdn = new ServerSocket(0); // sends the first chunk of a file, then hangs up
        new Thread(new Runnable() {
            public void run() {
                try (Socket s = cdn.accept()) {
                    // Reading first keeps the reply from going out before the client has sent its
                    // request.
                    s.getInputStream().read(new byte[4096]);
                    s.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\na\r\n0123456789\r\n".getBytes("UTF-8"));
                } catch (IOException e) {
                }
            }
        }).start();
        // downLoadFile is called directly on the test thread so that its return value can be
        // checked.
        DownLoadCacheTask broken = new DownLoadCacheTask(h.game, "http://127.0.0.1:" + cdn.getLocalPort() + "/voice_ali.zip", "broken.zip");
        // A cut-off body makes downLoadFile return an empty string and leave no file in the cache
        // dir.
        assertEquals("", broken.downLoadFile());
        assertFalse(new File(h.game.getExternalCacheDir(), "broken.zip").exists());
        cdn.close();
    }

    @Test
    public void monitorAlertsWhenAProcessOfTheConfiguredBlacklistRuns() throws Exception {
        // A comma-separated list of process names that the monitor compares the running processes
        // against.
        System.setProperty("online_config.BlackList", "com.cheat.speed,com.cheat.memory");
        h = GameHarness.start();
        ActivityManager.RunningAppProcessInfo cheat = new ActivityManager.RunningAppProcessInfo("com.cheat.memory", 4242, null);
        // The shadow activity manager now reports only the listed com.cheat.memory process, with
        // pid 4242.
        shadowOf((ActivityManager) h.game.getSystemService(ActivityManager.class)).setProcesses(Arrays.asList(cheat));
        assertTrue(gameAlert("检测到游戏修改器\n需要后台关闭修改器才能继续游戏", 20)); // its check runs at 5 s, 15 s
    }

    /** Whether the game screen shows this alert within seconds (earlier tests' monitors show theirs too). */
    boolean gameAlert(final String message, double seconds) throws Exception {
        return waitFor(seconds, new Callable<Boolean>() {
            public Boolean call() {
                // Every dialog shown so far in the run is scanned, not just the latest one.
                for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                    // The dialog's context wraps the activity that showed it, so comparing its
                    // base context with h.game skips alerts from older game screens.
                    if (dialog instanceof AlertDialog && ((ContextWrapper) dialog.getContext()).getBaseContext() == h.game
                            && message.equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Test
    public void monitorAlertsWhenTheNetworkIsDown() throws Exception {
        h = GameHarness.start();
        // The 30 s limit covers the 10 s delay before the net check begins as well as its first
        // run.
        assertTrue(gameAlert("未检测到可用的网络", 30)); // its net check starts after 10 s
    }
}
