/*
 * Saves an encrypted session cookie and reads back an encrypted login ID, both kept in private
 * shared preferences. The cookie lives in the preferences file named after the package. The login
 * ID lives in the separate login_info file. Both values are encrypted with DesCrypto using the
 * signature-derived key. Loading returns an empty string when nothing is stored, but null when
 * decryption fails.
 */
package com.telrodex.framework.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.telrodex.framework.security.DesCrypto;

public class SessionStore {

    private static final String COOKIE_KEY = "cookie";

    /** 登录信息的文件名 */
    public static final String LOGIN_INFO_NAME = "login_info";
    /** 登录帐号的键名 */
    public static final String LOGIN_ID_KEY = "login_id";
    /** 登录密码的键名 */
    public static final String LOGIN_PWD_KEY = "login_pwd";

    /**
     * Clears only the cookie; the login_info file is left as it is.
     */
    public static void resetSession(Context context) {
        clearCookie(context);
    }

    public static void saveCookie(Context context, String cookieStr) {
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE);
        String cookie = DesCrypto.encrypt(context, DesCrypto.getKeyBytes(context), cookieStr);
        // encrypt returns null for an empty cookie, and putString with null removes the key, so
        // saving an empty cookie clears it; commit writes synchronously.
        sp.edit().putString(COOKIE_KEY, cookie).commit();
    }

    public static String loadCookie(Context context) {
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE);
        String cookie = sp.getString(COOKIE_KEY, "");
        if (!TextUtils.isEmpty(cookie)) {
            // A stored value that fails to decrypt, for example one written under another
            // signature, yields null here rather than an empty string.
            return DesCrypto.decrypt(context, DesCrypto.getKeyBytes(context), cookie);
        } else {
            return "";
        }
    }

    public static void clearCookie(Context context) {
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(),
                Context.MODE_PRIVATE);
        sp.edit().remove(COOKIE_KEY).commit();
    }

    /**
     * 加载登录 ID
     *
     * @param context 上下文
     *
     * @return 登录 ID
     *
     * @see #LOGIN_ID_KEY
     */
    public static String loadLoginId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(LOGIN_INFO_NAME, Context.MODE_PRIVATE);
        String loginIdEncrypted = sp.getString(LOGIN_ID_KEY, "");
        // The stored value must be hex ciphertext from DesCrypto under the same key, or decrypt
        // returns null.
        if (!TextUtils.isEmpty(loginIdEncrypted)) {
            return DesCrypto.decrypt(context, DesCrypto.getKeyBytes(context), loginIdEncrypted);
        } else {
            return "";
        }
    }
}
