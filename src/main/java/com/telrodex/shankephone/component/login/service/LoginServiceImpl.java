/*
 * Acts as the login component's ILoginService provider, registered with ARouter under the
 * /login/service route. Most methods forward to the static LoginLogic helpers or the LoginManager
 * singleton. The rest work out a login state from the stored login_header_token, show a prompt to
 * bind a phone number, or navigate through ActivityNavigator. clearUserInfo is the only method
 * that also calls the server, through a freshly created LoginGatewayClient.
 */
package com.telrodex.shankephone.component.login.service;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telrodex.basicview.notice.NoticeDialog;
import com.telrodex.framework.storage.PreferenceUtil;
import com.telrodex.framework.util.LogUtils;
import com.telrodex.shankephone.component.login.R;
import com.telrodex.shankephone.component.login.gateway.LoginGatewayClient;
import com.telrodex.shankephone.component.login.mvp.LoginLogic;
import com.telrodex.shankephone.component.login.mvp.LoginManager;
import com.telrodex.shankephone.componentservice.ActivityNavigator;
import com.telrodex.shankephone.componentservice.login.ILoginService;
import com.telrodex.shankephone.componentservice.login.callback.LoginListener;
import com.telrodex.shankephone.componentservice.login.callback.RequestListener;

/**
 * 操作入口;
 */
@Route(path = "/login/service")
public class LoginServiceImpl implements ILoginService {
    private static final String TAG = "LoginServiceImpl";

    @Override
    public void init(Context context) {
    }

    /**
     *  检查是否通过了登录
     * */
    @Override
    public void loginWithListener(Activity activity, @NonNull LoginListener listener) {
        LogUtils.debug(TAG, "isLogin = " + LoginManager.getInstance().isLogin);
        // onLogin fires first in every case, followed by exactly one more callback. That is
        // onRegister when login_header_token is null or empty, otherwise onLogout if checkLogin
        // returns true and onCancel if it returns false.
        listener.onLogin();
        //没有token，需要注册；
        if(TextUtils.isEmpty(PreferenceUtil.getString(activity, "login_header_token"))) {
            listener.onRegister();
        } else {
            if (checkLogin(activity)){
                listener.onLogout();
            } else {
                listener.onCancel();
            }

        }
    }

    @Override
    public void startLogin(Activity activity) {
        // The left button (bind) navigates by route path to the bind-phone screen. The right
        // button (cancel) has an empty handler.
        final NoticeDialog dialog = new NoticeDialog(activity, NoticeDialog.TYPE_TWO_BUTTON);
        dialog.setButtonTexts(activity.getString(R.string.login_bind), activity.getString(R.string.basiclib_cancel));
        dialog.setButtonClickListener(new NoticeDialog.ButtonClickListener() {
            @Override
            public void onLeftButtonClicked(View view) {
                // 跳到绑定手机号界面
                ActivityNavigator.navigateTo("/settings/BindPhoneNumberActivity");
            }

            @Override
            public void onRightButtonClicked(View view) {
            }
        });
        dialog.showWithContent(activity.getString(R.string.login_need_register_phone));
    }

    @Override
    public String getPhoneNo(Context activity) {
        return LoginLogic.getPhoneNo(activity);
    }

    @Override
    public String getToken(Context context) {
        return LoginLogic.getPhoneNo(context);
    }

    @Override
    public boolean checkLogin(Activity activity) {
        return LoginLogic.checkLogin(activity);
    }

    @Override
    public boolean isLoggedIn(Context context) {
        return LoginLogic.isLoggedIn(context);
    }

    @Override
    public boolean isRealNameAuth(Context context) {
        return LoginLogic.isRealNameAuth(context);
    }

    @Override
    public String getUserId(Context context) {
        return LoginLogic.getUserId(context);
    }

    @Override
    public String getSessionId(Context context) {
        return LoginLogic.getSessionId(context);
    }

    @Override
    public String getNickname(Context context) {
        return LoginLogic.getNickname(context);
    }

    @Override
    public void loginWithAccount(Activity activity, String account, RequestListener callback) {
        // Account login is handed entirely to LoginManager together with the caller's
        // RequestListener.
        LoginManager.getInstance().loginWithAccount(activity, account, callback);
    }

    @Override
    public void bindAccount(Context context, String userKey, RequestListener callback) {
    }

    @Override
    public void clearUserInfo(Context context) {
        // The server-side session clear that follows gets a null callback, so its outcome never
        // reaches the caller of clearUserInfo.
        LoginManager.getInstance().clearUserInfo(context);
        // 清除服务端Session
        new LoginGatewayClient(context).clearSession(LoginLogic.getPhoneNo(context), null);
    }

    @Override
    public void startRegister(Activity activity) {
        LoginManager.getInstance().startRegister(activity);
    }

    @Override
    public void logout() {
        // Logout here only navigates to the login screen. It neither calls requestLogoutClient nor
        // clears stored data itself.
        ActivityNavigator.navigateToLogin();
    }

    @Override
    public void setAutoLogin(boolean canAutoLogin) {
        LoginManager.getInstance().setAutoLogin(canAutoLogin);
    }

    @Override
    public boolean isPhoneLogin(Context context) {
        return LoginLogic.isPhoneLogin(context);
    }

    @Override
    public boolean isThirdPartyUser(Context context) {
        return LoginLogic.isThirdPartyUser(context);
    }
}
