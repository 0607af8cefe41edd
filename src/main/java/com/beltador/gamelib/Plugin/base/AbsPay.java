/*
 * Default base class for payment plugins. pay, orderComplete and queryProducts do nothing, and
 * isSupportMethod always answers false, so a subclass overrides only what its channel supports.
 * getChargeType is the one method with behaviour: it reads the charge type from configuration.
 */
package com.beltador.gamelib.Plugin.base;

import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.model.bean.ChargeEntity;
import com.beltador.gamelib.model.bean.PayData;
import com.beltador.gamelib.model.bean.ProductData;
import com.beltador.gamelib.utils.ResUtils;

public abstract class AbsPay implements IPay {
    @Override
    public void pay(final ChargeEntity entity) {

    }

    @Override
    public void orderComplete(String nid) {

    }

    @Override
    public void queryProducts(ProductData adventureIslandCharge) {

    }

    @Override
    public boolean isSupportMethod(String method) {
        return false;
    }

    @Override
    public String getChargeType(PayData payData) {
        // In debug mode the sandbox charge type is read, otherwise the live one. payData is not
        // consulted. The literals match ConfigName.SAND_BOX and ConfigName.CHARGE_TYPE, so
        // renaming a key in one place breaks the lookup.
        final String key = PCSDK.getInstance().isDebugMode() ? "sandBoxChargeType" : "chargeType";
        return ResUtils.getStringConfig(PCSDK.getInstance().getActivity(), key);
    }
}
