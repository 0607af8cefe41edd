/*
 * Handles payment through a lazily created singleton that wraps a payment plugin, fetched from
 * PluginFactory as type 2 by init. createOrder asks the plugin for a charge type and requests an
 * order from ChargeApi. A success logs a charge tlog and hands the entity, with its order info, to
 * the plugin's pay. A rejected order or network error goes to Unity on the pay/buy route.
 * checkCharge and reportCharge post to the server and forward the reply, or a ret -1 error, to
 * Unity on their youth routes.
 */
package com.beltador.gamelib.Plugin;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.beltador.eki_library.log.PGLog;
import com.beltador.eki_library.model.networkTool.RetrofitClient;
import com.beltador.eki_library.model.networkTool.SimpleRequestPoster;
import com.beltador.gamelib.PCSDK;
import com.beltador.gamelib.Plugin.base.IPay;
import com.beltador.gamelib.model.api.ChargeApi;
import com.beltador.gamelib.model.bean.ChargeEntity;
import com.beltador.gamelib.model.bean.ChargeResult;
import com.beltador.gamelib.model.bean.GetOrderResult;
import com.beltador.gamelib.model.bean.PayData;
import com.beltador.gamelib.model.bean.ProductData;
import com.beltador.gamelib.model.bean.result.BaseResult;
import com.beltador.gamelib.model.helper.ChargeHelper;

import io.reactivex.functions.Consumer;

public class PCPay {

    private IPay mPay;
    private static PCPay mInstance;

    private boolean checkNotNull() {
        if (mPay == null) {
            PGLog.d("pay plugin is null");
        }
        return mPay != null;
    }

    public static PCPay getInstance() {
        if (mInstance == null) {
            mInstance = new PCPay();
        }
        return mInstance;
    }

    public void init() {
        // Null unless PluginFactory.loadPluginInfo has already registered type 2 with a creatable
        // class.
        mPay = (IPay) PluginFactory.getInstance().getPlugin(2);
    }

    /**
     * No plugin or an empty charge type only logs, and Unity receives no pay/buy callback in that
     * case.
     */
    public void createOrder(PayData data) {
        if (!checkNotNull() || TextUtils.isEmpty(mPay.getChargeType(data))) {
            PGLog.d("create order failed");
            return;
        }
        createOrder(data, mPay.getChargeType(data));
    }

    /**
     * The entity carries the pay data, the U8_Channel platform and the charge type; ChargeHelper
     * turns it into the order request.
     */
    public void createOrder(PayData data, String chargeType) {

        final ChargeEntity entity = new ChargeEntity();
        entity.setPaydata(data);
        entity.setPlatform(PCSDK.getInstance().getChannel());
        entity.setChargeType(chargeType);

        SimpleRequestPoster.commit(
                RetrofitClient
                        .create(ChargeApi.class)
                        .getOrder(ChargeHelper.getOrderParams(entity)),
                new Consumer<GetOrderResult>() {
                    @Override
                    public void accept(GetOrderResult result) throws Exception {
                        // Order info is attached before logging, because sendChargeTLog skips
                        // entities without it; opType 0 and result 0 are logged before the plugin
                        // pays.
                        if (result.isSuccess()) {
                            entity.setOrderInfo(result.getOrderinfo());
                            PCAnalyse.getInstance().sendChargeTLog(entity, 0, 0);
                            mPay.pay(entity);
                        }else {
                            // A rejected order has no order info, so sendChargeTLog sends nothing;
                            // Unity gets the server's ret and msg.
                            PCAnalyse.getInstance().sendChargeTLog(entity, 0, result.getRet());
                            PCSDK.getInstance().sendCB2Unity("papersdk://api/pay/buy", new BaseResult(result.getRet(), result.getMsg()));
                        }
                    }
                },
                new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        PGLog.d("get order error + " + throwable.getMessage());
                        //获取订单错误，告知Unity下订单失败
                        PCSDK.getInstance().sendCB2Unity("papersdk://api/pay/buy", new BaseResult(-1, throwable.getMessage()));
                    }
                }
        );
    }

    public void queryProducts(ProductData data) {
        if (checkNotNull()) {
            mPay.queryProducts(data);
        }
    }

    public void orderComplete(String orderId) {
        if (checkNotNull()) {
            mPay.orderComplete(orderId);
        }
    }

    /**
     * False when no plugin is loaded.
     */
    public boolean isSupport(String methodName) {
        if (checkNotNull()) {
            return mPay.isSupportMethod(methodName);
        }
        return false;
    }

    /**
     * The server reply is forwarded whole as JSON, whatever its own ret says; a network error
     * becomes a BaseResult with ret -1 and the exception message.
     */
    public void checkCharge(String openId,String accessToken, int type, int accountId, int channel, String token){

        SimpleRequestPoster.commit(
                RetrofitClient
                        .create(ChargeApi.class)
                        .checkCharge(ChargeHelper.getCheckParams(openId, accessToken,type,accountId,channel,token)),
                new Consumer<ChargeResult>() {
                    @Override
                    public void accept(ChargeResult result) throws Exception {
                        PCSDK.getInstance().sendCB2Unity("papersdk://api/youth/checkcharge", JSON.toJSONString(result));
                    }
                },
                new Consumer<Throwable>(){
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        BaseResult result = new BaseResult();
                        result.setRet(-1);
                        result.setMsg(throwable.getMessage());
                        PCSDK.getInstance().sendCB2Unity("papersdk://api/youth/checkcharge", result);
                    }
                }
        );
    }

    /**
     * Works like checkCharge with the report parameters, answering on the youth reportcharge
     * route.
     */
    public void reportCharge(String openId,String accessToken,int type, int accountId, int channel, String token){

        SimpleRequestPoster.commit(
                RetrofitClient
                        .create(ChargeApi.class)
                        .reportCharge(ChargeHelper.getReportParams(openId, accessToken,type,accountId,channel,token)),
                new Consumer<ChargeResult>() {
                    @Override
                    public void accept(ChargeResult result) throws Exception {
                        PCSDK.getInstance().sendCB2Unity("papersdk://api/youth/reportcharge", JSON.toJSONString(result));
                    }
                },
                new Consumer<Throwable>(){
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        BaseResult result = new BaseResult();
                        result.setRet(-1);
                        result.setMsg(throwable.getMessage());
                        PCSDK.getInstance().sendCB2Unity("papersdk://api/youth/reportcharge", result);
                    }
                }
        );
    }
}
