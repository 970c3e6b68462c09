/*
 * Drives the login screen: each action calls the one gateway client and reports back to the view
 * only while the view is still attached. SMS login first requests a signed code and then logs in
 * with the phone and code, after which the session is kept with an empty uidType and nickname.
 * Third-party login gets the user's profile from UMShareAPI and logs in with its uid. When that
 * login fails, the account is registered once and the login is tried once more, and a second
 * failure goes to the view. Activity results are passed on to UMShareAPI, which completes its
 * sign-in with them.
 */
package com.telrodex.shankephone.component.login.mvp;

import android.app.Activity;
import android.content.Intent;

import com.telrodex.framework.app.MApplication;
import com.telrodex.framework.app.base.biz.BaseBizPresenter;
import com.telrodex.framework.http.ErrorCallback;
import com.telrodex.framework.util.AppUtils2;
import com.telrodex.framework.util.ClickUtils;
import com.telrodex.shankephone.component.login.gateway.LoginGatewayClient;
import com.telrodex.shankephone.component.login.gateway.model.RegisterThirdpartyUserRs;
import com.telrodex.shankephone.component.login.gateway.model.RequestWalletLoginBySmsRs;
import com.telrodex.shankephone.component.login.gateway.model.SendAuthCodeForLoginRs;
import com.telrodex.shankephone.componentservice.login.model.RequestThirdpartyLoginRs;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * Login screen logic: the SMS code and the code login, and the third-party sign-ins (1 WeChat,
 * 2 QQ, 3 Sina), whose unknown accounts are registered and then logged in. A login is kept by
 * LoginManager before the view hears of it.
 */
public class LoginPresenter extends BaseBizPresenter implements LoginContract.LoginPresenter {

    private final Activity activity;
    private final LoginContract.LoginView view;
    /**
     * One gateway client serves every request this presenter makes.
     */
    private final LoginGatewayClient gateway;

    public LoginPresenter(Activity activity, LoginContract.LoginView view) {
        super(activity, view);
        this.activity = activity;
        this.view = view;
        gateway = new LoginGatewayClient(activity);
    }

    /**
     * Nothing is looked up before the code is sent: the login answers for unknown numbers too.
     */
    @Override
    public void queryAccount(String contactPhone) {
    }

    @Override
    public void requestVerifyCode(String contactPhone) {
        showLoading();
        // The signed text joins the phone and the app's wallet id as query-style pairs with the
        // key last; for phone 13800000000 and wallet id W1 it begins
        // "msisdn=13800000000&walletId=W1&key=".
        String sign = ClickUtils.createSignature("msisdn=" + contactPhone + "&walletId="
                + MApplication.getInstance().getWalletId() + "&key=YOUR_SIGN_KEY");
        // This device's seId goes along with the phone and the signature.
        gateway.sendAuthCodeForLogin(contactPhone, sign, AppUtils2.getSeId(activity), new ErrorCallback<SendAuthCodeForLoginRs>() {
            @Override
            public void onSuccess(SendAuthCodeForLoginRs data) {
                if (isViewAttached()) {
                    // A sent code only informs the view through onRealMapClicked; nothing is
                    // stored, because the session starts only with the code login.
                    view.onRealMapClicked();
                }
            }

            @Override
            public void onError(String errorCode, String errorMessage) {
                if (isViewAttached()) {
                    // The server's error code and message both go to onVerifyRequired, so the view
                    // decides what to show.
                    view.onVerifyRequired(errorCode, errorMessage);
                }
            }
        });
    }

    /**
     * Logs in with the phone and the code; per LoginManager the gateway has already stored the
     * token, so onSuccess records only the rest of the session.
     */
    @Override
    public void login(final String contactPhone, String verifyCode) {
        showLoading();
        // The IMEI comes from LoginManager.getImei and is empty without the phone-state
        // permission; device id, IMSI and seId are sent alongside it.
        gateway.loginWalletBySms(contactPhone, verifyCode, AppUtils2.getDeviceId(activity), LoginManager.getImei(activity),
                AppUtils2.getImsi(activity), AppUtils2.getSeId(activity), new ErrorCallback<RequestWalletLoginBySmsRs>() {
                    @Override
                    public void onSuccess(RequestWalletLoginBySmsRs data) {
                        // An empty uidType makes LoginLogic.isThirdPartyUser false, and the phone
                        // given here becomes the bound phone that checkLogin looks for.
                        LoginManager.getInstance().onLoginSuccess(activity, contactPhone, "", "");
                        if (isViewAttached()) {
                            view.onMetroMapClicked();
                        }
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        if (isViewAttached()) {
                            view.onLoginFailed(errorMessage);
                        }
                    }
                });
    }

    @Override
    public void loginThirdParty(final int shareType) {
        // Any shareType other than 1 or 2 falls through to Sina; for example, both 3 and 0 give
        // SHARE_MEDIA.SINA.
        SHARE_MEDIA platform = shareType == 1 ? SHARE_MEDIA.WEIXIN : shareType == 2 ? SHARE_MEDIA.QQ : SHARE_MEDIA.SINA;
        UMShareAPI.get(activity).getPlatformInfo(activity, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                showLoading();
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                // shareType becomes the uidType as text ("1", "2", "3"), and register is true, so
                // an unknown uid gets one registration. A key missing from the profile map is
                // passed on as null.
                requestThirdpartyLogin(String.valueOf(shareType), data.get("uid"), data.get("name"), data.get("gender"),
                        data.get("iconurl"), true);
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                // The platform exception's message is the failure text the view shows.
                if (isViewAttached()) {
                    view.onLoginFailed(t.getMessage());
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                // A cancelled sign-in only hides the loading that onStart showed; the view gets no
                // failure.
                hideLoading();
            }
        });
    }

    /**
     * Logs the third-party account in; when that fails and register is set, the account is
     * registered first and the login is tried once more.
     */
    private void requestThirdpartyLogin(final String uidType, final String uid, final String nickname, final String gender,
                                        final String iconUrl, final boolean register) {
        // Unlike registration, no device id, IMSI or seId is sent with this login.
        gateway.requestThirdpartyLogin(activity, uid, LoginManager.getImei(activity), uidType, nickname, gender, iconUrl,
                new ErrorCallback<RequestThirdpartyLoginRs>() {
                    @Override
                    public void onSuccess(RequestThirdpartyLoginRs data) {
                        // The phone is stored empty, so this account counts as logged in but not
                        // bound (checkLogin stays false); the platform nickname is kept.
                        LoginManager.getInstance().onLoginSuccess(activity, "", uidType, nickname);
                        if (isViewAttached()) {
                            view.onMetroMapClicked();
                        }
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        // On the first pass every login error leads to registration, whatever its
                        // code. On the second pass register is false, so the error reaches the
                        // view and the chain ends.
                        if (register) {
                            registerThirdpartyUser(uidType, uid, nickname, gender, iconUrl);
                        } else if (isViewAttached()) {
                            view.onLoginFailed(errorMessage);
                        }
                    }
                });
    }

    /**
     * Registers the third-party account with its profile and this device's ids, then logs in again
     * with register false, so a further login failure is reported and never triggers a second
     * registration.
     */
    private void registerThirdpartyUser(final String uidType, final String uid, final String nickname, final String gender,
                                        final String iconUrl) {
        gateway.registerThirdpartyUser(uid, nickname, gender, iconUrl, uidType, AppUtils2.getDeviceId(activity),
                LoginManager.getImei(activity), AppUtils2.getImsi(activity), AppUtils2.getSeId(activity),
                new ErrorCallback<RegisterThirdpartyUserRs>() {
                    @Override
                    public void onSuccess(RegisterThirdpartyUserRs data) {
                        requestThirdpartyLogin(uidType, uid, nickname, gender, iconUrl, false);
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        // A failed registration ends the flow with the registration's message; the
                        // earlier login error is never shown.
                        if (isViewAttached()) {
                            view.onLoginFailed(errorMessage);
                        }
                    }
                });
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // UMShareAPI needs this result to finish a sign-in that getPlatformInfo started in another
        // app.
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
    }
}
