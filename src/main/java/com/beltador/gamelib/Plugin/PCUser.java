package com.beltador.gamelib.Plugin;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.beltador.eki_library.log.PGLog;
import com.beltador.eki_library.model.networkTool.RetrofitClient;
import com.beltador.eki_library.model.networkTool.SimpleRequestPoster;
import com.beltador.gamelib.PCPrefer;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.Plugin.base.IUser;
import com.beltador.gamelib.constant.AccountType;
import com.beltador.gamelib.constant.PcCode;
import com.beltador.gamelib.constant.PluginType;
import com.beltador.gamelib.model.api.UserApi;
import com.beltador.gamelib.model.api.YouthApi;
import com.beltador.gamelib.model.bean.AccountDetectResult;
import com.beltador.gamelib.model.bean.AuthLoginResult;
import com.beltador.gamelib.model.bean.BaseSvrResult;
import com.beltador.gamelib.model.bean.BindInfoResult;
import com.beltador.gamelib.model.bean.GameData;
import com.beltador.gamelib.model.bean.GuestBindResult;
import com.beltador.gamelib.model.bean.GuestResult;
import com.beltador.gamelib.model.bean.LoginEntity;
import com.beltador.gamelib.model.bean.TakeOverCodeResult;
import com.beltador.gamelib.model.bean.result.BaseResult;
import com.beltador.gamelib.model.bean.result.QueryRNResult;
import com.beltador.gamelib.model.bean.result.RefreshTokenResult;
import com.beltador.gamelib.model.bean.result.TakeOverCodeUseResult;
import com.beltador.gamelib.model.bean.result.YouthResult;
import com.beltador.gamelib.model.helper.UserHelper;
import com.beltador.gamelib.utils.DeviceInfoUtils;
import com.beltador.gamelib.utils.GameUtil;
import com.beltador.gamelib.utils.Results;
import com.beltador.gamelib.utils.StringUtils;
import com.beltador.gamelib.utils.youth.PreventAddiction;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;

/**
 * Lazily created singleton; callers reach it through getInstance and must call init before any
 * method that forwards to the plugin.
 */
public class PCUser {

    /**
     * Plugin looked up in init; it stays null until then, and checkNotNull guards every forwarding
     * call on it, so a missing plugin turns those calls into logged no-ops instead of exceptions.
     */
    private IUser mUser;

    private static PCUser mInstance;

    /**
     * Current session (nid and token). Successful logins and setAuthLoginData set it;
     * bindThirdPartyAccount and verifyToken overwrite it with a bare nid/token pair; logout clears
     * it. Null means logged out, which getNid/getToken turn into empty strings and several methods
     * answer with "not login". It is volatile so that a write made in a request callback is
     * visible to later reads on other threads.
     */
    private volatile AuthLoginResult mAuthLoginData;

    /**
     * Returns whether the plugin is present and logs when it is not; callers use it as a guard so
     * nothing throws before init or when PluginFactory has no user plugin.
     */
    private boolean checkNotNull() {
        if (mUser == null) {
            PGLog.d("user plugin is null");
        }
        return mUser != null;
    }

    /**
     * Creates the instance on first call and returns the same one afterwards; the plugin is not
     * loaded here, that happens in init.
     */
    public static PCUser getInstance() {
        if (mInstance == null) {
            mInstance = new PCUser();
        }
        return mInstance;
    }

    /**
     * Fetches the USER plugin and casts it to IUser; the cast throws ClassCastException if
     * something other than an IUser is registered under that type. Calling it again replaces the
     * current plugin.
     */
    public void init() {
        mUser = (IUser) PluginFactory.getInstance().getPlugin(PluginType.USER);
    }

    /**
     * Hands the default login to the plugin; with no plugin it only logs.
     */
    public void login() {
        if (checkNotNull()) {
            mUser.login();
        }
    }

    /**
     * Same guard as login(), but asks the plugin for a login of the given account type through
     * loginCustom.
     */
    public void login(int accountType) {
        if (checkNotNull()) {
            mUser.loginCustom(accountType);
        }
    }

    /**
     * Leaves anti-addiction mode first, even when no plugin is loaded, then lets the plugin log
     * out, and finally drops the session and resets the LOCAL_ACCOUNT_INFO flag that
     * setAuthLoginData raises. Stored guest credentials in PCPrefer are kept, so a later
     * guestLogin reuses them.
     */
    public void logout() {
        PreventAddiction.exitAntiAddictionMode();
        if (checkNotNull()) {
            mUser.logout();
        }
        mAuthLoginData = null;
        PCPrefer.setBoolean(PCPrefer.LOCAL_ACCOUNT_INFO, false);
    }

    /**
     * Stores the game data in GameUtil before forwarding, so createDurationReport can read role
     * and zone ids even when no plugin is loaded.
     */
    public void submitExtraData(GameData data) {
        GameUtil.getInstance().setGameData(data);
        if (checkNotNull()) {
            mUser.submitExtraData(data);
        }
    }

    public void exit() {
        if (checkNotNull()) {
            mUser.exit();
        }
    }

    /**
     * Forwards a bind request of the given type and leaves mAuthLoginData as it is, unlike
     * bindThirdPartyAccount, which reseeds it first.
     */
    public void bind(int type) {
        if (checkNotNull()) {
            mUser.bind(type);
        }
    }

    public void prepared() {
        if (checkNotNull()) {
            mUser.prepared();
        }
    }

    public void takeover(int type) {
        if (checkNotNull()) {
            mUser.takeover(type);
        }
    }

    public void unbind(int type) {
        if (checkNotNull()) {
            mUser.unbind(type);
        }
    }

    /**
     * Returns the live session object itself, or null when logged out; createDurationReport relies
     * on the null case to fail early.
     */
    public AuthLoginResult getAuth() {
        return mAuthLoginData;
    }

    /**
     * Pattern shared by most request methods below: build a UserApi call, commit it through
     * SimpleRequestPoster with a success consumer and an error consumer, and report both outcomes
     * on the same route. Success sends the server object serialized to JSON. Anything delivered to
     * the error consumer becomes a BaseResult with NORMAL_FAILED and the throwable's message.
     */
    public void queryBindInfo(String nid) {
        SimpleRequestPoster.commit(RetrofitClient.create(UserApi.class).getBindInfo(nid),
                new Consumer<BindInfoResult>() {
                    @Override
                    public void accept(BindInfoResult bindResult) throws Exception {
                        PCSDK.getInstance().sendCB2Unity(
                                "papersdk://api/account/bind/info",
                                JSON.toJSONString(bindResult));
                    }
                },
                new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // The error path passes a BaseResult object rather than a JSON string, so
                        // sendCB2Unity is called with both forms throughout this class.
                        PCSDK.getInstance().sendCB2Unity(
                                "papersdk://api/account/bind/info",
                                new BaseResult(PcCode.NORMAL_FAILED, throwable.getMessage()));
                    }
                });
    }

    /**
     * Binds the guest, identified by its own account and password rather than by the session
     * token, to an email login. The stored guest credentials are not cleared here, unlike in
     * guestBindPhone and guestBindPaper.
     */
    public void bindEmailAccount(String guestAccount, String guestPassword, String account, String password) {
        SimpleRequestPoster.commit(
                RetrofitClient.create(UserApi.class).guestBindEmail(guestAccount, guestPassword, account, password),
                new Consumer<BaseSvrResult>() {
                    @Override
                    public void accept(BaseSvrResult baseSvrResult) throws Exception {
                        PCSDK.getInstance().sendCB2Unity(
                                "papersdk://api/account/bind/guesttoemail",
                                JSON.toJSONString(baseSvrResult));
                    }
                },
                new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        PCSDK.getInstance().sendCB2Unity(
                                "papersdk://api/account/bind/guesttoemail",
                                new BaseResult(PcCode.NORMAL_FAILED, throwable.getMessage()));
                    }
                });
    }

    /**
     * Uses the nid and token passed in, not the stored session, so it works whether or not
     * mAuthLoginData is set.
     */
    public void thirdPartyBindEmail(String nid, String token, String email, String password) {
        SimpleRequestPoster.commit(
                RetrofitClient.create(UserApi.class).thirdPartyBindEmail(nid, token, email, password),
                new Consumer<BaseSvrResult>() {
                    @Override
                    public void accept(BaseSvrResult baseSvrResult) throws Exception {
                        PCSDK.getInstance().sendCB2Unity(
                                "papersdk://api/account/bind/tptoemail",
                                JSON.toJSONString(baseSvrResult));
                    }
                },
                new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        PCSDK.getInstance().sendCB2Unity(
                                "papersdk://api/account/bind/tptoemail",
                                new BaseResult(PcCode.NORMAL_FAILED, throwable.getMessage()));
                    }
                });
    }

    /**
     * Seeds mAuthLoginData with only nid and token before asking the plugin to bind, so later
     * calls that read getNid/getToken, such as bindthirdParty, see these values. This replaces any
     * fuller session object, and the replacement stays even when no plugin is loaded and nothing
     * is bound.
     */
    public void bindThirdPartyAccount(String nid, String token, @AccountType int type) {
        mAuthLoginData = new AuthLoginResult();
        mAuthLoginData.setNid(nid);
        mAuthLoginData.setToken(token);
        if (checkNotNull()) {
            mUser.bind(type);
        }
    }

    /**
     * Requests a phone verification code; the result goes to the phonecode route and no state
     * changes.
     */
    public void getPhoneCode(String phone) {
        SimpleRequestPoster.commit(RetrofitClient.create(UserApi.class).sendPhoneCode(phone),
                new Consumer<BaseSvrResult>() {
                    @Override
                    public void accept(BaseSvrResult baseSvrResult) throws Exception {
                        PCSDK.getInstance().sendCB2Unity(
                                "papersdk://api/account/phonecode",
                                JSON.toJSONString(baseSvrResult));
                    }
                },
                new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        PCSDK.getInstance().sendCB2Unity(
                                "papersdk://api/account/phonecode",
                                new BaseResult(PcCode.NORMAL_FAILED, throwable.getMessage()));
                    }
                });
    }

    /**
     * Two paths end on the login route. With a stored guest account it logs in directly with the
     * saved credentials. Otherwise it asks the server for a guest tied to a device id, stores the
     * returned credentials, and then logs in with them. In both paths the session is replaced only
     * when the login result reports success, yet the result is forwarded either way.
     */
    public void guestLogin() {
        if (!TextUtils.isEmpty(PCPrefer.getString(PCPrefer.GUEST_ACCOUNT, ""))) {
            guestAccountLogin(PCPrefer.getString(PCPrefer.GUEST_ACCOUNT, ""),
                    PCPrefer.getString(PCPrefer.GUEST_PWD, ""), new AccountLoginListener() {
                        @Override
                        public void onSuccess(AuthLoginResult authLoginResult) {
                            // Failed results are still sent as JSON so the caller sees the
                            // server's code and message; only a successful one replaces the
                            // session.
                            if (authLoginResult.isSuccess()) {
                                mAuthLoginData = authLoginResult;
                            }
                            PCSDK.getInstance().sendCB2Unity(
                                    "papersdk://api/account/login",
                                    JSON.toJSONString(authLoginResult));
                        }

                        @Override
                        public void onFailed(String msg) {
                            PCSDK.getInstance().sendCB2Unity(
                                    "papersdk://api/account/login",
                                    new BaseResult(PcCode.NORMAL_FAILED, msg));
                        }
                    });
            // Returning here keeps the guest-creation request below from also running.
            return;
        }
        // The device id is the Android id and the serial joined by an underscore; for example
        // "abc" and "xyz" give "abc_xyz".
        SimpleRequestPoster.commit(
                RetrofitClient.create(UserApi.class).getGuestAccount(DeviceInfoUtils.getAndroidId(PCSDK.getInstance().getActivity())
                                + "_" + DeviceInfoUtils.getSerial(PCSDK.getInstance().getActivity())),
                new Consumer<GuestResult>() {
                    @Override
                    public void accept(final GuestResult guestResult) throws Exception {
                        PGLog.d("generate guest ret" + guestResult.getRet() + guestResult.getMsg());
                        if (guestResult.isSuccess()) {
                            // Credentials are saved before the login attempt, so they persist even
                            // if that login then fails, and the next guestLogin takes the
                            // stored-account path.
                            PCPrefer.setString(PCPrefer.GUEST_ACCOUNT, guestResult.getAccount());
                            PCPrefer.setString(PCPrefer.GUEST_PWD, guestResult.getPassword());
                            guestAccountLogin(guestResult.getAccount(), guestResult.getPassword(), new AccountLoginListener() {
                                @Override
                                public void onSuccess(AuthLoginResult authLoginResult) {
                                    if (authLoginResult.isSuccess()) {
                                        // The isnew flag comes from the creation response, not the
                                        // login response, and is copied onto the login result
                                        // before it is stored and sent.
                                        authLoginResult.setIsnew(guestResult.getIsnew());
                                        mAuthLoginData = authLoginResult;
                                    }
                                    PCSDK.getInstance().sendCB2Unity(
                                            "papersdk://api/account/login",
                                            JSON.toJSONString(authLoginResult));
                                }

                                @Override
                                public void onFailed(String msg) {
                                    PCSDK.getInstance().sendCB2Unity(
                                            "papersdk://api/account/login",
                                            new BaseResult(PcCode.NORMAL_FAILED, msg));
                                }
                            });
                        } else {
                            // A failed creation is reported with the GuestResult itself, and
                            // nothing is written to PCPrefer.
                            PCSDK.getInstance().sendCB2Unity(
                                    "papersdk://api/account/login",
                                    JSON.toJSONString(guestResult));
                        }
                    }
                },
                new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        PCSDK.getInstance().sendCB2Unity(
                                "papersdk://api/account/login",
                                new BaseResult(PcCode.NORMAL_FAILED, throwable.getMessage()));
                    }
                });
    }

    /**
     * Posts account and password to accountLogin and hands the raw AuthLoginResult to the
     * listener. It neither checks success nor touches mAuthLoginData; each caller decides that and
     * chooses its own route.
     */
    private void guestAccountLogin(String accountName, String pwd, final AccountLoginListener listener) {
        SimpleRequestPoster.commit(
                RetrofitClient.create(UserApi.class).accountLogin(accountName, pwd),
                new Consumer<AuthLoginResult>() {
                    @Override
                    public void accept(final AuthLoginResult authLoginResult) throws Exception {
                        PGLog.d("account login ret" + authLoginResult.getRet() + authLoginResult.getMsg());
                        // onSuccess fires for any parsed response, including server-side failures;
                        // onFailed fires only for errors that reach the error consumer.
                        listener.onSuccess(authLoginResult);
                    }
                },
                new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        listener.onFailed(throwable.getMessage());
                    }
                });
    }

    /**
     * Refuses early with NORMAL_FAILED when no guest account is stored. The request is authorized
     * with the current session's nid and token through UserHelper, so a guest login must have set
     * mAuthLoginData first; otherwise empty strings are sent.
     */
    public void guestBindPhone(String phone, String code) {
        if (TextUtils.isEmpty(PCPrefer.getString(PCPrefer.GUEST_ACCOUNT, ""))) {
            PCSDK.getInstance().sendCB2Unity(
                    "papersdk://api/account/bind/guesttophone",
                    new BaseResult(PcCode.NORMAL_FAILED, "no local guest account"));
            return;
        }
        SimpleRequestPoster.commit(
                RetrofitClient.create(UserApi.class).guestBindPhone(
                        UserHelper.getGuestBindParams(getNid(), getToken(), phone, code)),
                new Consumer<BaseSvrResult>() {
                    @Override
                    public void accept(BaseSvrResult baseSvrResult) throws Exception {
                        // After a successful bind the stored guest credentials are blanked, so
                        // hasLocalGuest turns false and the next guestLogin takes the server-side
                        // guest request path.
                        if (baseSvrResult.isSuccess()) {
                            PCPrefer.setString(PCPrefer.GUEST_ACCOUNT, "");
                            PCPrefer.setString(PCPrefer.GUEST_PWD, "");
                        }
                        PCSDK.getInstance().sendCB2Unity(
                                "papersdk://api/account/bind/guesttophone",
                                JSON.toJSONString(baseSvrResult));
                    }
                },
                new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        PCSDK.getInstance().sendCB2Unity(
                                "papersdk://api/account/bind/guesttophone",
                                new BaseResult(PcCode.NORMAL_FAILED, throwable.getMessage()));
                    }
                });
    }

    /**
     * Same checks and clean-up as guestBindPhone, but StringUtils.isEmail(account) picks the
     * endpoint: true goes to the map-based guestBindEmail overload, false to guestBindPhone. Both
     * outcomes are reported on the generic guest bind route.
     */
    public void guestBindPaper(String account, String code) {
        if (TextUtils.isEmpty(PCPrefer.getString(PCPrefer.GUEST_ACCOUNT, ""))) {
            PCSDK.getInstance().sendCB2Unity(
                    "papersdk://api/account/bind/guest",
                    new BaseResult(PcCode.NORMAL_FAILED, "no local guest account"));
            return;
        }
        SimpleRequestPoster.commit(StringUtils.isEmail(account) ?
                        RetrofitClient.create(UserApi.class).guestBindEmail(
                                UserHelper.getGuestBindParams(getNid(), getToken(), account, code)) :
                        RetrofitClient.create(UserApi.class).guestBindPhone(
                                UserHelper.getGuestBindParams(getNid(), getToken(), account, code)),
                new Consumer<BaseSvrResult>() {
                    @Override
                    public void accept(BaseSvrResult baseSvrResult) throws Exception {
                        if (baseSvrResult.isSuccess()) {
                            PCPrefer.setString(PCPrefer.GUEST_ACCOUNT, "");
                            PCPrefer.setString(PCPrefer.GUEST_PWD, "");
                        }
                        PCSDK.getInstance().sendCB2Unity(
                                "papersdk://api/account/bind/guest",
                                JSON.toJSONString(baseSvrResult));
                    }
                },
                new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        PCSDK.getInstance().sendCB2Unity(
                                "papersdk://api/account/bind/guest",
                                new BaseResult(PcCode.NORMAL_FAILED, throwable.getMessage()));
                    }
                });
    }

    /**
     * Registration only: no session is stored from the result, so mAuthLoginData stays as it was
     * until a login call sets it.
     */
    public void registerPhone(String phone, String pwd, String code, String realName, String realId) {
        SimpleRequestPoster.commit(RetrofitClient.create(UserApi.class).registerPhoneAccount(
                UserHelper.getRegisterPhoneParams(phone, pwd, code, realName, realId)),
                new Consumer<BaseSvrResult>() {
                    @Override
                    public void accept(BaseSvrResult baseSvrResult) throws Exception {
                        PCSDK.getInstance().sendCB2Unity(
                                "papersdk://api/account/regphone",
                                JSON.toJSONString(baseSvrResult));
                    }
                },
                new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        PCSDK.getInstance().sendCB2Unity(
                                "papersdk://api/account/regphone",
                                new BaseResult(PcCode.NORMAL_FAILED, throwable.getMessage()));
                    }
                });
    }

    /**
     * True when a non-empty guest account is stored; the same test gates guestLogin,
     * guestBindPhone, guestBindPaper and the stored-account path of TakeoverGuestLogin.
     */
    public boolean hasLocalGuest() {
        return !TextUtils.isEmpty(PCPrefer.getString(PCPrefer.GUEST_ACCOUNT, ""));
    }

    /**
     * Same forwarding as bind(type); the AccountType annotation limits the accepted values, and
     * the session is not reseeded.
     */
    public void guestBindThirdParty(@AccountType int type) {
        if (checkNotNull()) {
            mUser.bind(type);
        }
    }

    /**
     * Reports the stored session on the login route as it stands at the time of the call. tpAddRN
     * uses it to finish after its age report, whatever that report's outcome.
     */
    public void loginSuccessCB() {
        PCSDK.getInstance().sendCB2Unity(
                "papersdk://api/account/login",
                JSON.toJSONString(mAuthLoginData));
    }

    /**
     * Exchanges a third-party login entity for a session. A non-zero ret on the entity
     * short-circuits, and the entity is forwarded unchanged without any request. On a successful
     * auth the session is stored and, when a plugin is present, control passes to the plugin's
     * reportAge instead of sending here. The login route is sent directly only for failed auths or
     * when no plugin is loaded.
     */
    public void thirdPartyLoginAuth(LoginEntity entity) {
        if (entity.getRet() != 0) {
            PCSDK.getInstance().sendCB2Unity(
                    "papersdk://api/account/login",
                    JSON.toJSONString(entity));
            return;
        }
        SimpleRequestPoster.commit(RetrofitClient.create(UserApi.class).authLogin(
                UserHelper.getAuthParams(entity)), new Consumer<AuthLoginResult>() {
            @Override
            public void accept(AuthLoginResult authLoginResult) throws Exception {
                if (authLoginResult.isSuccess()) {
                    mAuthLoginData = authLoginResult;
                    if (checkNotNull()) {
                        mUser.reportAge();
                        // Returning here means this method sends nothing to the login route on the
                        // successful path with a plugin.
                        return;
                    }
                }
                PCSDK.getInstance().sendCB2Unity(
                        "papersdk://api/account/login",
                        JSON.toJSONString(authLoginResult));
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                PCSDK.getInstance().sendCB2Unity(
                        "papersdk://api/account/login",
                        new BaseResult(PcCode.NORMAL_FAILED, throwable.getMessage()));
            }
        });
    }

    /**
     * Links a third-party identity to the current session, sending the entity together with
     * getNid/getToken through UserHelper.getBindParams. A non-zero entity ret is forwarded
     * unchanged without a request.
     */
    public void bindthirdParty(LoginEntity entity) {
        if (entity.getRet() != 0) {
            PCSDK.getInstance().sendCB2Unity(
                    "papersdk://api/account/bind/papertotp",
                    JSON.toJSONString(entity));
            return;
        }
        SimpleRequestPoster.commit(RetrofitClient.create(UserApi.class).bindThirdParty(
                UserHelper.getBindParams(entity, getNid(), getToken())), new Consumer<BaseSvrResult>() {
            @Override
            public void accept(BaseSvrResult baseSvrResult) throws Exception {
                PCSDK.getInstance().sendCB2Unity(
                        "papersdk://api/account/bind/papertotp",
                        JSON.toJSONString(baseSvrResult));
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                PCSDK.getInstance().sendCB2Unity(
                        "papersdk://api/account/bind/papertotp",
                        new BaseResult(PcCode.NORMAL_FAILED, throwable.getMessage()));
            }
        });
    }

    /**
     * Sends the age for the current session, then calls loginSuccessCB on both success and error,
     * so the login route always receives the stored session whether or not the age report went
     * through. Only the log line shows the report's ret.
     */
    public void tpAddRN(int age) {
        SimpleRequestPoster.commit(RetrofitClient.create(UserApi.class).addRealInfo3rd(
                UserHelper.getTPAddInfoParams(age, getNid(), getToken())),
                new Consumer<BaseSvrResult>() {
                    @Override
                    public void accept(BaseSvrResult result) throws Exception {
                        PGLog.d("add 3rd info ret = " + result.getRet());
                        loginSuccessCB();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        PGLog.d("add 3rd info ret = ");
                        loginSuccessCB();
                    }
                });
    }


    /**
     * Empty string, not null, when logged out, so request builders always get a value.
     */
    public String getNid() {
        return mAuthLoginData != null ? mAuthLoginData.getNid() : "";
    }

    /**
     * Like getNid: an empty string when no session exists, otherwise the token, which refreshToken
     * may have replaced since login.
     */
    public String getToken() {
        return mAuthLoginData != null ? mAuthLoginData.getToken() : "";
    }

    /**
     * The only setter that raises LOCAL_ACCOUNT_INFO; logout clears it. It stores the given object
     * itself, so later changes such as refreshToken's setToken also show through the caller's
     * reference.
     */
    public void setAuthLoginData(AuthLoginResult authLoginResult) {
        mAuthLoginData = authLoginResult;
        PCPrefer.setBoolean(PCPrefer.LOCAL_ACCOUNT_INFO, true);
    }

    /**
     * False when no plugin is loaded; otherwise whatever the plugin reports for the API name.
     */
    public boolean isSupport(String api) {
        if (checkNotNull()) {
            return mUser.isSupportMethod(api);
        }
        return false;
    }

    /**
     * Parameters arrive as email, code, pwd but are passed to the helper as email, pwd, code; keep
     * that mapping if either signature changes. No session is stored from the result.
     */
    public void registerEmail(String email, String code, String pwd, String realName, String realId) {
        SimpleRequestPoster.commit(
                RetrofitClient.create(UserApi.class).registerEmailAccount(
                        UserHelper.getRegisterEmailParams(email, pwd, code, realName, realId)),
                new Consumer<BaseSvrResult>() {
                    @Override
                    public void accept(BaseSvrResult baseSvrResult) throws Exception {
                        PGLog.d("register email ret" + baseSvrResult.getRet() + baseSvrResult.getMsg());
                        PCSDK.getInstance().sendCB2Unity(
                                "papersdk://api/account/regemail",
                                JSON.toJSONString(baseSvrResult));
                    }
                },
                new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        PCSDK.getInstance().sendCB2Unity(
                                "papersdk://api/account/regemail",
                                new BaseResult(PcCode.NORMAL_FAILED, throwable.getMessage()));
                    }
                });
    }

    /**
     * Reports on its own passwordlogin route. The session is replaced only on success, so a failed
     * attempt keeps any earlier session.
     */
    public void passwordLogin(String account, String pwd) {
        SimpleRequestPoster.commit(
                RetrofitClient.create(UserApi.class).accountLogin(account, pwd),
                new Consumer<AuthLoginResult>() {
                    @Override
                    public void accept(final AuthLoginResult authLoginResult) throws Exception {
                        PGLog.d("account login ret" + authLoginResult.getRet() + authLoginResult.getMsg());
                        if (authLoginResult.isSuccess()) {
                            mAuthLoginData = authLoginResult;
                        }
                        PCSDK.getInstance().sendCB2Unity(
                                "papersdk://api/account/passwordlogin",
                                JSON.toJSONString(authLoginResult));
                    }
                },
                new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        PCSDK.getInstance().sendCB2Unity(
                                "papersdk://api/account/passwordlogin",
                                new BaseResult(PcCode.NORMAL_FAILED, throwable.getMessage()));
                    }
                });
    }

    /**
     * Same handling as passwordLogin, with phone and code as credentials and regloginphone as the
     * route.
     */
    public void phoneRegLogin(String phone, String code) {
        SimpleRequestPoster.commit(
                RetrofitClient.create(UserApi.class).phoneRegLogin(phone, code),
                new Consumer<AuthLoginResult>() {
                    @Override
                    public void accept(final AuthLoginResult authLoginResult) throws Exception {
                        PGLog.d("account login ret" + authLoginResult.getRet() + authLoginResult.getMsg());
                        if (authLoginResult.isSuccess()) {
                            mAuthLoginData = authLoginResult;
                        }
                        PCSDK.getInstance().sendCB2Unity(
                                "papersdk://api/account/regloginphone",
                                JSON.toJSONString(authLoginResult));
                    }
                },
                new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        PCSDK.getInstance().sendCB2Unity(
                                "papersdk://api/account/regloginphone",
                                new BaseResult(PcCode.NORMAL_FAILED, throwable.getMessage()));
                    }
                });
    }

    /**
     * Queries detectAccount for the given account and reports on the exists route; it does not log
     * out or change the session.
     */
    public void accountExit(String account) {
        SimpleRequestPoster.commit(
                RetrofitClient.create(UserApi.class).detectAccount(account),
                new Consumer<AccountDetectResult>() {
                    @Override
                    public void accept(final AccountDetectResult detectResult) throws Exception {
                        PGLog.d("account detect" + detectResult.getRet() + detectResult.getMsg());
                        PCSDK.getInstance().sendCB2Unity(
                                "papersdk://api/account/exists",
                                JSON.toJSONString(detectResult));
                    }
                },
                new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        PCSDK.getInstance().sendCB2Unity(
                                "papersdk://api/account/exists",
                                new BaseResult(PcCode.NORMAL_FAILED, throwable.getMessage()));
                    }
                });
    }

    /**
     * The API takes phone, newPwd, code, in a different order from this method's phone, code,
     * newPwd; the code is sent unchanged.
     */
    public void resetPhonePwd(String phone, String code, String newPwd) {
        SimpleRequestPoster.commit(
                RetrofitClient.create(UserApi.class).resetPhonePassword(phone, newPwd, code),
                new Consumer<BaseSvrResult>() {
                    @Override
                    public void accept(BaseSvrResult baseSvrResult) throws Exception {
                        PGLog.d("reset phone" + baseSvrResult.getRet() + baseSvrResult.getMsg());
                        PCSDK.getInstance().sendCB2Unity(
                                "papersdk://api/account/resetpass/phone",
                                JSON.toJSONString(baseSvrResult));
                    }
                },
                new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        PCSDK.getInstance().sendCB2Unity(
                                "papersdk://api/account/resetpass/phone",
                                new BaseResult(PcCode.NORMAL_FAILED, throwable.getMessage()));
                    }
                });
    }

    /**
     * The email code is upper-cased before sending; for example "ab12cd" goes out as "AB12CD". A
     * null code throws NullPointerException on the caller's thread before any request is made.
     */
    public void resetEmailPwd(String email, String code, String newPwd) {
        SimpleRequestPoster.commit(
                RetrofitClient.create(UserApi.class).resetEmailPassword(email, newPwd, code.toUpperCase()),
                new Consumer<BaseSvrResult>() {
                    @Override
                    public void accept(BaseSvrResult baseSvrResult) throws Exception {
                        PGLog.d("reset email" + baseSvrResult.getRet() + baseSvrResult.getMsg());
                        PCSDK.getInstance().sendCB2Unity(
                                "papersdk://api/account/resetpass/email",
                                JSON.toJSONString(baseSvrResult));
                    }
                },
                new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        PCSDK.getInstance().sendCB2Unity(
                                "papersdk://api/account/resetpass/email",
                                new BaseResult(PcCode.NORMAL_FAILED, throwable.getMessage()));
                    }
                });
    }

    /**
     * Requests an email verification code; the outcome goes to the emailcode route and no state
     * changes.
     */
    public void getEmailCode(String email) {
        SimpleRequestPoster.commit(
                RetrofitClient.create(UserApi.class).sendEmailCode(email),
                new Consumer<BaseSvrResult>() {
                    @Override
                    public void accept(BaseSvrResult baseSvrResult) throws Exception {
                        PCSDK.getInstance().sendCB2Unity(
                                "papersdk://api/account/emailcode",
                                JSON.toJSONString(baseSvrResult));
                    }
                },
                new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        PCSDK.getInstance().sendCB2Unity(
                                "papersdk://api/account/emailcode",
                                new BaseResult(PcCode.NORMAL_FAILED, throwable.getMessage()));
                    }
                });
    }

    /**
     * Chooses the email or phone code endpoint by isEmail. Both outcomes go to the shared code
     * route, unlike getPhoneCode and getEmailCode, which each have their own.
     */
    public void getCode(String account) {
        SimpleRequestPoster.commit(
                StringUtils.isEmail(account) ? RetrofitClient.create(UserApi.class).sendEmailCode(account) :
                        RetrofitClient.create(UserApi.class).sendPhoneCode(account),
                new Consumer<BaseSvrResult>() {
                    @Override
                    public void accept(BaseSvrResult baseSvrResult) throws Exception {
                        PCSDK.getInstance().sendCB2Unity(
                                "papersdk://api/account/code",
                                JSON.toJSONString(baseSvrResult));
                    }
                },
                new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        PCSDK.getInstance().sendCB2Unity(
                                "papersdk://api/account/code",
                                new BaseResult(PcCode.NORMAL_FAILED, throwable.getMessage()));
                    }
                });
    }

    /**
     * Combined form of resetPhonePwd and resetEmailPwd: the email branch upper-cases the code and
     * the phone branch does not. Results go to the resetpass route.
     */
    public void resetPassword(String account, String newPwd, String code) {
        SimpleRequestPoster.commit(
                StringUtils.isEmail(account) ?
                        RetrofitClient.create(UserApi.class).resetEmailPassword(account, newPwd, code.toUpperCase()) :
                        RetrofitClient.create(UserApi.class).resetPhonePassword(account, newPwd, code),
                new Consumer<BaseSvrResult>() {
                    @Override
                    public void accept(BaseSvrResult baseSvrResult) throws Exception {
                        PCSDK.getInstance().sendCB2Unity(
                                "papersdk://api/account/resetpass",
                                JSON.toJSONString(baseSvrResult));
                    }
                },
                new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        PCSDK.getInstance().sendCB2Unity(
                                "papersdk://api/account/resetpass",
                                new BaseResult(PcCode.NORMAL_FAILED, throwable.getMessage()));
                    }
                });
    }

    /**
     * Only name and idCard are passed in, with no nid or token argument here; the result goes to
     * the realname bind route.
     */
    public void addRealInfo(String name, String idCard) {
        SimpleRequestPoster.commit(RetrofitClient.create(UserApi.class).addRealInfo(
                UserHelper.getAddRealInfoParams(name, idCard)), new Consumer<BaseSvrResult>() {
            @Override
            public void accept(BaseSvrResult baseSvrResult) throws Exception {
                PCSDK.getInstance().sendCB2Unity(
                        "papersdk://api/account/bind/realname",
                        JSON.toJSONString(baseSvrResult));
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                PCSDK.getInstance().sendCB2Unity(
                        "papersdk://api/account/bind/realname",
                        new BaseResult(PcCode.NORMAL_FAILED, throwable.getMessage()));
            }
        });
    }

    /**
     * Same email/phone split as getCode, with the same rule as resetPassword: only email codes are
     * upper-cased before being checked.
     */
    public void checkCode(String account, String code) {
        SimpleRequestPoster.commit(
                StringUtils.isEmail(account) ?
                        RetrofitClient.create(UserApi.class).checkEmailCode(account, code.toUpperCase()) :
                        RetrofitClient.create(UserApi.class).checkPhoneCode(account, code),
                new Consumer<BaseSvrResult>() {
                    @Override
                    public void accept(BaseSvrResult baseSvrResult) throws Exception {
                        PCSDK.getInstance().sendCB2Unity(
                                "papersdk://api/account/verifycode",
                                JSON.toJSONString(baseSvrResult));
                    }
                },
                new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        PCSDK.getInstance().sendCB2Unity(
                                "papersdk://api/account/verifycode",
                                new BaseResult(PcCode.NORMAL_FAILED, throwable.getMessage()));
                    }
                });
    }

    /**
     * Overwrites the session with the given nid and token before the server answers, and does not
     * undo this on failure, so later nid/token calls use these values whatever the verification
     * result.
     */
    public void verifyToken(String nid, String token) {
        mAuthLoginData = new AuthLoginResult();
        mAuthLoginData.setNid(nid);
        mAuthLoginData.setToken(token);
        SimpleRequestPoster.commit(RetrofitClient.create(UserApi.class).verifyToken(nid, token),
                new Consumer<BaseSvrResult>() {
                    @Override
                    public void accept(BaseSvrResult baseSvrResult) throws Exception {
                        PCSDK.getInstance().sendCB2Unity(
                                "papersdk://api/account/verifytoken",
                                JSON.toJSONString(baseSvrResult));
                    }
                },
                new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        PCSDK.getInstance().sendCB2Unity(
                                "papersdk://api/account/verifytoken",
                                new BaseResult(PcCode.NORMAL_FAILED, throwable.getMessage()));
                    }
                });
    }

    /**
     * Only the token of an existing session is replaced. When logged out, the new token is
     * forwarded but not kept, and the refresh token itself is never stored here.
     */
    public void refreshToken(String refreshToken) {
        SimpleRequestPoster.commit(RetrofitClient.create(UserApi.class).refreshToken(refreshToken),
                new Consumer<RefreshTokenResult>() {
                    @Override
                    public void accept(RefreshTokenResult refreshTokenResult) throws Exception {
                        if (refreshTokenResult.isSuccess() && mAuthLoginData != null) {
                            mAuthLoginData.setToken(refreshTokenResult.getAccess_token());
                        }
                        PCSDK.getInstance().sendCB2Unity(
                                "papersdk://api/account/refreshtoken",
                                JSON.toJSONString(refreshTokenResult));
                    }
                },
                new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        PCSDK.getInstance().sendCB2Unity(
                                "papersdk://api/account/refreshtoken",
                                new BaseResult(PcCode.NORMAL_FAILED, throwable.getMessage()));
                    }
                });
    }

    /**
     * Guards on mAuthLoginData being null rather than on an empty nid, so a session seeded by
     * verifyToken or bindThirdPartyAccount passes the check.
     */
    public void getRNInfo() {
        if (mAuthLoginData == null) {
            PCSDK.getInstance().sendCB2Unity(
                    "papersdk://api/account/realnameinfo",
                    new BaseResult(PcCode.NORMAL_FAILED, "not login"));
        } else {
            SimpleRequestPoster.commit(RetrofitClient.create(UserApi.class).getRealInfo(getNid(), getToken()),
                    new Consumer<QueryRNResult>() {
                        @Override
                        public void accept(QueryRNResult queryResult) throws Exception {
                            PCSDK.getInstance().sendCB2Unity(
                                    "papersdk://api/account/realnameinfo",
                                    JSON.toJSONString(queryResult));
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            PCSDK.getInstance().sendCB2Unity(
                                    "papersdk://api/account/realnameinfo",
                                    new BaseResult(PcCode.NORMAL_FAILED, throwable.getMessage()));
                        }
                    });
        }
    }

    /**
     * Same null-session guard as getRNInfo; the password is sent along with the session's nid and
     * token to create the code.
     */
    public void createTakeoverCode(String password) {
        if (mAuthLoginData == null) {
            PCSDK.getInstance().sendCB2Unity(
                    "papersdk://api/takeovercode/create",
                    new BaseResult(PcCode.NORMAL_FAILED, "not login"));
        } else {
            SimpleRequestPoster.commit(
                    RetrofitClient.create(UserApi.class).createTakeoverCode(getNid(), getToken(), password),
                    new Consumer<TakeOverCodeResult>() {
                        @Override
                        public void accept(TakeOverCodeResult result) throws Exception {
                            PCSDK.getInstance().sendCB2Unity(
                                    "papersdk://api/takeovercode/create",
                                    JSON.toJSONString(result));
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            PCSDK.getInstance().sendCB2Unity(
                                    "papersdk://api/takeovercode/create",
                                    new BaseResult(PcCode.NORMAL_FAILED, throwable.getMessage()));
                        }
                    });
        }
    }

    /**
     * Same guard; fetches the takeover code of the current session and forwards it on the index
     * route.
     */
    public void getTakeoverCode() {
        if (mAuthLoginData == null) {
            PCSDK.getInstance().sendCB2Unity(
                    "papersdk://api/takeovercode/index",
                    new BaseResult(PcCode.NORMAL_FAILED, "not login"));
        } else {
            SimpleRequestPoster.commit(
                    RetrofitClient.create(UserApi.class).getTakeOverCode(getNid(), getToken()),
                    new Consumer<TakeOverCodeResult>() {
                        @Override
                        public void accept(TakeOverCodeResult result) throws Exception {
                            PCSDK.getInstance().sendCB2Unity(
                                    "papersdk://api/takeovercode/index",
                                    JSON.toJSONString(result));
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            PCSDK.getInstance().sendCB2Unity(
                                    "papersdk://api/takeovercode/index",
                                    new BaseResult(PcCode.NORMAL_FAILED, throwable.getMessage()));
                        }
                    });
        }
    }

    /**
     * Two chained requests. First it fetches the current session's takeover code. If that succeeds
     * and equals the given code, the code belongs to the session already logged in, and the answer
     * is ACCOUNT_HAS_LOGED_IN with no second request. Otherwise, including when the lookup returns
     * a failure result, it submits the code and password to useTakeoverCode.
     */
    public void useTakeoverCode(final String code, String password) {
        if (mAuthLoginData == null) {
            PCSDK.getInstance().sendCB2Unity(
                    "papersdk://api/takeovercode/takeover",
                    new BaseResult(PcCode.NORMAL_FAILED, "not login"));
        } else {
            SimpleRequestPoster.commit(
                    RetrofitClient.create(UserApi.class).getTakeOverCode(getNid(), getToken()),
                    new Consumer<TakeOverCodeResult>() {
                        @Override
                        public void accept(TakeOverCodeResult result) throws Exception {
                            // Example: a session code "X1" and an argument "X1" give the
                            // already-logged-in answer; an argument "Y2" goes on to
                            // useTakeoverCode.
                            if (result.isSuccess() && result.getCode().equals(code)) {
                                PCSDK.getInstance().sendCB2Unity(
                                        "papersdk://api/takeovercode/takeover",
                                        new BaseResult(PcCode.ACCOUNT_HAS_LOGED_IN, "has loged in"));
                            } else {
                                SimpleRequestPoster.commit(
                                        RetrofitClient.create(UserApi.class).useTakeoverCode(code, password),
                                        new Consumer<TakeOverCodeUseResult>() {
                                            @Override
                                            public void accept(TakeOverCodeUseResult result) throws Exception {
                                                if (result.isSuccess()) {
                                                    // The session is not changed here; only the stored
                                                    // guest credentials are replaced, so a later
                                                    // TakeoverGuestLogin or guestLogin picks up the
                                                    // taken-over account.
                                                    PCPrefer.setString(PCPrefer.GUEST_ACCOUNT, result.getAccount());
                                                    PCPrefer.setString(PCPrefer.GUEST_PWD, result.getPassword());
                                                }
                                                PCSDK.getInstance().sendCB2Unity(
                                                        "papersdk://api/takeovercode/takeover",
                                                        JSON.toJSONString(result));
                                            }
                                        }, new Consumer<Throwable>() {
                                            @Override
                                            public void accept(Throwable throwable) throws Exception {
                                                PCSDK.getInstance().sendCB2Unity(
                                                        "papersdk://api/takeovercode/takeover",
                                                        new BaseResult(PcCode.NORMAL_FAILED, throwable.getMessage()));
                                            }
                                        });
                            }
                        }
                    }, new Consumer<Throwable>() {
                        // A failed lookup request ends the flow, and useTakeoverCode is not sent
                        // in that case.
                        @Override
                        public void accept(Throwable throwable) throws Exception {
                            PCSDK.getInstance().sendCB2Unity(
                                    "papersdk://api/takeovercode/takeover",
                                    new BaseResult(PcCode.NORMAL_FAILED, throwable.getMessage()));
                        }
                    });
        }
    }

    /**
     * Guest login for the takeover flow. With stored credentials and clean false it logs in with
     * them; with clean true it ignores the stored account and asks the server for a guest again,
     * using getGuestAccount when bindGuest is true and getUnbindGuestAccount otherwise. All
     * outcomes go to the takeovercode/guestlogin route.
     */
    public void TakeoverGuestLogin(boolean bindGuest, boolean clean) {
        if (!TextUtils.isEmpty(PCPrefer.getString(PCPrefer.GUEST_ACCOUNT, "")) && !clean) {
            guestAccountLogin(PCPrefer.getString(PCPrefer.GUEST_ACCOUNT, ""),
                    PCPrefer.getString(PCPrefer.GUEST_PWD, ""), new AccountLoginListener() {
                        @Override
                        public void onSuccess(AuthLoginResult authLoginResult) {
                            // A ret of 1009 or 1020 is reported as ACCOUNT_BEEN_TAKEOVER and
                            // leaves the session unchanged. Any other ret, including other
                            // failures, is stored as the session and forwarded, unlike guestLogin,
                            // which stores only successes.
                            if (authLoginResult.getRet() != 1009
                                    && authLoginResult.getRet() != 1020) {
                                mAuthLoginData = authLoginResult;
                                PCSDK.getInstance().sendCB2Unity(
                                        "papersdk://api/takeovercode/guestlogin",
                                        JSON.toJSONString(authLoginResult));
                            } else {
                                PCSDK.getInstance().sendCB2Unity(
                                        "papersdk://api/takeovercode/guestlogin",
                                        new BaseResult(PcCode.ACCOUNT_BEEN_TAKEOVER, "account has been token over"));
                            }
                        }

                        @Override
                        public void onFailed(String msg) {
                            PCSDK.getInstance().sendCB2Unity(
                                    "papersdk://api/takeovercode/guestlogin",
                                    new BaseResult(PcCode.NORMAL_FAILED, msg));
                        }
                    });
            return;
        }
        // Same device-id format as guestLogin: Android id, underscore, serial.
        String deviceId = DeviceInfoUtils.getAndroidId(PCSDK.getInstance().getActivity())
                + "_" + DeviceInfoUtils.getSerial(PCSDK.getInstance().getActivity());

        SimpleRequestPoster.commit((bindGuest ?
                        RetrofitClient.create(UserApi.class).getGuestAccount(deviceId) :
                        RetrofitClient.create(UserApi.class).getUnbindGuestAccount(deviceId)),
                new Consumer<GuestResult>() {
                    @Override
                    public void accept(final GuestResult guestResult) throws Exception {
                        if (guestResult.isSuccess()) {
                            PCPrefer.setString(PCPrefer.GUEST_ACCOUNT, guestResult.getAccount());
                            PCPrefer.setString(PCPrefer.GUEST_PWD, guestResult.getPassword());
                            // Logs in with the values just written, read back from PCPrefer, so
                            // the credentials used are exactly the ones stored.
                            guestAccountLogin(PCPrefer.getString(PCPrefer.GUEST_ACCOUNT, ""),
                                    PCPrefer.getString(PCPrefer.GUEST_PWD, ""), new AccountLoginListener() {
                                        @Override
                                        public void onSuccess(AuthLoginResult authLoginResult) {
                                            // isnew is copied and the session stored without
                                            // checking the login result's success.
                                            authLoginResult.setIsnew(guestResult.getIsnew());
                                            mAuthLoginData = authLoginResult;
                                            PCSDK.getInstance().sendCB2Unity(
                                                    "papersdk://api/takeovercode/guestlogin",
                                                    JSON.toJSONString(authLoginResult));
                                        }

                                        @Override
                                        public void onFailed(String msg) {
                                            PCSDK.getInstance().sendCB2Unity(
                                                    "papersdk://api/takeovercode/guestlogin",
                                                    new BaseResult(PcCode.NORMAL_FAILED, msg));
                                        }
                                    });
                        } else {
                            PCSDK.getInstance().sendCB2Unity(
                                    "papersdk://api/takeovercode/guestlogin",
                                    JSON.toJSONString(guestResult));
                        }
                    }
                },
                new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        PCSDK.getInstance().sendCB2Unity(
                                "papersdk://api/takeovercode/guestlogin",
                                new BaseResult(PcCode.NORMAL_FAILED, throwable.getMessage()));
                    }
                });
    }

    /**
     * On success, appends the server's suffix to the stored guest account name; for example a
     * stored "g123" with suffix "S" becomes "g123S". With no stored account, the suffix alone is
     * stored. guestUnbindTp later removes it by length.
     */
    public void guestBindTp(String extra) {
        SimpleRequestPoster.commit(
                RetrofitClient.create(UserApi.class).guestBindTp(
                        UserHelper.getGuestTpParams(extra)),
                new Consumer<GuestBindResult>() {
                    @Override
                    public void accept(GuestBindResult guestBindResult) throws Exception {
                        if (guestBindResult.isSuccess()) {
                            String account = PCPrefer.getString(PCPrefer.GUEST_ACCOUNT, "")
                                    + guestBindResult.getSuffix();
                            PCPrefer.setString(PCPrefer.GUEST_ACCOUNT, account);
                        }
                        PCSDK.getInstance().sendCB2Unity(
                                "papersdk://api/account/bind/papertotp",
                                JSON.toJSONString(guestBindResult));
                    }
                },
                new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        PCSDK.getInstance().sendCB2Unity(
                                "papersdk://api/account/bind/papertotp",
                                new BaseResult(PcCode.NORMAL_FAILED, throwable.getMessage()));
                    }
                });
    }

    public void guestUnbindTp(String extra) {
        SimpleRequestPoster.commit(
                RetrofitClient.create(UserApi.class).guestUnbindTp(
                        UserHelper.getGuestTpParams(extra)),
                new Consumer<BaseSvrResult>() {
                    @Override
                    public void accept(BaseSvrResult baseSvrResult) throws Exception {
                        if (baseSvrResult.isSuccess()) {
                            // drop the 11-character suffix appended to the stored guest account on binding
                            String fullName = PCPrefer.getString(PCPrefer.GUEST_ACCOUNT, "");
                            // Names of 11 characters or fewer are left as they are, which avoids
                            // an empty name or a negative substring end; for example a
                            // 20-character name keeps its first 9 characters.
                            if (fullName.length() > 11) {
                                String account = fullName.substring(0, fullName.length() - 11);
                                PCPrefer.setString(PCPrefer.GUEST_ACCOUNT, account);
                            }
                        }
                        PCSDK.getInstance().sendCB2Unity(
                                "papersdk://api/account/bind/unbindtp",
                                JSON.toJSONString(baseSvrResult));
                    }
                },
                new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        PCSDK.getInstance().sendCB2Unity(
                                "papersdk://api/account/bind/unbindtp",
                                new BaseResult(PcCode.NORMAL_FAILED, throwable.getMessage()));
                    }
                });
    }

    /**
     * Builds, but does not subscribe to, the online-duration report. A missing session or missing
     * game data yields an already-failed Flowable instead of throwing, so the subscriber's error
     * consumer receives it. Role and zone ids come from GameUtil, which submitExtraData fills. The
     * device id here is the Android id alone, without the serial used for guest ids.
     */
    public Flowable<YouthResult> createDurationReport(long duration) {
        final AuthLoginResult auth = getAuth();
        if (auth == null) {
            return Flowable.error(new RuntimeException("account already logout, auth is null"));
        }
        if (!GameUtil.hasGameData()) {
            return Flowable.error(new RuntimeException("进入区服未调用'papersdk://api/account/submitdata'或者已经退出游戏区服"));
        }
        final String role_id = GameUtil.getInstance().getRoleId();
        final String server_id = GameUtil.getInstance().getZoneId();
        return RetrofitClient.create(YouthApi.class)
                .reportOnlineDuration(auth.getNid(), auth.getToken(), PCSDK.getInstance().getChannel(),
                        server_id, role_id, duration,
                        DeviceInfoUtils.getAndroidId(PCSDK.getInstance().getContext()));
    }

    /**
     * Subscribes to the Flowable from createDurationReport. Its errors, including the
     * not-logged-in and no-game-data cases, are reported through Results.defaultError rather than
     * the BaseResult used elsewhere.
     */
    public void reportOnlineDuration(long duration) {
        Consumer<YouthResult> onsuccess = new Consumer<YouthResult>() {
            @Override
            public void accept(YouthResult youthResult) throws Exception {
                PCSDK.getInstance().sendCB2Unity("papersdk://api/youth/reportonline",
                        JSON.toJSONString(youthResult));
            }
        };
        Consumer<Throwable> onError = new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                PCSDK.getInstance().sendCB2Unity("papersdk://api/youth/reportonline",
                        Results.defaultError(throwable));
            }
        };

        SimpleRequestPoster.commit(createDurationReport(duration), onsuccess, onError);
    }

    /**
     * Callback for guestAccountLogin; each implementation decides whether to store the session and
     * which route to report on.
     */
    private interface AccountLoginListener {
        void onSuccess(AuthLoginResult authLoginResult);

        void onFailed(String msg);
    }
}
