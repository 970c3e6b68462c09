/*
 * A static wrapper over one private SharedPreferences file named after the package. Writes go
 * through put, which picks the typed editor call from the value's runtime type and applies in the
 * background. Reads call the typed getters directly. Many methods are twins that call the same
 * code, and the phone, download URL, update version and update-checked helpers are shortcuts for
 * fixed keys.
 */
package com.telrodex.framework.storage;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用配置存储，所有键保存在以包名命名的同一个SharedPreferences文件中
 */
public class PreferenceUtil {
    private static final String KEY_PHONE_NUMBER = "phone_number";
    private static final String KEY_DOWNLOAD_URL = "download_url";
    private static final String KEY_UPDATE_VERSION = "update_version";
    private static final String KEY_UPDATE_CHECKED = "update_checked";

    private static SharedPreferences prefs(Context context) {
        // The file is looked up on every call; Android caches instances by name, so this stays
        // cheap.
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    /**
     * 按值的类型保存：String、Boolean、Integer、Long、Float，其它类型保存为字符串
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        // Types not listed, such as a Double 1.5, are stored as the string "1.5". Such a value can
        // then be read only with getString, because getFloat on that key throws
        // ClassCastException.
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Putting a null string has the same effect as removing the key.
            editor.putString(key, value == null ? null : String.valueOf(value));
        }
        // apply updates memory at once and writes to disk later, so a read right afterward sees
        // the new value, but no success result comes back.
        editor.apply();
    }

    public static void save(Context context, String key, Object value) {
        put(context, key, value);
    }

    public static String get(Context context, String key) {
        return getString(context, key);
    }

    public static String getString(Context context, String key) {
        // A missing key reads as an empty string, not null.
        return getString(context, key, "");
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static String getValue(Context context, String key) {
        return getString(context, key);
    }

    public static String getStringValue(Context context, String key) {
        return getString(context, key);
    }

    public static void putString(Context context, String key, String value) {
        put(context, key, value);
    }

    public static void saveString(Context context, String key, String value) {
        put(context, key, value);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        put(context, key, value);
    }

    public static int getInt(Context context, String key) {
        // A missing key reads as 0, which cannot be told apart from a stored 0.
        return prefs(context).getInt(key, 0);
    }

    public static void putInt(Context context, String key, int value) {
        put(context, key, value);
    }

    public static float getFloat(Context context, String key) {
        return prefs(context).getFloat(key, 0f);
    }

    public static void putFloat(Context context, String key, float value) {
        put(context, key, value);
    }

    /**
     * 读取保存的经纬度（localLatitude、localLongitude）
     */
    public static float getCoordinate(Context context, String key) {
        // Coordinates must have been saved as a Float. A Double goes through the string branch of
        // put and makes this read throw.
        return getFloat(context, key);
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }

    public static String getPhoneNumber(Context context) {
        return getString(context, KEY_PHONE_NUMBER);
    }

    public static String getPhoneNum(Context context) {
        return getPhoneNumber(context);
    }

    public static String getBoundPhoneNumber(Context context) {
        return getPhoneNumber(context);
    }

    public static void saveBoundPhoneNumber(Context context, String phoneNumber) {
        // Writes the same key that getPhoneNumber and its twins read.
        putString(context, KEY_PHONE_NUMBER, phoneNumber);
    }

    public static void setDownloadUrl(Context context, String url) {
        putString(context, KEY_DOWNLOAD_URL, url);
    }

    public static void setUpdateVersion(Context context, String version) {
        putString(context, KEY_UPDATE_VERSION, version);
    }

    public static void setUpdateChecked(Context context, boolean checked) {
        // Stored as a boolean, so it must be read with getBoolean, not with the string getters.
        putBoolean(context, KEY_UPDATE_CHECKED, checked);
    }
}
