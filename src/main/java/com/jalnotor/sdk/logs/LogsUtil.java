/*
 * Builds the JSON log records for login, upgrade, playback, exception and statistics events, and
 * posts them to the log server. Each getter fills a content object with the terminal, user and
 * channel values from addInfo plus its event fields, then createLogsJson wraps it in an envelope
 * of type, subtype and extend codes. A getter returns null on missing input or on an exception
 * while filling content, and LogsManager treats null as nothing to send. sendlog blocks on the
 * HTTP post, so LogsManager calls it from its executor thread.
 */
package com.jalnotor.sdk.logs;

import android.text.TextUtils;
import android.util.Log;

import com.jalnotor.sdk.logs.LogsConstant.Extend;
import com.jalnotor.sdk.logs.LogsConstant.SubType;
import com.jalnotor.sdk.logs.LogsConstant.Type;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.media.UrlBean;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.util.HttpHelper;

import org.apache.http.HttpResponse;
import org.json.JSONException;
import org.json.JSONObject;

public class LogsUtil {
	private static final String TAG = "LogsUtil";

	/**
	 * Wraps content in the envelope that every record shares. A JSONException is only printed, so
	 * the caller still gets an envelope, possibly without the keys after the failure.
	 */
	private static JSONObject createLogsJson(SubType subtype, Extend extend,
			JSONObject jso_content) {
		JSONObject jso_type = new JSONObject();
		try {
			jso_type.put("type", Type.TERMINAL.getValue());
			jso_type.put("subtype", subtype.getValue());
			jso_type.put("extend", extend.getValue());
			jso_type.put("content", jso_content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jso_type;
	}

	public static void sendlog(final String content) {
		// The host is read from Parameter.getLogs() on each call, so a changed setting applies to
		// the next record sent.
		String url = "http://" + Parameter.getLogs() + "/swlogs/log";
		Log.i(TAG, "sendlog: " + url + ", body: " + content);
		HttpHelper helper = new HttpHelper(true);
		helper.connect();
		// The response is only logged. A null response and every status code are handled the same
		// way, and the record is not retried.
		HttpResponse res = helper.doPost(url, content);
		Log.i(TAG,
				"sendLog, "
						+ ((res == null) ? "res == null"
								: "res.statusCode = "
										+ res.getStatusLine().getStatusCode()));
		helper.disconnect();
	}

	public static void addInfo(JSONObject json, String desc){
		if(json != null){
			try {
				// Parameter values go in as returned. org.json's put removes the key when the
				// value is null, so an unset parameter is left out rather than sent as null.
				json.put("terminal_id", Parameter.get("terminal_id"));
				json.put("user_id", Parameter.get("user"));
				json.put("channel", Parameter.get("channel"));
				if(desc != null){
					json.put("description", desc);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	public static JSONObject getActionLogin() {
		JSONObject content = new JSONObject();
		addInfo(content,null);
		return createLogsJson(SubType.ACTION, Extend.ACTION_LOGIN, content);
	}

	public static JSONObject getActionUpgrade(String from, String to, String url) {
		JSONObject content = null;
		// All three values must be non-empty. Otherwise no record is built and LogsManager sends
		// nothing.
		if(TextUtils.isEmpty(from) || TextUtils.isEmpty(to) || TextUtils.isEmpty(url)){
			return null;
		}
		content = new JSONObject();
		addInfo(content,"upgrade url="+url);
		try {
			content.put("old_version", from);
			content.put("new_version", to);
			return createLogsJson(SubType.ACTION, Extend.ACTION_UPGRADE, content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static JSONObject getActionPlayStart(MediaBean m, UrlBean u) {
		JSONObject content = null;
		if (m == null || u == null) {
			return content;
		}
		content = new JSONObject();
		addInfo(content,"play");
		try {
			content.put("media_id", m.getId());
			// Encoding and decoding with UTF-8 gives a string equal to the title for well-formed
			// text. A null title throws NullPointerException, which the catch turns into a null
			// return.
			String title = new String(m.getTitle().getBytes("utf-8"),"UTF-8");
			content.put("title", title.toString());
			content.put("url", u.getUrl());
			return createLogsJson(SubType.ACTION, Extend.ACTION_PLAY, content);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static JSONObject getActionPlayStop(MediaBean m, UrlBean u) {
		JSONObject content = null;
		if (m == null || u == null) {
			return content;
		}
		content = new JSONObject();
		addInfo(content,"end");
		try {
			content.put("media_id", m.getId());
			String title = new String(m.getTitle().getBytes("utf-8"),"UTF-8");
			content.put("title", title.toString());
			content.put("url", u.getUrl());
			return createLogsJson(SubType.ACTION, Extend.ACTION_STOP, content);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	/**
	 * Builds the same record as the UrlBean overload, with the URL passed directly as a string.
	 */
	public static JSONObject getActionPlayStop(MediaBean m, String u) {
		JSONObject content = null;
		if (m == null || u == null) {
			return content;
		}
		content = new JSONObject();
		addInfo(content,"end");
		try {
			content.put("media_id", m.getId());
			String title = new String(m.getTitle().getBytes("utf-8"),"UTF-8");
			content.put("title", title.toString());
			content.put("url", u);
			return createLogsJson(SubType.ACTION, Extend.ACTION_STOP, content);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Exception-subtype counterpart of the play records: it carries the same media fields under
	 * the block extend code.
	 */
	public static JSONObject getExceptionPlayBlock(MediaBean m, UrlBean u) {
		JSONObject content = null;
		if (m == null || u == null) {
			return content;
		}
		content = new JSONObject();
		addInfo(content,"blcok");
		try {
			content.put("media_id", m.getId());
			String title = new String(m.getTitle().getBytes("utf-8"),"UTF-8");
			content.put("title", title.toString());
			content.put("url", u.getUrl());
			return createLogsJson(SubType.EXCEPTION, Extend.EXCEPTION_BLOCK,
					content);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static JSONObject getExceptionPlayError(MediaBean m, UrlBean u) {
		JSONObject content = null;
		if (m == null || u == null) {
			return content;
		}
		content = new JSONObject();
		addInfo(content,"error");
		try {
			content.put("media_id", m.getId());
			String title = new String(m.getTitle().getBytes("utf-8"),"UTF-8");
			content.put("title", title.toString());
			content.put("url", u.getUrl());
			return createLogsJson(SubType.EXCEPTION, Extend.EXCEPTION_PLAY_FAIL,
					content);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static JSONObject getExceptionEpg() {
		JSONObject content = new JSONObject();
		addInfo(content,null);
		try {
			// Sends the current epgs and epg parameter values, so the report shows which EPG
			// settings were in use at the time.
			content.put("epgs", Parameter.get("epgs"));
			content.put("epg", Parameter.get("epg"));
			return createLogsJson(SubType.EXCEPTION, Extend.EXCEPTION_EPG_FAIL,
					content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static JSONObject getStatisticsLive(MediaBean m, UrlBean u,
			long startTime) {
		// m and u are not null-checked here. A null either one throws NullPointerException inside
		// the try, which returns null; LogsManager checks both before calling.
		JSONObject content = new JSONObject();
		addInfo(content,null);
		try {
			content.put("media_id", m.getId());
			String title = new String(m.getTitle().getBytes("utf-8"),"UTF-8");
			content.put("title", title.toString());
			content.put("url", u.getUrl());
			// Watch time in whole seconds from startTime (UTC milliseconds) to now. For example, a
			// start 95,500 ms ago gives 95, because long division truncates.
			content.put("duration_watch",
					(System.currentTimeMillis() - startTime) / 1000);
			content.put("start_utc", startTime);
			// end_utc reads the clock again, so it can be a few milliseconds later than the
			// instant used for duration_watch.
			content.put("end_utc", System.currentTimeMillis());
			return createLogsJson(SubType.STATISTICS, Extend.STATISTICS_LIVE,
					content);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static JSONObject getStatisticsVod(MediaBean m, UrlBean u,
			long startTime, int durationCurrent, int durationTotal) {
		JSONObject content = new JSONObject();
		addInfo(content,null);
		try {
			content.put("media_id", m.getId());
			String title = new String(m.getTitle().getBytes("utf-8"),"UTF-8");
			content.put("title", title.toString());
			content.put("url", u.getUrl());
			content.put("duration_total", durationTotal);
			// Equals durationCurrent*100/durationTotal as a float: a total of 200 s and current of
			// 50 s give 100 - 150*100/200 = 25.0. A total of 0 gives NaN or infinity, which put
			// rejects with JSONException, so the method returns null.
			content.put("duration_percent",
					100.0f - (durationTotal - durationCurrent) * 100.0f
							/ durationTotal);
			content.put("duration_watch",
					(System.currentTimeMillis() - startTime) / 1000);
			content.put("start_utc", startTime);
			content.put("end_utc", System.currentTimeMillis());
			return createLogsJson(SubType.STATISTICS, Extend.STATISTICS_VOD,
					content);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Fields and formulas match getStatisticsVod, including the zero-total case. Only the extend
	 * code in the envelope differs.
	 */
	public static JSONObject getStatisticsPlayback(MediaBean m, UrlBean u,
			long startTime, int durationCurrent, int durationTotal) {
		JSONObject content = new JSONObject();
		addInfo(content,null);
		try {
			content.put("media_id", m.getId());
			String title = new String(m.getTitle().getBytes("utf-8"),"UTF-8");
			content.put("title", title.toString());
			content.put("url", u.getUrl());
			content.put("duration_total", durationTotal);
			content.put("duration_percent",
					100.0f - (durationTotal - durationCurrent) * 100.0f
							/ durationTotal);
			content.put("duration_watch",
					(System.currentTimeMillis() - startTime) / 1000);
			content.put("start_utc", startTime);
			content.put("end_utc", System.currentTimeMillis());
			return createLogsJson(SubType.STATISTICS, Extend.STATISTICS_PLAYBACK,
					content);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
