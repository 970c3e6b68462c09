package com.telrodex.shankephone.component.fengmai.util;

import android.os.Build;

/**
 * What the running platform offers.
 */
public class EnvUtil {

    /** SharedPreferences.Editor.apply exists from API 9. */
    public static boolean supportsApply() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    }

    public static boolean isJellyBeanOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }
}
