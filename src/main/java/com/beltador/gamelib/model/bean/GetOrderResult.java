package com.beltador.gamelib.model.bean;

/**
 * Reply of the order request; the order sits under "orderinfo".
 */
public class GetOrderResult extends BaseSvrResult {
    private OrderInfo orderinfo;

    public OrderInfo getOrderinfo() {
        return orderinfo;
    }

    public void setOrderinfo(OrderInfo orderinfo) {
        this.orderinfo = orderinfo;
    }
}
