/*
 * A plain mutable bean: each field has its own getter and setter with no checks or conversion, so
 * any field left unset stays null.
 */
package com.beltador.gamelib.model.bean;

/**
 * A purchase the game asks for. Every value is text, as it goes into the order request.
 */
public class PayData {
    private String roleId;
    private String openId;
    private String zoneId;
    private String serverId;
    private String productId;
    /**
     * Held apart from productId; nothing here links the two or checks that they match.
     */
    private String channelProductId;
    private String productName;
    /**
     * Price is kept as text and never parsed here, so its format is whatever the game passed; for
     * example "6.00" stays "6.00", not 6.0.
     */
    private String price;
    private String currency;
    /**
     * Free-form detail, carried through unchanged.
     */
    private String extDetail;
    /**
     * Text like the rest, so a level of 3 arrives as "3"; nothing here checks that it is numeric.
     */
    private String vipLevel;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getChannelProductId() {
        return channelProductId;
    }

    public void setChannelProductId(String channelProductId) {
        this.channelProductId = channelProductId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getExtDetail() {
        return extDetail;
    }

    public void setExtDetail(String extDetail) {
        this.extDetail = extDetail;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }
}
