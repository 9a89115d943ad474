package cn.com.welvinor.vvtracker;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import cn.com.welvinor.vvtracker.util.TrackerUtils;

/**
 * Video tracker SDK entry: holds the media's UAID given to {@link #init(String)} and the device's
 * UID, a hash of the device's identifiers kept once computed.
 */
public class IRVideo {

	private static IRVideo instance = null;
	private final SharedPreferences prefs;
	private final Context context;
	private String uaid = "";

	private IRVideo(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		this.prefs = this.context.getSharedPreferences("cn.com.welvinor.vvtracker", Context.MODE_PRIVATE);
	}

	public static synchronized IRVideo getInstance(Context context) {
		if (instance == null) {
			instance = new IRVideo(context);
		}
		return instance;
	}

	public void init(String uaid) {
		this.uaid = uaid == null ? "" : uaid;
	}

	public String getUaid() {
		return uaid;
	}

	public String getUid() {
		String uid = prefs.getString("uid", "");
		if (TextUtils.isEmpty(uid)) {
			uid = TrackerUtils.getDeviceHash(context);
			prefs.edit().putString("uid", uid).commit();
		}
		return uid;
	}
}
