/*
 * Builds the common request parameter maps and signs them for the HTTP client. The maps are
 * layered: device fields first, a corrected timestamp on top, then the stored token on top of
 * that, and each call produces a fresh HashMap. signRequest adds a sign entry computed over the
 * finished map and wraps it as RequestParams. The device id is created once and then reused from
 * SecurePrefs.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.business.params;

import android.content.Context;

import com.telrodex.shankephone.component.pay.garnonix.wallet.util.LogUtils;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.WalletPrefs;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.secure.SecurePrefs;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.secure.crypto.AesEcbUtil;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.secure.crypto.AesUtil;
import com.telrodex.shankephone.component.pay.garnonix.wallet.util.secure.signature.SignatureUtil;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * ================================================
 * 请求参数工具
 * ================================================
 */
public class RequestParamsUtil {

    private static final String TAG = "RequestParamsUtil";

    /**
     * Base64 text; decodeString turns it into the key handed to SignatureUtil.sign, and turns
     * PASSWORD_KEY into the key for encryptPassword.
     */
    private static final String SIGN_KEY = "cGFbK4ymdq3aoBJmn8EaxQ2iZFXbG9WpCwPi";
    private static final String PASSWORD_KEY = "ZmtyYVJhFGIjeeQeoWG7VBE5VL5n";

    private static final String UDID_KEY = "udid";

    public static void saveUdid(Context context, String udid) {
        SecurePrefs prefs = new SecurePrefs(context);
        SecurePrefs.SecureEditor editor = prefs.edit();
        editor.putString(UDID_KEY, udid);
        editor.commit();
    }

    public static String getUdid(Context context) {
        SecurePrefs prefs = new SecurePrefs(context);
        return prefs.getString(UDID_KEY, null);
    }

    /**
     * Base64-decodes and reads the bytes as US-ASCII. The catch cannot fire in practice, since
     * every Java platform must support US-ASCII.
     */
    private static String decodeString(String encoded) {
        String decoded = "";
        try {
            byte[] bytes = AesUtil.decodeBase64(encoded);
            String hex = new String(bytes, "US-ASCII");
            decoded = hex;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return decoded;
    }

    /**
     * 加密密码
     */
    public static String encryptPassword(String password) {
        String encrypted = null;
        try {
            // Any exception from AesEcbUtil is logged and swallowed, so callers get null instead
            // of an exception.
            encrypted = AesEcbUtil.encryptToHex(password, decodeString(PASSWORD_KEY));
        } catch (Exception e) {
            LogUtils.error(TAG, "encrypt password error:" + e.getMessage());
        }

        return encrypted;
    }

    /**
     * 构建 token 参数
     */
    public static Map<String, String> buildTokenParams(Context context) {
        // The result holds udid, sysUID, source, timestamp and token.
        Map<String, String> params = buildTimestampParams(context);
        params.put("token", WalletPrefs.getToken(context));
        return params;
    }

    /**
     * 构建 timestamp 参数
     */
    public static Map<String, String> buildTimestampParams(Context context) {
        Map<String, String> params = buildDeviceParams(context);
        params.put("timestamp", currentTimestamp(context));
        return params;
    }

    /**
     * 构建 device 参数
     */
    public static Map<String, String> buildDeviceParams(Context context) {

        Map<String, String> params = new HashMap<String, String>();

        String udid = getUdid(context);
        // The first call generates a random UUID and persists it through saveUdid; later calls
        // read and reuse that udid.
        if (udid == null) {
            udid = UUID.randomUUID().toString();
            saveUdid(context, udid);
        }

        params.put("udid", udid);
        params.put("sysUID", "01");
        params.put("source", "4");
        return params;
    }

    /**
     * 获取校正时间
     */
    private static String currentTimestamp(Context context) {
        String timestamp = "";
        if (context != null) {
            // Adds the stored clock offset (0 when none) to the local clock. For example, an
            // offset of -1500 ms and a local time of 1000000 ms give "998500". A null context
            // yields an empty timestamp.
            timestamp = String.valueOf(WalletPrefs.getTimeDiff(context, 0L)
                    + Calendar.getInstance().getTimeInMillis());
        }
        return timestamp;
    }

    /**
     * 对请求参数进行签名
     */
    public static RequestParams signRequest(Map<String, String> params) {

        // Signs only when no sign is present, so a caller-supplied sign is kept and a second call
        // does not re-sign. The signature covers the map before sign is added, and the caller's
        // own map receives the entry.
        if (!params.containsKey("sign")) {
            String sign = SignatureUtil.sign(params, decodeString(SIGN_KEY));
            params.put("sign", sign);
        }

        return new RequestParams(params);
    }

    /**
     * Map --> RequestParams
     */
    public static RequestParams toRequestParams(Map<String, String> params) {
        // Same wrapping as signRequest, but never adds sign.
        return new RequestParams(params);
    }

}
