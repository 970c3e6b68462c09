/*
 * Declares the Retrofit endpoints for the login component and exposes one static wrapper per
 * endpoint, which LoginGatewayClient calls. The endpoints cover third-party and SMS/token login,
 * registration, SMS codes, push and phone binding, session clearing and logout. Each wrapper turns
 * its request model into a body with toRequestBody and returns the endpoint's Observable. Eight
 * wrappers pass that through getBaseTransformer. The third-party login and SMS login wrappers
 * instead set their own schedulers and emit the raw Retrofit Response, so the caller can read
 * headers. The LoginApi proxy is created once, at class initialization, from the retrofit instance
 * inherited from ApiGateway.
 */
package com.telrodex.shankephone.component.login.gateway;

import com.telrodex.shankephone.component.login.gateway.model.BindingPhoneNoRq;
import com.telrodex.shankephone.component.login.gateway.model.BindingPhoneNoRs;
import com.telrodex.shankephone.component.login.gateway.model.BindingPushClientIdRq;
import com.telrodex.shankephone.component.login.gateway.model.BindingPushClientIdRs;
import com.telrodex.shankephone.component.login.gateway.model.RegisterThirdpartyUserRq;
import com.telrodex.shankephone.component.login.gateway.model.RegisterThirdpartyUserRs;
import com.telrodex.shankephone.component.login.gateway.model.RequestClearSessionRq;
import com.telrodex.shankephone.component.login.gateway.model.RequestClearSessionRs;
import com.telrodex.shankephone.gateway.model.wallet.RequestLogoutClientRq;
import com.telrodex.shankephone.component.login.gateway.model.RequestLogoutClientRs;
import com.telrodex.shankephone.component.login.gateway.model.RequestWalletLoginBySmsRq;
import com.telrodex.shankephone.component.login.gateway.model.RequestWalletLoginBySmsRs;
import com.telrodex.shankephone.gateway.model.wallet.SendAuthCodeBySmsRq;
import com.telrodex.shankephone.component.login.gateway.model.SendAuthCodeBySmsRs;
import com.telrodex.shankephone.component.login.gateway.model.SendAuthCodeForLoginRq;
import com.telrodex.shankephone.component.login.gateway.model.SendAuthCodeForLoginRs;
import com.telrodex.shankephone.componentservice.gateway.ApiGateway;
import com.telrodex.shankephone.componentservice.login.model.RequestThirdpartyLoginRq;
import com.telrodex.shankephone.componentservice.login.model.RequestThirdpartyLoginRs;
import com.telrodex.shankephone.componentservice.login.model.RequestWalletLoginByTokenRq;
import com.telrodex.shankephone.componentservice.login.model.RequestWalletLoginByTokenRs;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * 登陆模块对外HTTP服务类
 */
public class LoginGatewayService extends ApiGateway {
    private static final String TAG = "LoginGatewayService";
    /**
     * Java initializes ApiGateway before this class, so any static setup of retrofit done there
     * has already run when this proxy is created.
     */
    private static LoginApi api = retrofit.create(LoginApi.class);

    /**
     * Each method posts a JSON body to a path starting with a slash, which Retrofit resolves
     * against the host of the base URL and drops any path the base URL has. All paths sit under
     * /gateway/m1/skpuser/ci except the token login, which is under /gateway/s6/corpay/ci.
     */
    public interface LoginApi {

        /**
         * 客户端第三方登录
         */
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/m1/skpuser/ci/client/requestThirdpartyLogin")
        Observable<Response<RequestThirdpartyLoginRs>> thirdpartyLogin(@Body RequestBody body);

        /**
         * 注册发送短信
         */
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/m1/skpuser/ci/activate/sendAuthCodeBySms")
        Observable<SendAuthCodeBySmsRs> sendAuthCodeBySms(@Body RequestBody body);

        /**
         * 三方商户注册用户信息
         */
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/m1/skpuser/ci/activate/registerThirdpartyUser")
        Observable<RegisterThirdpartyUserRs> registerThirdpartyUser(@Body RequestBody body);

        /**
         * 注销客户端
         */
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/m1/skpuser/ci/client/requestLogoutClient")
        Observable<RequestLogoutClientRs> logoutClient(@Body RequestBody body);

        /**
         * 发送校验短信验证码 客户端登录
         */
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/m1/skpuser/ci/client/sendAuthCodeForLogin")
        Observable<SendAuthCodeForLoginRs> sendAuthCodeForLogin(@Body RequestBody body);

        /**
         * 客户端登录接口
         */
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/m1/skpuser/ci/client/requestWalletLoginBySms")
        Observable<Response<RequestWalletLoginBySmsRs>> walletLoginBySms(@Body RequestBody body);

        /**
         * App通过Authorization对我的钱包进行登录
         */
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/s6/corpay/ci/client/requestWalletLoginByToken")
        Observable<RequestWalletLoginByTokenRs> walletLoginByToken(@Body RequestBody body);

        /**
         * 绑定CID
         */
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/m1/skpuser/ci/client/bindingPushId")
        Observable<BindingPushClientIdRs> bindPushClientId(@Body RequestBody body);

        /**
         * 清除Session
         */
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/m1/skpuser/ci/client/requestClearSession")
        Observable<RequestClearSessionRs> clearSession(@Body RequestBody body);
        /**
         * 绑定手机号
         */
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/m1/skpuser/ci/client/bindingPhoneNo")
        Observable<BindingPhoneNoRs> bindPhoneNo(@Body RequestBody body);
    }

    /**
     * 客户端第三方登录
     */
    public static Observable<Response<RequestThirdpartyLoginRs>> thirdpartyLogin2(RequestThirdpartyLoginRq rq) {
        // The HTTP call runs on the RxJava io scheduler and results are delivered on the Android
        // main thread, so the client's consumer can write preferences and call back into UI code
        // directly.
        return api.thirdpartyLogin(toRequestBody(rq)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * 三方商户注册用户信息
     */
    public static Observable<RegisterThirdpartyUserRs> registerThirdpartyUser(RegisterThirdpartyUserRq rq) {
        // Body-only result. Whatever shared processing getBaseTransformer applies is common to
        // this and the other seven body-only wrappers.
        return api.registerThirdpartyUser(toRequestBody(rq)).compose(getBaseTransformer());
    }

    /**
     * 注销客户端 / 退出登陆
     */
    public static Observable<RequestLogoutClientRs> logoutClient(RequestLogoutClientRq rq) {
        // The request type comes from the wallet model package while the response type is from
        // this module's own model package.
        return api.logoutClient(toRequestBody(rq)).compose(getBaseTransformer());
    }

    /**
     * 发送校验短信验证码 客户端登录
     */
    public static Observable<SendAuthCodeForLoginRs> sendAuthCodeForLogin(SendAuthCodeForLoginRq rq) {
        return api.sendAuthCodeForLogin(toRequestBody(rq)).compose(getBaseTransformer());
    }

    /**
     * 客户端短信验证码登录
     */
    public static Observable<Response<RequestWalletLoginBySmsRs>> walletLoginBySms(RequestWalletLoginBySmsRq rq) {
        // Scheduled the same way as thirdpartyLogin2, because the SMS login's token also arrives
        // in a response header.
        return api.walletLoginBySms(toRequestBody(rq)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }

    /**
     * App通过Authorization对我的钱包进行登录
     */
    public static Observable<RequestWalletLoginByTokenRs> walletLoginByToken2(RequestWalletLoginByTokenRq rq) {
        // The wrapper name ends in 2, but it maps to the single walletLoginByToken endpoint. Its
        // result has no headers, so no token can be read from it.
        return api.walletLoginByToken(toRequestBody(rq)).compose(getBaseTransformer());
    }

    /**
     * 绑定CID
     */
    public static Observable<BindingPushClientIdRs> bindPushClientId(BindingPushClientIdRq rq) {
        return api.bindPushClientId(toRequestBody(rq)).compose(getBaseTransformer());
    }

    /**
     * 清除Session
     */
    public static Observable<RequestClearSessionRs> clearSession(RequestClearSessionRq rq) {
        return api.clearSession(toRequestBody(rq)).compose(getBaseTransformer());
    }

    /**
     * 发送短信验证码
     */
    public static Observable<SendAuthCodeBySmsRs> sendAuthCodeBySms(SendAuthCodeBySmsRq rq) {
        // Posts to the activate path, not the client path used by sendAuthCodeForLogin.
        return api.sendAuthCodeBySms(toRequestBody(rq)).compose(getBaseTransformer());
    }

    /**
     * 绑定手机号
     */
    public static Observable<BindingPhoneNoRs> bindPhoneNo(BindingPhoneNoRq rq) {
        // BindingPhoneNoRq has its fields assigned directly rather than through setters, but it
        // goes through the same toRequestBody step as the other requests.
        return api.bindPhoneNo(toRequestBody(rq)).compose(getBaseTransformer());
    }

}
