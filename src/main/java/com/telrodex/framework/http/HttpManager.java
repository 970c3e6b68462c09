/*
 * A lazily created singleton that checks whether the device has a connected network.
 */
package com.telrodex.framework.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态管理
 */
public class HttpManager {
    private static HttpManager instance;

    /**
     * Synchronized, so two threads making the first call at the same moment still share one
     * instance.
     */
    public static synchronized HttpManager getInstance() {
        if (instance == null) {
            instance = new HttpManager();
        }
        return instance;
    }

    /**
     * 当前是否有可用网络
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // The active network is null when none exists, for example in airplane mode, and that
        // reads as unavailable.
        return info != null && info.isConnected();
    }
}
