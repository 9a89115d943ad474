/*
 * Turns home-screen JSON into beans for display. getHomeHome and getReal fetch a JSON array over
 * HTTP from the host given by Parameter.getEpgs() and hand it to parseHome, which builds one
 * HomeItem1 per supported entry, each with a ModuleBean header and a list of HomeItem2 children
 * whose media detail comes from parseJsonToDetailMediaBean. get instead reads the bundled asset
 * a.json and turns it into RcmbBean rows with parseHome2. The media parser delegates its urls and
 * ads arrays to parseJsonToUrlList and parseJsonToAdList. Every method is static and none writes a
 * field.
 */
package com.quabera.data.home;

import android.text.TextUtils;
import android.util.Log;

import com.jalnotor.sdk.ad.AdBean;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.media.UrlBean;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.rcmb.RcmbBean;
import com.jalnotor.sdk.rcmb.RcmbItemBean;
import com.quabera.data.net.AssetsUtil;
import com.quabera.data.net.NetUtil;
import com.quabera.data.net.ResBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeUtil {
	private static final String TAG = "HomeUtil";
	
	private static boolean TEST = true;
	
	/**
	 * Value that getHomeHome passes as channel_id to getReal.
	 */
	private static final int	HOME						= 20001; // 首页
	
	private static String getTestData(String key) {
		return AssetsUtil.getString(key);
	}
	
	/**
	 * A parse error on the asset text is printed rather than thrown, and a null resultArray then
	 * gives a null result instead of a list.
	 */
	public static List<RcmbBean> get() {
		ResBean res = new ResBean();
		res.success = true;
		String json = getTestData("a.json");
		try {
			res.resultArray = new JSONArray(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return res.resultArray == null ? null : parseHome2(res.resultArray);
	}
	
	/**
	 * 首页
	 */
	public static List<HomeItem1 >getReal(int channel_id) {
		String url = "http://"+Parameter.getEpgs()+"/public/homepage/json/home_home.json";

		// A null response or one without resultArray gives null, so callers can tell a failed
		// fetch (null) from an empty home page (empty list).
		ResBean res = NetUtil.post2(url);
		return res == null || res.resultArray == null ? null : parseHome(res.resultArray);
	}
	
	public static List<HomeItem1> getHomeHome() {
		return getReal(HOME);
	}
	
	/**
	 * Returns null when neither "module" nor "uitype" is present. Keys missing from the JSON come
	 * back as 0 or "" from optInt and optString, not as the -1 and null defaults ModuleBean starts
	 * with.
	 */
	private static ModuleBean parseModuleBean(JSONObject jso) {
		if (jso == null || !jso.has("module") && !jso.has("uitype")) {
			return null;
		}
		
		ModuleBean mb = new ModuleBean();
		mb.uitype = jso.optInt("uitype");
		mb.image = jso.optString("image");
		mb.title = jso.optString("title");
		mb.weburl = jso.optString("weburl");
		mb.packageName = jso.optString("pkgname");
		mb.homeId = jso.optString("homeid");
		mb.module = jso.optInt("module");
		mb.columnid = jso.optInt("columnid");
		mb.extra = jso.optString("extra");
		return mb;
	}
	
	/**
	 * Each array element becomes one RcmbBean holding id, name, style and one RcmbItemBean per
	 * element of its "rcmbItems" array, in source order. Unlike parseHome, no exception is caught
	 * here.
	 */
	public static List<RcmbBean> parseHome2(JSONArray ja) {
		if (ja == null)
			return null;
		
		List<RcmbBean> rcmbBeans = new ArrayList<RcmbBean>();
		JSONObject jso = null;
		
		for (int i = 0; i < ja.length(); i++) {
			jso = ja.optJSONObject(i);
			RcmbBean rcmbBean=new RcmbBean();
			rcmbBean.setId(jso.optInt("id"));
			rcmbBean.setName(jso.optString("name"));
			rcmbBean.setStyle(jso.optInt("style"));

			JSONArray jsa = jso.optJSONArray("rcmbItems");
			List<RcmbItemBean> rcmbItemBeanList = new ArrayList<RcmbItemBean>();
			for (int j = 0; j < jsa.length(); ++j) {
				JSONObject js = jsa.optJSONObject(j);
				RcmbItemBean rcmbItemBean=new RcmbItemBean();
				rcmbItemBean.setImage1(js.optString("image1"));
				rcmbItemBean.setRemark(js.optString("remark"));
				rcmbItemBean.setTitle(js.optString("title"));
				rcmbItemBean.setType(js.optInt("type"));
				rcmbItemBean.setValue(js.optString("value"));
				rcmbItemBeanList.add(rcmbItemBean);
			}
			rcmbBean.setRcmbItems(rcmbItemBeanList);
			rcmbBeans.add(rcmbBean);
		}
		
		return rcmbBeans;
	}
	
	/**
	 * Any exception ends the loop, but the items built so far are still returned, so a partial
	 * list can come back. An empty input array is logged and yields an empty list.
	 */
	public static List<HomeItem1> parseHome(JSONArray ja) {
		if (ja == null) {
			return null;
		}
		
		List<HomeItem1> homeItem1s = new ArrayList<HomeItem1>();
		
		try {

			if (ja.length() <= 0)
			{
				Log.e(TAG, "jsonarray.length = 0");
			}
			else
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jso = ja.optJSONObject(i);
				
				// Elements that are not JSON objects are skipped silently.
				if (jso == null) {
					continue;
				}
				
				HomeItem1 item = new HomeItem1();
				item.moduleBean = parseModuleBean(jso);
				
				// Inside the switch, continue moves on to the next array element, so entries with
				// an unsupported uitype or an empty "list" never reach homeItem1s.add.
				switch (item.moduleBean.uitype) {
					case ModuleBean.UITYPE_SLIDE:
					{
						JSONArray jsa = jso.optJSONArray("list");
						if (jsa == null || jsa.length() < 1)
						{
							Log.e(TAG, "jsonarray.length = 0");
							continue;
						}
						for (int j = 0; j < jsa.length(); ++j)
						{
							JSONObject jsoo = jsa.optJSONObject(j);
							if (jsoo != null)
							{
								// Each child's header comes from its "type" object and its media
								// from its "data" object; either may end up null here.
								ModuleBean mmb = parseModuleBean(jsoo.optJSONObject("type"));
								HomeItem2 item2 = new HomeItem2();
								item2.moduleBean = mmb;
								item2.mediaBean = parseByModule(jsoo.optJSONObject("data"));
								item.list.add(item2);
							}
						}
					}
					break;
					
					case ModuleBean.UITYPE_BLOCK:
					{
						JSONArray jsa = jso.optJSONArray("list");
						if (jsa == null || jsa.length() < 1)
						{
							Log.e(TAG, "jsonarray.length = 0");
							continue;
						}
						for (int j = 0; j < jsa.length(); ++j)
						{
							JSONObject jsoo = jsa.optJSONObject(j);
							if (jsoo != null)
							{
								ModuleBean mmb = parseModuleBean(jsoo.optJSONObject("type"));
								// A block child without a usable "type" gets a fresh ModuleBean
								// inheriting the parent's module code, so every block child has a
								// non-null header; slide children get no such fallback.
								if (mmb == null)
								{
									mmb = new ModuleBean();
									mmb.module = item.moduleBean.module;
								}
								HomeItem2 item2 = new HomeItem2();
								item2.moduleBean = mmb;
								item2.mediaBean = parseByModule(jsoo.optJSONObject("data"));
								item.list.add(item2);
							}
						}
					}
					break;
					
					default:
						Log.e(TAG, "unsupport uitype = " + item.moduleBean.uitype + ", title = " + item.moduleBean.title);
					continue;
				}
				
				homeItem1s.add(item);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return homeItem1s;
	}
	
	/**
	 * Re-serializes the object to text because parseJsonToDetailMediaBean takes a string; missing
	 * data gives null media.
	 */
	private static MediaBean parseByModule(JSONObject jsoo) {
		return jsoo == null ? null : parseJsonToDetailMediaBean(jsoo.toString());
	}
	
	/**
	 * Returns null for null or empty text or on any parse error; otherwise every field is filled,
	 * with 0 or "" for keys the JSON lacks.
	 */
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
			
			String quality = jo.optString("quality");
			if (!TextUtils.isEmpty(quality)) {
				// Splits on "/", e.g. "720/1080" gives [720, 1080]; a segment that is not an
				// integer, as in "720/hd", leaves 0 in its slot, giving [720, 0].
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
			// optString returns the text form of a nested array, which the list parsers parse
			// again; a missing key gives "" and so an empty list.
			mb.setUrls(parseJsonToUrlList(jo.optString("urls")));
			mb.setAds(parseJsonToAdList(jo.optString("ads")));
			return mb;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Never returns null: empty or unparseable text gives an empty list, and an error midway keeps
	 * the entries parsed before it. Non-object elements are skipped.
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
	 * Same contract as parseJsonToUrlList, building AdBean entries instead of UrlBean ones.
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
