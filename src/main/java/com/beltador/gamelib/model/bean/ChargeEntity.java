/*
 * Groups the parts of one charge (pay data, order info, a charge type and a platform) as a mutable
 * holder with no checks. Every field stays null until its setter is called.
 */
package com.beltador.gamelib.model.bean;

public class ChargeEntity {
    private PayData paydata;
    private OrderInfo orderInfo;
    /**
     * Free-form strings; no set of allowed values is enforced here.
     */
    private String chargeType;
    private String platform;

    public PayData getPaydata() {
        return paydata;
    }

    public void setPaydata(PayData paydata) {
        this.paydata = paydata;
    }

    public OrderInfo getOrderInfo() {
        return orderInfo;
    }

    public void setOrderInfo(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }

    public String getChargeType() {
        return chargeType;
    }

    public void setChargeType(String chargeType) {
        this.chargeType = chargeType;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
