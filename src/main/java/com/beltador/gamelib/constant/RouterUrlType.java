/*
 * Route strings under the papersdk scheme, grouped by area: youth checks, login and tokens,
 * registration, account checks, password reset, notifications, push, game data, binding, tlog,
 * takeover codes, payment, logout and general actions. Unlike the other constant annotations it
 * carries no StringDef, so nothing restricts callers to these values.
 */
package com.beltador.gamelib.constant;

/**
 * 接口url常量
 */
public @interface RouterUrlType {

    /**
     * Charge routes under the api/youth path, one to check a charge and one to report it.
     */
    String CHECK_CHARGE = "papersdk://api/youth/checkcharge";
    String REPORT_CHARGE = "papersdk://api/youth/reportcharge";
    /**
     * Each AA_ login route repeats a plain account route with a youth segment after account. For
     * example, AA_LOGIN pairs with LOGIN, AA_LOGIN_PASSWORD with PASSWORD_LOGIN, and
     * AA_LOGIN_VERIFYCODE with VERIFY_CODE_LOGON.
     */
    String AA_LOGIN = "papersdk://api/account/youth/login";
    String LOGIN = "papersdk://api/account/login";
    String PASSWORD_LOGIN = "papersdk://api/account/passwordlogin";
    String AA_LOGIN_PASSWORD = "papersdk://api/account/youth/passwordlogin";
    String AA_LOGIN_VERIFYCODE = "papersdk://api/account/youth/regloginphone";
    String VERIFY_CODE = "papersdk://api/account/verifycode";
    String VERIFY_CODE_LOGON = "papersdk://api/account/regloginphone";

    //验证
    String SEND_CODE = "papersdk://api/account/code";
    String SEND_EMAIL_CODE = "papersdk://api/account/emailcode";
    String SEND_PHONE_CODE = "papersdk://api/account/phonecode";
    /**
     * Token routes come as verify and refresh, each with an AA_ twin that adds the youth segment
     * under account.
     */
    String VERIFY_TOKEN = "papersdk://api/account/verifytoken";
    String REFRESH_TOKEN = "papersdk://api/account/refreshtoken";
    String AA_REFRESH_TOKEN = "papersdk://api/account/youth/refreshtoken";
    String AA_VERIFY_TOKEN = "papersdk://api/account/youth/verifytoken";

    //注册
    String REGISTER_EMAIL = "papersdk://api/account/regemail";
    String REGISTER_PHONE = "papersdk://api/account/regphone";

    //检查
    String ACCOUNT_EXIT = "papersdk://api/account/exists";
    String ANTI_ADDICTION = "papersdk://api/account/antiaddiction";
    /**
     * Same path as ANTI_ADDICTION with a trailing test segment.
     */
    String ANTI_ADDICTION_TEST = "papersdk://api/account/antiaddiction/test";
    String GET_REAL_NAME = "papersdk://api/account/realnameinfo";
    String REAL_NAME_VERIFY = "papersdk://api/account/bind/realname";

    //重置密码
    String RESET_PASSWORD = "papersdk://api/account/resetpass";
    String RESET_EMAIL_PWD = "papersdk://api/account/resetpass/email";
    String RESET_PHONE_PWD = "papersdk://api/account/resetpass/phone";

    //客户端通知
    String NOTIFICATION_SETTING = "papersdk://api/notification/setting";
    String NOTIFICATION_ENABLE = "papersdk://api/notification/isenabled";

    //推送
    String PUSH_SWITCH = "papersdk://api//push//switch";
    String PUSH_SET_NIGHT = "papersdk://api//push//nightarea";

    String SUBMIT_GAME_DATA = "papersdk://api/account/submitdata";
    /**
     * Game-level routes share the api/game prefix, while WEB has no api segment at all.
     */
    String LANGUAGES = "papersdk://api/game/language";
    String COPY_STRING = "papersdk://api/game/copystring";
    String INIT = "papersdk://api/game/init";
    String WEB = "papersdk://web";
    String HAS_LOCAL_GUEST = "papersdk://api/account/haslocalguest";
    String CB_REPORT_DURATION = "papersdk://api/youth/reportonline";

    //taking over
    String GUEST_BIND_PAPER = "papersdk://api/account/bind/guest";
    String QUERY_BIND = "papersdk://api/account/bind/info";
    String GUEST_BIND_PHONE = "papersdk://api/account/bind/guesttophone";
    String GUEST_BIND_EMAIL = "papersdk://api/account/bind/guesttoemail";
    String PAPER_BIND_TP = "papersdk://api/account/bind/papertotp";
    String ACCOUNT_UNBINDTP = "papersdk://api/account/bind/unbindtp";
    String TP_BIND_EMAIL = "papersdk://api/account/bind/tptoemail";

    //TLOG
    String TLOG_DEVICE = "papersdk://api/tlog/getdeviceinfo";
    String TLOG_JOIN = "papersdk://api/tlog/join";
    String TLOG_SEND = "papersdk://api/tlog/send";

    //takeover
    String TAKE_OVER_CODE_TP = "papersdk://api/takeovercode/takeover3rd";
    String TAKEOVER_LOGIN = "papersdk://api/takeovercode/guestlogin";
    String TAKE_OVER_CODE_CREATE = "papersdk://api/takeovercode/create";
    String TAKE_OVER_CODE_SHOW = "papersdk://api/takeovercode/index";
    String TAKE_OVER_CODE_USE = "papersdk://api/takeovercode/takeover";

    //pay
    String ORDER_COMPLETER = "papersdk://api/pay/ordercomplete";
    String PAY = "papersdk://api/pay/buy";
    String QUERY_PRODUCT = "papersdk://api/pay/productinfo";

    //账号
    String LOGOUT = "papersdk://api/account/logout";

    //普通
    String EXIT = "papersdk://api/game/exit";
    String SHARE = "papersdk://api/share";
    String LOG_SWITCH = "papersdk://api/test/logswitch";
    String TRACK_EVENT = "papersdk://api/track";
}
