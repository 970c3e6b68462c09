/*
 * Wraps one private SharedPreferences file with typed put and get helpers that all callers share.
 * Each put writes through commit and returns whether the write succeeded. Each get reads the same
 * file and returns either the caller's default or, in the shorter overload, a fixed one: null for
 * strings, -1 for int, long and float, and false for booleans. clear empties the whole file,
 * including keys any other caller wrote.
 */
package com.telrodex.shankephone.component.xmly.player;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {

	/**
	 * Public key name for callers; this class never reads or writes it itself.
	 */
	public static final String SORT_KEY = "qtfm_sort";
	/**
	 * All methods use this single file in MODE_PRIVATE, so every key shares one namespace. A key
	 * stored with one type must be read back with the same type, or SharedPreferences throws
	 * ClassCastException.
	 */
	private static final String PREFS_NAME = "_args";

	public static boolean putString(Context context, String key, String value) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		// commit writes synchronously and returns false if the write did not reach storage.
		return editor.commit();
	}

	public static String getString(Context context, String key) {
		return getString(context, key, null);
	}

	public static String getString(Context context, String key,
			String defValue) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		return prefs.getString(key, defValue);
	}

	public static boolean putInt(Context context, String key, int value) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(key, value);
		return editor.commit();
	}

	public static int getInt(Context context, String key) {
		// A missing key returns -1, which callers cannot tell apart from a stored -1.
		return getInt(context, key, -1);
	}

	public static int getInt(Context context, String key, int defValue) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		return prefs.getInt(key, defValue);
	}

	public static boolean putLong(Context context, String key, long value) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong(key, value);
		return editor.commit();
	}

	public static long getLong(Context context, String key) {
		// Same -1 default as getInt, widened to long.
		return getLong(context, key, -1);
	}

	public static long getLong(Context context, String key, long defValue) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		return prefs.getLong(key, defValue);
	}

	public static boolean putFloat(Context context, String key, float value) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putFloat(key, value);
		return editor.commit();
	}

	public static float getFloat(Context context, String key) {
		// The int -1 widens to -1.0f as the default.
		return getFloat(context, key, -1);
	}

	public static float getFloat(Context context, String key, float defValue) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		return prefs.getFloat(key, defValue);
	}

	public static boolean putBoolean(Context context, String key, boolean value) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(key, value);
		return editor.commit();
	}

	public static boolean getBoolean(Context context, String key) {
		// A missing key reads as false, the same as a stored false.
		return getBoolean(context, key, false);
	}

	public static boolean getBoolean(Context context, String key,
			boolean defValue) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		return prefs.getBoolean(key, defValue);
	}

	public static void clear(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.clear();
		// Unlike the put methods, the commit result is not returned here.
		editor.commit();
	}

}
