/*
 * Implements the login service at the ARouter path "/login/service" as a thin layer over
 * LoginPresenter's shared instance and the static LoginHelper. ensureLogin holds the only decision
 * logic: it reads the presenter's loggedIn flag and either checks phone binding or starts a login,
 * then maps the outcome onto LoginCallback. Queries for user id, token, name, phone and offline
 * mode go to LoginHelper, while login and logout go to the presenter.
 */
package com.telrodex.shankephone.component.login.impl;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telrodex.framework.util.Logger;
import com.telrodex.framework.http.model.Result;
import com.telrodex.framework.view.dialog.NoticeDialog;
import com.telrodex.shankephone.component.login.R;
import com.telrodex.shankephone.component.login.mvp.LoginHelper;
import com.telrodex.shankephone.component.login.mvp.LoginPresenter;
import com.telrodex.shankephone.componentservice.ArouterNavigator;
import com.telrodex.shankephone.componentservice.login.ILoginService;
import com.telrodex.shankephone.componentservice.login.callback.LoginCallback;
import com.telrodex.shankephone.componentservice.login.callback.LoginResultCallback;

@Route(path = "/login/service")
public class LoginServiceImpl implements ILoginService {

    private static final String TAG = "LoginServiceImpl";

    @Override
    public void init(Context context) {

    }

    /**
     * Each path ends in one of onLoggedIn, onPhoneUnbound or onLoginError. The call happens right
     * away when already logged in, or from the login result otherwise.
     */
    @Override
    public void ensureLogin(final Activity context, @NonNull final LoginCallback callback) {
        final boolean isLogin = LoginPresenter.getInstance().loggedIn;
        Logger.log(TAG, "isLogin = " + isLogin);
        if (isLogin) {
            // 判断是否已经绑定了手机号码
            boolean isPhoneBound = isPhoneBound(context);
            // A logged-in user without a bound phone gets onPhoneUnbound instead of onLoggedIn,
            // which a caller may follow with showBindPhoneDialog.
            if (isPhoneBound) {
                callback.onLoggedIn();
            } else {
                callback.onPhoneUnbound();
            }

        } else {

            // 若未登录，则先登录
            LoginPresenter.getInstance().login(context, new LoginResultCallback() {
                // A fresh login goes straight to onLoggedIn and skips the phone-binding check that
                // the logged-in branch makes.
                @Override
                public void onSuccess() {
                    callback.onLoggedIn();
                }

                // Cancelling the login is reported as onPhoneUnbound, the same signal as an
                // unbound phone, not as an error.
                @Override
                public void onCancel() {
                    callback.onPhoneUnbound();
                }

                // The failure Result is dropped here, so callers only learn that login failed.
                @Override
                public void onFailure(Result result) {
                    callback.onLoginError();
                }
            });
        }
    }

    @Override
    public void showBindPhoneDialog(Activity context) {
        // Two-button dialog: the left button opens the phone binding screen by its ARouter path,
        // and the right (cancel) button runs no action of its own.
        NoticeDialog actionDialog = new NoticeDialog(context, NoticeDialog.TYPE_TWO_BUTTON);
        actionDialog.setButtonTexts(context.getString(R.string.login_bind),
                context.getString(R.string.basiclib_cancel));
        actionDialog.setListener(new NoticeDialog.ButtonListener() {
            @Override
            public void onLeftClick(View v) {
                ArouterNavigator.navigate("/settings/BindPhoneNumberActivity");
            }

            @Override
            public void onRightClick(View v) {
            }
        });
        actionDialog.showMessage(context.getString(R.string.login_need_register_phone));

    }

    @Override
    public String getPhoneByActivity(Activity activity) {
        return LoginHelper.getPhone(activity);
    }

    @Override
    public String getPhoneByContext(Context context) {
        return LoginHelper.getPhone(context);
    }

    /**
     * The Activity and Context variants call different LoginHelper methods, isPhoneBound and
     * hasBoundPhone.
     */
    @Override
    public boolean isPhoneBound(Activity activity) {
        return LoginHelper.isPhoneBound(activity);
    }

    @Override
    public boolean isPhoneBoundByContext(Context context) {
        return LoginHelper.hasBoundPhone(context);
    }

    @Override
    public boolean isOfflineMode(Context context) {
        return LoginHelper.isOfflineMode(context);
    }

    @Override
    public String getUserId(Context context) {
        return LoginHelper.getUserId(context);
    }

    @Override
    public String getUserToken(Context context) {
        return LoginHelper.getUserToken(context);
    }

    @Override
    public String getUserName(Context context) {
        return LoginHelper.getUserName(context);
    }

    /**
     * Both login variants start the same presenter login, and the result arrives through the given
     * callback.
     */
    @Override
    public void loginWithActivity(Activity context, LoginResultCallback callback) {
        LoginPresenter.getInstance().login(context, callback);
    }

    @Override
    public void loginWithContext(Context context, LoginResultCallback callback) {
        LoginPresenter.getInstance().login(context, callback);
    }

    @Override
    public void logout(Context context) {
        LoginPresenter.getInstance().logout(context);
    }

    @Override
    public void logoutActivity(Activity activity) {
        LoginPresenter.getInstance().logout(activity);
    }

    @Override
    public void refreshSession() {
        ArouterNavigator.refreshSession();
    }
}
