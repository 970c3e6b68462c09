/*
 * Keeps the session's token, user mobile, store id, phone, name and address, and begin and close
 * times, as plain strings in SharedPrefs under fixed keys. Every setter skips null or empty input,
 * so these methods can overwrite a value but never clear one. Every getter passes an empty string
 * as the default for a key that has not been stored.
 */
package com.telrodex.shankephone.component.fengmai.preference;

import android.text.TextUtils;

public class SessionPrefs {
    private static final String TOKEN_KEY = "token";
    private static final String STORE_ID_KEY = "store_id";
    private static final String STORE_PHONE_KEY = "store_phone";
    private static final String STORE_NAME_KEY = "store_name";
    private static final String STORE_ADDRESS_KEY = "store_address";
    private static final String USER_MOBILE_KEY = "user_mobile";
    private static final String BEGIN_TIME_KEY = "begin_time";
    private static final String CLOSE_TIME_KEY = "close_time";


    public static void setToken(String token) {
        // TextUtils.isEmpty treats null and "" alike, so setToken(null) leaves the earlier token
        // in place.
        if (!TextUtils.isEmpty(token)) {
            SharedPrefs.putString(TOKEN_KEY, token);
        }
    }

    public static String getToken() {
        // An empty string stands for a missing token, so callers should test for emptiness.
        return SharedPrefs.getString(TOKEN_KEY, "");
    }

    public static void setUserMobile(String token) {
        if (!TextUtils.isEmpty(token)) {
            SharedPrefs.putString(USER_MOBILE_KEY, token);
        }
    }

    public static String getUserMobile() {
        return SharedPrefs.getString(USER_MOBILE_KEY, "");
    }

    public static void setStoreId(String id) {
        if (!TextUtils.isEmpty(id)) {
            SharedPrefs.putString(STORE_ID_KEY, id);
        }
    }

    public static String getStoreId() {
        return SharedPrefs.getString(STORE_ID_KEY, "");
    }

    public static void setStorePhone(String phone) {
        if (!TextUtils.isEmpty(phone)) {
            SharedPrefs.putString(STORE_PHONE_KEY, phone);
        }
    }

    public static String getStorePhone() {
        return SharedPrefs.getString(STORE_PHONE_KEY, "");
    }

    public static void setStoreName(String name) {
        if (!TextUtils.isEmpty(name)) {
            SharedPrefs.putString(STORE_NAME_KEY, name);
        }
    }

    public static String getStoreName() {
        return SharedPrefs.getString(STORE_NAME_KEY, "");
    }

    public static void setStoreAddress(String address) {
        if (!TextUtils.isEmpty(address)) {
            SharedPrefs.putString(STORE_ADDRESS_KEY, address);
        }
    }
    public static String getStoreAddress() {
        return SharedPrefs.getString(STORE_ADDRESS_KEY, "");
    }

    /**
     * Times are stored exactly as given, with no parsing or format check, and come back as the
     * caller's original text.
     */
    public static void setBeginTime(String beginTime) {
        if (!TextUtils.isEmpty(beginTime)) {
            SharedPrefs.putString(BEGIN_TIME_KEY, beginTime);
        }
    }
    public static String getBeginTime() {
        return SharedPrefs.getString(BEGIN_TIME_KEY, "");
    }

    public static void setCloseTime(String closeTime) {
        if (!TextUtils.isEmpty(closeTime)) {
            SharedPrefs.putString(CLOSE_TIME_KEY, closeTime);
        }
    }
    public static String getCloseTime() {
        return SharedPrefs.getString(CLOSE_TIME_KEY, "");
    }
}
