package com.beltador.gamelib.model.bean;

/**
 * The SDK order id and the channel's order id of one purchase.
 */
public class OrderInfo {
    private String orderId;
    private String channelOrderId;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getChannelOrderId() {
        return channelOrderId;
    }

    public void setChannelOrderId(String channelOrderId) {
        this.channelOrderId = channelOrderId;
    }
}
