/*
 * Static entry points that take a command string and a JSON parameter string from the game side,
 * read fields with fastjson and ParseTypeUtils, and pass them on to PCUser, PCPay, PCShare,
 * PCAnalyse, PCSDK or PCPrefer. The router method dispatches through RouterGen and turns an
 * exception into a parameter-error reply sent with PCSDK.sendCB2Unity, which is also how the few
 * methods that answer directly send their results. initConfig sets the client id and key, the
 * network base URL and the signing parameters, then fetches the server config. The aa* methods
 * either run blocking network calls on a background thread and finish in
 * PreventAddiction.checkLogin, or forward to the matching plain route through ANTI_ADDICTION_MAP
 * when the server config says anti-addiction is off. Most login entries first call
 * PreventAddiction.exitAntiAddictionMode.
 */
package com.beltador.gamelib;

import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beltador.eki_library.log.PGLog;
import com.beltador.eki_library.model.networkTool.RetrofitClient;
import com.beltador.gamelib.Plugin.PCAnalyse;
import com.beltador.gamelib.Plugin.PCPay;
import com.beltador.gamelib.Plugin.PCShare;
import com.beltador.gamelib.Plugin.PCUser;
import com.beltador.gamelib.constant.AccountType;
import com.beltador.gamelib.constant.PcCode;
import com.beltador.gamelib.model.api.UserApi;
import com.beltador.gamelib.model.bean.AntiAddiction;
import com.beltador.gamelib.model.bean.AuthLoginResult;
import com.beltador.gamelib.model.bean.BaseEntity;
import com.beltador.gamelib.model.bean.BaseSvrResult;
import com.beltador.gamelib.model.bean.GameData;
import com.beltador.gamelib.model.bean.PayData;
import com.beltador.gamelib.model.bean.ProductData;
import com.beltador.gamelib.model.bean.ServerConfig;
import com.beltador.gamelib.model.bean.ShareData;
import com.beltador.gamelib.model.bean.result.BaseResult;
import com.beltador.gamelib.model.bean.result.HasGuestResult;
import com.beltador.gamelib.model.bean.result.RefreshTokenResult;
import com.beltador.gamelib.utils.CompatUtil;
import com.beltador.gamelib.utils.ParseTypeUtils;
import com.beltador.gamelib.utils.Results;
import com.beltador.gamelib.utils.StringUtils;
import com.beltador.gamelib.utils.UrlSignUtils;
import com.beltador.gamelib.utils.youth.PreventAddiction;
import com.beltador.gamelib.utils.youth.RouterRunnable;
import com.talrarex.router.RouterGen;

import java.util.HashMap;
import java.util.Map;

public class PCRouter {

    /**
     * router command && its params
     *
     * @param command  command
     * @param params   params
     */
    public static void router(String command, @Nullable String params) {
        // The log is written before dispatch, so it appears even when the call below throws.
        PGLog.d("url = " + command + "  params = " + params);
        try {
            // Any exception that escapes RouterGen.router lands in the catch below instead of
            // reaching the caller.
            RouterGen.router(command, params);
        } catch (Exception e) {
            e.printStackTrace();
            // The failure is answered under the same command string that was dispatched, so the
            // callback for that command gets ret NORMAL_PARAM_ERROR with the exception message as
            // msg.
            BaseResult result = new BaseResult();
            result.setRet(PcCode.NORMAL_PARAM_ERROR);
            result.setMsg(e.getMessage());
            PCSDK.getInstance().sendCB2Unity(command, result);
        }
    }

    /**
     * 初始化配置信息.
     *
     * @param params JSONObject
     * {
     * apiUrl:"",clientId:"",clientKey:""
     * }
     */
    public static void initConfig(String params) {

        // Expects apiUrl, clientId and clientKey. clientId must be a decimal integer string:
        // "1001" becomes 1001, while a non-numeric value makes Integer.valueOf throw
        // NumberFormatException before any setting is applied.
        JSONObject jsonObject = JSON.parseObject(params);
        String apiUrl = ParseTypeUtils.getString(jsonObject, "apiUrl");
        String clientId = ParseTypeUtils.getString(jsonObject, "clientId");
        String clientKey = ParseTypeUtils.getString(jsonObject, "clientKey");
        PCSDK.getInstance().setClientId(Integer.valueOf(clientId));
        PCSDK.getInstance().setClientKey(clientKey);

        // 更新网络操作中的baseUrl
        RetrofitClient.init(apiUrl);
        // The listener is called for its parameters rather than given a fixed map, so
        // UrlSignUtils.signMap() runs again on every getParams call.
        RetrofitClient.setParamsListener(new RetrofitClient.PublicParams() {
            @Override
            public Map<String, String> getParams() {
                return UrlSignUtils.signMap();
            }
        });

        // The open-game analytics log is sent only after the client id, key and base URL are set,
        // using the SDK's current activity.
        PCAnalyse.getInstance().sendOpenGameTLog(PCSDK.getInstance().getActivity());

        // 用户配置
        PCSDK.getInstance().fetchServerConfig();
        // Marked last, after the client id, key, base URL and signing listener are all in place.
        PCSDK.getInstance().setSetUrl(true);
    }

    public static void changeLanguage(String params) {
    }

    public void unityPrepared() {
        PCUser.getInstance().prepared();
    }

    /**
     * 登录
     */
    public static void login(String params) {
        // Anti-addiction mode is left before any login starts; accountLogin, codeLogin,
        // verifyToken and refreshToken do the same first step.
        PreventAddiction.exitAntiAddictionMode();
        // TextUtils.isEmpty covers both null and "", and either one falls back to PCUser's
        // parameterless login without parsing.
        if (TextUtils.isEmpty(params)) {
            PCUser.getInstance().login();
            return;
        }
        JSONObject jsonObject = JSON.parseObject(params);
        // AccountType.GUEST goes to guest login; every other value, including whatever
        // ParseTypeUtils returns for a missing key, goes to login(accountType).
        int accountType = ParseTypeUtils.getInt(jsonObject, "accountType");
        if (accountType == AccountType.GUEST) {//游客登录
            GuestLogin();
        } else {
            PCUser.getInstance().login(accountType);
        }
    }

    /**
     * 注销(切换角色)
     */
    public static void logout() {
        PCUser.getInstance().logout();
    }

    /**
     * 提交游戏数据
     *
     * @param json json
     */
    public static void submitExtraData(String json) {
        // fastjson binds the JSON keys onto GameData by field name before the bean is handed to
        // PCUser.
        PCUser.getInstance().submitExtraData(JSON.parseObject(json, GameData.class));
    }

    /**
     * 退出游戏
     */
    public static void exit() {
        // exit的Result指令有效，需另处理
        if (!PCUser.getInstance().isSupport("exit")) {
            // Without exit support, a NORMAL_FAILED reply with an empty message is sent on the
            // exit route first; PCUser.exit() still runs afterwards in both cases.
            PCSDK.getInstance().sendCB2Unity("papersdk://api/game/exit", new BaseResult(PcCode.NORMAL_FAILED, ""));
        }
        PCUser.getInstance().exit();
    }

    /**
     * 支付
     */
    public static void pay(String json) {
        // The whole JSON is bound to PayData, and the order result comes back through PCPay, not
        // from this method.
        PCPay.getInstance().createOrder(JSON.parseObject(json, PayData.class));
    }

    /**
     * 查询商品
     */
    public static void queryProductInfo(String json) {
        // As with pay, the JSON is bound to ProductData and the query result is delivered by
        // PCPay.
        PCPay.getInstance().queryProducts(JSON.parseObject(json, ProductData.class));
    }

    public static void openUrl(String url) {
        PCSDK.getInstance().openUrl(url);
    }

    /**
     * 交易事件数据上报和第三方数据平台
     *
     * @param json 事件信息
     */
    public static void trackEvent(@NonNull String json) {
        JSONObject jsonObject = JSONObject.parseObject(json);
        String eventName = ParseTypeUtils.getString(jsonObject, "eventName");
        // eventValue is read with the extra true argument, unlike eventName; registerPhone and the
        // age fields in checkCharge use the same variant.
        String eventValue = ParseTypeUtils.getString(jsonObject, "eventValue", true);
        int eventType = ParseTypeUtils.getInt(jsonObject, "eventType");
        PCAnalyse.getInstance().trackEvent(eventName, eventValue, eventType);
    }

    /**
     * 查询绑定状态
     *
     * @param json {nid:""}
     */
    public static void queryBindInfo(String json) {
        JSONObject jsonObject = JSON.parseObject(json);
        String nid = ParseTypeUtils.getString(jsonObject, "nid");
        // Only nid is read; the bind status is answered by PCUser.
        PCUser.getInstance().queryBindInfo(nid);
    }

    /**
     * 分享
     *
     * @param json 分享信息
     */
    public static void share(String json) {
        // The JSON is bound to ShareData and sharing is left entirely to PCShare.
        PCShare.getInstance().share(JSON.parseObject(json, ShareData.class));
    }

    // do no use
    @Deprecated
    public static void verifyRealInfo(String realName, String realId) {}

    /**
     * 添加防沉迷实名信息
     *
     * @param json {realName: "", realId: ""}
     */
    public static void addRealInfo(String json) {
        JSONObject jsonObject = JSONObject.parseObject(json);
        String realName = ParseTypeUtils.getString(jsonObject, "realName");
        String realId = ParseTypeUtils.getString(jsonObject, "realId");
        // Both real-name fields go to PCUser together, in the order name then id.
        PCUser.getInstance().addRealInfo(realName, realId);
    }

    /**
     * 绑定邮箱到游客
     *
     * @param json {gAct: "", gPwd: "", eAct: "", ePwd: ""}
     */
    @Deprecated
    public static void bindEmailAccount(final String json) {
        JSONObject jsonObject = JSONObject.parseObject(json);
        final String _gAct = ParseTypeUtils.getString(jsonObject, "gAct");
        final String _gPwd = ParseTypeUtils.getString(jsonObject, "gPwd");
        final String _eAct = ParseTypeUtils.getString(jsonObject, "eAct");
        final String _ePwd = ParseTypeUtils.getString(jsonObject, "ePwd");
        // The four values are passed in JSON order: guest account and password, then email account
        // and password.
        PCUser.getInstance().bindEmailAccount(_gAct, _gPwd, _eAct, _ePwd);
    }

    /**
     * 第三方绑定邮箱（邮箱注册并绑定当前登录账号）
     */
    public static void thirdPartyBindEmail(final String json) {
        JSONObject jsonObject = JSONObject.parseObject(json);
        String nid = ParseTypeUtils.getString(jsonObject, "nid");
        String token = ParseTypeUtils.getString(jsonObject, "token");
        String account = ParseTypeUtils.getString(jsonObject, "account");
        String password = ParseTypeUtils.getString(jsonObject, "password");
        // The nid and token of the current login go along with the new email account and password,
        // so that account is bound to the existing login.
        PCUser.getInstance().thirdPartyBindEmail(nid, token, account, password);
    }

    /**
     * 绑定第三方账号到游客
     *
     * @param json { accountType, nid, token }
     */
    public static void bindThirdPartyAccount(String json) {
        JSONObject jsonObject = JSONObject.parseObject(json);
        // accountType is read before the channel check because both branches need it.
        final int accountType = ParseTypeUtils.getInt(jsonObject, "accountType");
        // Only when PCSDK's channel equals the literal "1019" are nid and token read and passed
        // on; every other channel ignores them and calls guestBindThirdParty with the account type
        // alone.
        if ("1019".equals(PCSDK.getInstance().getChannel())) {
            final String nid = ParseTypeUtils.getString(jsonObject, "nid");
            final String token = ParseTypeUtils.getString(jsonObject, "token");
            PCUser.getInstance().bindThirdPartyAccount(nid, token, accountType);
        } else {
            PCUser.getInstance().guestBindThirdParty(accountType);
        }
    }

    /**
     * 获取验证码
     */
    public static void getPhoneCode(String json) {
        // Only phone is read; PCUser sends the code and replies.
        String phone = ParseTypeUtils.getString(JSON.parseObject(json), "phone");
        PCUser.getInstance().getPhoneCode(phone);
    }

    /**
     * 发送邮箱验证码
     *
     * @param json {email: xxx}
     */
    public static void sendEmailCode(String json) {
        String email = ParseTypeUtils.getString(JSON.parseObject(json), "email");
        // Forwards to PCUser.getEmailCode, not a method named sendEmailCode.
        PCUser.getInstance().getEmailCode(email);
    }

    /**
     * 游客登录
     */
    public static void GuestLogin() {
        PCUser.getInstance().guestLogin();
    }

    /**
     * 游客绑定手机号
     *
     * @param json { phone: "", verifyCode: "" }
     */
    public static void bindPhone(String json) {
        JSONObject jsonObject = JSONObject.parseObject(json);
        String phone = ParseTypeUtils.getString(jsonObject, "phone");
        String verifyCode = ParseTypeUtils.getString(jsonObject, "verifyCode");
        // phone plus the verifyCode received through getPhoneCode are passed to the guest phone
        // binding.
        PCUser.getInstance().guestBindPhone(phone, verifyCode);
    }

    /**
     * 游客绑定PAPER
     *
     * @param json {account: "", verifyCode: ""}
     */
    public static void bindPaper(String json) {
        JSONObject jsonObject = JSONObject.parseObject(json);
        String account = ParseTypeUtils.getString(jsonObject, "account");
        String verifyCode = ParseTypeUtils.getString(jsonObject, "verifyCode");
        // Same shape as bindPhone, but forwarded to guestBindPaper with an account instead of a
        // phone.
        PCUser.getInstance().guestBindPaper(account, verifyCode);
    }

    /**
     * 手机号注册
     *
     * @param json {phone: "", password: "", verifyCode: "", realName: "", realId: ""}
     */
    public static void registerPhone(String json) {
        JSONObject jsonObject = JSONObject.parseObject(json);
        String phone = ParseTypeUtils.getString(jsonObject, "phone");
        String password = ParseTypeUtils.getString(jsonObject, "password");
        String verifyCode = ParseTypeUtils.getString(jsonObject, "verifyCode");
        // realName and realId use the true variant of getString, while phone, password and
        // verifyCode do not.
        String realName = ParseTypeUtils.getString(jsonObject, "realName", true);
        String realId = ParseTypeUtils.getString(jsonObject, "realId", true);
        PCUser.getInstance().registerPhone(phone, password, verifyCode, realName, realId);
    }

    /**
     * 是否存在本地游客
     */
    public static void hasLocalGuest() {
        // Answered synchronously: the result is built here and sent straight back on the
        // haslocalguest route with an empty message.
        HasGuestResult result = new HasGuestResult();
        result.setMsg("");
        result.setHaslocalguest(PCUser.getInstance().hasLocalGuest());
        PCSDK.getInstance().sendCB2Unity("papersdk://api/account/haslocalguest", result);
    }

    /**
     * 设置推送免打扰时段
     */
    public static void setPushNightArea(String json) {
        JSONObject jsonObject = JSONObject.parseObject(json);
        String start = ParseTypeUtils.getString(jsonObject, "start");
        String end = ParseTypeUtils.getString(jsonObject, "end");
        // start is stored under PUSH_NIGHT_TIME and end under PUSH_MORNING_TIME as the raw strings
        // received, with no format check here.
        PCPrefer.setString(PCPrefer.PUSH_NIGHT_TIME, start);
        PCPrefer.setString(PCPrefer.PUSH_MORNING_TIME, end);
    }



    //----------------------

    public static void accountLogin(String json) {
        // Leaves anti-addiction mode before the password login starts, like login.
        PreventAddiction.exitAntiAddictionMode();
        JSONObject jsonObject = JSONObject.parseObject(json);
        String account = ParseTypeUtils.getString(jsonObject, "account");
        String password = ParseTypeUtils.getString(jsonObject, "password");
        PCUser.getInstance().passwordLogin(account, password);
    }

    public static void accountExit(String json) {
        String account = ParseTypeUtils.getString(JSONObject.parseObject(json), "account");
        // Only the account name is passed to PCUser.accountExit.
        PCUser.getInstance().accountExit(account);
    }

    public static void regEmail(String json) {
        JSONObject jsonObject = JSONObject.parseObject(json);
        String account = ParseTypeUtils.getString(jsonObject, "account");
        String code = ParseTypeUtils.getString(jsonObject, "code");
        String password = ParseTypeUtils.getString(jsonObject, "password");
        // regEmail reads realName and realId with the plain getString, unlike registerPhone, and
        // passes code before password.
        String realName = ParseTypeUtils.getString(jsonObject, "realName");
        String realId = ParseTypeUtils.getString(jsonObject, "realId");
        PCUser.getInstance().registerEmail(account, code, password, realName, realId);
    }

    public static void resetPhonePwd(String json) {
        JSONObject jsonObject = JSONObject.parseObject(json);
        String account = ParseTypeUtils.getString(jsonObject, "account");
        String code = ParseTypeUtils.getString(jsonObject, "code");
        String password = ParseTypeUtils.getString(jsonObject, "password");
        // resetPhonePwd and resetEmailPwd read the same three fields and differ only in the PCUser
        // method they call.
        PCUser.getInstance().resetPhonePwd(account, code, password);
    }

    public static void resetEmailPwd(String json) {
        JSONObject jsonObject = JSONObject.parseObject(json);
        String account = ParseTypeUtils.getString(jsonObject, "account");
        String code = ParseTypeUtils.getString(jsonObject, "code");
        String password = ParseTypeUtils.getString(jsonObject, "password");
        PCUser.getInstance().resetEmailPwd(account, code, password);
    }

    public static void setPushSwitch(String json){
        JSONObject jsonObject = JSONObject.parseObject(json);
        // fastjson's getBooleanValue returns false for a missing key, so an omitted switch is
        // stored as off.
        boolean master = jsonObject.getBooleanValue("master");
        boolean night = jsonObject.getBooleanValue("night");
        PCPrefer.setBoolean(PCPrefer.PUSH_MASTER_SWITCH, master);
        PCPrefer.setBoolean(PCPrefer.PUSH_NIGHT_SWITCH, night);
    }

    public static void addictionTest(String json){
        // getIntValue returns 0 when type is missing; 0 or any value outside 1 to 3 skips every
        // case, leaving title "Test", content "test content" and no modal or url.
        int type = JSON.parseObject(json).getIntValue("type");
        final AntiAddiction antiAddiction = new AntiAddiction();
        antiAddiction.setType(type);
        antiAddiction.setTitle("Test");
        antiAddiction.setContent("test content");
        // Case 1 is a non-modal notice (modal 0), case 2 a modal one (modal 1), and case 3 a
        // non-modal notice that also carries a url.
        switch (type){
            case 1:
                antiAddiction.setContent("这是提示");
                antiAddiction.setModal(0);
                break;
            case 2:
                antiAddiction.setModal(1);
                antiAddiction.setContent("这是禁游");
                break;
            case 3:
                antiAddiction.setModal(0);
                antiAddiction.setContent("跳转url");
                antiAddiction.setUrl("https://game.example/");
                break;
        }

        // new Handler() binds to the calling thread's Looper, so the caller must be on a Looper
        // thread; the 30000 ms delay sends the AntiAddiction JSON string 30 seconds later.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PCSDK.getInstance().sendCB2Unity("papersdk://api/account/antiaddiction", JSON.toJSONString(antiAddiction));
            }
        },30000);
    }

    public static void codeLogin(String json) {
        PreventAddiction.exitAntiAddictionMode();
        JSONObject jsonObject = JSONObject.parseObject(json);
        String phone = ParseTypeUtils.getString(jsonObject, "phone");
        String verifyCode = ParseTypeUtils.getString(jsonObject, "verifyCode");
        // Forwards to PCUser.phoneRegLogin with the phone and verify code, after leaving
        // anti-addiction mode.
        PCUser.getInstance().phoneRegLogin(phone, verifyCode);
    }

    public static void senCode(String json) {
        String account = ParseTypeUtils.getString(JSON.parseObject(json), "account");
        // A single account value is sent to PCUser.getCode, which serves both phone and email
        // accounts here.
        PCUser.getInstance().getCode(account);
    }

    public static void resetPassword(String json){
        JSONObject jsonObject = JSONObject.parseObject(json);
        String account = ParseTypeUtils.getString(jsonObject, "account");
        String code = ParseTypeUtils.getString(jsonObject, "code");
        String password = ParseTypeUtils.getString(jsonObject, "password");
        // PCUser.resetPassword takes account, password, code, which differs from the order the
        // fields are read in; keep that order when editing.
        PCUser.getInstance().resetPassword(account, password, code);
    }

    // 校验验证码
    public static void verifyCode(String json) {
        JSONObject jsonObject = JSONObject.parseObject(json);
        String account = ParseTypeUtils.getString(jsonObject, "account");
        String code = ParseTypeUtils.getString(jsonObject, "code");
        // Only checks the code for the account; PCUser answers the result.
        PCUser.getInstance().checkCode(account, code);
    }

    public static void copyString(String json){
        JSONObject jsonObject = JSONObject.parseObject(json);
        // Read with fastjson directly rather than ParseTypeUtils, so a missing key gives null.
        String copy = jsonObject.getString("string");
        StringUtils.copyString(PCSDK.getInstance().getActivity(), copy);
    }

    public static void verifyToken(final String json) {
        PreventAddiction.exitAntiAddictionMode();
        JSONObject jsonObject = JSONObject.parseObject(json);
        String nid = ParseTypeUtils.getString(jsonObject, "nid");
        String token = ParseTypeUtils.getString(jsonObject, "token");
        // nid and token come only from the JSON here; aaVerifyToken prefers a stored auth instead.
        PCUser.getInstance().verifyToken(nid, token);
    }

    public static void refreshToken(String json) {
        PreventAddiction.exitAntiAddictionMode();
        String refreshToken = ParseTypeUtils.getString(JSONObject.parseObject(json), "refreshToken");
        // The refresh token comes only from the JSON here; aaRefreshToken can fall back to the
        // stored one.
        PCUser.getInstance().refreshToken(refreshToken);
    }

    public static void getRNInfo(String json){
        // The json argument is not read; getRNInfo takes no input.
        PCUser.getInstance().getRNInfo();
    }

    public static void checkCharge(String json){
        JSONObject jsonObject = JSON.parseObject(json);
        String zoneId = ParseTypeUtils.getString(jsonObject,"zoneId");
        String roleId = ParseTypeUtils.getString(jsonObject,"roleId");
        final String platform = ParseTypeUtils.getString(jsonObject,"platform");
        // specifiedAge and age are read with the true flag, preMoney without it; reportCharge has
        // the same layout with money in place of preMoney.
        int specifiedAge = ParseTypeUtils.getInt(jsonObject,"specifiedAge",true);
        int age = ParseTypeUtils.getInt(jsonObject,"age",true);
        int preMoney = ParseTypeUtils.getInt(jsonObject,"preMoney");
        PCPay.getInstance().checkCharge(zoneId,roleId,specifiedAge,age,preMoney,platform);
    }

    public static void reportCharge(String json){
        JSONObject jsonObject = JSON.parseObject(json);
        String zoneId = ParseTypeUtils.getString(jsonObject,"zoneId");
        String roleId = ParseTypeUtils.getString(jsonObject,"roleId");
        final String platform = ParseTypeUtils.getString(jsonObject,"platform");
        int specifiedAge = ParseTypeUtils.getInt(jsonObject,"specifiedAge",true);
        int age = ParseTypeUtils.getInt(jsonObject,"age",true);
        int money = ParseTypeUtils.getInt(jsonObject,"money");
        // Same fields as checkCharge, except money instead of preMoney, sent to
        // PCPay.reportCharge.
        PCPay.getInstance().reportCharge(zoneId,roleId,specifiedAge,age,money,platform);
    }

    //获取通知弹窗权限状态
    public static void isNotificationEnable(final String url){
        BaseEntity baseEntity = new BaseEntity<>();
        // ret 0 marks the reply as free of errors, whichever way the permission check goes.
        baseEntity.ret = 0;//返回0 表示这个回调没有错误
        // result carries 1 when notifications are enabled and 0 otherwise.
        baseEntity.result = CompatUtil.isNotificationEnabled(PCSDK.getInstance().getContext()) ? 1 : 0;
        // The reply goes to the url argument, so the caller chooses the callback route.
        PCSDK.getInstance().sendCB2Unity(url,JSON.toJSONString(baseEntity));
    }

    public static void openNotificationSetting(){
        CompatUtil.openNotificationSettings(PCSDK.getInstance().getContext());
    }

    //生成接管码
    public static void createTakeoverCode(String json) {
        String password = ParseTypeUtils.getString(JSONObject.parseObject(json), "password");
        // Only the password is read; PCUser builds the code.
        PCUser.getInstance().createTakeoverCode(password);
    }

    //查询接管码
    public static void getTakeoverCode(String json) {
        // The json argument is not read.
        PCUser.getInstance().getTakeoverCode();
    }

    //使用接管码
    public static void useTakeoverCode(String json) {
        JSONObject jsonObject = JSONObject.parseObject(json);
        String code = ParseTypeUtils.getString(jsonObject,"code");
        String password = ParseTypeUtils.getString(jsonObject,"password");
        // Code and password are passed together for PCUser to log in with the takeover code.
        PCUser.getInstance().useTakeoverCode(code,password);
    }

    //查询可接管的第三方账号列表
    public static void takeoverTP(String json) {
        int accountType = ParseTypeUtils.getInt(JSON.parseObject(json),"accountType");
        // Despite the list wording in the comment above, the account type goes to PCUser.takeover.
        PCUser.getInstance().takeover(accountType);
    }

    //查询可解绑的第三方账号列表
    public static void guestBindTp(String json) {
        int accountType = ParseTypeUtils.getInt(JSON.parseObject(json),"accountType");
        // The account type is passed to PCUser.unbind.
        PCUser.getInstance().unbind(accountType);
    }

    //接管码登录
    public static void takeoverGuestLogin(String json) {
        // Both flags come from getBooleanValue, false when missing; the JSON is parsed once per
        // flag, and each value is boxed into a Boolean.
        Boolean bindDevice = JSON.parseObject(json).getBooleanValue("bindDevice");
        Boolean generate = JSON.parseObject(json).getBooleanValue("generate");
        PCUser.getInstance().TakeoverGuestLogin(bindDevice,generate);
    }

    public static void orderComplete(String json){
        // The raw JSON string is passed on unparsed.
        PCPay.getInstance().orderComplete(json);
    }

    public static void  logSwitch(String json){
        // One flag drives both PGLog's debug mode and RetrofitClient's logging; a missing flag
        // turns both off.
        boolean logSwitch = JSON.parseObject(json).getBooleanValue("logSwitch");
        PGLog.setDebugModel(logSwitch);
        RetrofitClient.setLogSwitch(logSwitch);
    }

    //____________________防沉迷接口_________________________

    public static void aaPasswordLogin(final String url, final String params) {
        // On the background thread accountLogin(params) runs first, which leaves anti-addiction
        // mode and starts the password login, then checkLogin(url) runs without an auth result
        // argument.
        startThread(url, params, "防沉迷账号密码登录", new Runnable() {
            @Override
            public void run() {
                PCRouter.accountLogin(params);
                PreventAddiction.checkLogin(url);
            }
        });
    }

    public static void aaLogin(final String url, final String params) {
        // login(params) runs on the caller's thread before startThread, whether anti-addiction is
        // on or off; that is why startThread ends early for the youth login route instead of
        // routing it again.
        login(params);
        startThread(url, params, "防沉迷第三方登录", new Runnable() {
            @Override
            public void run() {
                PreventAddiction.checkLogin(url);
            }
        });
    }

    public static void aaVerifyCodeLogin(final String url, final String params) {
        startThread(url, params, "防沉迷验证码登录", new Runnable() {
            @Override
            public void run() {
                // UserApi is called directly and blockingSingle blocks this background thread
                // until the response arrives, so the AuthLoginResult can be handed to checkLogin;
                // fastjson gives null for a missing phone or verifyCode.
                PreventAddiction.exitAntiAddictionMode();
                JSONObject jsonObject = JSON.parseObject(params);
                AuthLoginResult authResult =
                        RetrofitClient.create(UserApi.class)
                                .phoneRegLogin(jsonObject.getString("phone"), jsonObject.getString("verifyCode"))
                                .blockingSingle();
                PreventAddiction.checkLogin(url, authResult);
            }
        });
    }

    public static void aaVerifyToken(final String url, final String params) {
        startThread(url, params, "防沉迷token验证", new Runnable() {
            @Override
            public void run() {
                PreventAddiction.exitAntiAddictionMode();
                AuthLoginResult authResult = PCUser.getInstance().getAuth();
                String nid, token;

                // A stored successful auth wins: its nid and token are verified and those in
                // params are ignored; params are read only when no successful auth is held.
                if (Results.isSuccess(authResult)) {
                    nid = authResult.getNid();
                    token = authResult.getToken();
                } else {
                    JSONObject jsonObject = JSON.parseObject(params);
                    nid = jsonObject.getString("nid");
                    token = jsonObject.getString("token");
                }

                // Blocking call on the background thread started by startThread.
                BaseSvrResult verifyResult =
                    RetrofitClient.create(UserApi.class)
                        .verifyToken(nid, token)
                        .blockingSingle();
                // On a verify error the callback gets Results.defaultError with the fallback
                // message, and checkLogin is not reached.
                if (Results.isError(verifyResult)) {
                    PCSDK.getInstance().sendCB2Unity(url, Results.defaultError(verifyResult, "验证token失败"));
                    return;
                }

                // The new result holds only the verify response's ret plus the nid and token that
                // were checked; every other field keeps its default.
                AuthLoginResult aaResult = new AuthLoginResult();
                aaResult.setRet(Results.getRet(verifyResult));
                aaResult.setNid(nid);
                aaResult.setToken(token);
                PreventAddiction.checkLogin(url, aaResult);
            }
        });
    }

    public static void aaRefreshToken(final String url, final String params) {
        startThread(url, params, "防沉迷刷新token", new Runnable() {
            @Override
            public void run() {
                PreventAddiction.exitAntiAddictionMode();
                AuthLoginResult authResult = PCUser.getInstance().getAuth();
                // Refreshing needs an existing auth; without one, a re-login error is sent and no
                // request is made.
                if (authResult == null) {
                    PCSDK.getInstance().sendCB2Unity(url, Results.defaultError("刷新token失败: 请重新登录"));
                    return;
                }

                // A refreshToken in params is used first. If it is missing or empty, as with
                // params {}, getString gives null and the stored getRefresh_token() value is used.
                String refreshToken = JSON.parseObject(params).getString("refreshToken");
                if (refreshToken == null || refreshToken.isEmpty()) {
                    refreshToken = authResult.getRefresh_token();
                }

                RefreshTokenResult refreshTokenResult =
                    RetrofitClient.create(UserApi.class)
                        .refreshToken(refreshToken)
                        .blockingSingle();
                // On a refresh error the callback gets the default error and the stored token is
                // left unchanged.
                if (Results.isError(refreshTokenResult)) {
                    PCSDK.getInstance().sendCB2Unity(url, Results.defaultError(refreshTokenResult, "刷新token失败"));
                    return;
                }

                // Only the access token on the object returned by getAuth is replaced; the nid and
                // the rest stay as they were before checkLogin runs.
                authResult.setToken(refreshTokenResult.getAccess_token());
                PreventAddiction.checkLogin(url, authResult);
            }
        });
    }

    // 映射 防沉迷接口 到相同功能的普通接口，Unity 调用时使用 papersdk://api/account/youth/* 系列.
    private static final HashMap<String, String> ANTI_ADDICTION_MAP = new HashMap<>();
    static {
        // Five youth routes, each mapped to its plain route; only startThread reads this map, and
        // only when anti-addiction is off.
        ANTI_ADDICTION_MAP.put("papersdk://api/account/youth/login", "papersdk://api/account/login");                           // 第三方登录
        ANTI_ADDICTION_MAP.put("papersdk://api/account/youth/passwordlogin", "papersdk://api/account/passwordlogin");           // 用户密码登录
        ANTI_ADDICTION_MAP.put("papersdk://api/account/youth/regloginphone", "papersdk://api/account/regloginphone");           // 手机验证码登录
        ANTI_ADDICTION_MAP.put("papersdk://api/account/youth/verifytoken", "papersdk://api/account/verifytoken");               // token 验证
        ANTI_ADDICTION_MAP.put("papersdk://api/account/youth/refreshtoken", "papersdk://api/account/refreshtoken");             // token 刷新
    }

    /**
     * Chooses between running an aa* body and forwarding to the plain route, based on the current
     * server config.
     */
    private static void startThread(String url, String params, String threadName, Runnable runnable) {
        ServerConfig serverConfig = PCSDK.getInstance().getServerConfig();
        // A null config counts as on. The runnable is wrapped in RouterRunnable with the url and
        // started on a new thread named after the call, which the blocking network calls need.
        // When anti-addiction is off, the youth login route then returns with nothing more, since
        // aaLogin already called login(params).
        if (serverConfig == null || serverConfig.isAntiAddictionOpen()) {
            new Thread(new RouterRunnable(url, runnable), threadName).start();
            return;
        }

        // 防沉迷未开启则直接转到对应的普通接口
        if ("papersdk://api/account/youth/login".equals(url)) return;
        // Any other url is looked up in ANTI_ADDICTION_MAP and dispatched again through router
        // with the same params, so its failures are answered as NORMAL_PARAM_ERROR like any routed
        // call.
        router(ANTI_ADDICTION_MAP.get(url), params);
    }
}
