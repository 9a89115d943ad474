package com.jalnotor.sdk.epg;

import android.util.Log;

import com.jalnotor.sdk.soap.SoapClient;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 节目单管理器：频道的节目单（http://EPGS/epgs/EPG/epg/list），按频道与时段在内存中保留 CACHE_MS。
 */
public class EPGManager {
	private static final String TAG = "EPGManager";
	private static final long CACHE_MS = 10 * 60 * 1000;

	private static final HashMap<String, Cached> cache = new HashMap<String, Cached>();
	/** the day the cache was filled on; a new day drops it */
	private static long cacheDay = 0;

	private static class Cached {
		long utcMs;
		ArrayList<EPGBean> list;
	}

	/** The guides are kept in memory only, so dir is not used. */
	public static void init(String dir) {
		synchronized (cache) {
			cache.clear();
		}
	}

	/** The programmes of a channel on the days days from the day of utcMs on. */
	public static ArrayList<EPGBean> get(String mediaId, long utcMs, int days, String lang) {
		return get(mediaId, EPGHelper.dayStart(utcMs), EPGHelper.daysEnd(utcMs, days), lang);
	}

	/**
	 * The programmes of a channel that run between utcMs and endUtcMs, in time order; null when
	 * the EPGS can't be had.
	 */
	public static ArrayList<EPGBean> get(String mediaId, long utcMs, long endUtcMs, String lang) {
		String key = mediaId + "_" + utcMs + "_" + endUtcMs + "_" + lang;
		synchronized (cache) {
			if (cacheDay != EPGHelper.getTodayStartMs()) {
				cacheDay = EPGHelper.getTodayStartMs();
				cache.clear();
			}
			Cached c = cache.get(key);
			if (c != null && System.currentTimeMillis() - c.utcMs < CACHE_MS) {
				return new ArrayList<EPGBean>(c.list);
			}
		}
		String body = SoapClient.epgsGet(SoapClient.epgsUrl("/epg/list", "channel", mediaId, "start",
				String.valueOf(utcMs), "end", String.valueOf(endUtcMs), "lang", lang));
		if (body == null) {
			return null;
		}
		ArrayList<EPGBean> list = new ArrayList<EPGBean>();
		try {
			JSONArray ja = new JSONArray(body);
			for (int i = 0; i < ja.length(); i++) {
				JSONObject o = ja.optJSONObject(i);
				if (o != null) {
					EPGBean e = new EPGBean();
					e.setId(o.optInt("id"));
					e.setMediaId(o.optString("mediaId", mediaId));
					e.setTitle(o.optString("title"));
					e.setUtcMs(o.optLong("utcMs"));
					e.setEndUtcMs(o.optLong("endUtcMs"));
					e.setDescription(o.optString("description"));
					e.setSupportPlayback(o.optInt("supportPlayback"));
					list.add(e);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "get, bad answer: " + e);
			return null;
		}
		Cached c = new Cached();
		c.utcMs = System.currentTimeMillis();
		c.list = list;
		synchronized (cache) {
			cache.put(key, c);
		}
		return new ArrayList<EPGBean>(list);
	}
}
