/*
 * Exercises the popups, the share callbacks and the helper utilities that sit over the game
 * screen. setUp starts a fresh GameHarness for every test and uses its game activity as the parent
 * of each popup; show places a popup at the bottom of the decor view and idles the main looper
 * until it is really showing, click presses buttons by id in order, and release sends a touch-up
 * relative to a popup's button panel. Presses that a popup passes on reach the shared listener,
 * which records view ids in clicked, so the tests compare that list to see which presses each
 * popup forwards. The default uncaught-exception handler is saved before each test and restored
 * after it.
 */
package com.alnelia.nuannew;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alnelia.nuannew.core.NuanNuanNew;
import com.alnelia.nuannew.jni.JniHelper;
import com.alnelia.nuannew.lj.IapPopupWindow;
import com.alnelia.nuannew.lj.OneKeyShareCallback;
import com.alnelia.nuannew.lj.OptionPopupWindow;
import com.alnelia.nuannew.lj.SelectPicPopupWindow;
import com.alnelia.nuannew.lj.WebViewPopWindow;
import com.alnelia.nuannew.self.R;
import com.alnelia.nuannew.util.AESUtils;
import com.alnelia.nuannew.util.AndroidUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.moments.WechatMoments;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StubServer;

/** The popups, the share callbacks and the utilities. */
@RunWith(RobolectricTestRunner.class)
public class GameSideUiTest {

    private Thread.UncaughtExceptionHandler previousHandler;
    private GameHarness h;
    private Activity activity;
    /**
     * Ids in click order; buttons a popup handles itself, such as cancel, never appear here.
     */
    private final List<Integer> clicked = new ArrayList<>();
    private final View.OnClickListener listener = new View.OnClickListener() {
        public void onClick(View v) {
            clicked.add(v.getId());
        }
    };

    @Before
    public void setUp() {
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        h = GameHarness.start(); // the popups and callbacks show over the game screen
        activity = h.game;
    }

    @After
    public void restoreHandler() {
        Thread.setDefaultUncaughtExceptionHandler(previousHandler);
    }

    private <T extends PopupWindow> T show(T popup) {
        // Anchored on the game's decor view and placed at its bottom edge.
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        // Idling lets the posted show work finish before isShowing is asserted.
        ShadowLooper.idleMainLooper();
        assertTrue(popup.isShowing());
        return popup;
    }

    private void click(PopupWindow popup, int... ids) {
        for (int id : ids) {
            // performClick runs the button's own listener, so the popup decides whether a press
            // reaches the shared listener or dismisses it.
            popup.getContentView().findViewById(id).performClick();
        }
    }

    @Test
    public void popupButtonsReachTheListenerAndCancelDismisses() throws Exception {
        final List<Throwable> uncaught = new ArrayList<>();
        // Collects exceptions from any thread, so a failure in the work that follows the picker's
        // closing shows up in the final assertion instead of being lost.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread t, Throwable e) {
                uncaught.add(e);
            }
        });
        SelectPicPopupWindow share = show(new SelectPicPopupWindow(activity, listener, 1));
        // Type 1 hides the take-picture button; type 0, checked below, leaves it visible.
        assertEquals(View.GONE, share.getContentView().findViewById(R.id.btn_take_pic).getVisibility());
        click(share, R.id.btn_take_weibo, R.id.btn_take_wechat, R.id.btn_take_laiwang);
        click(share, R.id.btn_cancel);
        assertFalse(share.isShowing());
        // Marks when the picker closed, so the test can later wait until 1.3 s after it.
        long closed = System.currentTimeMillis();
        assertEquals(View.VISIBLE, new SelectPicPopupWindow(activity, listener, 0).getContentView()
                .findViewById(R.id.btn_take_pic).getVisibility());

        IapPopupWindow iap = show(new IapPopupWindow(activity, "{\"price\":6}", listener));
        // The text passed to the iap popup appears unchanged in textView1.
        assertEquals("{\"price\":6}", ((TextView) iap.getContentView().findViewById(R.id.textView1)).getText().toString());
        click(iap, R.id.btn_zhifubao, R.id.btn_weixin, R.id.btn_unionpay, R.id.btn_cancel);
        assertFalse(iap.isShowing());

        OptionPopupWindow option = show(new OptionPopupWindow(activity, listener));
        click(option, R.id.btn_nettest, R.id.btn_cleancach, R.id.btn_exportdb, R.id.btn_cancel);
        assertFalse(option.isShowing());
        // Nine ids, three per popup and no cancel ids: cancel only dismisses.
        assertEquals(Arrays.asList(R.id.btn_take_weibo, R.id.btn_take_wechat, R.id.btn_take_laiwang,
                R.id.btn_zhifubao, R.id.btn_weixin, R.id.btn_unionpay,
                R.id.btn_nettest, R.id.btn_cleancach, R.id.btn_exportdb), clicked);

        NuanNuanNew.showWebView("http://127.0.0.1/notice.html"); // as the game calls it
        // The game's call shows a WebViewPopWindow, which is found as the application's latest
        // popup.
        PopupWindow web = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(web instanceof WebViewPopWindow && web.isShowing());
        WebView view = (WebView) web.getContentView().findViewById(R.id.webView1);
        assertEquals("http://127.0.0.1/notice.html", shadowOf(view).getLastLoadedUrl());
        assertTrue(view.getSettings().getJavaScriptEnabled());
        // Returning true means the web view client loads the link itself, which the last loaded
        // URL confirms.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://127.0.0.1/next.html"));
        assertEquals("http://127.0.0.1/next.html", shadowOf(view).getLastLoadedUrl());
        click(web, R.id.button_back);
        assertFalse(web.isShowing());

        // Sleeps out whatever remains of the 1.3 s since the picker closed; if 2 s have already
        // passed, it sleeps 0.
        Thread.sleep(Math.max(0, closed + 1300 - System.currentTimeMillis()));
        assertTrue(uncaught.isEmpty()); // the picker's closing reached the game's native side
    }

    @Test
    public void theGamesSharePickerSharesItsContentToWeChatOrWeiboAndCloses() {
        // Type 1 opens the picker without the picture button, and the JSON supplies the title,
        // text and url that get shared.
        NuanNuanNew.showSharePicker(1, "{\"title\":\"NuanNuan\",\"text\":\"Come play\",\"url\":\"http://127.0.0.1/s\"}");
        PopupWindow picker = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(picker instanceof SelectPicPopupWindow && picker.isShowing());
        assertEquals(View.GONE, picker.getContentView().findViewById(R.id.btn_take_pic).getVisibility());
        click(picker, R.id.btn_take_wechat);
        assertFalse(picker.isShowing());
        // The success toast is posted to the main looper, so idling shows it.
        ShadowLooper.idleMainLooper();
        assertEquals("分享成功,微信", ShadowToast.getTextOfLatestToast());
        // The first nuannuanshare log line records the platform and the share parameters.
        String shared = ShadowLog.getLogsForTag("nuannuanshare").get(0).msg;
        assertTrue(shared, shared.startsWith("WechatMoments:") && shared.contains("title=NuanNuan")
                && shared.contains("text=Come play") && shared.contains("url=http://127.0.0.1/s"));

        NuanNuanNew.showSharePicker(0, "{\"title\":\"NuanNuan\"}");
        picker = shadowOf(activity.getApplication()).getLatestPopupWindow();
        click(picker, R.id.btn_take_laiwang); // no such platform here: it only closes
        assertFalse(picker.isShowing());
        // Still one share log line, so the second picker shared nothing.
        assertEquals(1, ShadowLog.getLogsForTag("nuannuanshare").size());
    }

    /** A release on the popup's view at y, relative to the top of its button panel. */
    private void release(PopupWindow popup, int panelId, int y) {
        View root = popup.getContentView();
        // y counts from the panel's top relative to its parent: with a top of 300, 5 lands at 305
        // inside the panel and -5 at 295 above it.
        int top = root.findViewById(panelId).getTop();
        // Only ACTION_UP is sent, at x 10, with no press before it.
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, top + y, 0));
    }

    @Test
    public void aReleaseAboveTheButtonPanelDismissesThePopup() {
        PopupWindow[] popups = {new SelectPicPopupWindow(activity, listener, 0),
                new IapPopupWindow(activity, "", listener), new OptionPopupWindow(activity, listener)};
        // The select and option popups name their panel pop_layout, the iap popup names it
        // iap_layout.
        int[] panels = {R.id.pop_layout, R.id.iap_layout, R.id.pop_layout};
        for (int i = 0; i < popups.length; i++) {
            show(popups[i]);
            release(popups[i], panels[i], 5);
            assertTrue(popups[i].isShowing());
            release(popups[i], panels[i], -5);
            assertFalse(popups[i].isShowing());
        }
        // Touches that dismiss are not clicks, so the listener saw nothing.
        assertTrue(clicked.isEmpty());
    }

    /** A platform other than the two the callback names. */
    static class OtherPlatform extends Platform {
        @Override
        public String getName() {
            // A name outside the two the callback handles, so onComplete shows no toast for it.
            return "QZone";
        }
    }

    @Test
    public void shareCallbacksToastResults() {
        OneKeyShareCallback callback = new OneKeyShareCallback();
        Platform weibo = new SinaWeibo();
        weibo.setPlatformActionListener(callback);
        // Sharing through the Weibo platform with this callback attached ends in the callback's
        // Weibo success toast.
        weibo.share(new Platform.ShareParams());
        ShadowLooper.idleMainLooper();
        assertEquals("分享成功,微博", ShadowToast.getTextOfLatestToast());
        callback.onComplete(new WechatMoments(), Platform.ACTION_SHARE, new HashMap<String, Object>());
        ShadowLooper.idleMainLooper();
        assertEquals("分享成功,微信", ShadowToast.getTextOfLatestToast());
        callback.onComplete(new OtherPlatform(), Platform.ACTION_SHARE, new HashMap<String, Object>());
        ShadowLooper.idleMainLooper();
        // The unknown platform's completion added nothing, so the count stays at the two success
        // toasts.
        assertEquals(2, ShadowToast.shownToastCount());
        callback.onError(weibo, Platform.ACTION_SHARE, new RuntimeException("no token"));
        ShadowLooper.idleMainLooper();
        // An error shows the failure toast whatever its cause.
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        callback.onCancel(new OtherPlatform(), Platform.ACTION_SHARE);
        ShadowLooper.idleMainLooper();
        // A cancel shows the cancel toast, even for a platform that onComplete ignores.
        assertEquals("分享取消", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void utilitiesWorkOnFilesUrlsAndTheNativeSide() throws Exception {
        // MD5Test returns the lowercase hex digest, here checked for abc.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", AndroidUtils.MD5Test("abc"));
        assertTrue(AndroidUtils.checkPackage(activity.getPackageName(), activity));
        assertFalse(AndroidUtils.checkPackage("com.example.absent", activity));

        File dir = activity.getFilesDir();
        File part = new File(dir, "pic.png.tp");
        FileOutputStream out = new FileOutputStream(part);
        out.write(new byte[10]);
        out.close();
        // FileExist with a size is true only when the file is larger than that size: 10 bytes pass
        // for 9 and fail for 10.
        assertTrue(AndroidUtils.FileExist(part.getPath(), 9));
        assertFalse(AndroidUtils.FileExist(part.getPath(), 10));
        // The missing copy folder is created on the way.
        AndroidUtils.copyfile(part, new File(dir, "copy/pic.png"), true);
        assertEquals(10, AndroidUtils.FileSize(dir + "/copy/pic.png"));
        File small = new File(dir, "small.png");
        Files.write(small.toPath(), new byte[3]);
        AndroidUtils.copyfile(small, new File(dir, "copy/pic.png"), false); // an existing file is kept
        assertEquals(10, AndroidUtils.FileSize(dir + "/copy/pic.png"));
        AndroidUtils.FileRename(part.getPath(), dir + "/absent/pic.png"); // a failed rename keeps the file
        assertEquals(10, AndroidUtils.FileSize(part.getPath()));
        // Renaming into an existing folder works, and the .tp name no longer exists afterwards.
        AndroidUtils.FileRename(part.getPath(), dir + "/pic.png");
        assertFalse(AndroidUtils.FileExist(part.getPath()));
        assertEquals(10, AndroidUtils.FileSize(dir + "/pic.png"));
        // Mounted external storage lets the sd-card paths be used.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new File(AndroidUtils.sdDir, AndroidUtils.REC_FILE_PATH).mkdirs();
        new File(AndroidUtils.sdDir, AndroidUtils.WARN_FILE_PATH).createNewFile(); // the log folder can't be made
        AndroidUtils.saveFile("log", AndroidUtils.sdDir + AndroidUtils.WARN_FILE_PATH); // and the error is only printed

        StubServer server = new StubServer("nuannew-client-key");
        // Port 0 takes any free port, which getPort then reports for building the URL.
        server.start(0);
        try {
            server.addFile("/pic/1.png", "picture".getBytes("UTF-8"));
            String url = "http://127.0.0.1:" + server.getPort();
            // saveUrlAs returns the full saved path, folder plus name.
            String saved = AndroidUtils.saveUrlAs(url + "/pic/1.png", dir + "/pics", "1.png");
            assertEquals(dir + "/pics/1.png", saved);
            assertEquals("picture", new String(Files.readAllBytes(new File(saved).toPath()), "UTF-8"));
            // A URL the server lacks yields an empty string instead of a path.
            assertEquals("", AndroidUtils.saveUrlAs(url + "/pic/2.png", dir + "/pics", "2.png"));
        } finally {
            server.stop();
        }

        Thread game = new Thread(new Runnable() {
            public void run() {
                // Called off the main thread, as the game's own thread would call it.
                JniHelper.prePicCallBack(h.game, "/sdcard/pic.png", new byte[] {1, 2, 3}, 3, 7);
            }
        });
        game.start();
        game.join();
        assertFalse(shadowOf(Looper.getMainLooper()).isIdle()); // picCallBack waits for the GL thread
        ShadowLooper.idleMainLooper(); // and reaches the native side there
    }

    @Test
    public void aesRoundTrip() throws Exception {
        String seed = "0123456789abcdef";
        // The result is URL-encoded, so it is decoded before decrypting.
        String sent = AESUtils.encrypt(seed, "openid=o7;diamond=60");
        String received = URLDecoder.decode(sent, "UTF-8");
        assertNotEquals("openid=o7;diamond=60", received);
        assertEquals("openid=o7;diamond=60", AESUtils.decrypt(seed, received));
        // A different 16-character seed cannot decrypt it and gets null.
        assertNull(AESUtils.decrypt("fedcba9876543210", received));
        // The text still passes through URL encoding, where = becomes %3D, so a=b comes back as
        // a%3Db.
        assertEquals("a%3Db", AESUtils.encrypt("short", "a=b")); // a key that AES refuses sends the text as it is
    }
}
