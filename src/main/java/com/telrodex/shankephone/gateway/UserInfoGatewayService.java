/*
 * Holds the Retrofit proxy for the head-picture upload and a static wrapper that posts an
 * already-built body and applies getBaseTransformer to the response Observable.
 */
package com.telrodex.shankephone.gateway;

import com.telrodex.framework.app.MApplication;
import com.telrodex.framework.http.MainHttpGateway;
import com.telrodex.shankephone.componentservice.base.model.UpLoadPictureRs;
import com.telrodex.shankephone.componentservice.gateway.MobileGatewayApi;

import io.reactivex.Observable;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public class UserInfoGatewayService  extends MobileGatewayApi {

    private static final String serviceName = "UserInfoGatewayService";

    /**
     * Unlike SpServiceGateway2, this uses the application's MainHttpGateway instance. The
     * MApplication instance must therefore exist before this class loads.
     */
    private static UserInfoApi api = MainHttpGateway.getInstance(MApplication.getInstance()).getRetrofit().create(UserInfoApi.class);

    /**
     * The body is sent exactly as the caller built it, so the caller must supply the form parts
     * the endpoint needs.
     */
    public static Observable<UpLoadPictureRs> uploadUserHeadPic(RequestBody requestBody) {
        return api.uploadUserHeadPic(requestBody)
                .compose(getBaseTransformer());
    }


    public interface UserInfoApi {

        @POST("/gateway/s6/corpay/ci/svlt/uploadUserHeadPic")
        Observable<UpLoadPictureRs> uploadUserHeadPic(@Body RequestBody requestBody);
    }
}
