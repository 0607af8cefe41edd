/*
 * Adds account and password to the inherited ret and msg. Both stay null until set, so check
 * isSuccess before reading them.
 */
package com.beltador.gamelib.model.bean.result;

import com.beltador.gamelib.model.bean.BaseSvrResult;

/**
 * The guest account taken over with a takeover code.
 */
public class TakeOverCodeUseResult extends BaseSvrResult {
    private String account;
    private String password;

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
}
