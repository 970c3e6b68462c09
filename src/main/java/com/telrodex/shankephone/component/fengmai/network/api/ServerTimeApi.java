/*
 * Declares a single form-encoded POST to common/getServerTimestamp.do whose body fields come
 * entirely from the caller's map, with the reply parsed straight into ServerTime rather than an
 * ApiResponse wrapper.
 */
package com.telrodex.shankephone.component.fengmai.network.api;

import com.telrodex.shankephone.componentservice.fengmai.model.ServerTime;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ServerTimeApi {

    /**
     * 获取服务端时间戳
     * @return
     */
    @FormUrlEncoded
    @POST("common/getServerTimestamp.do")
    Call<ServerTime> getServerTimestamp(
            @FieldMap Map<String, String> params
    );

}
