/*
 * Gathers app and device facts for the rest of the framework: the package signature and version,
 * build model strings, SIM identifiers from the telephony service, a stored random device id, a
 * network address, screen metrics, NFC, root and foreground checks. Several lookups turn failures
 * into an empty string, false or zero rather than throwing. The IMEI reader and the
 * "WithPermission" ICCID readers instead rethrow a SecurityException as ReadPhoneStateException.
 * The device id is kept in preferences under the same key that ClickUtils.getUuid uses, so the two
 * share one value. Many public methods are aliases that forward to another one here or in
 * ClickUtils.
 */
package com.telrodex.framework.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.net.wifi.WifiManager;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import com.telrodex.framework.exception.ReadPhoneStateException;
import com.telrodex.framework.storage.PreferenceUtil;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * 应用及设备信息
 */
public class AppUtils2 {
    /**
     * Preference key for the generated device id. ClickUtils.getUuid reads and writes this same
     * key, so either method returns an id the other created.
     */
    private static final String KEY_DEVICE_ID = "device_uuid";

    /**
     * 应用签名证书的SHA1（大写十六进制），取不到时返回空串
     */
    public static String getSignature(Context context) {
        // Any failure is logged and mapped to an empty string, including a missing package or
        // digest algorithm.
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            MessageDigest digest = MessageDigest.getInstance("SHA1");
            // Only the first signer certificate is hashed. Upper-casing uses Locale.US so the text
            // does not vary with the device locale.
            return HexUtils.bytesToHex(digest.digest(signatures[0].toByteArray())).toUpperCase(Locale.US);
        } catch (Exception e) {
            LogUtils.errorWithThrowable("AppUtils2", "getSignature", e);
            return "";
        }
    }

    /**
     * Returns null when the package manager cannot find this app, and callers must check for that.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // Missing package info and a null versionName both become an empty string.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * getAppVersion and getAppVersionName are plain aliases of getVersionName.
     */
    public static String getAppVersion(Context context) {
        return getVersionName(context);
    }

    public static String getAppVersionName(Context context) {
        return getVersionName(context);
    }

    public static String getModelName() {
        return Build.MODEL;
    }

    public static String getPhoneModel() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getDeviceInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }

    /**
     * May return null when the system has no telephony service; every caller here checks for that
     * before use.
     */
    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    /**
     * Unlike getImsi and getIccid, a SecurityException from the service is rethrown as
     * ReadPhoneStateException instead of being swallowed. A missing service gives an empty string.
     */
    @SuppressWarnings("MissingPermission")
    public static String getImei(Context context) throws ReadPhoneStateException {
        try {
            TelephonyManager tm = telephony(context);
            return tm == null ? "" : tm.getDeviceId();
        } catch (SecurityException e) {
            throw new ReadPhoneStateException(e);
        }
    }

    /**
     * A SecurityException yields an empty string, the same result as a missing service, so the two
     * cases look alike to the caller.
     */
    @SuppressWarnings("MissingPermission")
    public static String getImsi(Context context) {
        try {
            TelephonyManager tm = telephony(context);
            return tm == null ? "" : tm.getSubscriberId();
        } catch (SecurityException e) {
            return "";
        }
    }

    @SuppressWarnings("MissingPermission")
    public static String getIccid(Context context) {
        try {
            TelephonyManager tm = telephony(context);
            return tm == null ? "" : tm.getSimSerialNumber();
        } catch (SecurityException e) {
            return "";
        }
    }

    /**
     * Performs the same read as getIccid, but a SecurityException is rethrown wrapped instead of
     * becoming an empty string.
     */
    public static String getIccidWithPermission(Context context) throws ReadPhoneStateException {
        try {
            TelephonyManager tm = telephony(context);
            return tm == null ? "" : tm.getSimSerialNumber();
        } catch (SecurityException e) {
            throw new ReadPhoneStateException(e);
        }
    }

    /**
     * getRealIccid, getRealIccidWithPermission and getSeId all delegate to the ICCID readers and
     * return the SIM serial number.
     */
    public static String getRealIccid(Context context) {
        return getIccid(context);
    }

    public static String getRealIccidWithPermission(Context context) throws ReadPhoneStateException {
        return getIccidWithPermission(context);
    }

    public static String getSeId(Context context) {
        return getIccid(context);
    }

    /**
     * Reads the ANDROID_ID setting from the content resolver on each call, with no caching.
     */
    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 设备标识：首次生成后保存
     */
    public static String getDeviceId(Context context) {
        // A null or empty stored value triggers a new 32-character string: a random UUID with its
        // four hyphens removed. It is saved, so later calls and ClickUtils.getUuid return the same
        // value.
        String id = PreferenceUtil.getString(context, KEY_DEVICE_ID);
        if (id == null || id.length() == 0) {
            id = UUID.randomUUID().toString().replace("-", "");
            PreferenceUtil.putString(context, KEY_DEVICE_ID, id);
        }
        return id;
    }

    /**
     * Convenience overload that reads the id through the context returned by
     * MApplication.getInstance().
     */
    public static String getDeviceId() {
        return getDeviceId(com.telrodex.framework.app.MApplication.getInstance());
    }

    /**
     * Any runtime failure while reading or writing preferences becomes an empty string instead of
     * propagating.
     */
    public static String getDeviceIdQuietly(Context context) {
        try {
            return getDeviceId(context);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The channel comes from manifest meta-data via ClickUtils, which falls back to its default
     * code.
     */
    public static String getChannelCode(Context context) {
        return ClickUtils.getChannelCode(context);
    }

    /**
     * Returns whatever is stored under the login header key; nothing in this class writes that
     * key.
     */
    public static String getAuthToken(Context context) {
        return PreferenceUtil.getString(context, "login_header_token");
    }

    /**
     * Gives the current time as a 14-digit yyyyMMddHHmmss string. A new SimpleDateFormat is built
     * per call, so no formatter instance is shared between threads.
     */
    public static String getOrderTime() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
    }

    /**
     * Walks every interface and address in enumeration order and returns the first non-loopback
     * IPv4 address. IPv6 addresses are skipped. When no address qualifies, or enumeration throws,
     * the result is an empty string. The context argument is not used.
     */
    public static String getIpAddress(Context context) {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.errorWithThrowable("AppUtils2", "getIpAddress", e);
        }
        return "";
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * Treats the device as having an on-screen navigation bar only when it has neither a permanent
     * menu key nor a hardware back key.
     */
    public static boolean hasNavigationBar(Context context) {
        boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        return !hasMenuKey && !hasBackKey;
    }

    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        // Looks up the framework dimension by name at run time. An id of 0 means the resource does
        // not exist, and the height is then reported as 0. The value is returned even when
        // hasNavigationBar is false.
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }

    /**
     * A default adapter exists only on hardware with NFC. isNfcAvailable and isHardwareSupported
     * return this same check, while isNfcEnabled also requires NFC to be switched on.
     */
    public static boolean isNfcSupported(Context context) {
        return NfcAdapter.getDefaultAdapter(context) != null;
    }

    public static boolean isNfcAvailable(Context context) {
        return isNfcSupported(context);
    }

    public static boolean isNfcEnabled(Context context) {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(context);
        return adapter != null && adapter.isEnabled();
    }

    public static boolean isHardwareSupported(Context context) {
        return isNfcSupported(context);
    }

    /**
     * True from API 19 (KitKat) upward.
     */
    public static boolean isSystemSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /**
     * Only checks that the telephony service object can be obtained, not that a SIM or network is
     * present.
     */
    public static boolean isServiceAvailable(Context context) {
        return telephony(context) != null;
    }

    /** 是否已root（系统中存在su） */
    public static boolean isRooted() {
        // Reports rooted as soon as any one of these fixed paths exists. The loop stops at the
        // first hit and never executes anything.
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk"};
        for (String path : paths) {
            if (new java.io.File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 应用是否在前台
     */
    public static boolean isForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A null ActivityManager or a null process list both count as not in the foreground.
        List<ActivityManager.RunningAppProcessInfo> processes = am == null ? null : am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            // Only the process whose name equals the package name is considered. Its importance
            // must be exactly IMPORTANCE_FOREGROUND, so any other importance level returns false.
            if (process.processName.equals(context.getPackageName())) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /**
     * 是否支持OMAPI访问SIM卡
     */
    public static boolean isOMApiAvailable() {
        // Detects OMAPI support only by whether the SEService class can be loaded in this process;
        // no service is bound or connected.
        try {
            Class.forName("org.simalliance.openmobileapi.SEService");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
