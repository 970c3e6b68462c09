package com.telrodex.shankephone.login;

import android.app.Activity;
import android.content.Context;

import com.telrodex.shankephone.component.login.mvp.LoginLogic;

/**
 * The login state for the older screens (forum, ticket booking, registration), read from the
 * login part's LoginLogic.
 */
public class LoginHelper {
    private LoginCallback loginCallback;

    public LoginHelper(Activity activity) {
    }

    public void setLoginCallback(LoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    /**
     * The gateway has no password login (a registration keeps no password), so this reports a
     * failure and the account signs in by SMS code on the login screen.
     */
    public void login(String phone, String password) {
        if (loginCallback != null) {
            loginCallback.onLoginFailed();
        }
    }

    public static String getMsisdn(Context context) {
        return LoginLogic.getPhoneNo(context);
    }

    public static String getLoginInfo(Context context) {
        return LoginLogic.getPhoneNo(context);
    }

    /**
     * Logged in with a bound phone number, as checkUserState and isLoginValid below.
     */
    public static boolean isVerified(Context context) {
        return LoginLogic.checkLogin(context);
    }

    public static boolean checkUserState(Context context) {
        return LoginLogic.checkLogin(context);
    }

    public static boolean isLoginValid(Context context) {
        return LoginLogic.checkLogin(context);
    }
}
