/*
 * Classifies the current connection for playback decisions. getNetworkType first requires
 * isNetworkAvailable, then maps the active network's type to one of four constants. Wi-Fi and
 * Ethernet both count as NETWORK_WIFI, and isWifi only compares against that result.
 * isNetworkConnected and isWifiConnected instead delegate to the shared componentservice
 * NetworkUtils, so their answers come from that class rather than from activeNetwork.
 */
package com.telrodex.shankephone.component.xmly.player;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state for the player: whether sound may be fetched, and over which kind of network.
 */
public class NetworkUtils {

    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_OTHER = 2;
    /**
     * Mobile data, where playback waits for the user's consent.
     */
    public static final int NETWORK_MOBILE = 3;

    /**
     * Needs an active network that is both available and connected; a missing ConnectivityManager
     * or no active network gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isAvailable() && info.isConnected();
    }

    public static boolean isNetworkConnected(Context context) {
        return com.telrodex.shankephone.componentservice.common.NetworkUtils.isNetworkConnected(context);
    }

    public static boolean isWifiConnected(Context context) {
        return com.telrodex.shankephone.componentservice.common.NetworkUtils.isWifiConnected(context);
    }

    public static boolean isWifi(Context context) {
        return getNetworkType(context) == NETWORK_WIFI;
    }

    public static int getNetworkType(Context context) {
        if (!isNetworkAvailable(context)) {
            return NETWORK_NONE;
        }
        // Ethernet is grouped with Wi-Fi, so a wired link returns NETWORK_WIFI; any type not
        // listed, such as VPN or Bluetooth, gives NETWORK_OTHER.
        switch (activeNetwork(context).getType()) {
            case ConnectivityManager.TYPE_WIFI:
            case ConnectivityManager.TYPE_ETHERNET:
                return NETWORK_WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return NETWORK_MOBILE;
            default:
                return NETWORK_OTHER;
        }
    }

    /**
     * Returns null when the system gives no ConnectivityManager or there is no active network;
     * isNetworkAvailable treats that null as no network.
     */
    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
