package com.cn21.ued.apm.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.json.JSONObject;

/**
 * The app's manifest meta-data, the network state and the stored APM configuration.
 */
public class MetaDataReader {

	/** The meta-data value, or null */
	public static String getMetaData(Context context, String key) throws PackageManager.NameNotFoundException {
		ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
				PackageManager.GET_META_DATA);
		Object value = info.metaData == null ? null : info.metaData.get(key);
		return value == null ? null : String.valueOf(value);
	}

	/** The meta-data value, or null also when it can't be read */
	public static String readMetaValue(Context context, String key) {
		try {
			return getMetaData(context, key);
		} catch (Exception e) {
			return null;
		}
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	public static boolean isWifiConnected(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** The configuration the server last sent, or null */
	public static JSONObject getStoredConfig(Context context, SQLiteDatabase db) {
		String config = context.getSharedPreferences("ued_apm", Context.MODE_PRIVATE).getString("config", null);
		try {
			return config == null ? null : new JSONObject(config);
		} catch (Exception e) {
			return null;
		}
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
}
