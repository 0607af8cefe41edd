/*
 * Retrofit endpoints of the charge flow, each returning a Flowable: getOrder sends its params in
 * the query, while the two youth checks post them as form fields.
 */
package com.beltador.gamelib.model.api;

import com.beltador.gamelib.model.bean.ChargeResult;
import com.beltador.gamelib.model.bean.GetOrderResult;

import io.reactivex.Flowable;

import java.util.Map;

import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * Made through RetrofitClient.create, so the public params join the query of getOrder and the form
 * body of both posts; the leading slash resolves each path from the base url's root.
 */
public interface ChargeApi {
    /**
     * 下单
     *
     * @param params 订单参数，见 ChargeHelper.getOrderParams
     * @return
     */
    @GET("/v1/charge/order")
    Flowable<GetOrderResult> getOrder(@QueryMap Map<String, String> params);

    /**
     * 防沉迷充值检测（充值前）
     *
     * @param params 见 ChargeHelper.getCheckParams
     * @return
     */
    @FormUrlEncoded
    @POST("/v1/youth/checkcharge")
    Flowable<ChargeResult> checkCharge(@FieldMap Map<String, String> params);

    /**
     * 防沉迷充值上报（充值后）
     *
     * @param params 见 ChargeHelper.getReportParams
     * @return
     */
    @FormUrlEncoded
    @POST("/v1/youth/reportcharge")
    Flowable<ChargeResult> reportCharge(@FieldMap Map<String, String> params);
}
