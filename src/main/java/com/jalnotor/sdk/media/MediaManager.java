package com.jalnotor.sdk.media;

import android.util.Log;

import com.jalnotor.sdk.soap.SoapClient;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 节目管理器：MediaDataUtil 的结果在内存中保留 CACHE_MS，同一请求在此期间不再访问服务器。
 * Empty or failed answers are not kept.
 */
public class MediaManager {
	private static final String TAG = "MediaManager";
	private static final long CACHE_MS = 180 * 1000;

	private static final HashMap<String, Cached> cache = new HashMap<String, Cached>();

	private static class Cached {
		long utcMs;
		Object value;
	}

	/** Starts with an empty cache; the lists are kept in memory only, so dir is not used. */
	public static void init(String dir) {
		synchronized (cache) {
			cache.clear();
		}
	}

	private static Object hit(String key) {
		synchronized (cache) {
			Cached c = cache.get(SoapClient.getEpgs() + "_" + key);
			if (c != null && System.currentTimeMillis() - c.utcMs < CACHE_MS) {
				Log.i(TAG, "hit cache: " + key);
				return c.value;
			}
			return null;
		}
	}

	private static void keep(String key, Object value) {
		Cached c = new Cached();
		c.utcMs = System.currentTimeMillis();
		c.value = value;
		synchronized (cache) {
			cache.put(SoapClient.getEpgs() + "_" + key, c);
		}
	}

	public static MediaListBean get(int columnId, String meta, String category, String area, String year,
			String tag, String title, String pinyin, String actor, String director, String sort, int pageIndex,
			int pageSize, String lang) {
		String key = "list_" + columnId + "_" + meta + "_" + category + "_" + area + "_" + year + "_" + tag + "_"
				+ title + "_" + pinyin + "_" + actor + "_" + director + "_" + sort + "_" + pageIndex + "_" + pageSize
				+ "_" + lang;
		MediaListBean mlb = (MediaListBean) hit(key);
		if (mlb == null) {
			mlb = MediaDataUtil.get(columnId, meta, category, area, year, tag, title, pinyin, actor, director, sort,
					pageIndex, pageSize, lang);
			if (mlb != null && mlb.getList() != null && mlb.getList().size() > 0) {
				keep(key, mlb);
			}
		}
		return mlb;
	}

	public static MediaListBean get(int columnId, String meta, String category, String area, String year,
			String tag, String title, String pinyin, String actor, String director, String sort, String lang) {
		return get(columnId, meta, category, area, year, tag, title, pinyin, actor, director, sort, 0, 0, lang);
	}

	public static MediaBean detail(int columnId, String id, int serialStart, int serialCount, String quality,
			String lang) {
		String key = "detail_" + columnId + "_" + id + "_" + serialStart + "_" + serialCount + "_" + quality + "_"
				+ lang;
		MediaBean mb = (MediaBean) hit(key);
		if (mb == null) {
			mb = MediaDataUtil.detail(columnId, id, serialStart, serialCount, quality, lang);
			if (mb != null) {
				keep(key, mb);
			}
		}
		return mb;
	}

	@SuppressWarnings("unchecked")
	public static ArrayList<MediaBean> getRelates(int columnId, String id, int count, String lang) {
		String key = "relates_" + columnId + "_" + id + "_" + count + "_" + lang;
		ArrayList<MediaBean> list = (ArrayList<MediaBean>) hit(key);
		if (list == null) {
			list = MediaDataUtil.getRelates(columnId, id, count, lang);
			if (list != null && list.size() > 0) {
				keep(key, list);
			}
		}
		return list;
	}
}
