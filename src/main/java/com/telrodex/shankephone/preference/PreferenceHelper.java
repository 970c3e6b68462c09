package com.telrodex.shankephone.preference;

import android.content.Context;

import com.telrodex.framework.storage.PreferenceUtil;

/**
 * Login and user values kept in the app's preferences. The phone number sits under the same key
 * that the login screens read.
 */
public class PreferenceHelper {
    private static final String KEY_PHONE = "THIRD_RIGESTER_PHONENUMBER";
    private static final String KEY_PASSWORD = "login_password";
    private static final String KEY_TOKEN = "login_header_token";
    private static final String KEY_NICKNAME = "THIRD_LOGIN_NICKNAME";
    private static final String KEY_LOGIN_STATUE = "THIRD_LOGIN_STATUE";

    public static String getMsisdn(Context context) {
        return PreferenceUtil.getString(context, KEY_PHONE);
    }

    public static void saveLoginPhone(Context context, String phone) {
        PreferenceUtil.putString(context, KEY_PHONE, phone);
    }

    public static void saveLoginPassword(Context context, String password) {
        PreferenceUtil.putString(context, KEY_PASSWORD, password);
    }

    /**
     * Forgets the phone, password and session token of the last login.
     */
    public static void resetLoginPreferences(Context context) {
        PreferenceUtil.remove(context, KEY_PHONE);
        PreferenceUtil.remove(context, KEY_PASSWORD);
        PreferenceUtil.remove(context, KEY_TOKEN);
    }

    /**
     * Forgets the nickname and third-party login state of the last user.
     */
    public static void resetUserPreferences(Context context) {
        PreferenceUtil.remove(context, KEY_NICKNAME);
        PreferenceUtil.remove(context, KEY_LOGIN_STATUE);
    }
}
