/*
 * Thin wrappers over android.util.Log, one per priority. Each passes the message through
 * String.valueOf, so a null message is logged as the text "null".
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.util;

import android.util.Log;

/**
 * Log helper of the wallet SDK: each call writes one line to logcat under the given tag.
 */
public class LogUtils {

    public static void verbose(String tag, String message) {
        Log.v(tag, String.valueOf(message));
    }

    public static void debug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void debug(String tag, String message, Throwable tr) {
        Log.d(tag, String.valueOf(message), tr);
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void warn(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void error(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void error(String tag, String message, Throwable tr) {
        Log.e(tag, String.valueOf(message), tr);
    }

    /**
     * A short alias that goes through error, so both log at ERROR priority.
     */
    public static void e(String tag, String message) {
        error(tag, message);
    }
}
