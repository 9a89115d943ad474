package com.jalnotor.sdk.media;

import android.text.TextUtils;
import android.util.Log;

import com.jalnotor.sdk.ad.AdBean;
import com.jalnotor.sdk.soap.SoapClient;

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

	public static MediaBean parseJsonToDetailMediaBean(String json) {
		try {
			if (json == null || json.isEmpty())
				return null;
			
			JSONObject jo = new JSONObject(json);
			
			MediaBean mb = new MediaBean();
			mb.setId(jo.optString("id"));
			mb.setMeta(jo.optInt("meta"));
			mb.setTitle(jo.optString("title"));
			mb.setImage(jo.optString("image"));
			mb.setThumbnail(jo.optString("thumbnail"));
			mb.setPoster(jo.optString("poster"));
			mb.setCategory(jo.optString("category"));
			mb.setArea(jo.optString("area"));
			mb.setProvider(jo.optString("provider"));
			mb.setTag(jo.optString("tag"));
			mb.setScore(jo.optInt("score"));
			mb.setPlayCount(jo.optInt("playCount"));
			mb.setActor(jo.optString("actor"));
			mb.setDirector(jo.optString("director"));
			mb.setScreenwriter(jo.optString("screenwriter"));
			mb.setReleasetimeUtcMs(jo.optLong("releasetime"));
			mb.setYear(jo.optInt("year"));
			mb.setDescription(jo.optString("description"));
			mb.setDialogue(jo.optString("dialogue"));
			mb.setTotalSerial(jo.optInt("totalSerial"));
			mb.setCurSerial(jo.optInt("curSerial"));
			mb.setByteLen(jo.optLong("byteLen"));
			mb.setTimeLen(jo.optInt("timeLen"));
			mb.setBitrate(jo.optInt("bitrate"));
			mb.setRecommendLevel(jo.optInt("recommendLevel"));
			mb.setLimitLevel(jo.optInt("limitLevel"));
			mb.setChannelNumber(jo.optInt("channelNumber"));
			mb.setSupportPlayback(jo.optInt("supportPlayback"));
			mb.setVersionName(jo.optString("versionName"));
			mb.setVersionCode(jo.optString("versionCode"));
			mb.setPackageName(jo.optString("packageName"));
			mb.setPrice(jo.optInt("price"));
			mb.setDuration(jo.optInt("duration"));
			mb.setColumnId(jo.optInt("columnId"));
			mb.setUserId(jo.optString("userId"));
			mb.setMiniLiving(jo.optBoolean("miniLiving"));
			mb.setCode(jo.optString("code"));
			mb.setLikeCount(jo.optInt("likeCount"));
			
			// A value like "2/4" becomes {2, 4}. A part that is not a number is logged and left as
			// 0 in its slot, so the array length always equals the number of parts.
			String quality = jo.optString("quality");
			if (!TextUtils.isEmpty(quality)) {
				String[] qualitys = quality.split("/");
				if (qualitys != null && qualitys.length > 0) {
					int[] qa = new int[qualitys.length];
					for (int m = 0; m < qualitys.length; ++m) {
						String q = qualitys[m];
						try {
							qa[m] = Integer.valueOf(q);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					mb.setQuality(qa);
				}
			}
			
			mb.setPagecount(jo.optInt("pagecount"));
			mb.setTotalcount(jo.optInt("totalcount"));
			// optString returns the array as JSON text, which the helpers parse again; a missing
			// key gives an empty list, never null.
			mb.setUrls(parseJsonToUrlList(jo.optString("urls")));
			mb.setAds(parseJsonToAdList(jo.optString("ads")));
			return mb;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Always returns a list. Non-object entries are skipped, and a parse error keeps the entries
	 * added before it.
	 */
	private static ArrayList<UrlBean> parseJsonToUrlList(String json) {
		ArrayList<UrlBean> urlList = new ArrayList<UrlBean>();
		try {
			if (json != null && !json.isEmpty()) {
				JSONArray ja = new JSONArray(json);
				for (int i = 0; i < ja.length(); ++i) {
					JSONObject item = ja.optJSONObject(i);
					if (item != null) {
						UrlBean urlBean = new UrlBean();
						urlBean.setUrl(item.optString("url"));
						urlBean.setTitle(item.optString("title"));
						urlBean.setDescription(item.optString("description"));
						urlBean.setSerial(item.optInt("serial"));
						urlBean.setQuality(item.optInt("quality"));
						urlBean.setProvider(item.optString("provider"));
						urlBean.setIsfinal(item.optBoolean("isfinal"));
						urlBean.setImage(item.optString("image"));
						urlBean.setThumbnail(item.optString("thumbnail"));
						urlBean.setHdId(item.optString("hdId"));
						urlBean.setSdId(item.optString("sdId"));
						
						urlList.add(urlBean);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return urlList;
	}
	
	/**
	 * Same rules as parseJsonToUrlList: never null, non-object entries skipped, partial list on
	 * error.
	 */
	public static ArrayList<AdBean> parseJsonToAdList(String json) {
		ArrayList<AdBean> adList = new ArrayList<AdBean>();
		try {
			if (json != null && !json.isEmpty()) {
				JSONArray ja = new JSONArray(json);
				for (int i = 0; i < ja.length(); ++i) {
					JSONObject item = ja.optJSONObject(i);
					if (item != null) {
						AdBean adBean = new AdBean();
						adBean.setId(item.optInt("id"));
						adBean.setMeta(item.optInt("meta"));
						adBean.setType(item.optInt("type"));
						adBean.setTitle(item.optString("title"));
						adBean.setContent(item.optString("content"));
						adBean.setDuration(item.optInt("duration"));
						adBean.setExtend(item.optString("extend"));
						
						adList.add(adBean);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return adList;
	}
}
