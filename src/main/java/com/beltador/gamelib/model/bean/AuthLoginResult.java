/*
 * Holds the fields of a login response as plain mutable properties, on top of whatever
 * BaseSvrResult carries. Nothing is checked or derived, so each getter returns exactly what was
 * last set, and AntiAddictionResult builds on this class.
 */
package com.beltador.gamelib.model.bean;

import com.beltador.eki_library.annotation.ParseData;

@ParseData
public class AuthLoginResult extends BaseSvrResult {
    private String nid;
    private String extra;
    private String token;
    /**
     * The int fields read as 0 until assigned, so a response that never sets accounttype, isguest
     * or isnew looks the same as one that sets them to 0.
     */
    private int accounttype;
    /**
     * Kept as a raw long; no unit or conversion is applied here.
     */
    private long expired_in;
    private int isguest;
    private String refresh_token;
    private int isnew;

    public String getNid() {
        return nid;
    }

    public void setNid(String nid) {
        this.nid = nid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getAccounttype() {
        return accounttype;
    }

    public void setAccounttype(int accounttype) {
        this.accounttype = accounttype;
    }

    public long getExpired_in() {
        return expired_in;
    }

    public void setExpired_in(long expired_in) {
        this.expired_in = expired_in;
    }

    public int getIsguest() {
        return isguest;
    }

    public void setIsguest(int isguest) {
        this.isguest = isguest;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public int getIsnew() {
        return isnew;
    }

    public void setIsnew(int isnew) {
        this.isnew = isnew;
    }
}
