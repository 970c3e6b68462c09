/*
 * Static facade over SharedPreferences files, looked up by file name. init must run before any
 * other call, because it sets the context, whether files open through SecurePreferences, and
 * whether writes use apply. getPreferences opens each file once and caches it, and every getter
 * and putter goes through it, using DEFAULT_FILE_NAME when no name is given. Boolean, float, int
 * and long puts and clear use apply when it is supported and commit otherwise; putString and
 * remove always commit.
 */
package com.telrodex.shankephone.component.fengmai.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.telrodex.shankephone.component.fengmai.util.EnvUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * SharedPreferences 的静态封装，可选用加密存储，按文件名缓存实例。
 */
public class SharedPrefs {

	public static final String DEFAULT_FILE_NAME = "app_shared_data";
	
	/**
	 * Null until init; getPreferences then fails on the first file name that is not yet cached.
	 */
	private static Context context;
	
	/**
	 * Read only when a file is first opened. Calling init again with another value leaves already
	 * cached files as they were.
	 */
	private static boolean encrypted;
	
	private static boolean async = false;
	
	/**
	 * One entry per file name, never removed.
	 */
	private static Map<String, SharedPreferences> cache = new HashMap<>();

	public static void init(Context context, boolean encrypted) {
		
		SharedPrefs.context = context;
		
		// apply is chosen only when EnvUtil.supportsApply() is true. Otherwise every write blocks
		// on commit.
		if (EnvUtil.supportsApply()) {
			async = true;
		}

		SharedPrefs.encrypted = encrypted;
	}

	public static void clear(String fileName) {
		if (async) {
			// apply updates memory at once and writes to disk in the background. commit writes
			// before returning, and its boolean result is ignored here.
			getPreferences(fileName).edit().clear().apply();
		} else {
			getPreferences(fileName).edit().clear().commit();
		}
	}
	
	public static boolean contains(String key) {
		return contains(key, DEFAULT_FILE_NAME);
	}
	
	public static boolean contains(String key, String fileName) {
		return getPreferences(fileName).contains(key);
	}

	public static void remove(String key) {
		remove(key, DEFAULT_FILE_NAME);
	}
	
	public static void remove(String key, String fileName) {
		// Always commits, so removal blocks even when async is true.
		getPreferences(fileName).edit().remove(key).commit();
	}
	
	//-----------------------------BOOLEAN------------------------------//
	public static boolean getBoolean(String key, boolean defValue) {
		return getBoolean(key, defValue, DEFAULT_FILE_NAME);
	}
	
	public static boolean getBoolean(String key, boolean defValue, String fileName) {
		return getPreferences(fileName).getBoolean(key, defValue);
	}
	
	//-----------------------------FLOAT-----------------------------//
	public static float getFloat(String key, float defValue) {
		return getFloat(key, defValue, DEFAULT_FILE_NAME);
	}
	
	public static float getFloat(String key, float defValue, String fileName) {
		return getPreferences(fileName).getFloat(key, defValue);
	}
	
	//-----------------------------INT-----------------------------//
	public static int getInt(String key, int defValue) {
		return getInt(key, defValue, DEFAULT_FILE_NAME);
	}
	
	public static int getInt(String key, int defValue, String fileName) {
		return getPreferences(fileName).getInt(key, defValue);
	}
	
	//-----------------------------LONG-----------------------------//
	public static long getLong(String key, long defValue) {
		return getLong(key, defValue, DEFAULT_FILE_NAME);
	}
	
	public static long getLong(String key, long defValue, String fileName) {
		return getPreferences(fileName).getLong(key, defValue);
	}
	
	//-----------------------------STRING-----------------------------//
	public static String getString(String key) {
		// A missing key gives "" rather than null.
		return getString(key, "");
	}
	
	public static String getString(String key, String defValue) {
		return getString(key, defValue, DEFAULT_FILE_NAME);
	}
	
	public static String getString(String key, String defValue, String fileName) {
		return getPreferences(fileName).getString(key, defValue);
	}

	//-----------------------------PUT BOOLEAN-----------------------------//
	public static void putBoolean(String key, boolean newValue) {
		putBoolean(key, newValue, DEFAULT_FILE_NAME);
	}
	
	public static void putBoolean(String key, boolean newValue, String fileName) {
		if (async) {
			getPreferences(fileName).edit().putBoolean(key, newValue).apply();
		} else {
			getPreferences(fileName).edit().putBoolean(key, newValue).commit();
		}
	}
	
	//-----------------------------PUT FLOAT-----------------------------//
	public static void putFloat(String key, float newValue) {
		putFloat(key, newValue, DEFAULT_FILE_NAME);
	}
	
	public static void putFloat(String key, float newValue, String fileName) {
		if (async) {
			getPreferences(fileName).edit().putFloat(key, newValue).apply();
		} else {
			getPreferences(fileName).edit().putFloat(key, newValue).commit();
		}
	}
	
	//-----------------------------PUT INT-----------------------------//
	public static void putInt(String key, int newValue) {
		putInt(key, newValue, DEFAULT_FILE_NAME);
	}
	
	public static void putInt(String key, int newValue, String fileName) {
		if (async) {
			getPreferences(fileName).edit().putInt(key, newValue).apply();
		} else {
			getPreferences(fileName).edit().putInt(key, newValue).commit();
		}
	}
	
	//-----------------------------PUT LONG-----------------------------//
	public static void putLong(String key, long newValue) {
		putLong(key, newValue, DEFAULT_FILE_NAME);
	}
	
	public static void putLong(String key, long newValue, String fileName) {
		if (async) {
			getPreferences(fileName).edit().putLong(key, newValue).apply();
		} else {
			getPreferences(fileName).edit().putLong(key, newValue).commit();
		}
	}
	
	//-----------------------------PUT STRING-----------------------------//
	public static void putString(String key, String newValue) {
		putString(key, newValue, DEFAULT_FILE_NAME);
	}
	
	public static void putString(String key, String newValue, String fileName) {
		// strings are always written synchronously
		getPreferences(fileName).edit().putString(key, newValue).commit();
	}
	
	//-----------------------------GET PREFERENCES-----------------------//
	public static SharedPreferences getPreferences(String cacheName) {
		SharedPreferences preferences = null;
		// The first request for a name opens the file; later ones reuse that same instance.
		if (cache.containsKey(cacheName)) {
			preferences = cache.get(cacheName);
		} else {
			if (encrypted) {
				// Encrypted files are reached through the SecurePreferences wrapper's
				// getPreferences.
				preferences = new SecurePreferences(context, cacheName).getPreferences();
			} else {
				// MODE_PRIVATE limits the file to this app.
				preferences = context.getSharedPreferences(cacheName, Context.MODE_PRIVATE);
			}
			// Once cached, the choice between encrypted and plain storage is fixed for that file
			// name.
			cache.put(cacheName, preferences);
		}
		return preferences;
	}

}
