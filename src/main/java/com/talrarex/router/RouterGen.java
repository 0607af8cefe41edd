/*
 * Dispatches a route string to its handler through one switch: tlog routes go to Qos and the rest
 * go to PCRouter. Most handlers receive only the data payload. A few take no arguments and ignore
 * the payload. The youth account routes and the notification check also receive the route string.
 * An unmatched route is only printed, so no reply is produced for it.
 */
package com.talrarex.router;

import com.beltador.gamelib.PCRouter;
import com.beltador.gamelib.utils.tlog.Qos;

/**
 * Holds no state; all dispatch is static.
 */
public class RouterGen {

    public static void router(String router, String data) {
        // A String switch matches exactly and case-sensitively, and a null router throws
        // NullPointerException before any case is tried. Each case ends in break and every label
        // is distinct, so the order of the cases does not matter.
        switch (router) {
            // Device info takes no payload, so data is ignored here, as it is for haslocalguest
            // below.
            case "papersdk://api/tlog/getdeviceinfo":
                Qos.deviceLog();
                break;
            case "papersdk://api/account/haslocalguest":
                PCRouter.hasLocalGuest();
                break;
            // The youth charge routes, reportcharge here and checkcharge further down, are plain
            // data handlers with no router argument.
            case "papersdk://api/youth/reportcharge":
                PCRouter.reportCharge(data);
                break;
            case "papersdk://api/account/bind/info":
                PCRouter.queryBindInfo(data);
                break;
            // Matches only with the doubled slashes exactly as written, as does the push switch
            // route; a single-slash push route falls through to the default.
            case "papersdk://api//push//nightarea":
                PCRouter.setPushNightArea(data);
                break;
            case "papersdk://api/tlog/send":
                Qos.sendLog(data);
                break;
            case "papersdk://api//push//switch":
                PCRouter.setPushSwitch(data);
                break;
            case "papersdk://api/account/bind/tptoemail":
                PCRouter.thirdPartyBindEmail(data);
                break;
            case "papersdk://api/account/bind/papertotp":
                PCRouter.bindThirdPartyAccount(data);
                break;
            case "papersdk://api/account/bind/guesttoemail":
                PCRouter.bindEmailAccount(data);
                break;
            // Receives the route string instead of the payload.
            case "papersdk://api/notification/isenabled":
                PCRouter.isNotificationEnable(router);
                break;
            // The registration, code and password-reset routes each pass the payload straight to
            // their PCRouter method.
            case "papersdk://api/account/regphone":
                PCRouter.registerPhone(data);
                break;
            case "papersdk://api/account/verifytoken":
                PCRouter.verifyToken(data);
                break;
            case "papersdk://api/account/bind/realname":
                PCRouter.addRealInfo(data);
                break;
            case "papersdk://api/account/bind/guesttophone":
                PCRouter.bindPhone(data);
                break;
            case "papersdk://api/account/bind/guest":
                PCRouter.bindPaper(data);
                break;
            case "papersdk://api/takeovercode/index":
                PCRouter.getTakeoverCode(data);
                break;
            case "papersdk://api/notification/setting":
                PCRouter.openNotificationSetting();
                break;
            case "papersdk://api/account/resetpass/phone":
                PCRouter.resetPhonePwd(data);
                break;
            // The only route without the api path segment; its payload goes to openUrl.
            case "papersdk://web":
                PCRouter.openUrl(data);
                break;
            case "papersdk://api/account/resetpass/email":
                PCRouter.resetEmailPwd(data);
                break;
            case "papersdk://api/account/emailcode":
                PCRouter.sendEmailCode(data);
                break;
            case "papersdk://api/tlog/join":
                Qos.joinLog(data);
                break;
            // Exit, like logout further down, takes no payload.
            case "papersdk://api/game/exit":
                PCRouter.exit();
                break;
            // The youth account routes pass both router and data, so the handler also receives the
            // youth route itself.
            case "papersdk://api/account/youth/refreshtoken":
                PCRouter.aaRefreshToken(router, data);
                break;
            case "papersdk://api/test/logswitch":
                PCRouter.logSwitch(data);
                break;
            case "papersdk://api/pay/buy":
                PCRouter.pay(data);
                break;
            case "papersdk://api/game/init":
                PCRouter.initConfig(data);
                break;
            case "papersdk://api/account/logout":
                PCRouter.logout();
                break;
            case "papersdk://api/takeovercode/takeover":
                PCRouter.useTakeoverCode(data);
                break;
            case "papersdk://api/account/bind/unbindtp":
                PCRouter.guestBindTp(data);
                break;
            case "papersdk://api/account/passwordlogin":
                PCRouter.accountLogin(data);
                break;
            case "papersdk://api/account/phonecode":
                PCRouter.getPhoneCode(data);
                break;
            case "papersdk://api/account/submitdata":
                PCRouter.submitExtraData(data);
                break;
            case "papersdk://api/account/verifycode":
                PCRouter.verifyCode(data);
                break;
            case "papersdk://api/account/regemail":
                PCRouter.regEmail(data);
                break;
            case "papersdk://api/takeovercode/create":
                PCRouter.createTakeoverCode(data);
                break;
            case "papersdk://api/account/exists":
                PCRouter.accountExit(data);
                break;
            case "papersdk://api/share":
                PCRouter.share(data);
                break;
            case "papersdk://api/account/refreshtoken":
                PCRouter.refreshToken(data);
                break;
            case "papersdk://api/account/realnameinfo":
                PCRouter.getRNInfo(data);
                break;
            case "papersdk://api/account/code":
                PCRouter.senCode(data);
                break;
            case "papersdk://api/account/youth/regloginphone":
                PCRouter.aaVerifyCodeLogin(router, data);
                break;
            case "papersdk://api/game/copystring":
                PCRouter.copyString(data);
                break;
            case "papersdk://api/account/login":
                PCRouter.login(data);
                break;
            case "papersdk://api/account/antiaddiction/test":
                PCRouter.addictionTest(data);
                break;
            case "papersdk://api/pay/productinfo":
                PCRouter.queryProductInfo(data);
                break;
            case "papersdk://api/takeovercode/takeover3rd":
                PCRouter.takeoverTP(data);
                break;
            case "papersdk://api/takeovercode/guestlogin":
                PCRouter.takeoverGuestLogin(data);
                break;
            // Youth counterpart that URL_MAP pairs with the plain password login route.
            case "papersdk://api/account/youth/passwordlogin":
                PCRouter.aaPasswordLogin(router, data);
                break;
            case "papersdk://api/youth/checkcharge":
                PCRouter.checkCharge(data);
                break;
            case "papersdk://api/pay/ordercomplete":
                PCRouter.orderComplete(data);
                break;
            case "papersdk://api/track":
                PCRouter.trackEvent(data);
                break;
            case "papersdk://api/account/youth/verifytoken":
                PCRouter.aaVerifyToken(router, data);
                break;
            // Youth counterpart that URL_MAP pairs with the plain login route.
            case "papersdk://api/account/youth/login":
                PCRouter.aaLogin(router, data);
                break;
            case "papersdk://api/account/regloginphone":
                PCRouter.codeLogin(data);
                break;
            case "papersdk://api/account/resetpass":
                PCRouter.resetPassword(data);
                break;
            default:
                // Reached for any route not listed above, including misspelled routes and an empty
                // string.
                defaultRouter(router, data);
                break;
        }
    }

    private static void defaultRouter(String router, String data) {
        // Only writes to standard output. No callback is sent, so whoever issued the route gets no
        // reply.
        System.out.println("processor to router: " + router + " not found!");
    }
}
