package com.jalnotor.sdk.liveorder;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 直播预约的本地存储（SharedPreferences "live_order"）：预约列表、每个节目的提醒编号和编号计数。
 */
public class LiveOrderUtil {
	private static final String TAG = "LiveOrderUtil";
	private static final String PREFS = "live_order";
	private static final String KEY_LIST = "list";
	private static final String KEY_ORDER_ID = "order_id";
	private static final String KEY_EPG_ID = "epg_id_";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** The orders saved; an empty list when there are none. */
	public static synchronized List<LiveOrderData> getList(Context context) {
		ArrayList<LiveOrderData> list = new ArrayList<LiveOrderData>();
		try {
			JSONArray ja = new JSONArray(prefs(context).getString(KEY_LIST, "[]"));
			for (int i = 0; i < ja.length(); i++) {
				JSONObject o = ja.optJSONObject(i);
				if (o != null) {
					LiveOrderData d = new LiveOrderData();
					d.setId(o.optString("id"));
					d.setColumnId(o.optInt("columnId"));
					d.setMeta(o.optInt("meta"));
					d.setMediaName(o.optString("mediaName"));
					d.setEpgBeanStartUtc(o.optLong("epgBeanStartUtc"));
					d.setEpgBeanTitle(o.optString("epgBeanTitle"));
					d.setImageUrl(o.optString("imageUrl"));
					d.setShowed(o.optBoolean("showed"));
					list.add(d);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "getList: " + e);
		}
		return list;
	}

	public static synchronized void saveList(Context context, List<LiveOrderData> list) {
		JSONArray ja = new JSONArray();
		try {
			for (LiveOrderData d : list) {
				JSONObject o = new JSONObject();
				o.put("id", d.getId());
				o.put("columnId", d.getColumnId());
				o.put("meta", d.getMeta());
				o.put("mediaName", d.getMediaName());
				o.put("epgBeanStartUtc", d.getEpgBeanStartUtc());
				o.put("epgBeanTitle", d.getEpgBeanTitle());
				o.put("imageUrl", d.getImageUrl());
				o.put("showed", d.isShowed());
				ja.put(o);
			}
		} catch (Exception e) {
			Log.e(TAG, "saveList: " + e);
		}
		prefs(context).edit().putString(KEY_LIST, ja.toString()).commit();
	}

	/** The last reminder number handed out, 0 at first. */
	public static int getOrderId(Context context) {
		return prefs(context).getInt(KEY_ORDER_ID, 0);
	}

	public static void saveOrderId(Context context, int id) {
		prefs(context).edit().putInt(KEY_ORDER_ID, id).commit();
	}

	/** The reminder number of a programme (key: channel id + start), -1 when it has none. */
	public static int getEpgID(Context context, String key) {
		return prefs(context).getInt(KEY_EPG_ID + key, -1);
	}

	public static void saveEpgID(Context context, String key, int id) {
		prefs(context).edit().putInt(KEY_EPG_ID + key, id).commit();
	}
}
