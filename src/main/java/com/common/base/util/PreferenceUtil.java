/*
 * Wraps the app's default SharedPreferences in static getters and setters. init must run before
 * any other call, because until then mPreferences is null. Each put opens its own editor and
 * commits one key.
 */
package com.common.base.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Static access to the app's default shared preferences. BaseApplication calls init once.
 */
public class PreferenceUtil {

	private static SharedPreferences mPreferences;

	public static void init(Context context) {
		// Calling it again replaces the held instance.
		mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static String getString(String key, String defValue) {
		return mPreferences.getString(key, defValue);
	}

	public static int getInt(String key, int defValue) {
		return mPreferences.getInt(key, defValue);
	}

	public static long getLong(String key, long defValue) {
		return mPreferences.getLong(key, defValue);
	}

	public static boolean getBool(String key, boolean defValue) {
		return mPreferences.getBoolean(key, defValue);
	}

	/**
	 * A null value removes the key, so the next read gives the default.
	 */
	public static void putString(String key, String value) {
		// commit writes synchronously and returns a success boolean, which is not used here.
		mPreferences.edit().putString(key, value).commit();
	}

	public static void putInt(String key, int value) {
		mPreferences.edit().putInt(key, value).commit();
	}

	public static void putLong(String key, long value) {
		mPreferences.edit().putLong(key, value).commit();
	}

	public static void putBool(String key, boolean value) {
		mPreferences.edit().putBoolean(key, value).commit();
	}

	public static void putFloat(String key, float value) {
		mPreferences.edit().putFloat(key, value).commit();
	}
}
