/*
 * Reports the device's connection and SIM state as short strings or booleans. Each static method
 * reads fresh state from a system service obtained through the passed Context, and no state is
 * kept between calls. getSimOperator folds the SIM operator name into one of the OPERATOR_ codes.
 * getNetworkType rules out no connection, then prefers Wi‑Fi, then sorts the telephony network
 * type into 2G, 3G, 4G or other. The empty string means "no answer", while "other" means an
 * unrecognised value.
 */
package com.telrodex.shankephone.componentservice.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.telrodex.framework.util.LogUtils;

public class NetworkUtils {

    public static final String TAG = "NetUtils";

    /**
     * Returned when the operator name is empty or there is no usable connection, so callers can
     * tell that case apart from the "other" code.
     */
    public static final String EMPTY = "";

    /**
     * --移动网络
     */
    public static final String NETWORK_WIFI = "WiFi";
    public static final String NETWORK_2G = "2G";
    public static final String NETWORK_3G = "3G";
    public static final String NETWORK_4G = "4G";
    public static final String NETWORK_OTHER = "other";


    /**
     * --运营商
     */
    public static final String OPERATOR_CMCC = "cmcc";
    public static final String OPERATOR_CMCC_UPPER = "CMCC";
    public static final String OPERATOR_CMCC_NAME = "中国移动";


    public static final String OPERATOR_UNICOM = "unicom";
    public static final String OPERATOR_UNICOM_UPPER = "UNICOM";
    public static final String OPERATOR_UNICOM_NAME = "中国联通";


    public static final String OPERATOR_TELECOM = "telecom";
    public static final String OPERATOR_TELECOM_UPPER = "TELECOM";
    public static final String OPERATOR_TELECOM_NAME = "中国电信";

    public static final String OPERATOR_OTHER = "other";


    /**
     * --根据SIM卡运营商名称获取运营商：cmcc、unicom、telecom、other，
     * 运营商名称为空时返回空字符串
     **/
    public static String getSimOperator(Context appContext) {
        String mob = EMPTY;
        TelephonyManager telephonyManager = (TelephonyManager) appContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        LogUtils.debug(TAG, "telephonyManager.getSimOperatorName():" + telephonyManager.getSimOperatorName());
        if (TextUtils.isEmpty(telephonyManager.getSimOperatorName())) {
            return mob;
        }
        // The test is constant.contains(name), so the SIM name must be a substring of one of the
        // three spellings. "CMCC" is inside OPERATOR_CMCC_UPPER and gives cmcc, while "China
        // Mobile" matches nothing and falls through to other. Branch order settles overlaps: "中国"
        // is inside all three Chinese names and so resolves to cmcc.
        if (OPERATOR_CMCC_NAME.contains(telephonyManager.getSimOperatorName()) ||
                OPERATOR_CMCC.contains(telephonyManager.getSimOperatorName()) ||
                OPERATOR_CMCC_UPPER.contains(telephonyManager.getSimOperatorName())) {
            mob = OPERATOR_CMCC;
        } else if (OPERATOR_UNICOM_NAME.contains(telephonyManager.getSimOperatorName()) ||
                OPERATOR_UNICOM.contains(telephonyManager.getSimOperatorName()) ||
                OPERATOR_UNICOM_UPPER.contains(telephonyManager.getSimOperatorName())) {
            mob = OPERATOR_UNICOM;
        } else if (OPERATOR_TELECOM_NAME.contains(telephonyManager.getSimOperatorName()) ||
                OPERATOR_TELECOM.contains(telephonyManager.getSimOperatorName()) ||
                OPERATOR_TELECOM_UPPER.contains(telephonyManager.getSimOperatorName())) {
            mob = OPERATOR_TELECOM;
        } else {
            mob = OPERATOR_OTHER;
        }
        return mob;
    }

    /**
     * @param context
     * @return 移动数据:2G、3G、4G、WIFI，当网络未连接时，返回空字符串
     * <p>
     * 必须输入<uses-permission android:name="android.permission.ACCESS_NETWORK_STATE"></uses-permission>
     */
    public static String getNetworkType(Context context) {
        String mob = EMPTY;//未连接则返回空
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service, no active network, or an active network that is not available each
        // return the empty string before any Wi‑Fi or mobile check.
        if (manager == null) {
            return mob;
        }
        NetworkInfo networkinfo = manager.getActiveNetworkInfo();
        if (networkinfo == null || !networkinfo.isAvailable()) {
            return mob;
        }
        // Wi‑Fi is looked up by type, not taken from the active network, so a Wi‑Fi link that is
        // connected or still connecting returns WiFi even while mobile data is also up.
        NetworkInfo wifiInfo = manager
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiInfo != null) {
            NetworkInfo.State state = wifiInfo.getState();
            if (state != null) {
                if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
                    mob = NETWORK_WIFI;
                    return mob;
                }
            }
        }
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Reached only when Wi‑Fi is absent or in another state; the raw telephony code is then
        // mapped, so 13 gives 4G and 1 gives 2G.
        int networkType = telephonyManager.getNetworkType();
        switch (networkType) {
            case 7:
            case 4:
            case 11:
            case 2:
            case 1:
                mob = NETWORK_2G;
                break;
            case 14:
            case 5:
            case 6:
            case 8:
            case 9:
            case 10:
            case 12:
            case 15:
            case 3:
                mob = NETWORK_3G;
                break;
            case 13:
                mob = NETWORK_4G;
                break;
            // Any code not listed above, such as 0 or 16, reports other rather than the empty
            // string, because a connection was already confirmed.
            default:
                mob = NETWORK_OTHER;
                break;
        }
        return mob;

    }


    /**
     * @param con
     * @return true 已连接网络 false 未连接网络
     */
    public static boolean isNetworkConnected(Context con) {
        ConnectivityManager cm = (ConnectivityManager) con
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            // Both isConnected() and an explicit CONNECTED state must hold; a null service or no
            // active network returns false.
            if (networkInfo != null && networkInfo.isConnected() && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }

        }
        return false;
    }

    /**
     * @param context
     * @Title: isWifiConnected
     * @Description: 判断WIFI或以太网是否已连接
     */
    public static synchronized boolean isWifiConnected(Context context) {
        // synchronized locks on the NetworkUtils class, so concurrent calls to this method run one
        // at a time; the other methods do not take that lock.
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo networkInfo = connectivityManager
                    .getActiveNetworkInfo();
            if (networkInfo != null) {
                // Only an active Wi‑Fi or Ethernet network is checked; with mobile data or any
                // other type active, the switch finds no match and the method returns false.
                switch (networkInfo.getType()) {
                    case ConnectivityManager.TYPE_WIFI:
                    case ConnectivityManager.TYPE_ETHERNET:
                        return networkInfo.isConnected();
                }
            }
        }
        return false;
    }
}
