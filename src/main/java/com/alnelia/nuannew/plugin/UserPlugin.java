package com.alnelia.nuannew.plugin;

import com.alibaba.fastjson.JSONObject;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.Plugin.PCUser;
import com.beltador.gamelib.Plugin.base.AbsUser;
import com.beltador.gamelib.model.bean.LoginEntity;
import com.channel.sdk.SignIn;

/**
 * The user plugin (type 1): signs in through the channel's sign-in service and hands the result
 * to PCUser, which checks it with the server.
 */
public class UserPlugin extends AbsUser {

    /** The account type of the channel's own accounts, used by the default login. */
    static final int CHANNEL_ACCOUNT_TYPE = 4;

    /**
     * Created by PCUser.init; the SDK's init is answered once the sign-in service is ready.
     */
    public UserPlugin() {
        SignIn.init(new SignIn.InitListener() {
            @Override
            public void onReady() {
                PCSDK.getInstance().initCallback(0, "");
            }
        });
    }

    @Override
    public void login() {
        loginCustom(CHANNEL_ACCOUNT_TYPE);
    }

    @Override
    public void loginCustom(int type) {
        PCUser.getInstance().thirdPartyLoginAuth(signIn(type));
    }

    @Override
    public void bind(int type) {
        PCUser.getInstance().bindthirdParty(signIn(type));
    }

    @Override
    public void takeover(int type) {
        PCUser.getInstance().guestBindTp(signIn(type).getExtra());
    }

    @Override
    public void unbind(int type) {
        PCUser.getInstance().guestUnbindTp(signIn(type).getExtra());
    }

    /**
     * extra is the platform's login data for the server as JSON: userId, accountType and token.
     */
    private LoginEntity signIn(int type) {
        SignIn.Result result = SignIn.login(PCSDK.getInstance().getActivity(), type);
        JSONObject extra = new JSONObject();
        extra.put("userId", result.userId);
        extra.put("accountType", type);
        extra.put("token", result.token);
        LoginEntity entity = new LoginEntity();
        entity.setRet(result.ret);
        entity.setUserId(result.userId);
        entity.setAccountType(type);
        entity.setExtra(extra.toJSONString());
        return entity;
    }
}
