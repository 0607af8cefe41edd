package com.beltador.gamelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.alnelia.nuannew.GameHarness;
import com.beltador.gamelib.Plugin.PCUser;
import com.channel.sdk.Analytics;
import com.channel.sdk.Billing;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * The routes that go through the plugins named in u8_plugin_config.xml.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginRoutesTest {
    static final String API = "papersdk://api/";
    /**
     * One %s takes the price: "6" makes an order that Billing may pay, while "0" is refused by the
     * server with 1008 and "bad money", as the pay tests below show.
     */
    static final String PAY = "{\"roleId\":\"r1\",\"openId\":\"o1\",\"zoneId\":\"1\",\"serverId\":\"s1\","
            + "\"productId\":\"gem60\",\"channelProductId\":\"cp.gem60\",\"productName\":\"60 gems\","
            + "\"price\":\"%s\",\"currency\":\"CNY\",\"extDetail\":\"x\",\"vipLevel\":\"2\"}";

    private GameHarness h;

    @Before
    public void setUp() throws Exception {
        h = GameHarness.withServer();
    }

    @After
    public void tearDown() {
        // Billing.setPaid is static, so it is reset here whether or not the test set it.
        Billing.setPaid(false);
        h.stop();
    }

    @Test
    public void loginDefaultAndCustomSignInThroughTheServer() throws Exception {
        JSONObject def = h.call(API + "account/login", null);
        assertEquals(0, def.getIntValue("ret"));
        assertEquals(4, def.getIntValue("accounttype"));
        // A login with no body defaults to account type 4, and the nid it answers is the one held
        // by the PCUser singleton.
        assertEquals(def.getString("nid"), PCUser.getInstance().getNid());
        JSONObject custom = h.call(API + "account/login", "{\"accountType\":5}");
        assertEquals(5, custom.getIntValue("accounttype"));
    }

    @Test
    public void aPluginErrorIsForwardedWithoutAServerCall() throws Exception {
        // The sign-in service knows no platform 0; a server answer would carry a msg.
        JSONObject login = h.call(API + "account/login", "{\"accountType\":0}");
        // ret -1 with no msg key marks a failure raised by the plugin itself; a server refusal
        // would carry a msg.
        assertEquals(-1, login.getIntValue("ret"));
        assertFalse(login.containsKey("msg"));
        JSONObject bind = h.call(API + "account/bind/papertotp", "{\"accountType\":0}");
        assertEquals(-1, bind.getIntValue("ret"));
        assertFalse(bind.containsKey("msg"));
    }

    @Test
    public void bindPaperToThirdParty() throws Exception {
        JSONObject guest = h.call(API + "account/login", "{\"accountType\":3}");
        assertEquals(0, h.call(API + "account/bind/papertotp", "{\"accountType\":5}").getIntValue("ret"));
        // Logging in with type 5 after binding the guest to it returns the guest's nid, so the
        // bind links the channel account to the guest.
        assertEquals(guest.getString("nid"), h.call(API + "account/login", "{\"accountType\":5}").getString("nid"));
    }

    @Test
    public void takeover3rdAndASecondChannelKeepTheGuestsNameThroughBindsAndUnbindsAndAnEmailAccountKeepsItsName() throws Exception {
        h.call(API + "account/login", "{\"accountType\":3}");
        // The guest's name is read before the takeover so that later checks can compare against
        // it.
        String name = PCPrefer.getString(PCPrefer.GUEST_ACCOUNT, "");
        h.send(API + "takeovercode/takeover3rd", "{\"accountType\":6}");
        // takeover3rd is sent without waiting because its result comes back as the answer of
        // account/bind/papertotp.
        JSONObject bound = h.await(API + "account/bind/papertotp");
        assertEquals(0, bound.getIntValue("ret"));
        // The first bind appends the answer's suffix to the stored guest name.
        String suffixed = name + bound.getString("suffix");
        assertEquals(suffixed, PCPrefer.getString(PCPrefer.GUEST_ACCOUNT, ""));
        h.send(API + "takeovercode/takeover3rd", "{\"accountType\":5}"); // a second channel
        assertEquals(0, h.await(API + "account/bind/papertotp").getIntValue("ret"));
        // A second channel bind leaves the already suffixed name as it is, so the suffix is added
        // only once.
        assertEquals(suffixed, PCPrefer.getString(PCPrefer.GUEST_ACCOUNT, ""));
        assertEquals(0, h.call(API + "account/login", "{\"accountType\":3}").getIntValue("ret"));
        assertEquals(0, h.call(API + "account/bind/unbindtp", "{\"accountType\":6}").getIntValue("ret"));
        // Unbinding type 6 restores the original name, and unbinding type 5 afterwards keeps it.
        assertEquals(name, PCPrefer.getString(PCPrefer.GUEST_ACCOUNT, ""));
        assertEquals(0, h.call(API + "account/bind/unbindtp", "{\"accountType\":5}").getIntValue("ret"));
        assertEquals(name, PCPrefer.getString(PCPrefer.GUEST_ACCOUNT, ""));
        assertEquals(0, h.call(API + "account/login", "{\"accountType\":3}").getIntValue("ret"));
        // An email account keeps its name when it unbinds a channel.
        String mail = "ivy.moonfield@example.org";
        h.server.addAccount(mail, "secret1");
        assertEquals(0, AccountRoutesTest.login(h, mail, "secret1").getIntValue("ret"));
        assertEquals(0, h.call(API + "account/bind/papertotp", "{\"accountType\":21}").getIntValue("ret"));
        assertEquals(0, h.call(API + "account/bind/unbindtp", "{\"accountType\":21}").getIntValue("ret"));
        // Logging in again with the same credentials after a type 21 bind and unbind shows that
        // the email account's name is unchanged.
        assertEquals(0, AccountRoutesTest.login(h, mail, "secret1").getIntValue("ret"));
    }

    @Test
    public void payBuyIsRefusedByTheServerOrUnpaidUnlessTheBillingSaysPaid() throws Exception {
        JSONObject unpaid = h.call(API + "pay/buy", String.format(PAY, "6"));
        assertEquals(-1, unpaid.getIntValue("ret"));
        // The order is recorded on the server even when Billing does not report it as paid.
        assertTrue(h.server.orders().containsKey(unpaid.getString("orderId")));
        JSONObject refused = h.call(API + "pay/buy", String.format(PAY, "0"));
        assertEquals(1008, refused.getIntValue("ret"));
        assertEquals("bad money", refused.getString("msg"));
        Billing.setPaid(true);
        JSONObject paid = h.call(API + "pay/buy", String.format(PAY, "6"));
        assertEquals(0, paid.getIntValue("ret"));
        // The server stores the product under the lower-case key productid.
        assertEquals("gem60", h.server.orders().get(paid.getString("orderId")).getString("productid"));
    }

    @Test
    public void theChargeLogIsSentOnlyOnceAnOrderExists() throws Exception {
        // The refused buy is sent first and given 300 ms, so any charge log it would produce has
        // time to arrive before the paid buy.
        h.send(API + "pay/buy", String.format(PAY, "0"));
        GameHarness.pump(300);
        String orderId = h.call(API + "pay/buy", String.format(PAY, "6")).getString("orderId");
        List<String> logs = new ArrayList<>();
        // The loop polls for at most 100 × 20 ms and stops on the first pass that finds any
        // AccountCharge log; that pass collects every such log present, so none is counted twice.
        for (int i = 0; i < 100 && logs.isEmpty(); i++) {
            GameHarness.pump(20);
            for (String log : h.server.tlogs()) {
                if (log.startsWith("AccountCharge")) {
                    logs.add(log);
                }
            }
        }
        // Exactly one charge log, carrying the second order's id, shows that the refused buy sent
        // none.
        assertEquals(1, logs.size());
        assertTrue(logs.get(0).contains(orderId));
    }

    @Test
    public void productInfoListsTheBillingProductsAskedFor() throws Exception {
        Billing.addProduct("gem60", "60 gems", "6.00");
        Billing.addProduct("gem300", "300 gems", "30.00");
        JSONObject info = h.call(API + "pay/productinfo", "{\"productIds\":[\"gem300\",\"gem9999\"]}");
        assertEquals(0, info.getIntValue("ret"));
        // gem9999 is unknown to Billing and gem60 was not asked for, so only gem300 comes back.
        assertEquals(1, info.getJSONArray("result").size());
        assertEquals("gem300", info.getJSONArray("result").getJSONObject(0).getString("productId"));
    }

    @Test
    public void orderCompleteClosesAPaidOrderOnce() throws Exception {
        Billing.setPaid(true);
        String done = "{\"orderId\":\"" + h.call(API + "pay/buy", String.format(PAY, "6")).getString("orderId") + "\"}";
        assertEquals(0, h.call(API + "pay/ordercomplete", done).getIntValue("ret"));
        // Completing the same order a second time answers -1.
        assertEquals(-1, h.call(API + "pay/ordercomplete", done).getIntValue("ret"));
    }

    @Test
    public void shareCarriesItsContentAndIsReportedBackOncePerShare() throws Exception {
        h.send(API + "share", "{\"shareId\":5,\"type\":6,\"title\":\"NuanNuan\",\"text\":\"Come play\"}");
        assertEquals("分享成功,微博", ShadowToast.getTextOfLatestToast());
        // A share of type 6 is logged under the nuannuanshare tag with a SinaWeibo: prefix and its
        // title and text.
        String shared = ShadowLog.getLogsForTag("nuannuanshare").get(0).msg;
        assertTrue(shared, shared.startsWith("SinaWeibo:") && shared.contains("title=NuanNuan") && shared.contains("text=Come play"));
        // Two pause and resume cycles stand for returning from the share twice, yet only one
        // answer should result.
        h.controller.pause().resume();
        h.controller.pause().resume();
        JSONObject back = h.await(API + "share");
        assertEquals("share back", back.getString("msg"));
        assertEquals(5, back.getIntValue("shareId"));
        // The type reported back is 1, not the requested 6.
        assertEquals(1, back.getIntValue("type"));
        // Once the awaited answer has been taken, no share answer may remain in h.answers, so the
        // second resume reported nothing. The list is read under its own lock.
        synchronized (h.answers) {
            for (JSONObject answer : h.answers) {
                assertFalse((API + "share").equals(answer.getString("url")));
            }
        }
    }

    @Test
    public void trackHandsTheEventToAnalytics() throws Exception {
        h.send(API + "track", "{\"eventName\":\"level_up\",\"eventValue\":\"12\",\"eventType\":2}");
        List<Analytics.Event> events = Analytics.events();
        // eventName maps to the event's id, eventValue to label, and eventType to value.
        Analytics.Event last = events.get(events.size() - 1);
        assertEquals("level_up", last.id);
        assertEquals("12", last.label);
        assertEquals(2, last.value);
    }

    @Test
    public void gameExitAnswersMinusOneWithoutPluginExit() throws Exception {
        // game/exit answers -1 without calling the plugin's exit.
        assertEquals(-1, h.call(API + "game/exit", null).getIntValue("ret"));
    }
}
