/*
 * Retrofit service with two GET endpoints that return RxJava Observables. All query parameters
 * come from the caller's map.
 */
package com.cytetec.clear.net.api;

import com.cytetec.clear.net.bean.Basebean;
import com.cytetec.clear.net.bean.Config;
import com.cytetec.clear.net.bean.INFO_TYPE;
import com.cytetec.clear.net.bean.UrlBean;
import com.cytetec.clear.net.response.UpdateResponse;

import io.reactivex.Observable;

import java.util.Map;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

/**
 * api服务接口
 */

public interface ApiServiceInterFace {

    /**
     * This endpoint's response wraps the Config payload inside Basebean.
     */
    @GET("app/config")
    Observable<Basebean<Config<INFO_TYPE<UrlBean>>>> getConfig(@QueryMap Map<String, String> options);

    /**
     * This endpoint's body maps straight to UpdateResponse, with no Basebean wrapper.
     */
    @GET("apk/update")
    Observable<UpdateResponse> getUpdate(@QueryMap Map<String, String> options);


}
