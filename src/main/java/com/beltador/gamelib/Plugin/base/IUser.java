/*
 * Contract for a user plugin: login, logout, exit, switching and readiness, game-data submission
 * and age reporting. Its bind, unbind, takeover and custom-login methods each take an AccountType
 * int.
 */
package com.beltador.gamelib.Plugin.base;

import com.beltador.gamelib.constant.AccountType;
import com.beltador.gamelib.model.bean.GameData;

public interface IUser extends IPlugin {
    void login();
    void exit();
    void submitExtraData(GameData extraData);
    void logout();
    void prepared();
    void reportAge();
    void bind(@AccountType int type);
    void unbind(@AccountType int type);
    void switchLogin();
    /**
     * 游客接管第三方账号
     * @param takeOverType
     */
    void takeover(@AccountType int takeOverType);

    /**
     * @param loginType 登录类型
     */
    void loginCustom(@AccountType int loginType);

}
