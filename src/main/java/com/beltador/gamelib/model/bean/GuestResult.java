package com.beltador.gamelib.model.bean;

/**
 * A guest account made by the server. isnew is an int flag, as in AuthLoginResult.
 */
public class GuestResult extends BaseSvrResult {
    private String account;
    private String password;
    private int isnew;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getIsnew() {
        return isnew;
    }

    public void setIsnew(int isnew) {
        this.isnew = isnew;
    }
}
