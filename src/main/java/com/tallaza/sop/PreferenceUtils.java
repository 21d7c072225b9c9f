/*
 * Two static helpers that store and read one string per key in the default SharedPreferences of
 * the given context.
 */
package com.tallaza.sop;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads and writes the signed-in employee's profile in the app's default SharedPreferences.
 */
public class PreferenceUtils {

	public static void saveToPrefs(Context context, String key, String value) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// commit() writes before returning, so a read straight after sees the new value.
		prefs.edit().putString(key, value).commit();
	}

	public static String getFromPrefs(Context context, String key, String defaultValue) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		return prefs.getString(key, defaultValue);
	}
}
