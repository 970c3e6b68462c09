package com.telrodex.shankephone.component.login.mvp;

import android.content.Context;
import android.text.TextUtils;

import com.telrodex.framework.storage.PreferenceUtil;

/**
 * The login state as the rest of the app reads it. A login is the token the gateway stored under
 * "login_header_token"; the account's phone is bound once "THIRD_RIGESTER_PHONENUMBER" holds it
 * (the same two keys LoginInterceptor checks).
 */
public class LoginLogic {
    static final String KEY_TOKEN = "login_header_token";
    static final String KEY_PHONE = "THIRD_RIGESTER_PHONENUMBER";
    static final String KEY_NICKNAME = "THIRD_LOGIN_NICKNAME";
    /** The uidType of a third-party login; empty after an SMS login. */
    static final String KEY_UID_TYPE = "login_uid_type";

    public static boolean isLoggedIn(Context context) {
        return !TextUtils.isEmpty(PreferenceUtil.getString(context, KEY_TOKEN));
    }

    /**
     * True when logged in with a bound phone number.
     */
    public static boolean checkLogin(Context context) {
        return isLoggedIn(context) && !TextUtils.isEmpty(PreferenceUtil.getString(context, KEY_PHONE));
    }

    /**
     * The phone of the last login; it outlives a cleared session, so that the session clear can
     * still name it to the server.
     */
    public static String getPhoneNo(Context context) {
        return PreferenceUtil.getString(context, KEY_PHONE);
    }

    /**
     * A bound phone number was verified by an SMS code.
     */
    public static boolean isRealNameAuth(Context context) {
        return checkLogin(context);
    }

    /**
     * Orders and member calls name the user by the phone number.
     */
    public static String getUserId(Context context) {
        return getPhoneNo(context);
    }

    public static String getSessionId(Context context) {
        return PreferenceUtil.getString(context, KEY_TOKEN);
    }

    public static String getNickname(Context context) {
        return PreferenceUtil.getString(context, KEY_NICKNAME);
    }

    public static boolean isThirdPartyUser(Context context) {
        return isLoggedIn(context) && !TextUtils.isEmpty(PreferenceUtil.getString(context, KEY_UID_TYPE));
    }

    public static boolean isPhoneLogin(Context context) {
        return isLoggedIn(context) && !isThirdPartyUser(context);
    }
}
