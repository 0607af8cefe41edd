package com.beltador.gamelib;

import static com.beltador.gamelib.AccountRoutesTest.PHONE;
import static com.beltador.gamelib.AccountRoutesTest.MAIL;
import static com.beltador.gamelib.AccountRoutesTest.call;
import static com.beltador.gamelib.AccountRoutesTest.code;
import static com.beltador.gamelib.AccountRoutesTest.guest;
import static com.beltador.gamelib.AccountRoutesTest.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.alnelia.nuannew.GameHarness;

import java.time.ZoneId;
import java.time.ZonedDateTime;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the account routes rest on. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {
    GameHarness h;

    @Before
    public void setUp() throws Exception {
        h = GameHarness.withServer();
    }

    @After
    public void tearDown() {
        h.stop();
    }

    @Test
    public void guestAccountIsReusedUntilItStopsBeingAGuest() throws Exception {
        JSONObject first = guest(h);
        JSONObject again = guest(h);
        assertEquals(first.getString("nid"), again.getString("nid"));
        assertEquals(0, again.getIntValue("isnew"));
        // the device's guest, asked of the server anew, is the same one
        JSONObject device = call(h, "takeovercode/guestlogin", "generate", true, "bindDevice", true);
        assertEquals(first.getString("nid"), device.getString("nid"));
        assertEquals(0, device.getIntValue("isnew"));
        // an unbound guest is always a new one
        assertNotEquals(first.getString("nid"), call(h, "takeovercode/guestlogin", "generate", true).getString("nid"));
        // once the device's guest is bound to a phone, the next guest login creates another
        guest(h);
        call(h, "takeovercode/guestlogin", "generate", true, "bindDevice", true);
        String code = code(h, "account/phonecode", "phone", PHONE);
        assertEquals(0, call(h, "account/bind/guesttophone", "phone", PHONE, "verifyCode", code).getIntValue("ret"));
        JSONObject fresh = guest(h);
        assertNotEquals(first.getString("nid"), fresh.getString("nid"));
        assertEquals(1, fresh.getIntValue("isnew"));
    }

    @Test
    public void takeoverOfOwnCodeIsMinus6AndTheOldDeviceGetsMinus8() throws Exception {
        JSONObject old = guest(h);
        String oldPwd = PCPrefer.getString(PCPrefer.GUEST_PWD, "");
        String code = call(h, "takeovercode/create", "password", "take12").getString("code");
        assertEquals(-6, call(h, "takeovercode/takeover", "code", code, "password", "take12").getIntValue("ret"));
        // the code still works from another account
        h.server.addAccount(PHONE, "secret1");
        login(h, PHONE, "secret1");
        assertEquals(0, call(h, "takeovercode/takeover", "code", code, "password", "take12").getIntValue("ret"));
        // the old device still holds the old password: -8, and its old token no longer verifies
        PCPrefer.setString(PCPrefer.GUEST_PWD, oldPwd);
        assertEquals(-8, call(h, "takeovercode/guestlogin").getIntValue("ret"));
        assertEquals(1007, call(h, "account/verifytoken", "nid", old.getString("nid"),
                "token", old.getString("token")).getIntValue("ret"));
    }

    @Test
    public void youthRefreshFallsBackToTheStoredRefreshToken() throws Exception {
        // a Wednesday noon in China, when no youth rule stops the login
        h.server.setTime(ZonedDateTime.of(2024, 5, 15, 12, 0, 0, 0, ZoneId.of("Asia/Shanghai")).toInstant().toEpochMilli());
        h.server.addAccount(PHONE, "secret1");
        String token = login(h, PHONE, "secret1").getString("token");
        JSONObject r = h.call("papersdk://api/account/youth/refreshtoken", "{}");
        assertEquals(0, r.getIntValue("ret"));
        assertNotEquals(token, r.getString("token"));
    }

    @Test
    public void verifyTokenKeepsTheGivenSessionWhateverTheAnswer() throws Exception {
        h.server.addAccount(MAIL, "secret1");
        JSONObject other = login(h, MAIL, "secret1");
        call(h, "account/bind/realname", "realName", "Li", "realId", "110101199001011234");
        guest(h);
        assertEquals(0, call(h, "account/verifytoken", "nid", other.getString("nid"),
                "token", other.getString("token")).getIntValue("ret"));
        assertEquals("L**", call(h, "account/realnameinfo").getString("realname"));
        assertEquals(1007, call(h, "account/verifytoken", "nid", other.getString("nid"), "token", "bad")
                .getIntValue("ret"));
        assertEquals(1007, call(h, "account/realnameinfo").getIntValue("ret"));
    }

    @Test
    public void emailCodesAreUpperCased() throws Exception {
        h.server.addAccount(MAIL, "secret1");
        String code = code(h, "account/emailcode", "email", MAIL).toLowerCase();
        assertEquals(0, call(h, "account/verifycode", "account", MAIL, "code", code).getIntValue("ret"));
        assertEquals(0, call(h, "account/resetpass/email", "account", MAIL, "code", code, "password", "secret2")
                .getIntValue("ret"));
        code = code(h, "account/code", "account", MAIL).toLowerCase();
        assertEquals(0, call(h, "account/resetpass", "account", MAIL, "code", code, "password", "secret3")
                .getIntValue("ret"));
        assertEquals(0, login(h, MAIL, "secret3").getIntValue("ret"));
    }

    @Test
    public void badParametersAnswerMinus4() throws Exception {
        JSONObject r = call(h, "account/passwordlogin", "account", MAIL);
        assertEquals(-4, r.getIntValue("ret"));
        assertEquals("password value is null", r.getString("msg"));
        assertEquals("accountType type error", call(h, "account/login", "accountType", "3").getString("msg"));
        assertEquals(-4, call(h, "account/refreshtoken").getIntValue("ret"));
        assertEquals(-4, call(h, "account/regphone", "phone", PHONE, "password", "", "verifyCode", "1")
                .getIntValue("ret"));
        assertEquals(-4, h.call("papersdk://api/account/exists", null).getIntValue("ret"));
    }
}
