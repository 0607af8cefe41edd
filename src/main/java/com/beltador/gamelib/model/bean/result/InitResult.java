/*
 * Adds two string identifiers, platId and subId, to the code and message from BaseResult. Both are
 * plain properties that stay null until set.
 */
package com.beltador.gamelib.model.bean.result;

public class InitResult extends BaseResult {
    private String platId;
    private String subId;

    public String getPlatId() {
        return platId;
    }

    public void setPlatId(String platId) {
        this.platId = platId;
    }

    public String getSubId() {
        return subId;
    }

    public void setSubId(String subId) {
        this.subId = subId;
    }
}
