/*
 * Default base class for user plugins. Every account and lifecycle action is an empty no-op, and
 * reportAge at once reports login success to PCUser. Method support is answered from a list that
 * subclasses fill.
 */
package com.beltador.gamelib.Plugin.base;

import com.beltador.gamelib.Plugin.PCUser;
import com.beltador.gamelib.model.bean.GameData;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsUser implements IUser {

    /**
     * Starts empty, so isSupportMethod returns false for every name until a subclass adds entries.
     * Lookup uses exact string equality, so case and spelling must match.
     */
    protected List<String> mSupportedMethods = new ArrayList<>();

    @Override
    public void prepared() {

    }

    @Override
    public void exit() {

    }

    public void switchLogin() {

    }

    @Override
    public void submitExtraData(GameData extraData) {

    }

    @Override
    public void login() {

    }

    @Override
    public void logout() {

    }

    @Override
    public void reportAge() {
        // No age check happens here: the base goes straight to the shared PCUser login-success
        // callback, so overriding without calling it stalls login.
        PCUser.getInstance().loginSuccessCB();
    }

    @Override
    public boolean isSupportMethod(String methodName) {
        return mSupportedMethods.contains(methodName);
    }

    @Override
    public void bind(int type) {

    }

    @Override
    public void unbind(int type) {

    }

    @Override
    public void takeover(int type) {

    }

    @Override
    public void loginCustom(int type) {

    }
}
