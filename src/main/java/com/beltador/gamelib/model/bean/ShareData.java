package com.beltador.gamelib.model.bean;

/**
 * A share the game asks for: its id, reported back when the game resumes, and its channel code
 * (see ShareResult).
 */
public class ShareData {
    private int shareId;
    private int type;

    public int getShareId() {
        return shareId;
    }

    public void setShareId(int shareId) {
        this.shareId = shareId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
