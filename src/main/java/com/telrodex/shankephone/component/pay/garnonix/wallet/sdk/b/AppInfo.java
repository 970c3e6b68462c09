/*
 * Reads the app's package name and version once per process and serialises them, together with the
 * SDK version and device model, into a JSON string. The first caller's context decides the values,
 * and later calls return the same instance.
 */
package com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.b;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.telrodex.shankephone.component.pay.garnonix.wallet.sdk.WalletTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The calling app as the wallet server sees it: its package, its version and the SDK version.
 */
public class AppInfo {
    private static AppInfo instance;

    private final String packageName;
    private final String appVersion;

    private AppInfo(Context context) {
        packageName = context.getPackageName();
        String version = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        appVersion = version;
    }

    public static synchronized AppInfo getInstance(Context context) {
        if (instance == null) {
            instance = new AppInfo(context.getApplicationContext());
        }
        return instance;
    }

    public String getSdkVersion() {
        // A new WalletTask is built on every call just to read its version.
        return new WalletTask(null).getVersion();
    }

    public String toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("packageName", packageName);
            // On Android, putting a null value removes the key instead of writing null, so a null
            // versionName leaves appVersion out of the JSON.
            json.put("appVersion", appVersion);
            json.put("sdkVersion", getSdkVersion());
            json.put("deviceModel", DeviceInfo.getDeviceModel());
        } catch (JSONException ignored) {
        }
        return json.toString();
    }
}
