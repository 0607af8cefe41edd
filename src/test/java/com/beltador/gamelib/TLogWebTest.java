/*
 * Tests the TLog routes, namely device info, raw send, tlog/join with strict field checks, and
 * caching with resend of unsent logs, as well as the web page, clipboard, notification, push,
 * unknown-route and log-switch routes. Several helpers are shared. server() builds a harness with
 * a server where the advertising id service cannot be bound. report() builds tlog/join bodies
 * whose fields are numbered by position. received() polls the server's logs, and cached() lists
 * the files in failure_log. The ProcessMemory shadow, registered through @Config, returns memory
 * info for device info to use. Tests that talk to the server stop the harness in finally.
 */
package com.beltador.gamelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.alnelia.nuannew.GameHarness;
import com.beltador.gamelib.ui.webview.NativeWebviewActivity;
import com.beltador.gamelib.utils.FileUtil;
import com.beltador.gamelib.utils.tlog.TLogUtil;

import java.io.File;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWebView;

/** Jobs 22 (TLog) and 24 (web page and the small routes), with the TLog rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = TLogWebTest.ProcessMemory.class)
public class TLogWebTest {

    /**
     * tlog/join takes a log name and its parameters and answers whether they passed the field
     * checks.
     */
    static final String JOIN = "papersdk://api/tlog/join";
    /**
     * QOSLogin's twelve fields in order; with report() field n gets the value n, so these logs end
     * in 1 through 12.
     */
    static final String QOS_LOGIN = "gameSvrId,eventId,clientColderVersion,clientHotVersion,vopenId,roleName,"
            + "vroleId,packageSize,packageNumber,loginState,eventResult,loginTime";
    /**
     * PackageUpdate's sixteen fields in order; subSpeed is the last one.
     */
    static final String PACKAGE_UPDATE = "gameSvrId,eventId,clientColderVersion,clientHotVersion,vopenId,roleName,"
            + "vroleId,currentPackCount,allPackCount,eventResult,updateTime,packageSize,avgSpeed,maxSpeed,minSpeed,subSpeed";

    /** Robolectric answers getProcessMemoryInfo with null; a device answers one entry per pid. */
    @Implements(ActivityManager.class)
    public static class ProcessMemory extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            // The array has one new MemoryInfo for each pid, so an empty pids array gives an empty
            // result.
            Debug.MemoryInfo[] infos = new Debug.MemoryInfo[pids.length];
            for (int i = 0; i < pids.length; i++) {
                infos[i] = new Debug.MemoryInfo();
            }
            return infos;
        }
    }

    /** The game with the server stand-in, on a device without Google Play services. */
    static GameHarness server() throws Exception {
        GameHarness h = GameHarness.withServer();
        // Binding this action fails, which matches a device without Google Play services.
        shadowOf(h.game.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        return h;
    }

    /** tlog/join parameters: each key of keys but drop gets its position (1, 2, ...), then the pairs. */
    static String report(String name, String keys, String drop, Object... pairs) {
        // The true argument keeps insertion order, so parameters serialize in field order.
        JSONObject p = new JSONObject(true);
        String[] names = keys.split(",");
        // Positions come from the original index, so a dropped field leaves a gap: keys "a,b,c"
        // with drop "b" give {"a":1,"c":3}.
        for (int i = 0; i < names.length; i++) {
            if (!names[i].equals(drop)) {
                p.put(names[i], i + 1);
            }
        }
        // Pairs are read two at a time and a trailing odd element is ignored. A pair whose key is
        // already present replaces its number, as "loginTime","soon" does below.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            p.put((String) pairs[i], pairs[i + 1]);
        }
        JSONObject o = new JSONObject();
        o.put("name", name);
        o.put("parameters", p);
        return o.toJSONString();
    }

    /** The first log the server got that starts with prefix, waiting up to 5 s. */
    static String received(GameHarness h, String prefix) throws Exception {
        // 250 passes of 20 ms give the 5 s limit. Each pass rescans the whole list, so the
        // earliest match is returned, and null means none arrived, which assertNotNull then fails.
        for (int i = 0; i < 250; i++) {
            for (String log : h.server.tlogs()) {
                if (log.startsWith(prefix)) {
                    return log;
                }
            }
            GameHarness.pump(20);
        }
        return null;
    }

    static File[] cached(Activity activity) {
        // listFiles gives null when the folder does not exist, and that is turned into an empty
        // array so that callers can read length.
        File[] files = new File(activity.getCacheDir(), "failure_log").listFiles();
        return files == null ? new File[0] : files;
    }

    @Test
    public void tlogRoutesAnswerTheDeviceAndPostLogs() throws Exception {
        GameHarness h = server();
        try {
            JSONObject device = h.call("papersdk://api/tlog/getdeviceinfo", null);
            assertEquals(0, device.getIntValue("ret"));
            // 1001 is the clientId that game/init passes.
            assertEquals(1001, device.getIntValue("vGameAppId"));
            assertEquals(Build.MODEL, device.getString("mobileModel"));

            // On Wi-Fi with the mobile network listed first, after the free space changed.
            shadowOf(h.game.getApplication()).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
            ConnectivityManager cm = (ConnectivityManager) h.game.getSystemService(Context.CONNECTIVITY_SERVICE);
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
            LinkProperties wifiLink = new LinkProperties();
            // Only the Wi-Fi network gets this DNS server, so ldns must come from the active
            // network even though the mobile one is listed first.
            wifiLink.addDnsServer(InetAddress.getByName("10.0.0.53"));
            for (Network network : cm.getAllNetworks()) {
                if (cm.getNetworkInfo(network).getType() == ConnectivityManager.TYPE_WIFI) {
                    shadowOf(cm).setLinkProperties(network, wifiLink);
                }
            }
            String storage = Environment.getExternalStorageDirectory().getPath();
            // 2560 available blocks out of 25600 gives 10, and 5120 gives 20, so residueDisk is
            // the available share in percent.
            ShadowStatFs.registerStats(storage, 25600, 2560, 2560);
            assertEquals(10, h.call("papersdk://api/tlog/getdeviceinfo", null).getIntValue("residueDisk"));
            ShadowStatFs.registerStats(storage, 25600, 5120, 5120);
            device = h.call("papersdk://api/tlog/getdeviceinfo", null);
            assertEquals(20, device.getIntValue("residueDisk"));
            assertEquals("10.0.0.53", device.getString("ldns"));
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_HSPA, true, NetworkInfo.State.CONNECTED));
            // An HSPA mobile connection is classed as 3G.
            assertEquals("3G", TLogUtil.Net.networkType());

            h.send("papersdk://api/tlog/send", "{\"parameters\":\"Custom|1|2\"}");
            assertNotNull(received(h, "Custom|1|2"));

            JSONObject answer = h.call(JOIN, report("qoslogin", QOS_LOGIN, null, "deviceId", "dev-9"));
            assertEquals(0, answer.getIntValue("ret"));
            String log = received(h, "QOSLogin|");
            assertTrue(log, log.startsWith("QOSLogin|1001|2|1|"));
            assertTrue(log, log.contains("|dev-9|"));
            // The twelve numbered values are followed by five empty fields.
            assertTrue(log, log.endsWith("|1|2|3|4|5|6|7|8|9|10|11|12|||||"));
            // The limit -1 keeps trailing empty strings; without it, the five empty fields would
            // be dropped from the count of 50.
            assertEquals(50, log.split("\\|", -1).length);
        } finally {
            h.stop();
        }
    }

    @Test
    public void strictCheckRejectsMissingOrMistypedFields() throws Exception {
        GameHarness h = server();
        try {
            // "QOSLogin" here and "qoslogin" above are both accepted, and "PACKAGEUPDATE" is
            // reported as PackageUpdate, so names match regardless of case and messages use the
            // schema's spelling.
            assertEquals("QOSLogin.loginTime不可缺少", h.call(JOIN, report("QOSLogin", QOS_LOGIN, "loginTime")).getString("msg"));
            assertEquals("PackageUpdate.subSpeed不可缺少",
                    h.call(JOIN, report("PACKAGEUPDATE", PACKAGE_UPDATE, "subSpeed")).getString("msg"));
            // The pair replaces loginTime's number with the text "soon", which fails the int type
            // check with -1.
            JSONObject mistyped = h.call(JOIN, report("QOSLogin", QOS_LOGIN, null, "loginTime", "soon"));
            assertEquals(-1, mistyped.getIntValue("ret"));
            assertTrue(mistyped.getString("msg"), mistyped.getString("msg").startsWith("QOSLogin.loginTime has type int"));
            // An unknown log name is answered with -1.
            assertEquals(-1, h.call(JOIN, report("NoSuchLog", QOS_LOGIN, null)).getIntValue("ret"));

            // Parameters may also come as a JSON string; the event values are optional.
            String ping = "{\"name\":\"PingTrace\",\"parameters\":\"{\\\"gameSvrId\\\":3,\\\"eventId\\\":4,"
                    + "\\\"ping\\\":20,\\\"pcount\\\":10,\\\"plost\\\":1,\\\"eventValue6\\\":\\\"e6\\\"}\"}";
            assertEquals("PingTrace.clientColderVersion不可缺少", h.call(JOIN, ping).getString("msg"));
            // The missing fields are inserted just before "ping", keeping the escaped JSON valid.
            ping = ping.replace("\\\"ping\\\"", "\\\"clientColderVersion\\\":\\\"1.0\\\",\\\"clientHotVersion\\\":\\\"1.1\\\","
                    + "\\\"vopenId\\\":\\\"o\\\",\\\"roleName\\\":\\\"r\\\",\\\"vroleId\\\":\\\"v\\\",\\\"serverModel\\\":\\\"m\\\","
                    + "\\\"serverIP\\\":\\\"10.0.0.1\\\",\\\"serverProt\\\":\\\"443\\\",\\\"ping\\\"");
            assertEquals(0, h.call(JOIN, ping).getIntValue("ret"));
            String log = received(h, "PingTrace|");
            // The log follows schema order rather than JSON order, so ping's 20 comes before m.
            // eventValue6 follows plost, and the other event values stay empty.
            assertTrue(log, log.endsWith("|3|4|1.0|1.1|o|r|v|20|m|10.0.0.1|443|10|1|e6||||"));
            // Only two logs reached the server, so none of the rejected joins posted anything.
            assertEquals(2, h.server.tlogs().size()); // the session log of game/init, then only the ping
        } finally {
            h.stop();
        }
    }

    @Test
    public void unsentLogsAreCachedAndResentNewestFirstUpToTheLimit() throws Exception {
        GameHarness h = server();
        try {
            int port = h.server.getPort();
            // The port is kept so that the server can come back on the same address that the game
            // already uses.
            h.server.stop();
            // A null entry stands for a QOSLogin join, so the cache holds A, B and Q in that
            // order. Each send waits until its file is cached and then sleeps 20 ms, spacing the
            // files in time.
            String[] sends = {"{\"parameters\":\"A\"}", "{\"parameters\":\"B\"}", null};
            for (int i = 0; i < sends.length; i++) {
                if (sends[i] == null) {
                    h.send(JOIN, report("QOSLogin", QOS_LOGIN, null));
                } else {
                    h.send("papersdk://api/tlog/send", sends[i]);
                }
                for (int wait = 0; wait < 250 && cached(h.game).length <= i; wait++) {
                    GameHarness.pump(20);
                }
                Thread.sleep(20);
            }
            assertEquals(3, cached(h.game).length);

            // With a limit of 2 only the newest two cached logs should be resent.
            h.server.setConfig("qostlog_cache_count", 2);
            h.server.start(port);
            // Clearing the answers ensures that the awaited JOIN answer comes from after the
            // restart and not from the earlier failed send.
            synchronized (h.answers) {
                h.answers.clear();
            }
            // Running game/init again against the restarted server triggers the resend.
            h.send("papersdk://api/game/init", "{\"apiUrl\":\"" + h.apiUrl() + "\",\"clientId\":\"1001\",\"clientKey\":\"nuannew-client-key\"}");
            assertEquals(0, h.await(JOIN).getIntValue("ret"));
            assertNotNull(received(h, "B"));
            List<String> resent = new ArrayList<>();
            for (String log : h.server.tlogs()) {
                if (!log.startsWith("NNSDKSession")) {
                    // The first letter identifies each log: Q for QOSLogin, A and B for the raw
                    // sends.
                    resent.add(log.substring(0, 1));
                }
            }
            // Q then B means newest first, and A, beyond the limit, was not sent.
            assertEquals("[Q, B]", resent.toString());
            // The cache ends empty, so A is removed as well rather than kept.
            for (int wait = 0; wait < 250 && cached(h.game).length > 0; wait++) {
                GameHarness.pump(20);
            }
            assertEquals(0, cached(h.game).length);
        } finally {
            h.stop();
        }
    }

    @Test
    public void webRouteOpensThePageWithItsBridgeAndFileChooser() throws Exception {
        GameHarness h = GameHarness.start();
        h.send("papersdk://web", "https://example.com/help");
        Intent intent = shadowOf(h.game).getNextStartedActivity();
        // The page is built from the intent that the web route started.
        NativeWebviewActivity page = Robolectric.buildActivity(NativeWebviewActivity.class, intent).setup().get();
        WebView view = (WebView) page.findViewById(R.id.native_wb);
        ShadowWebView web = shadowOf(view);
        assertEquals("https://example.com/help", web.getLastLoadedUrl());

        File shot = new File(FileUtil.SHARE_PATH);
        shot.getParentFile().mkdirs();
        // Any older screenshot is deleted so that the length check proves a new file was written.
        shot.delete();
        Object bridge = web.getJavascriptInterface("PGJSBridge");
        // The bridge is known only as an Object, so screenShot is called through reflection.
        // Idling the main looper then runs the callback, which loads onScreenShotCB with the path.
        bridge.getClass().getMethod("screenShot").invoke(bridge);
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:onScreenShotCB(\"" + FileUtil.SHARE_PATH + "\")", web.getLastLoadedUrl());
        assertTrue(shot.length() > 0);

        final List<Uri> picked = new ArrayList<>();
        web.getWebChromeClient().onShowFileChooser(view, new ValueCallback<Uri[]>() {
            @Override
            public void onReceiveValue(Uri[] value) {
                picked.add(value[0]);
            }
        }, null);
        ShadowActivity shadow = shadowOf(page);
        // The file chooser starts a chooser intent for a result, and the returned data Uri is
        // passed to the page's callback.
        Intent chooser = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadow.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/7")));
        assertEquals("[content://media/7]", picked.toString());

        page.findViewById(R.id.back_tv).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void copyNotificationPushAndUnknownRoutes() throws Exception {
        GameHarness h = GameHarness.start();
        h.send("papersdk://api/game/copystring", "{\"string\":\"code-123\"}");
        ClipboardManager clipboard = (ClipboardManager) h.game.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("code-123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        String enabled = "papersdk://api/notification/isenabled";
        // result is 1 or 0, following whether NotificationManager reports notifications as
        // enabled.
        assertEquals(1, h.call(enabled, null).getIntValue("result"));
        shadowOf((NotificationManager) h.game.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        assertEquals(0, h.call(enabled, null).getIntValue("result"));
        h.send("papersdk://api/notification/setting", null);
        Intent settings = shadowOf(h.game).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(h.game.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));

        // Routes written with doubled slashes are still handled, as the stored preferences show.
        h.send("papersdk://api//push//switch", "{\"master\":true}");
        h.send("papersdk://api//push//nightarea", "{\"start\":\"22:30\",\"end\":\"07:00\"}");
        assertTrue(PCPrefer.getBoolean(PCPrefer.PUSH_MASTER_SWITCH, false));
        // With a default of true, reading false means the night switch was stored as false.
        assertFalse(PCPrefer.getBoolean(PCPrefer.PUSH_NIGHT_SWITCH, true));
        assertEquals("22:30", PCPrefer.getString(PCPrefer.PUSH_NIGHT_TIME, null));
        assertEquals("07:00", PCPrefer.getString(PCPrefer.PUSH_MORNING_TIME, null));

        synchronized (h.answers) {
            h.answers.clear();
        }
        h.send("papersdk://api/no/such/route", "{}");
        // An unknown route produces no answer within the 100 ms pump.
        GameHarness.pump(100);
        assertTrue(h.answers.isEmpty());
    }

    @Test
    public void logSwitchTurnsSdkAndNetworkLoggingOnAndOff() throws Exception {
        GameHarness h = server();
        try {
            // The write permission lets the SDK write its log file at LOG_PATH.
            shadowOf(h.game.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            File file = new File(FileUtil.LOG_PATH);
            file.getParentFile().mkdirs();
            String logSwitch = "papersdk://api/test/logswitch";
            h.send(logSwitch, "{\"logSwitch\":false}");
            h.send("papersdk://api/tlog/send", "{\"parameters\":\"quiet\"}");
            assertNotNull(received(h, "quiet"));
            h.send(logSwitch, "{\"logSwitch\":true}");
            h.send("papersdk://api/tlog/send", "{\"parameters\":\"loud\"}");
            assertNotNull(received(h, "loud"));
            h.send(logSwitch, "{\"logSwitch\":false}");

            String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            // With logging off, nothing about the quiet send reaches the file. With logging on,
            // both the route line and the network GET to /v1/log/sendtlog are written.
            assertFalse(text.contains("quiet"));
            assertTrue(text.contains("url = papersdk://api/tlog/send  params = {\"parameters\":\"loud\"}"));
            assertTrue(text.contains("--> GET " + h.apiUrl() + "/v1/log/sendtlog?tlog=loud"));
        } finally {
            h.stop();
        }
    }
}
