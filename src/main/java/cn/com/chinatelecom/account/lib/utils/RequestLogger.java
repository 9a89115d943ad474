package cn.com.chinatelecom.account.lib.utils;

import android.content.Context;

import cn.com.chinatelecom.account.lib.cache.CacheHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求日志：记录每个接口的返回码与用户，保存最近的{@value #MAX_RECORDS}条；start()记录本次初始化
 */
public class RequestLogger {

	private static final String TAG = RequestLogger.class.getSimpleName();
	static final int MAX_RECORDS = 20;
	private final Context context;
	private final String appId;
	private final JSONObject userInfo;

	public RequestLogger(Context context, String appId, String appSecret, JSONObject userInfo) {
		this.context = context;
		this.appId = appId;
		this.userInfo = userInfo;
	}

	/** 在后台线程记录一次初始化 */
	public void start() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				logResponse("init", "0", "", userInfo);
			}
		}).start();
	}

	public synchronized void logResponse(String path, String result, String msg, JSONObject user) {
		try {
			JSONArray old = new JSONArray(CacheHelper.getSharedPreferencePrivateString(context, "requestLog", "[]"));
			JSONArray records = new JSONArray();
			for (int i = Math.max(0, old.length() - MAX_RECORDS + 1); i < old.length(); i++) {
				records.put(old.get(i));
			}
			JSONObject record = new JSONObject();
			record.put("time", System.currentTimeMillis());
			record.put("appId", appId);
			record.put("path", path);
			record.put("result", result);
			record.put("msg", msg);
			record.put("userId", user == null ? "" : user.optString("userId"));
			records.put(record);
			CacheHelper.saveOrUpdateSharedPreferencePrivateString(context, "requestLog", records.toString());
		} catch (JSONException e) {
			Logger.w(TAG, "logResponse throw JSONException:", e);
		}
	}
}
