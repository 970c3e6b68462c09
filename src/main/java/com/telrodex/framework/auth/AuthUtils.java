/*
 * Logs out locally by deleting the stored token key and resetting the session store.
 */
package com.telrodex.framework.auth;

import android.content.Context;

import com.telrodex.framework.storage.PreferenceUtil;
import com.telrodex.framework.storage.SessionStore;

/**
 * 登录状态
 */
public class AuthUtils {

    /**
     * 清除登录令牌和会话，之后的请求不再带token
     */
    public static void clearLogin(Context context) {
        // This key must match the one the token is saved under in the shared PreferenceUtil file.
        PreferenceUtil.remove(context, "login_header_token");
        SessionStore.resetSession(context);
    }
}
