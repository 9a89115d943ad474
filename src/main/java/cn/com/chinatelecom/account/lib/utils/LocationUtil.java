package cn.com.chinatelecom.account.lib.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.text.TextUtils;

import cn.com.chinatelecom.account.lib.cache.CacheHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 读取设备最近一次定位，保存为{"longitude","latitude"}供登录时上报
 */
public class LocationUtil {

	private static final String TAG = LocationUtil.class.getSimpleName();
	private static LocationUtil instance = null;
	private final Context context;

	private LocationUtil(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized LocationUtil getInstance(Context context) {
		if (instance == null) {
			instance = new LocationUtil(context);
		}
		return instance;
	}

	/** 取各定位源最近的位置并保存 */
	public void start() {
		try {
			LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			Location best = null;
			for (String provider : manager.getProviders(true)) {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null && (best == null || location.getTime() > best.getTime())) {
					best = location;
				}
			}
			if (best != null) {
				JSONObject json = new JSONObject();
				json.put("longitude", String.valueOf(best.getLongitude()));
				json.put("latitude", String.valueOf(best.getLatitude()));
				CacheHelper.saveOrUpdateSharedPreferencePrivateString(context, "lastLocation", json.toString());
			}
		} catch (SecurityException e) {
			Logger.w(TAG, "start throw SecurityException:", e);
		} catch (Exception e) {
			Logger.w(TAG, "start throw Exception:", e);
		}
	}

	/** 最近保存的位置，没有时返回null */
	public static JSONObject getLastLocation(Context context) {
		String saved = CacheHelper.getSharedPreferencePrivateString(context, "lastLocation", "");
		if (TextUtils.isEmpty(saved)) {
			return null;
		}
		try {
			return new JSONObject(saved);
		} catch (JSONException e) {
			return null;
		}
	}
}
