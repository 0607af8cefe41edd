/*
 * Retrofit service whose single GET returns the SDK client configuration as an RxJava Flowable of
 * ConfigResult.
 */
package com.beltador.gamelib.model.api;

import com.beltador.gamelib.model.bean.ConfigResult;

import io.reactivex.Flowable;

import retrofit2.http.GET;

public interface ServerConfigApi {
    /**
     * SDK服务器配置
     *
     * @return
     */
    @GET("/v1/conf/sdkclient")
    Flowable<ConfigResult> getConfig();

}
