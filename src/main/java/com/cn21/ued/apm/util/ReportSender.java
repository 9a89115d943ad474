package com.cn21.ued.apm.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;

import com.cn21.ued.apm.event.EventManager;
import com.cn21.ued.apm.record.EventRecord;
import com.cn21.ued.apm.instrumentation.HttpInstrumentationUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Talks to the APM report server at {@link EventManager#serverUrl}: registers the user, sends the
 * device's info, crash reports (kept for a later {@link #flushReports} when they could not be
 * sent), screenshots and the cached records. Answers are JSON with a "code", 0 for success.
 */
public class ReportSender {
	private static final String TAG = ReportSender.class.getName();

	/** Posts a batch of records; @return the server's answer, null when it could not be reached */
	public static String send(String url, long timestamp, String data, String productId, int type, int compress,
			String publicKey, String version) {
		Map<String, String> form = new LinkedHashMap<String, String>();
		form.put("timestamp", String.valueOf(timestamp));
		form.put("productId", StringUtils.nullToDefault(productId, ""));
		form.put("type", String.valueOf(type));
		form.put("compress", String.valueOf(compress));
		form.put("version", StringUtils.nullToDefault(version, ""));
		form.put("apmId", StringUtils.nullToDefault(EventManager.lastApmId, ""));
		form.put("data", StringUtils.nullToDefault(data, ""));
		return post(url, form);
	}

	/** Registers this user and keeps the server's configuration; @return whether it was taken */
	public static boolean registerUser(Context context, String appKey, String userIdentity, Date date) {
		Map<String, String> form = new LinkedHashMap<String, String>();
		form.put("appKey", StringUtils.nullToDefault(appKey, ""));
		form.put("userIdentity", StringUtils.nullToDefault(userIdentity, ""));
		form.put("productId", StringUtils.nullToDefault(CacheDbOps.getProductId(context, null), ""));
		form.put("apmId", StringUtils.nullToDefault(EventManager.lastApmId, ""));
		form.put("model", Build.MODEL);
		form.put("time", String.valueOf(date.getTime()));
		JSONObject answer = parse(post(EventManager.serverUrl + "/api/appReportRest/register", form));
		if (answer == null || answer.optInt("code", -1) != 0) {
			return false;
		}
		EventManager.deviceModel = answer.optString("deviceModel");
		EventManager.key = answer.optString("key");
		JSONObject config = answer.optJSONObject("config");
		if (config != null) {
			prefs(context).edit().putString("config", config.toString()).commit();
			for (Iterator keys = config.keys(); keys.hasNext();) {
				String name = (String) keys.next();
				EventManager.configMap.put(name, config.optString(name));
			}
		}
		return !StringUtils.isBlank(EventManager.deviceModel);
	}

	/** Asks the server for the product of this app; the answer's product is stored */
	public static void sendDeviceInfo(Context context, String timestamp, String checkSum, String did) {
		Map<String, String> form = new LinkedHashMap<String, String>();
		form.put("timestamp", timestamp);
		form.put("checkSum", StringUtils.nullToDefault(checkSum, ""));
		form.put("did", did);
		JSONObject answer = parse(post(EventManager.serverUrl + "/api/appReportRest/deviceInfo", form));
		if (answer != null && answer.optInt("code", -1) == 0 && !StringUtils.isBlank(answer.optString("productId"))) {
			CacheDbOps.insertProductRecord(context, answer.optString("productId"), answer.optString("publicKey"), null);
		}
	}

	/** Sends a crash; one that could not be sent is kept for {@link #flushReports} */
	public static void sendCrashReport(Context context, EventRecord report) {
		String record = HttpInstrumentationUtil.formatLogRecord(report);
		if (!sendCrash(context, record)) {
			synchronized (ReportSender.class) {
				JSONArray pending = pending(context);
				pending.put(record);
				prefs(context).edit().putString("pendingCrashes", pending.toString()).commit();
			}
		}
	}

	/** Sends the crash reports kept earlier */
	public static void flushReports(Context context) {
		synchronized (ReportSender.class) {
			JSONArray pending = pending(context);
			JSONArray left = new JSONArray();
			for (int i = 0; i < pending.length(); i++) {
				if (!sendCrash(context, pending.optString(i))) {
					left.put(pending.optString(i));
				}
			}
			prefs(context).edit().putString("pendingCrashes", left.toString()).commit();
		}
	}

	public static void sendScreenshot(Context context, String imageName, Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		Map<String, String> form = new LinkedHashMap<String, String>();
		form.put("name", imageName);
		form.put("image", ByteUtil.encode(png.toByteArray()));
		post(EventManager.serverUrl + "/api/appReportRest/screenshot", form);
	}

	private static boolean sendCrash(Context context, String record) {
		JSONObject answer = parse(send(EventManager.serverUrl + "/api/appReportRest/crash", System.currentTimeMillis(),
				record, CacheDbOps.getProductId(context, null), 3, 0, CacheDbOps.getPublicKey(context, null),
				EventManager.crashVersion));
		return answer != null && answer.optInt("code", -1) == 0;
	}

	private static JSONArray pending(Context context) {
		try {
			return new JSONArray(prefs(context).getString("pendingCrashes", "[]"));
		} catch (Exception e) {
			return new JSONArray();
		}
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("ued_apm", Context.MODE_PRIVATE);
	}

	private static JSONObject parse(String answer) {
		try {
			return StringUtils.isBlank(answer) ? null : new JSONObject(answer);
		} catch (Exception e) {
			return null;
		}
	}

	private static String post(String url, Map<String, String> form) {
		HttpURLConnection conn = null;
		try {
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, String> e : form.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes("UTF-8"));
			out.close();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) > 0;) {
				buf.write(b, 0, n);
			}
			return buf.toString("UTF-8");
		} catch (Exception e) {
			Logger2.log(TAG, "post " + url + " failed: " + e);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
