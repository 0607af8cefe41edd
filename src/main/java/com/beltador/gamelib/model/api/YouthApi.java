package com.beltador.gamelib.model.api;

import com.beltador.gamelib.model.bean.result.YouthResult;

import io.reactivex.Flowable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface YouthApi {
    /**
     * 检测防沉迷
     * @param nid
     * @param token
     * @return
     */
    @FormUrlEncoded
    @POST("/v1/youth/checklogin")
    Flowable<YouthResult> checkLogin(@Field("nid") String nid, @Field("token") String token, @Field("platform") String platform, @Field("device") String deviceId);

    /**
     * 上报防沉迷时间
     * @param nid
     * @param token
     * @param platform
     * @param zoneId
     * @param roleId
     * @param timeInteval
     * @param deviceId
     * @return
     */
    @FormUrlEncoded
    @POST("/v1/youth/reportonline")
    Flowable<YouthResult> reportOnlineDuration(@Field("nid") String nid, @Field("token") String token,
                                               @Field("platform") String platform, @Field("zoneid") String zoneId, @Field("roleid") String roleId,
                                               @Field("onlinedelta") long timeInteval, @Field("device") String deviceId);

}
