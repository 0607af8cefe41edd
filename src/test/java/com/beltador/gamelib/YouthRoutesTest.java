/*
 * Drives the anti-addiction (youth) routes end to end by sending JSON to paperRouter URLs through
 * GameHarness and checking the answers the game gets back, each tagged with the URL it answered
 * on. The harness server runs on a clock the test sets. setUp gives each test that server at NOON
 * with one registered account. Tests that need fresh server config call init first. The answered
 * and workers helpers let a test wait for answers and for background youth threads without fixed
 * sleeps alone.
 */
package com.beltador.gamelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.alnelia.nuannew.GameHarness;
import com.beltador.eki_library.model.networkTool.RetrofitClient;
import com.beltador.gamelib.model.bean.ServerConfig;
import com.beltador.gamelib.utils.UrlSignUtils;
import com.beltador.gamelib.utils.youth.PreventAddiction;

import java.math.BigInteger;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * game/init, the youth (anti-addiction) logins, online-time reports, the youth charge routes and
 * submitdata, run through paperRouter against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class YouthRoutesTest {
    private static final String API = "papersdk://api/";
    private static final String YOUTH = API + "account/youth/";
    private static final String REPORT = API + "youth/reportonline";
    private static final String SUBMIT = API + "account/submitdata";
    private static final String LOGIN = "{\"account\":\"13800000001\",\"password\":\"secret1\"}";
    private static final String MINOR = "{\"realName\":\"张三\",\"realId\":\"110101201001011234\"}";
    private static final long NOON = 1710302400000L; // Wednesday 2024-03-13 12:00 China time
    /**
     * Eleven hours after NOON, so 23:00 China time; the server then reports limitType 2 for a
     * minor.
     */
    private static final long NIGHT = NOON + TimeUnit.HOURS.toMillis(11);
    private GameHarness h;

    @Before
    public void setUp() throws Exception {
        // The clock is set before any call, so every time-based limit in a test starts from noon.
        h = GameHarness.withServer();
        h.server.setTime(NOON);
        h.server.addAccount("13800000001", "secret1");
    }

    @After
    public void tearDown() {
        // PreventAddiction is reached through a static call, so leaving its mode here keeps online
        // reporting from one test out of the next.
        PreventAddiction.exitAntiAddictionMode();
        h.stop();
    }

    @Test
    public void gameInitFetchesConfigWithSignedRequestsAndLogsSession() throws Exception {
        // Set before init so that the config fetch made during init carries this value, which then
        // comes back as the report period.
        h.server.setConfig("ps_report_online_time_interval", 123);
        init();
        ServerConfig config = PCSDK.getInstance().getServerConfig();
        assertEquals(123, config.getAntiAddictionReportPeriod());
        assertTrue(config.isAntiAddictionOpen());
        Map<String, String> p = h.server.lastParams("/v1/conf/sdkclient");
        assertEquals("1001", p.get("appid"));
        // The time parameter is in seconds and must lie within a minute of the local clock.
        assertTrue(Math.abs(Long.parseLong(p.get("time")) - System.currentTimeMillis() / 1000) < 60);
        // The sign is recomputed as the MD5 of appid + time + clientKey in UTF-8. %032x pads the
        // hex with leading zeros because BigInteger drops them, so a digest starting with byte
        // 0x0a gives "0a…".
        byte[] md5 = MessageDigest.getInstance("MD5")
                .digest(("1001" + p.get("time") + "nuannew-client-key").getBytes(StandardCharsets.UTF_8));
        assertEquals(String.format("%032x", new BigInteger(1, md5)), p.get("sign"));
        assertTrue(h.server.tlogs().get(0).startsWith("NNSDKSession|1|"));
        JSONObject answer = h.await(API + "game/init"); // once the channel's sign-in is ready
        assertEquals(0, answer.getIntValue("ret"));
        assertEquals("1000", answer.getString("platId"));
    }

    @Test
    public void youthLoginsAnswerOnYouthUrlWithYouthMsg() throws Exception {
        // A youth login answers on the youth URL and carries a youth_msg object as well as the
        // plain login fields.
        JSONObject r = h.call(YOUTH + "passwordlogin", LOGIN);
        assertEquals(0, r.getIntValue("ret"));
        assertEquals(3600, youth(r).getIntValue("remaintoday"));
        r = h.call(YOUTH + "login", "{\"accountType\":3}");
        assertEquals(1, youth(r).getIntValue("is_guest"));
        // The code must be requested first so that the server holds one for lastCode to read.
        h.call(API + "account/phonecode", "{\"phone\":\"13800000002\"}");
        r = h.call(YOUTH + "regloginphone",
                "{\"phone\":\"13800000002\",\"verifyCode\":\"" + h.server.lastCode("13800000002") + "\"}");
        assertEquals(1, r.getIntValue("isnew"));
        assertEquals(0, youth(r).getIntValue("limitType"));
        String nid = r.getString("nid"), token = r.getString("token"), refresh = r.getString("refresh_token");
        r = h.call(YOUTH + "verifytoken", "{\"nid\":\"" + nid + "\",\"token\":\"" + token + "\"}");
        assertEquals(nid, r.getString("nid"));
        assertNotNull(youth(r));
        r = h.call(YOUTH + "refreshtoken", "{\"refreshToken\":\"" + refresh + "\"}");
        assertEquals(0, r.getIntValue("ret"));
        // A refresh must issue a token different from the one registration gave.
        assertNotEquals(token, r.getString("token"));
        assertNotNull(youth(r));
    }

    @Test
    public void youthCheckHoldsThePlainAnswerOrForwardsWhenServerTurnsItOff() throws Exception {
        h.call(YOUTH + "passwordlogin", LOGIN);
        // The youth check holds the plain answer, so after 300 ms nothing may have arrived on the
        // plain login URL.
        GameHarness.pump(300);
        assertFalse(answered(API + "account/passwordlogin"));
        // A failed password is passed to the game with the server's ret and msg.
        JSONObject r = h.call(YOUTH + "passwordlogin", "{\"account\":\"13800000001\",\"password\":\"wrong1\"}");
        assertEquals(1003, r.getIntValue("ret"));
        assertTrue(r.getString("msg").startsWith("认证失败"));

        // The switch takes effect only once init fetches config again. After that, youth routes
        // forward to the plain routes and answer on plain URLs without youth_msg.
        h.server.setAntiAddictionOpen(false);
        init();
        h.send(YOUTH + "passwordlogin", LOGIN);
        r = h.await(API + "account/passwordlogin");
        assertEquals(0, r.getIntValue("ret"));
        assertNull(r.get("youth_msg"));
        h.send(YOUTH + "login", "{\"accountType\":3}");
        assertEquals(1, h.await(API + "account/login").getIntValue("isguest"));
        GameHarness.pump(300);
        assertFalse(answered(YOUTH + "passwordlogin") || answered(YOUTH + "login"));
    }

    @Test
    public void aWaitLeftByLogoutHoldsNothingBackAndAFinishedWaitIsNotInterrupted() throws Exception {
        h.send(YOUTH + "passwordlogin", LOGIN);
        // Waits until one youth thread is parked in its check.
        workers(1, true); // the check waits; the login's answer is queued for the UI thread
        // Logs out while that check still waits; afterwards the thread must end and the login
        // answer must still reach the game.
        h.game.paperRouter(API + "account/logout", null);
        workers(0, false);
        assertEquals(0, h.await(API + "account/passwordlogin").getIntValue("ret"));

        // The first check is held on its way to the server while a second youth login starts.
        final CountDownLatch atCheck = new CountDownLatch(1), go = new CountDownLatch(1);
        // The listener runs on the request thread. It parks only the first youth-thread request,
        // signalling atCheck on the way in, until go is released; once go reaches zero, later
        // requests pass straight through.
        RetrofitClient.setParamsListener(new RetrofitClient.PublicParams() {
            @Override
            public Map<String, String> getParams() {
                if (Thread.currentThread().getName().startsWith("防沉迷") && go.getCount() > 0) {
                    atCheck.countDown();
                    try {
                        go.await();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
                return UrlSignUtils.signMap();
            }
        });
        h.send(YOUTH + "passwordlogin", LOGIN);
        // Pumps for at most 250 × 20 ms, about 5 s, until the first check has reached the hook.
        for (int i = 0; i < 250 && atCheck.getCount() > 0; i++) {
            GameHarness.pump(20);
        }
        h.send(YOUTH + "passwordlogin", LOGIN);
        // Both youth threads must be parked before the first is let go. The answer must still be
        // ret 0, so the second login does not cut short the wait that finishes.
        workers(2, true);
        go.countDown();
        assertEquals(0, h.await(YOUTH + "passwordlogin").getIntValue("ret"));
    }

    @Test
    public void limitTypesCurfewBeforeOnlineTime() throws Exception {
        // A plain login and a real-name bind with MINOR make the account a minor before the youth
        // login is checked.
        h.call(API + "account/passwordlogin", LOGIN);
        h.call(API + "account/bind/realname", MINOR);
        JSONObject r = h.call(YOUTH + "passwordlogin", LOGIN);
        assertEquals(0, youth(r).getIntValue("limitType"));
        assertEquals(5400, youth(r).getIntValue("remaintoday"));
        // 90 minutes played today elsewhere: the minor's time is used up
        new URL(h.apiUrl() + "/v1/youth/reportonline?nid=" + r.getString("nid") + "&token="
                + r.getString("token") + "&onlinedelta=5400").openStream().close();
        r = h.call(YOUTH + "passwordlogin", LOGIN);
        assertEquals(-1, r.getIntValue("ret"));
        assertEquals("登录失败: 在线时长超限", r.getString("msg"));
        assertEquals(1, youth(r).getIntValue("limitType"));
        // At night the curfew type 2 is reported even though online time is also used up.
        h.server.setTime(NIGHT);
        r = h.call(YOUTH + "passwordlogin", LOGIN);
        assertEquals(2, youth(r).getIntValue("limitType"));
        assertEquals("宵禁中", youth(r).getString("content"));
    }

    @Test
    public void submitDataEnterStartsOnlineReportsInYouthModeAndExitStopsThem() throws Exception {
        // A one-second interval makes reports arrive quickly enough to await two in a row.
        h.server.setConfig("ps_report_online_time_interval", 1);
        init();
        PreventAddiction.setMonitor(null);
        h.call(API + "account/passwordlogin", LOGIN);
        // After a plain login, role entry (dataType 3) must start no reports.
        h.send(SUBMIT, "{\"dataType\":3,\"zoneId\":\"z1\",\"roleId\":\"r1\"}");
        GameHarness.pump(1500);
        assertFalse(answered(REPORT));

        h.call(YOUTH + "passwordlogin", LOGIN);
        h.send(SUBMIT, "{\"dataType\":3,\"zoneId\":\"z2\",\"roleId\":\"r2\"}");
        // Two successive reports must show onlinetoday growing, and they carry the zone and role
        // of the latest submit.
        int first = h.await(REPORT).getIntValue("onlinetoday");
        assertTrue(h.await(REPORT).getIntValue("onlinetoday") > first);
        assertEquals("z2", h.server.lastParams("/v1/youth/reportonline").get("zoneid"));
        assertEquals("r2", h.server.lastParams("/v1/youth/reportonline").get("roleid"));
        // dataType 5 stops reporting. The 1.5 s pump lets any report already in flight land, the
        // list is cleared, and 2 s more must bring none.
        h.send(SUBMIT, "{\"dataType\":5,\"zoneId\":\"z2\",\"roleId\":\"r2\"}");
        GameHarness.pump(1500);
        // The harness adds answers from other threads, so the list is touched only under its lock.
        synchronized (h.answers) {
            h.answers.clear();
        }
        GameHarness.pump(2000);
        assertFalse(answered(REPORT));
    }

    @Test
    public void adultYouthLoginStaysOutOfYouthMode() throws Exception {
        h.server.setConfig("ps_report_online_time_interval", 1);
        init();
        PreventAddiction.setMonitor(null);
        h.call(API + "account/passwordlogin", LOGIN);
        h.call(API + "account/bind/realname", "{\"realName\":\"李四\",\"realId\":\"110101199001011234\"}");
        // An adult's youth login carries an empty youth_msg and never enters youth mode, so no
        // reports follow.
        assertEquals("{}", h.call(YOUTH + "passwordlogin", LOGIN).getString("youth_msg"));
        h.send(SUBMIT, "{\"dataType\":3,\"zoneId\":\"z1\",\"roleId\":\"r1\"}");
        GameHarness.pump(1500);
        assertFalse(answered(REPORT));
    }

    @Test
    public void antiAddictionTestAnswersAfter30Seconds() throws Exception {
        h.send(API + "account/antiaddiction/test", "{\"type\":2}");
        // Advances the main looper's clock: nothing may come at 29 s, and the answer arrives at 30
        // s on account/antiaddiction rather than on the test URL.
        ShadowLooper.idleMainLooper(29, TimeUnit.SECONDS);
        assertFalse(answered(API + "account/antiaddiction"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        JSONObject r = h.await(API + "account/antiaddiction");
        assertEquals(1, r.getIntValue("modal"));
        assertEquals("这是禁游", r.getString("content"));
    }

    @Test
    public void youthChargeCheckAndReport() throws Exception {
        h.call(API + "account/passwordlogin", LOGIN);
        h.call(API + "account/bind/realname", MINOR);
        String charge = "{\"zoneId\":\"z1\",\"roleId\":\"r1\",\"platform\":\"p\",";
        // A check of 5000 passes. After a reported 18000, the server's month_total reaches the
        // game, and a further 3000 is refused with ret 2003.
        assertEquals(0, h.call(API + "youth/checkcharge", charge + "\"preMoney\":5000}").getIntValue("ret"));
        JSONObject report = h.call(API + "youth/reportcharge", charge + "\"money\":18000}");
        assertEquals(0, report.getIntValue("ret"));
        assertEquals(18000, report.getIntValue("month_total")); // the server's fields reach the game
        assertEquals(2003, h.call(API + "youth/checkcharge", charge + "\"preMoney\":3000}").getIntValue("ret"));
    }

    private void init() throws Exception {
        // apiUrl points the SDK at the harness server; clientId and clientKey are the values the
        // sign check above expects.
        h.send(API + "game/init", "{\"apiUrl\":\"" + h.apiUrl()
                + "\",\"clientId\":\"1001\",\"clientKey\":\"nuannew-client-key\"}");
        GameHarness.pump(300);
    }

    /** Waits up to 5 s until count youth route threads are alive, or parked when parked is set. */
    private static void workers(int count, boolean parked) throws InterruptedException {
        // Polls 250 times at 20 ms, about 5 s. On timeout it returns quietly, so the caller's
        // later assertions are what fail.
        for (int i = 0; i < 250; i++) {
            int n = 0;
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                // With parked set, only WAITING counts; a thread in TIMED_WAITING or RUNNABLE is
                // not counted.
                if (t.getName().startsWith("防沉迷") && (!parked || t.getState() == Thread.State.WAITING)) {
                    n++;
                }
            }
            if (n == count) {
                return;
            }
            Thread.sleep(20);
        }
    }

    private boolean answered(String url) {
        synchronized (h.answers) {
            for (JSONObject answer : h.answers) {
                // Matches on the url field each answer carries, not on its content.
                if (url.equals(answer.getString("url"))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static JSONObject youth(JSONObject answer) {
        // Null when the answer has no youth_msg, as for forwarded plain logins.
        return answer.getJSONObject("youth_msg");
    }
}
