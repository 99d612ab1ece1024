/*
 * Wraps one private SharedPreferences file: getters fall back to 0 or false for a missing key, and
 * each setter writes a single value through apply.
 */
package com.fenberix.onkotool.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored settings (user_id, access_key_validation_status, the registered details and
 * new_app_version), kept in one SharedPreferences file.
 */
public class Preferences {

	private static final String PREFS_NAME = "onkotool_prefs";
	private SharedPreferences prefs;

	public Preferences(Context ctx) {
		prefs = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public int getInt(String key) {
		// Search_Screen reads this 0 default for user_id as an unregistered user.
		return prefs.getInt(key, 0);
	}

	public boolean getBoolean(String key) {
		return prefs.getBoolean(key, false);
	}

	public void setString(String key, String value) {
		// apply updates the in-memory values at once and writes the file in the background, so a
		// following get sees the new value.
		prefs.edit().putString(key, value).apply();
	}

	public void setInt(String key, int value) {
		prefs.edit().putInt(key, value).apply();
	}

	public void setBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).apply();
	}
}
