/*
 * Builds the shared request parameters for HTTP calls and keeps the values they need in
 * SharedPrefs. setTimestampDiff records the offset between a server time and the device clock, and
 * getTimestamp adds that offset back, so later timestamps follow server time. Device id and token
 * are stored only when non-blank, so a blank value never overwrites a stored one. getCommonParams
 * and getBasicParams build a fresh map on each call from these stored values, the app version and,
 * for the common set, the application's BaseInfo.
 */
package com.telrodex.shankephone.component.fengmai.io.http;

import com.telrodex.framework.app.MApplication;
import com.telrodex.framework.http.model.BaseInfo;
import com.telrodex.framework.util.AppUtils2;
import com.telrodex.shankephone.component.fengmai.log.LogFacade;
import com.telrodex.shankephone.component.fengmai.preference.SharedPrefs;
import com.telrodex.shankephone.component.fengmai.util.StringUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class HttpParams {
    private static final String tag = HttpParams.class.getSimpleName();


    public static long getTimestamp() {
        // Defaults to 0 when no offset has been stored, so the device clock is then used as is.
        long timestampDiff = getLongPreference(timestampDiffKey, 0);
        LogFacade.debug(tag, "timestamp diff: %s", timestampDiff);
        long timestamp = Calendar.getInstance().getTimeInMillis() + timestampDiff;
        return timestamp;
    }

    private static long getLongPreference(final String key, final int defValue) {
        return SharedPrefs.getLong(key, defValue);
    }

    /**
     * 设置时间差
     *
     * @param timestamp 时间截
     */
    public static void setTimestampDiff(final long timestamp) {
        // Non-positive times are ignored. Example: a server time of 1,000,500 ms while the device
        // reads 1,000,000 stores 500; if the device later reads 1,002,000, getTimestamp returns
        // 1,002,500.
        if (timestamp > 0) {
            long timestampDiff = timestamp - Calendar.getInstance().getTimeInMillis();
            SharedPrefs.putLong(timestampDiffKey, timestampDiff);
        }
    }

    public static String getDeviceId() {
        // Returns the empty string until setDeviceId has stored a non-blank id.
        return SharedPrefs.getString(deviceIdKey, emptyValue);
    }

    public static void setDeviceId( String deviceId ) {
        if (!StringUtil.isBlank(deviceId)) {
            SharedPrefs.putString(deviceIdKey, deviceId);
        }
    }

    public static String getToken() {
        return SharedPrefs.getString(tokenKey, emptyValue);
    }

    public static void setToken( final String token ) {
        if (!StringUtil.isBlank(token)) {
            SharedPrefs.putString(tokenKey, token);
        }
    }

    public static String getAppVersion() {
        return AppUtils2.getVersionName(MApplication.getInstance());
    }

    public static void setAppVersion( final String appVersion ) {
        if (!StringUtil.isBlank(appVersion)) {
            SharedPrefs.putString(appVersionParam, appVersion);
        }
    }

    public static Map<String, String> getCommonParams() {
        Map<String, String> params = new HashMap<>();
        params.put(sourceCodeKey, defaultCode);
        params.put(udidKey, getDeviceId());
        // Read on every call, so each map carries the corrected time at the moment it is built.
        params.put(timestampParam, String.valueOf(getTimestamp()));
        params.put(sourceKey, sourceValue);
        params.put(versionKey, getAppVersion());
        BaseInfo baseInfo = MApplication.getInstance().getBaseInfo();
        if (baseInfo != null) {
            params.put(walletIdKey, baseInfo.getWalletId());
            params.put(uuidKey, baseInfo.getUuId());
            params.put(imeiKey, baseInfo.getImei());
            // timestampInfoKey and timestampParam are both "timestamp", so when BaseInfo is
            // present its timestamp replaces the corrected one put above.
            params.put(timestampInfoKey, baseInfo.getTimestamp());
            params.put(channelCodeKey, baseInfo.getChannelCode());

            params.put(versionNameKey, baseInfo.getVersionName());
            params.put(idfaKey, baseInfo.getIdfa());
            params.put(openIdKey, baseInfo.getOpenId());
        }
        return params;
    }

    public static Map<String, String> getBasicParams () {
        // Same entries as getCommonParams, without the timestamp and the BaseInfo fields.
        Map<String, String> params = new HashMap<>();
        params.put(sourceCodeKey, defaultCode);
        params.put(udidKey, getDeviceId());
        params.put(sourceKey, sourceValue);
        params.put(versionKey, getAppVersion());
        return params;
    }

    private static final String timestampDiffKey = "timestamp_diff";
    private static final String emptyValue = "";

    public static final String sourceKey = "source";
    public static final String sourceValue = "4";

    private static final String sourceCodeKey = "";
    public static final String defaultCode = "01";

    public static final String udidKey = "udid";
    private static final String deviceIdKey = "deviceId";
    public static final String timestampParam = "timestamp";
    public static final String tokenParam = "token";
    public static final String appVersionParam = "appVersion";
    public static final String tokenKey = "token";
    public static final String versionKey = "version";

    public static final String baseInfoKey = "baseInfo";
    public static final String walletIdKey = "walletId";
    public static final String uuidKey = "uuid";
    public static final String imeiKey = "imei";

    public static final String timestampInfoKey = "timestamp";
    public static final String channelCodeKey = "channelCode";

    public static final String versionNameKey = "versionName";
    public static final String idfaKey = "idfa";
    public static final String openIdKey = "openId";
}
