/*
 * Contract for a payment plugin: start a charge, resolve the charge type for a payment, confirm a
 * finished order by its id, and query product data.
 */
package com.beltador.gamelib.Plugin.base;

import com.beltador.gamelib.model.bean.ChargeEntity;
import com.beltador.gamelib.model.bean.PayData;
import com.beltador.gamelib.model.bean.ProductData;

public interface IPay extends IPlugin {
    void pay(ChargeEntity chargeEntity);
    String getChargeType(PayData payData);
    void orderComplete(final String nid);
    void queryProducts(final ProductData adventureIslandCharge);
}
