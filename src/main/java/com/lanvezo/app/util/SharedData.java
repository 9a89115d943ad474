package com.lanvezo.app.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The player's stored settings.
 */
public class SharedData {
	private static SharedData instance = null;
	private final SharedPreferences prefs;

	private SharedData(Context context) {
		prefs = context.getSharedPreferences("com.lanvezo.app.shareddata", Context.MODE_PRIVATE);
	}

	public static synchronized SharedData getInstance(Context context) {
		if (instance == null) {
			instance = new SharedData(context);
		}
		return instance;
	}

	public String getString(String key) {
		return prefs.getString(key, "");
	}
}
