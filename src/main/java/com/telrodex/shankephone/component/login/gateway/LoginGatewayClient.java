/*
 * Builds the login module's request objects and sends them through LoginGatewayService, with one
 * public method per server call. Each method fills a request from its arguments plus device and
 * app details. These come from MApplication, AppUtils2, ClickUtils and stored preferences. The
 * method then subscribes to the matching observable and hands the subscription to addDisposable.
 * Success bodies reach the caller's ErrorCallback through handleCallback, and failures go to the
 * consumer that createErrorConsumer builds from the same callback. The two login calls that
 * receive a full Retrofit Response also copy its token header into preferences under
 * login_header_token. LoginServiceImpl later reads that key to decide whether the user must
 * register.
 */
package com.telrodex.shankephone.component.login.gateway;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.telrodex.framework.app.MApplication;
import com.telrodex.framework.exception.ReadPhoneStateException;
import com.telrodex.framework.storage.PreferenceUtil;
import com.telrodex.framework.http.ErrorCallback;
import com.telrodex.framework.util.AppUtils2;
import com.telrodex.framework.util.ClickUtils;
import com.telrodex.framework.util.LogUtils;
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
import com.telrodex.shankephone.componentservice.BaseGateway;
import com.telrodex.shankephone.componentservice.ServiceLocator;
import com.telrodex.shankephone.componentservice.login.model.RequestThirdpartyLoginRq;
import com.telrodex.shankephone.componentservice.login.model.RequestThirdpartyLoginRs;
import com.telrodex.shankephone.componentservice.login.model.RequestWalletLoginByTokenRq;
import com.telrodex.shankephone.componentservice.login.model.RequestWalletLoginByTokenRs;
import com.telrodex.shankephone.componentservice.pay.IPayService;

import io.reactivex.functions.Consumer;

import retrofit2.Response;

/**
 * 登陆模块对外HTTP服务类
 */
public class LoginGatewayClient extends BaseGateway {
    /**
     * Tag for the LogUtils debug lines, taken from the class's simple name.
     */
    private static final String TAG = LoginGatewayClient.class.getSimpleName();

    /**
     * Context used for preference access and the AppUtils2 and ClickUtils lookups. bindPhoneNo
     * also casts it to Activity, so a client used for that call must be built from an Activity.
     */
    private Context context;

    public LoginGatewayClient(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * 三方商户登录
     */
    public void requestThirdpartyLogin(final Activity activity, String userCacheId, String imei, String uidType, String nickname, String gender, String iconUrl, final ErrorCallback<RequestThirdpartyLoginRs> callback) {
        // When ServiceLocator yields no pay service, no request is built or sent and the callback
        // is never called, so the caller hears nothing back.
        IPayService payService = ServiceLocator.getPayService(null);
        if (payService != null) {
            RequestThirdpartyLoginRq rq = new RequestThirdpartyLoginRq();
            rq.setUid(userCacheId);
            rq.setWalletId(MApplication.getInstance().getWalletId());
            rq.setModelName(AppUtils2.getModelName());
            rq.setImei(imei);
            // The platform field is the fixed string ANDROID here and in every other request in
            // this class that sets osName.
            rq.setOsName("ANDROID");
            rq.setSeId(AppUtils2.getSeId(context));
            rq.setImsi(AppUtils2.getImsi(context));
            rq.setUidType(uidType);
            rq.setAppVersionName(AppUtils2.getAppVersionName(context));
            rq.setNickname(nickname);
            rq.setGender(gender);
            rq.setIconUrl(iconUrl);
            rq.setEmail("");
            rq.setChannelCode(ClickUtils.getChannelCode(context));
            // The device identifier comes from the pay service and needs an Activity, which is why
            // this method takes one as well as using the stored context.
            rq.setUdid(payService.getDeviceId(activity));
            rq.setMno("");
            // The push id is read from the push_client_id preference, so whatever was stored there
            // before login is sent. bindPhoneNo takes its push id from MApplication instead.
            rq.setPushId(PreferenceUtil.getString(context, "push_client_id"));

            // thirdpartyLogin2 emits the whole Retrofit Response rather than only the parsed body,
            // which is what lets this consumer read the response headers.
            addDisposable(LoginGatewayService.thirdpartyLogin2(rq).subscribe(new Consumer<Response<RequestThirdpartyLoginRs>>() {
                @Override
                public void accept(Response<RequestThirdpartyLoginRs> rs) throws Exception {
                    RequestThirdpartyLoginRs body = rs.body();
                    // The session token arrives in the token response header, not in the body. It
                    // is stored before handleCallback runs, so code reacting to the callback can
                    // already read login_header_token.
                    String loginToken = rs.headers().get("token");
                    LogUtils.debug(TAG, "requestThirdLogin LoginToken received");
                    PreferenceUtil.putString(context, "login_header_token", loginToken);   //登录成功存储token

                    handleCallback(callback, body);
                }
            }, createErrorConsumer(callback)));
        }
    }

    /**
     * 三方商户注册用户信息
     * @param uid                       唯一ID
     */
    public void registerThirdpartyUser(String uid, String nickname, String gender, String iconUrl, String uidType, String udid, String imei, String imsi, String seId, final ErrorCallback<RegisterThirdpartyUserRs> callback) {
        String url = MApplication.getInstance().getBaseUrl() + "/activate/registerThirdpartyUser";
        // The nickname is Base64-encoded from its default-charset bytes with NO_WRAP, so the value
        // contains no line breaks; for example "Li" becomes "TGk=". TextUtils.isEmpty treats null
        // and empty alike, so both are sent as an empty string.
        if(!TextUtils.isEmpty(nickname)) {
            nickname = Base64.encodeToString(nickname.getBytes(), Base64.NO_WRAP);  //转码
        } else {
            nickname = "";
        }

        RegisterThirdpartyUserRq rq = new RegisterThirdpartyUserRq();
        rq.setUid(uid);
        rq.setNickName(nickname);
        rq.setGender(gender);
        rq.setIconUrl(iconUrl);
        rq.setUidType(uidType);
        rq.setWalletId(MApplication.getInstance().getWalletId());
        rq.setEmail("");
        // Unlike requestThirdpartyLogin, the imei, seId, imsi and udid here come from the caller
        // instead of being looked up inside the method.
        rq.setImei(imei);
        rq.setModelName(AppUtils2.getModelName());
        rq.setSeId(seId);
        rq.setMno("");
        rq.setImsi(imsi);
        rq.setUdid(udid);
        rq.setOsName("ANDROID");
        rq.setChannelCode(ClickUtils.getChannelCode(context));
        rq.setAppVersionName(AppUtils2.getAppVersionName(context));

        // The observable yields only the parsed body, so registration writes nothing to
        // login_header_token.
        addDisposable(LoginGatewayService.registerThirdpartyUser(rq).subscribe(new Consumer<RegisterThirdpartyUserRs>() {
            @Override
            public void accept(RegisterThirdpartyUserRs rs) throws Exception {
                handleCallback(callback, rs);
            }
        }, createErrorConsumer(callback)));
    }

    /**
     * 发送短信验证码
     */
    public void sendAuthCodeBySms(String mobile, String sign, String seId, final ErrorCallback<SendAuthCodeBySmsRs> callback) {
        SendAuthCodeBySmsRq rq = new SendAuthCodeBySmsRq();
        rq.setMsisdn(mobile);
        rq.setSeId(seId);
        rq.setWalletId(MApplication.getInstance().getWalletId());
        rq.setSign(sign);

        // Posts to the activate/sendAuthCodeBySms endpoint. That endpoint is separate from the
        // client/sendAuthCodeForLogin one used below, although both requests carry the same four
        // fields.
        addDisposable(LoginGatewayService.sendAuthCodeBySms(rq).subscribe(new Consumer<SendAuthCodeBySmsRs>() {
            @Override
            public void accept(SendAuthCodeBySmsRs rs) throws Exception {
                handleCallback(callback, rs);
            }
        }, createErrorConsumer(callback)));
    }

    /**
     * 注销客户端 / 退出登陆
     */
    public void requestLogoutClient(String mobile, final ErrorCallback<RequestLogoutClientRs> callback) {
        String url = MApplication.getInstance().getBaseUrl() + "/client/requestLogoutClient";
        // Only the phone number is sent. This method leaves login_header_token and other stored
        // values untouched.
        RequestLogoutClientRq rq = new RequestLogoutClientRq();
        rq.setMsisdn(mobile);

        addDisposable(LoginGatewayService.logoutClient(rq).subscribe(new Consumer<RequestLogoutClientRs>() {
            @Override
            public void accept(RequestLogoutClientRs rs) throws Exception {
                handleCallback(callback, rs);
            }
        }, createErrorConsumer(callback)));
    }

    /**
     * 发送校验短信验证码 客户端登录
     */
    public void sendAuthCodeForLogin(String mobile, String sign, String seId, final ErrorCallback<SendAuthCodeForLoginRs> callback) {
        SendAuthCodeForLoginRq rq = new SendAuthCodeForLoginRq();
        rq.setMsisdn(mobile);
        rq.setSeId(seId);
        rq.setWalletId(MApplication.getInstance().getWalletId());
        rq.setSign(sign);

        // Same fields as sendAuthCodeBySms, but routed to the client-side sendAuthCodeForLogin
        // endpoint.
        addDisposable(LoginGatewayService.sendAuthCodeForLogin(rq).subscribe(new Consumer<SendAuthCodeForLoginRs>() {
            @Override
            public void accept(SendAuthCodeForLoginRs rs) throws Exception {
                handleCallback(callback, rs);
            }
        }, createErrorConsumer(callback)));
    }

    /**
     * 客户端短信验证码登录
     */
    public void loginWalletBySms(String mobile, String authCode, String udid, String imei, String imsi, String seId, final ErrorCallback<RequestWalletLoginBySmsRs> callback) {
        String url = MApplication.getInstance().getBaseUrl() + "/client/requestWalletLoginBySms";
        RequestWalletLoginBySmsRq rq = new RequestWalletLoginBySmsRq();
        rq.setWalletId(MApplication.getInstance().getWalletId());
        rq.setMsisdn(mobile);
        rq.setAuthCode(authCode);
        rq.setModelName(AppUtils2.getModelName());
        rq.setImei(imei);
        rq.setSeId(seId);
        rq.setImsi(imsi);
        rq.setOsName("ANDROID");
        rq.setMno("");
        rq.setChannelCode(ClickUtils.getChannelCode(context));
        rq.setUdid(udid);
        rq.setVersionName(AppUtils2.getAppVersionName(mApplication));
        rq.setPushId(PreferenceUtil.getString(context, "push_client_id"));

        // As in requestThirdpartyLogin, the full Response is received so the token header can be
        // saved before the body reaches the callback.
        addDisposable(LoginGatewayService.walletLoginBySms(rq).subscribe(new Consumer<Response<RequestWalletLoginBySmsRs>>() {
            @Override
            public void accept(Response<RequestWalletLoginBySmsRs> rs) throws Exception {
                RequestWalletLoginBySmsRs body = rs.body();
                String loginToken = rs.headers().get("token");
                LogUtils.debug(TAG, "LoginToken received");
                PreferenceUtil.putString(context, "login_header_token", loginToken);   //登录成功存储token

                handleCallback(callback, body);
            }
        }, createErrorConsumer(callback)));
    }

    /**
     * App通过Authorization对我的钱包进行登录
     * @param token             App提供的token
     */
    public void loginWalletByToken(String mobile, String token, String imei, String imsi, String seId, final ErrorCallback<RequestWalletLoginByTokenRs> callback) {
        RequestWalletLoginByTokenRq rq = new RequestWalletLoginByTokenRq();
        rq.setToken(token);
        rq.setWalletId(MApplication.getInstance().getWalletId());
        rq.setMsisdn(mobile);
        rq.setModelName(AppUtils2.getModelName());
        rq.setImei(imei);
        rq.setSeId(seId);
        rq.setImsi(imsi);
        rq.setOsName("ANDROID");
        rq.setVersionName(AppUtils2.getAppVersionName(mApplication));
        rq.setPushId(PreferenceUtil.getString(context, "push_client_id"));

        // The app-supplied token travels in the request body and the result is body-only, so
        // unlike the SMS and third-party logins nothing is written to login_header_token here.
        addDisposable(LoginGatewayService.walletLoginByToken2(rq).subscribe(new Consumer<RequestWalletLoginByTokenRs>() {
            @Override
            public void accept(RequestWalletLoginByTokenRs rs) throws Exception {
                handleCallback(callback, rs);
            }
        }, createErrorConsumer(callback)));
    }

    /**
     * 绑定CID
     */
    public void bindPushClientId(String pushId, final ErrorCallback<BindingPushClientIdRs> callback) {
        BindingPushClientIdRq rq = new BindingPushClientIdRq();
        // Only the push id is sent. It is not written to the push_client_id preference that the
        // login requests read.
        rq.setPushId(pushId);

        addDisposable(LoginGatewayService.bindPushClientId(rq).subscribe(new Consumer<BindingPushClientIdRs>() {
            @Override
            public void accept(BindingPushClientIdRs rs) throws Exception {
                handleCallback(callback, rs);
            }
        }, createErrorConsumer(callback)));
    }

    /**
     * 绑定手机号
     */
    public void bindPhoneNo(String phoneNo, String authCode, final ErrorCallback<BindingPhoneNoRs> callback) {
        BindingPhoneNoRq rq = new BindingPhoneNoRq();
        rq.authCode = authCode;
        rq.msisdn = phoneNo;
        try {
            rq.imei = AppUtils2.getImei(context);
        } catch (ReadPhoneStateException e) {
            // Without the phone-state permission the request goes without an IMEI.
        }
        rq.imsi = AppUtils2.getImsi(context);
        rq.osName = "ANDROID";
        // authCode, msisdn, imei, imsi and osName are set before the pay-service check, but the
        // request is sent only when a pay service exists. Otherwise the callback is never invoked.
        IPayService payService = ServiceLocator.getPayService(null);
        if (payService != null) {
            // The cast means this call throws ClassCastException unless the client was constructed
            // with an Activity.
            rq.udid = payService.getDeviceId((Activity) context);
            rq.appVersionName = AppUtils2.getAppVersionName(context);
            rq.seId = AppUtils2.getSeId(context);
            rq.walletId = MApplication.getInstance().getWalletId();
            // The push id here comes from MApplication, not from the push_client_id preference
            // used by the login requests.
            rq.pushId = MApplication.getInstance().getPushId();

            addDisposable(LoginGatewayService.bindPhoneNo(rq).subscribe(new Consumer<BindingPhoneNoRs>() {
                @Override
                public void accept(BindingPhoneNoRs rs) throws Exception {
                    handleCallback(callback, rs);
                }
            }, createErrorConsumer(callback)));
        }
    }

    /**
     * 清除Session
     */
    public void clearSession(String mobile, final ErrorCallback<RequestClearSessionRs> callback) {
        String url = MApplication.getInstance().getBaseUrl() + "/client/requestClearSession";
        RequestClearSessionRq rq = new RequestClearSessionRq();
        // Only the phone number is sent. LoginServiceImpl.clearUserInfo calls this with a null
        // callback right after LoginManager.clearUserInfo.
        rq.setMsisdn(mobile);

        addDisposable(LoginGatewayService.clearSession(rq).subscribe(new Consumer<RequestClearSessionRs>() {
            @Override
            public void accept(RequestClearSessionRs rs) throws Exception {
                handleCallback(callback, rs);
            }
        }, createErrorConsumer(callback)));
    }
}
