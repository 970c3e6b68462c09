// Stand-in for the Ximalaya open SDK's SharedPreferencesUtil (com.ximalaya.ting.android.opensdk, not
// served on Maven Central): the SDK's own preferences file.
package com.ximalaya.ting.android.opensdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One lazily made instance wraps a private preferences file. A missing boolean reads as false, and
 * saves are applied asynchronously.
 */
public class SharedPreferencesUtil {

    private static final String PREFS = "ting_data";

    private static SharedPreferencesUtil sInstance;

    private final SharedPreferences prefs;

    private SharedPreferencesUtil(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static synchronized SharedPreferencesUtil getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SharedPreferencesUtil(context);
        }
        return sInstance;
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public void saveBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
