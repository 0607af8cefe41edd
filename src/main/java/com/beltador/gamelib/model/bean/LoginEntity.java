package com.beltador.gamelib.model.bean;

/**
 * A login plugin's result: ret 0 means the platform login succeeded. extra is the platform's
 * login data for the server, userId the platform user id, and accountType 0 means unset.
 */
public class LoginEntity {
    private int ret;
    private String extra;
    private String userId;
    private int accountType;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }
}
