package com.alnelia.nuannew.plugin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.Plugin.base.AbsPay;
import com.beltador.gamelib.model.bean.BaseEntity;
import com.beltador.gamelib.model.bean.ChargeEntity;
import com.beltador.gamelib.model.bean.ProductData;
import com.beltador.gamelib.model.bean.result.BaseResult;
import com.channel.sdk.Billing;

import java.util.ArrayList;
import java.util.List;

/**
 * The pay plugin (type 2): the channel's billing service takes the payment for an order the
 * server made, and the game hears the outcome on pay/buy.
 */
public class PayPlugin extends AbsPay {

    @Override
    public void pay(ChargeEntity entity) {
        String orderId = entity.getOrderInfo().getOrderId();
        BaseResult result = Billing.pay(orderId) ? new BaseResult(0, "paid") : new BaseResult(-1, "unpaid");
        PCSDK.getInstance().sendCB2Unity("papersdk://api/pay/buy", result.toJson("orderId", orderId));
    }

    /** Answers the products of the catalogue that the game asks about. */
    @Override
    public void queryProducts(ProductData data) {
        BaseEntity<List<Billing.Product>> entity = new BaseEntity<>();
        entity.ret = 0;
        entity.result = new ArrayList<>();
        for (Billing.Product product : Billing.products()) {
            if (data.getProductIds().contains(product.productId)) {
                entity.result.add(product);
            }
        }
        PCSDK.getInstance().sendCB2Unity("papersdk://api/pay/productinfo", JSON.toJSONString(entity));
    }

    /**
     * json is the game's {"orderId": ...}: the paid order it has delivered.
     */
    @Override
    public void orderComplete(String json) {
        String orderId = JSONObject.parseObject(json).getString("orderId");
        BaseResult result = Billing.finish(orderId) ? new BaseResult(0, "") : new BaseResult(-1, "no paid order");
        PCSDK.getInstance().sendCB2Unity("papersdk://api/pay/ordercomplete", result.toJson("orderId", orderId));
    }
}
