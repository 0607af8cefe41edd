/*
 * A mutable bean with one notice's display fields. Each field is read and written through a plain
 * getter and setter pair, with no checks.
 */
package com.beltador.gamelib.model.bean;

/**
 * An anti-addiction notice for the game: modal 1 blocks play, url is a page to open.
 */
public class AntiAddiction {
    /**
     * Stays 0 until set; nothing in this class gives meaning to its values.
     */
    private int type;
    private String title;
    private String content;
    /**
     * An unset notice reads 0 here, which is not the blocking value 1.
     */
    private int modal;
    private String url;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getModal() {
        return modal;
    }

    public void setModal(int modal) {
        this.modal = modal;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
