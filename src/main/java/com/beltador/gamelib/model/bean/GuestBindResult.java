package com.beltador.gamelib.model.bean;

/**
 * Reply of binding a third-party account to the guest; suffix is appended to the stored guest
 * account name.
 */
public class GuestBindResult extends BaseSvrResult {
    private String suffix;

    public String getSuffix() {
        return suffix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }
}
