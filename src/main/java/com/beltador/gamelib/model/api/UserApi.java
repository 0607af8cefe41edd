package com.beltador.gamelib.model.api;

import com.beltador.gamelib.model.bean.AccountDetectResult;
import com.beltador.gamelib.model.bean.AuthLoginResult;
import com.beltador.gamelib.model.bean.BaseSvrResult;
import com.beltador.gamelib.model.bean.BindInfoResult;
import com.beltador.gamelib.model.bean.CheckTPResult;
import com.beltador.gamelib.model.bean.GuestBindResult;
import com.beltador.gamelib.model.bean.GuestResult;
import com.beltador.gamelib.model.bean.QueryAgeResult;
import com.beltador.gamelib.model.bean.TakeOverCodeResult;
import com.beltador.gamelib.model.bean.result.QueryRNResult;
import com.beltador.gamelib.model.bean.result.RefreshTokenResult;
import com.beltador.gamelib.model.bean.result.TakeOverCodeUseResult;

import io.reactivex.Flowable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface UserApi {
    /**
     * 账号登录
     *
     * @param account
     * @param password
     * @return
     */
    @GET("/v1/login")
    Flowable<AuthLoginResult> accountLogin(@Query("account") String account,
                                                @Query("password") String password);

    /**
     * 获取用户帐号类型
     *
     * @param nid
     * @return
     */
    @GET("/v1/3rdlogin/name")
    Flowable<BindInfoResult> getBindInfo(@Query("nid") String nid);

    /**
     * 验证账号是否正确
     *
     * @param account
     * @return
     */
    @GET("/v1/accountexists?ignorePhonePass=true")
    Flowable<AccountDetectResult> detectAccount(@Query("account") String account);

    /**
     * 验证token
     * @param nid
     * @param token
     * @return
     */
    @GET("/v2/verify")
    Flowable<BaseSvrResult> verifyToken(@Query("nid") String nid, @Query("token") String token);
    /**
     * 第三方登陆
     *
     * @param params 请求参数
     */
    @GET("/v1/3rdlogin/login")
    Flowable<AuthLoginResult> authLogin(@QueryMap Map<String, String> params);

    /**
     * 邮箱注册
     *
     * @param params 注册参数
     * @return
     */
    @GET("/v1/regemailbycode")
    Flowable<BaseSvrResult> registerEmailAccount(@QueryMap Map<String, String> params);

    /**
     * 游客账号绑定邮箱
     *
     * @param params 请求参数
     * @return
     */

    @GET("/v1/gamebindemail")
    Flowable<BaseSvrResult> guestBindEmail(@QueryMap Map<String, String> params);

    /**
     * 游客空账号注册获取 正式游客 账号 和 token
     *
     * @param deviceId 设备id
     * @return
     */
    @GET("/v2/genguest")
    Flowable<GuestResult> getGuestAccount(@Query("deviceid") String deviceId);

    /**
     * 获取游客账号
     * @param device 设备id
     * @return
     */
    @GET("/v1/genguest")
    Flowable<GuestResult> getUnbindGuestAccount(@Query("device") String device);

    /**
     * 刷新token
     *
     * @param refreshToken
     * @return
     */
    @GET("/v1/token")
    Flowable<RefreshTokenResult> refreshToken(@Query("refreshtoken") String refreshToken);

    /**
     * 游客账号注册并绑定邮箱
     *
     * @param guestAccount 游客账号
     * @param guestPassword 游客密码
     * @param account 邮箱账号
     * @param password 密码
     * @return
     */
    @GET("/v1/bindguestaccount")
    Flowable<BaseSvrResult> guestBindEmail(@Query("gaccount") String guestAccount,
                                                @Query("gpassword") String guestPassword,
                                                @Query("account") String account,
                                                @Query("password") String password);

    /**
     * 发送手机注册短信
     * @param phone 手机号
     * @return
     */
    @GET("/v1/phonecode")
    Flowable<BaseSvrResult> sendPhoneCode(@Query("phone") String phone);

    /**
     * 手机登录/注册
     *
     * @param phone 手机号
     * @param code  验证码
     * @return
     */
    @GET("/v1/regloginphone")
    Flowable<AuthLoginResult> phoneRegLogin(@Query("phone") String phone,
                                                 @Query("code") String code);

    /**
     * 手机注册
     *
     * @param params 注册参数
     * @return
     */
    @GET("/v1/regphone")
    Flowable<BaseSvrResult> registerPhoneAccount(@QueryMap Map<String, String> params);

    /**
     * 游客账号绑定手机号
     *
     * @param params
     * @return
     */
    @GET("/v1/gamebindphone")
    Flowable<BaseSvrResult> guestBindPhone(@QueryMap Map<String, String> params);

    /**
     * 校验邮箱验证码策略
     *
     * @param email 注册邮箱账号
     * @param code  验证码
     * @return
     */
    @GET("/v1/emailcoderawcheck")
    Flowable<BaseSvrResult> checkEmailCode(@Query("account") String email,
                                                @Query("code") String code);

    /**
     * 发送邮箱验证码
     * @param email 邮箱
     * @return
     */
    @GET("/v1/emailcoderaw")
    Flowable<BaseSvrResult> sendEmailCode(@Query("Email") String email);

    /**
     * 校验手机
     *
     * @param phone 手机号
     * @param code  验证码
     * @return
     */
    @GET("/v1/phonecodecheck")
    Flowable<BaseSvrResult> checkPhoneCode(@Query("phone") String phone,
                                                @Query("code") String code);

    /**
     * 邮箱找回密码
     *
     * @param email    邮箱账号
     * @param passWord 新密码
     * @param code     验证码
     * @return
     */
    @GET("/v1/resetpassemailraw")
    Flowable<BaseSvrResult> resetEmailPassword(@Query("account") String email,
                                                    @Query("password") String passWord,
                                                    @Query("code") String code);

    /**
     * 手机找回密码
     *
     * @param phoneBumber 手机号
     * @param passWord    新密码
     * @param code        验证码
     * @return
     */
    @GET("/v1/resetpassphone")
    Flowable<BaseSvrResult> resetPhonePassword(@Query("phone") String phoneBumber,
                                                    @Query("password") String passWord,
                                                    @Query("code") String code);

    /**
     * 三方账号绑定邮箱
     *
     * @param nid
     * @param token
     * @param email
     * @param pass
     */
    @GET("/v1/3rdlogin/bindemail")
    Flowable<BaseSvrResult> thirdPartyBindEmail(@Query("nid") String nid,
                                                     @Query("token") String token,
                                                     @Query("email") String email,
                                                     @Query("password") String pass);
    /**
     * 三方账号绑定
     *
     * @param params 绑定账号参数
     * @return
     */
    @GET("/v1/3rdlogin/bind")
    Flowable<BaseSvrResult> bindThirdParty(@QueryMap Map<String, String> params);

    /**
     * 游客接管码 获取已创建 的接管码
     * @param nid papernid
     * @return
     */
    @GET("/v1/takeovercode/index")
    Flowable<TakeOverCodeResult> getTakeOverCode(@Query("nid") String nid, @Query("token") String token);

    /**
     * 创建游客接管码
     * @param nid 当前游客账号paper nid
     * @param token token
     * @param password 密码
     * @return
     */
    @GET("/v1/takeovercode/create")
    Flowable<TakeOverCodeResult> createTakeoverCode(@Query("nid") String nid,
                                                    @Query("token") String token,
                                                    @Query("password") String password);

    /**
     * 根据接管码接管游客
     * @param code 接管码
     * @param password 密码
     * @return
     */
    @GET("/v1/takeovercode/takeover")
    Flowable<TakeOverCodeUseResult> useTakeoverCode(@Query("code") String code, @Query("password") String password);


    /**
     * 绑定第三方接管的账号
     * @param params 请求参数
     * @return
     */
    @GET("/v1/takeovercode/takeover3rd")
        Flowable<TakeOverCodeUseResult> Tptakeover(@QueryMap Map<String, String> params);

    /**
     * 检查第三方账号是否需要接管
     * @param params 请求参数
     * @return
     */
    @GET("/v1/takeovercode/check3rd")
    Flowable<CheckTPResult> TpTakeoverCheck(@QueryMap Map<String, String> params);

    /**
     * 第三方账号游客绑定（接管）
     * @param params 请求参数
     * @return
     */
    @GET("/v1/gamebind3rd")
    Flowable<GuestBindResult> guestBindTp(@QueryMap Map<String, String> params);

    /**
     * 实名认证相关接口
     */

    /**
     * 查询实名信息
     */
    @GET("/v1/getrealinfo")
    Flowable<QueryRNResult> getRealInfo(@Query("nid") String nid, @Query("token") String token);

    /**
     * 更新实名信息
     */
    @GET("/v1/addrealinfo")
    Flowable<BaseSvrResult> addRealInfo(@QueryMap Map<String, String> params);
    /**
     * 更新实名信息 三方账号
     */
    @GET("/v1/youth/addrealinfo3rd")
    Flowable<BaseSvrResult> addRealInfo3rd(@QueryMap Map<String, String> params);

    /**
     * 三方账号查询实名信息
     */
    @GET("/v1/queryrealinfo3rd")
    Flowable<QueryAgeResult> tpQueryAge(@QueryMap Map<String, String> params);
    /**
     * 游客解绑三方账号
     */
    @GET("/v1/ungamebind3rd")
    Flowable<BaseSvrResult> guestUnbindTp(@QueryMap Map<String, String> params);
}
