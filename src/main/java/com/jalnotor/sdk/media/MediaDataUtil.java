package com.jalnotor.sdk.media;

import android.text.TextUtils;
import android.util.Log;

import com.jalnotor.sdk.soap.SoapClient;
import com.quabera.data.home.HomeUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 节目数据：从 EPGS 取节目列表、详情和相关节目（http://EPGS/epgs/EPG/media/...?token=）。
 */
public class MediaDataUtil {
	private static final String TAG = "MediaDataUtil";

	/**
	 * One page of a column's media, filtered by the values given (null for any) and sorted by
	 * sort ("time", "sort", "tag" ...). pageSize 0 asks for all.
	 */
	public static MediaListBean get(int columnId, String meta, String category, String area, String year,
			String tag, String title, String pinyin, String actor, String director, String sort, int pageIndex,
			int pageSize, String lang) {
		String body = SoapClient.epgsGet(SoapClient.epgsUrl("/media/list", "columnid", String.valueOf(columnId), "meta", meta, "category",
				category, "area", area, "year", year, "tag", tag, "title", title, "pinyin", pinyin, "actor", actor,
				"director", director, "sort", sort, "pageindex", String.valueOf(pageIndex), "pagesize",
				String.valueOf(pageSize), "lang", lang));
		if (body == null) {
			return null;
		}
		try {
			JSONObject jso = new JSONObject(body);
			MediaListBean mlb = new MediaListBean();
			mlb.setTotal(jso.optInt("total"));
			mlb.setPageindex(jso.optInt("pageindex"));
			mlb.setPagesize(jso.optInt("pagesize"));
			mlb.setPagecount(jso.optInt("pagecount"));
			mlb.setList(parseJsonToList(jso.optString("list")));
			return mlb;
		} catch (Exception e) {
			Log.e(TAG, "get, bad answer: " + e);
			return null;
		}
	}

	/** All of a column's media that match, in one list. */
	public static MediaListBean get(int columnId, String meta, String category, String area, String year,
			String tag, String title, String pinyin, String actor, String director, String sort, String lang) {
		return get(columnId, meta, category, area, year, tag, title, pinyin, actor, director, sort, 0, 0, lang);
	}

	/**
	 * The detail of a media, with the play addresses of serials serialStart .. serialStart +
	 * serialCount - 1 (serialCount 0: all).
	 */
	public static MediaBean detail(int columnId, String id, int serialStart, int serialCount, String quality,
			String lang) {
		String body = SoapClient.epgsGet(SoapClient.epgsUrl("/media/detail", "columnid", String.valueOf(columnId), "id", id, "serialstart",
				String.valueOf(serialStart), "serialcount", String.valueOf(serialCount), "quality", quality, "lang",
				lang));
		return body == null ? null : parseJsonToDetailMediaBean(body);
	}

	/** Up to count media related to the media. */
	public static ArrayList<MediaBean> getRelates(int columnId, String id, int count, String lang) {
		String body = SoapClient.epgsGet(SoapClient.epgsUrl("/media/relates", "columnid", String.valueOf(columnId), "id", id, "count",
				String.valueOf(count), "lang", lang));
		return body == null ? null : parseJsonToList(body);
	}

	/** A JSON array of media; never null, entries that are not objects are skipped. */
	public static ArrayList<MediaBean> parseJsonToList(String json) {
		ArrayList<MediaBean> list = new ArrayList<MediaBean>();
		try {
			if (json != null && !json.isEmpty()) {
				JSONArray ja = new JSONArray(json);
				for (int i = 0; i < ja.length(); ++i) {
					JSONObject item = ja.optJSONObject(i);
					if (item != null) {
						MediaBean mb = parseJsonToDetailMediaBean(item.toString());
						if (mb != null) {
							list.add(mb);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * HomeUtil's parser of a media, with what the EPGS's media carry beside: their user, micro-live
	 * state, code, likes and the urls' hd and sd ids (the urls' objects in order, as it reads them).
	 */
	public static MediaBean parseJsonToDetailMediaBean(String json) {
		MediaBean mb = HomeUtil.parseJsonToDetailMediaBean(json);
		if (mb == null)
			return null;
		try {
			JSONObject jo = new JSONObject(json);
			mb.setUserId(jo.optString("userId"));
			mb.setMiniLiving(jo.optBoolean("miniLiving"));
			mb.setCode(jo.optString("code"));
			mb.setLikeCount(jo.optInt("likeCount"));
			String urls = jo.optString("urls");
			if (!TextUtils.isEmpty(urls)) {
				JSONArray ja = new JSONArray(urls);
				for (int i = 0, n = 0; i < ja.length() && n < mb.getUrls().size(); ++i) {
					JSONObject item = ja.optJSONObject(i);
					if (item != null) {
						mb.getUrls().get(n).setHdId(item.optString("hdId"));
						mb.getUrls().get(n++).setSdId(item.optString("sdId"));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return mb;
	}
}
