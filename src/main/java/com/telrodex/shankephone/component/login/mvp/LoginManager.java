package com.telrodex.shankephone.component.login.mvp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.telrodex.framework.app.MApplication;
import com.telrodex.framework.exception.ReadPhoneStateException;
import com.telrodex.framework.http.ErrorCallback;
import com.telrodex.framework.storage.PreferenceUtil;
import com.telrodex.framework.util.AppUtils2;
import com.telrodex.shankephone.component.login.gateway.LoginGatewayClient;
import com.telrodex.shankephone.componentservice.ActivityNavigator;
import com.telrodex.shankephone.componentservice.login.callback.RequestListener;
import com.telrodex.shankephone.componentservice.login.model.RequestWalletLoginByTokenRs;

/**
 * Keeps and clears the login session (see LoginLogic for its keys) and runs the logins that are
 * not made on the login screen.
 */
public class LoginManager {
    private static LoginManager instance;

    public boolean isLogin;
    private boolean autoLogin;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /**
     * Keeps a login whose token the gateway has stored: the phone (empty for a third-party account
     * without one), the third-party uidType and nickname. Then binds this device's push id to the
     * account and tells the open screens.
     */
    public void onLoginSuccess(Context context, String phone, String uidType, String nickname) {
        PreferenceUtil.putString(context, LoginLogic.KEY_PHONE, phone);
        if (!TextUtils.isEmpty(phone)) {
            PreferenceUtil.saveBoundPhoneNumber(context, phone);
        }
        PreferenceUtil.putString(context, LoginLogic.KEY_UID_TYPE, uidType);
        PreferenceUtil.putString(context, LoginLogic.KEY_NICKNAME, nickname);
        isLogin = true;
        String pushId = MApplication.getInstance().getPushId();
        if (!TextUtils.isEmpty(pushId)) {
            new LoginGatewayClient(context).bindPushClientId(pushId, null);
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.telrodex.shankephone.ACTION_LOGIN_SUCCESS"));
    }

    /**
     * Logs the wallet in with the stored login token for the given phone number.
     */
    public void loginWithAccount(Activity activity, String account, final RequestListener listener) {
        listener.onStart();
        new LoginGatewayClient(activity).loginWalletByToken(account, LoginLogic.getSessionId(activity), getImei(activity),
                AppUtils2.getImsi(activity), AppUtils2.getSeId(activity), new ErrorCallback<RequestWalletLoginByTokenRs>() {
                    @Override
                    public void onSuccess(RequestWalletLoginByTokenRs data) {
                        listener.onResult(data.getResult());
                        listener.onFinish();
                    }

                    @Override
                    public void onError(String errorCode, String errorMessage) {
                        listener.onError(errorCode, errorMessage);
                        listener.onFinish();
                    }
                });
    }

    /**
     * Forgets the session on this device. The phone stays (see LoginLogic.getPhoneNo): without the
     * token it no longer counts as bound.
     */
    public void clearUserInfo(Context context) {
        PreferenceUtil.remove(context, LoginLogic.KEY_TOKEN);
        PreferenceUtil.remove(context, LoginLogic.KEY_UID_TYPE);
        PreferenceUtil.remove(context, LoginLogic.KEY_NICKNAME);
        isLogin = false;
    }

    /**
     * A new account is made by its first SMS login, so registering opens the login screen.
     */
    public void startRegister(Activity activity) {
        ActivityNavigator.navigateToLogin();
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    /**
     * The IMEI, or "" without the phone-state permission.
     */
    static String getImei(Context context) {
        try {
            return AppUtils2.getImei(context);
        } catch (ReadPhoneStateException e) {
            return "";
        }
    }
}
