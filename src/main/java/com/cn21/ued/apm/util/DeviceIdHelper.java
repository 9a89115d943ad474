/*
 * Builds a device hash: the MD5 of the manifest app key joined with a device identifier,
 * hex-encoded. The identifier is TelephonyManager's device id when READ_PHONE_STATE is granted,
 * then ANDROID_ID, then the ro.serialno system property. Each step swallows exceptions and falls
 * back to empty strings.
 */
package com.cn21.ued.apm.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.cn21.ued.apm.instrumentation.HttpInstrumentationUtil;

import java.lang.reflect.Method;
import java.security.MessageDigest;

public class DeviceIdHelper {
	
	private static String LOG_TAG = DeviceIdHelper.class.getName();
	
	private static String readSystemSerial() {
		String sysSerial = "";

		try {
			Class<?> c = Class.forName("android.os.SystemProperties");
			Method m = c.getMethod("get", String.class, String.class);
			// Calls the hidden SystemProperties.get by reflection; "unknown" is its default when
			// the property is unset.
			sysSerial = (String) m.invoke(c, "ro.serialno", "unknown");
		} catch (Exception e) {
		}

		return sysSerial;
	}

	private static String readMetaAppKey(Context ctx, String appKeyKey) {
		String appKey = "";
		try {
			appKey = MetaDataReader.getMetaData(ctx, appKeyKey);
		} catch (Exception e) {
			Logger2.log(LOG_TAG, "get e189cn_appkey error !");
		}
		return appKey;
	}

	private static String getAndroidId(Context ctx) {
		String androidId = "";
		try {
			// Concatenating with "" turns a null result into the text "null".
			androidId = ""+ Settings.Secure.getString(ctx.getContentResolver(),
					Settings.Secure.ANDROID_ID);
		} catch (Exception e) {
		}
		return androidId;
	}

	private static String getDeviceId(Context ctx) {
		String id = "";
		try {
			// Without the permission the id stays empty and no fallback runs, so the hash then
			// depends only on the app key.
			if(!HttpInstrumentationUtil.hasPermission(ctx, "android.permission.READ_PHONE_STATE")) {
				return id;
			}
			
			
			TelephonyManager tm = null;
			if (ctx != null) {
				tm = (TelephonyManager) ctx
						.getSystemService(Context.TELEPHONY_SERVICE);
			}
			if (tm != null) {
				id = tm.getDeviceId();
			}
			if (TextUtils.isEmpty(id)) {
				id = getAndroidId(ctx);
			}
			if (TextUtils.isEmpty(id)) {
				id = readSystemSerial();
			}
		} catch (Exception e) {
		}
		return id;
	}

	public static String getAppKey(Context ctx) {
		String appKey = "";
		try {
			appKey = readMetaAppKey(ctx, "E189CN_APPKEY");
		} catch (Exception e) {
		}
		return appKey;
	}

	public static String getDeviceHash(Context ctx) {
		String appKey = getAppKey(ctx);
		String deviceId = getDeviceId(ctx);
		String source = appKey + deviceId;
		String hash = "";
		// source is empty only when both the app key and the device id are empty; then the method
		// returns "".
		if (!TextUtils.isEmpty(source)) {
		
			try {
				MessageDigest digest = MessageDigest.getInstance("MD5");
				byte[] hashBytes = digest.digest(ByteUtil.toBytes(source));
				hash = ByteUtil.toHex(hashBytes);
			} catch (Exception e) {
			}

		}
		return hash;
	}
}
