/*
 * Retrofit service that sends one tlog entry as the tlog query parameter of a GET. Retrofit
 * URL-encodes the content into the request line.
 */
package com.beltador.gamelib.model.api;

import com.beltador.gamelib.model.bean.BaseSvrResult;

import io.reactivex.Flowable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface TlogApi {
    /**
     * 发送TLOG
     * @param content
     * @return
     */
    @GET("/v1/log/sendtlog")
    Flowable<BaseSvrResult> sendTlog(@Query("tlog") String content);

}
