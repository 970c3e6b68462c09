package com.telrodex.shankephone.component.login.gateway;

import com.telrodex.shankephone.component.login.gateway.model.BindingPhoneNoRq;
import com.telrodex.shankephone.component.login.gateway.model.BindingPhoneNoRs;
import com.telrodex.shankephone.component.login.gateway.model.BindingPushClientIdRq;
import com.telrodex.shankephone.component.login.gateway.model.BindingPushClientIdRs;
import com.telrodex.shankephone.component.login.gateway.model.RegisterThirdpartyUserRq;
import com.telrodex.shankephone.component.login.gateway.model.RegisterThirdpartyUserRs;
import com.telrodex.shankephone.component.login.gateway.model.RequestClearSessionRq;
import com.telrodex.shankephone.component.login.gateway.model.RequestClearSessionRs;
import com.telrodex.shankephone.component.login.gateway.model.RequestLogoutClientRq;
import com.telrodex.shankephone.component.login.gateway.model.RequestLogoutClientRs;
import com.telrodex.shankephone.component.login.gateway.model.RequestWalletLoginBySmsRq;
import com.telrodex.shankephone.component.login.gateway.model.RequestWalletLoginBySmsRs;
import com.telrodex.shankephone.component.login.gateway.model.SendAuthCodeBySmsRq;
import com.telrodex.shankephone.component.login.gateway.model.SendAuthCodeBySmsRs;
import com.telrodex.shankephone.component.login.gateway.model.SendAuthCodeForLoginRq;
import com.telrodex.shankephone.component.login.gateway.model.SendAuthCodeForLoginRs;
import com.telrodex.shankephone.componentservice.gateway.ApiGateway;
import com.telrodex.shankephone.componentservice.login.model.RequestThirdpartyLoginRq;
import com.telrodex.shankephone.componentservice.login.model.RequestThirdpartyLoginRs;
import com.telrodex.shankephone.componentservice.login.model.RequestWalletLoginByTokenRq;
import com.telrodex.shankephone.componentservice.login.model.RequestWalletLoginByTokenRs;

import io.reactivex.w;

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
     * Created once, when the class loads, from the shared retrofit instance. The endpoint paths
     * start with "/", so Retrofit resolves them against the host root of its base URL, and any
     * path in that base URL is dropped.
     */
    private static LoginApi api = retrofit.create(LoginApi.class);

    /**
     * Every endpoint is a POST with a JSON body built by toRequestBody. Only the two login calls
     * that need response headers return Response<...>.
     */
    public interface LoginApi {

        /**
         * 客户端第三方登录
         */
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/m1/skpuser/ci/client/requestThirdpartyLogin")
        w<Response<RequestThirdpartyLoginRs>> thirdpartyLogin(@Body RequestBody body);

        /**
         * 注册发送短信
         */
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/m1/skpuser/ci/activate/sendAuthCodeBySms")
        w<SendAuthCodeBySmsRs> sendAuthCodeBySms(@Body RequestBody body);

        /**
         * 三方商户注册用户信息
         */
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/m1/skpuser/ci/activate/registerThirdpartyUser")
        w<RegisterThirdpartyUserRs> registerThirdpartyUser(@Body RequestBody body);

        /**
         * 注销客户端
         */
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/m1/skpuser/ci/client/requestLogoutClient")
        w<RequestLogoutClientRs> logoutClient(@Body RequestBody body);

        /**
         * 发送校验短信验证码 客户端登录
         */
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/m1/skpuser/ci/client/sendAuthCodeForLogin")
        w<SendAuthCodeForLoginRs> sendAuthCodeForLogin(@Body RequestBody body);

        /**
         * 客户端登录接口
         */
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/m1/skpuser/ci/client/requestWalletLoginBySms")
        w<Response<RequestWalletLoginBySmsRs>> walletLoginBySms(@Body RequestBody body);

        /**
         * App通过Authorization对我的钱包进行登录
         */
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/s6/corpay/ci/client/requestWalletLoginByToken")
        w<RequestWalletLoginByTokenRs> walletLoginByToken(@Body RequestBody body);

        /**
         * 绑定CID
         */
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/m1/skpuser/ci/client/bindingPushId")
        w<BindingPushClientIdRs> bindPushClientId(@Body RequestBody body);

        /**
         * 清除Session
         */
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/m1/skpuser/ci/client/requestClearSession")
        w<RequestClearSessionRs> clearSession(@Body RequestBody body);
        /**
         * 绑定手机号
         */
        @Headers("Content-Type: application/json; charset=UTF-8")
        @POST("/gateway/m1/skpuser/ci/client/bindingPhoneNo")
        w<BindingPhoneNoRs> bindPhoneNo(@Body RequestBody body);
    }

    /**
     * 客户端第三方登录
     */
    public static w<Response<RequestThirdpartyLoginRs>> thirdpartyLogin2(RequestThirdpartyLoginRq rq) {
        // This returns the raw Response so the caller can read the "token" header. For that reason
        // it skips getBaseTransformer and sets its own subscribeOn and observeOn schedulers.
        return api.thirdpartyLogin(toRequestBody(rq)).subscribeOn(io.reactivex.f.a_2.b()).observeOn(io.reactivex.a.b.a_2.a());
    }

    /**
     * 三方商户注册用户信息
     */
    public static w<RegisterThirdpartyUserRs> registerThirdpartyUser(RegisterThirdpartyUserRq rq) {
        // The body-only endpoints all go through getBaseTransformer. Only thirdpartyLogin2 and
        // walletLoginBySms bypass it.
        return api.registerThirdpartyUser(toRequestBody(rq)).compose(getBaseTransformer());
    }

    /**
     * 注销客户端 / 退出登陆
     */
    public static w<RequestLogoutClientRs> logoutClient(RequestLogoutClientRq rq) {
        return api.logoutClient(toRequestBody(rq)).compose(getBaseTransformer());
    }

    /**
     * 发送校验短信验证码 客户端登录
     */
    public static w<SendAuthCodeForLoginRs> sendAuthCodeForLogin(SendAuthCodeForLoginRq rq) {
        return api.sendAuthCodeForLogin(toRequestBody(rq)).compose(getBaseTransformer());
    }

    /**
     * 客户端短信验证码登录
     */
    public static w<Response<RequestWalletLoginBySmsRs>> walletLoginBySms(RequestWalletLoginBySmsRq rq) {
        // This follows the same pattern as thirdpartyLogin2: the full Response is kept for the
        // "token" header, and the schedulers are set here instead of through getBaseTransformer.
        return api.walletLoginBySms(toRequestBody(rq)).subscribeOn(io.reactivex.f.a_2.b()).observeOn(io.reactivex.a.b.a_2.a());
    }

    /**
     * App通过Authorization对我的钱包进行登录
     */
    public static w<RequestWalletLoginByTokenRs> walletLoginByToken2(RequestWalletLoginByTokenRq rq) {
        // This endpoint is the only one under the "/gateway/s6/corpay" prefix; all the others use
        // "/gateway/m1/skpuser".
        return api.walletLoginByToken(toRequestBody(rq)).compose(getBaseTransformer());
    }

    /**
     * 绑定CID
     */
    public static w<BindingPushClientIdRs> bindPushClientId(BindingPushClientIdRq rq) {
        return api.bindPushClientId(toRequestBody(rq)).compose(getBaseTransformer());
    }

    /**
     * 清除Session
     */
    public static w<RequestClearSessionRs> clearSession(RequestClearSessionRq rq) {
        return api.clearSession(toRequestBody(rq)).compose(getBaseTransformer());
    }

    /**
     * 发送短信验证码
     */
    public static w<SendAuthCodeBySmsRs> sendAuthCodeBySms(SendAuthCodeBySmsRq rq) {
        return api.sendAuthCodeBySms(toRequestBody(rq)).compose(getBaseTransformer());
    }

    /**
     * 绑定手机号
     */
    public static w<BindingPhoneNoRs> bindPhoneNo(BindingPhoneNoRq rq) {
        return api.bindPhoneNo(toRequestBody(rq)).compose(getBaseTransformer());
    }

}
