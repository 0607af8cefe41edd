package com.beltador.gamelib.model.bean;

/**
 * The takeover code of the signed-in account.
 */
public class TakeOverCodeResult extends BaseSvrResult {
    private String code;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
