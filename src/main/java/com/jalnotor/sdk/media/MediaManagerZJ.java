/*
 * Fetches "follow" media lists from an EPG server with HTTP GET and turns the JSON replies into
 * MediaBeanZJ objects, each with a nested list of ZJDetailSerial entries. getMediaZJlist asks the
 * server for a sync string at most once every three minutes and builds a cache key from it; on a
 * cache miss it calls detail(day, lang) and keeps the result in a static in-memory list.
 * getMediaZJlistByCode skips the cache and calls detail(code). Both detail overloads build the
 * URL, send it with 10-second timeouts and pass a 200 reply body to the shared parser. Every
 * caught exception is reported through SoapClient.addEpgsError.
 */
package com.jalnotor.sdk.media;

import android.text.TextUtils;
import android.util.Log;

import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClient;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaManagerZJ {
	private static final String TAG = "MediaManagerZJ";
	/**
	 * Entries are only appended and are looked up by a linear scan of key; no code here removes
	 * them.
	 */
	private static ArrayList<CacheMedia> cacheList = new ArrayList<CacheMedia>();
	/**
	 * Empty means no sync value yet or the last getSync call failed, because getSync returns "" on
	 * any failure, so the next getMediaZJlist call fetches it again.
	 */
	private static String syncCode = "";
	/**
	 * Time of the last getSync attempt, in milliseconds from System.currentTimeMillis.
	 */
	private static long syncTimes = 0;
	/**
	 * Returns an empty list for a null or empty code; otherwise detail(code) may also return null
	 * when the server address or token is missing.
	 */
	public static ArrayList<MediaBeanZJ> getMediaZJlistByCode(String code){
		if(TextUtils.isEmpty(code)){
			return new ArrayList<MediaBeanZJ>();
		}
		return detail(code);
	}
	
	
	public static ArrayList<MediaBeanZJ> getMediaZJlist(String day,String lang) {
		if(TextUtils.isEmpty(day)){
			return new ArrayList<MediaBeanZJ>();
		}
		// The first fetch also sets syncTimes, so the age check below is false right after it and
		// no second request is made.
		if (TextUtils.isEmpty(syncCode)) {
			syncCode = getSync();
			syncTimes = System.currentTimeMillis();
		}
		// 180 * 1000 = 180000 ms, three minutes; a sync fetched at t=0 is refreshed by a call at
		// t=200000 because 200000 > 180000.
		if ((System.currentTimeMillis() - syncTimes) > 180 * 1000) {
			syncCode = getSync();
			syncTimes = System.currentTimeMillis();
		}
		// Takes only the part of getEpgs() before the first colon, so "host:8080" with sync "s1"
		// and day "20" gives getEpg() + "host_s1_20". A new sync value changes the key, so older
		// entries stop matching.
		String key = Parameter.getEpg() + SoapClient.getEpgs().split(":")[0] + "_" + syncCode + "_" + day;
		if (cacheList != null && cacheList.size() > 0) {
			for(CacheMedia bean : cacheList){
				// On a hit the stored list object itself is returned, not a copy, so changes made
				// by a caller show up in later hits.
				if(key.equals(bean.key)){
					Log.i(TAG, "hit cache : list ");
					return bean.mediaList;
				}
			}
		}
		
		// May be null when the server address or token is empty, and an empty list when the
		// request or the parsing fails.
		ArrayList<MediaBeanZJ> medialist = detail(day,lang);
		
		// Only non-empty results are stored, so a failed or empty fetch is tried again on the next
		// call with the same key.
		if (medialist != null && medialist.size() > 0){
			CacheMedia mCache = new CacheMedia();
			mCache.mediaList = medialist;
			mCache.key = key;
			cacheList.add(mCache);
		}
		return medialist;
	}
	
	/**
	 * Returns the "sync" field of the JSON reply; optString gives "" when that field is missing,
	 * and any non-200 status or exception also gives "".
	 */
	private static String getSync(){
		String jsonResult = "";
		try {
			String reqUri = "http://" + SoapClient.getEpgs() + "/epgs/" + Parameter.get("epg")
					+ "/channel/follow/sync";
			reqUri += "?token=" + SoapClient.getEpgsToken();

			// the token is masked in the log
			Log.i(TAG, "getSync detail() reqUri =" + reqUri.substring(0, reqUri.lastIndexOf("token=") + 6) + "***");
			BasicHttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
			HttpConnectionParams.setSoTimeout(httpParams, 10000);

			HttpClient client = new DefaultHttpClient(httpParams);
			HttpGet httpGet = new HttpGet(reqUri);

			HttpResponse response = client.execute(httpGet);
			Log.i(TAG, "getSync detail() StatusCode = " + response.getStatusLine().getStatusCode());
			// Any other status skips the body, shuts the client down and returns "".
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				InputStream inputStream = response.getEntity().getContent();
				BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
				StringBuffer sbResult = new StringBuffer();
				String data;
				// readLine drops line breaks, so multi-line JSON is joined into one string without
				// separators, which the JSON parser accepts.
				while ((data = br.readLine()) != null) {
					sbResult.append(data);
				}

				inputStream.close();
				jsonResult = sbResult.toString();

				Log.i(TAG, "getSync detail() jsonResult = " + jsonResult);
				JSONObject jObject = new JSONObject(jsonResult);
				String sync = jObject.optString("sync");
				Log.i(TAG, "getSync sync = " + sync);
				return sync;
				
			}
			client.getConnectionManager().shutdown();
		} catch (Exception e) {
			SoapClient.addEpgsError();
			e.printStackTrace();
			Log.i(TAG, "addEpgsError  e" + e.toString());
		}
		return "";
	}
	
	/**
	 * Asks for one code with days fixed at -4 and the language from Parameter.getLanguage().
	 * Returns null when the server address or token is empty, and an empty list on a non-200
	 * status, an "invalid" body or an exception.
	 */
	public static ArrayList<MediaBeanZJ> detail(String code) {
		String jsonResult = "";
		ArrayList<MediaBeanZJ> mediaList = new ArrayList<MediaBeanZJ>();
		try {
				if (TextUtils.isEmpty(SoapClient.getEpgs()) || TextUtils.isEmpty(SoapClient.getEpgsToken())) {
					Log.e(TAG, "detail()code, epgs = " + SoapClient.getEpgs() + ", epgstoken = "
							+ (TextUtils.isEmpty(SoapClient.getEpgsToken()) ? SoapClient.getEpgsToken() : "***"));
					return null;
				}
				String reqUri = "http://" + SoapClient.getEpgs() + "/epgs/" + Parameter.get("epg")
						+ "/channel/follow/list";
				reqUri += "?code=" + code;
				reqUri += "&days=" + "-4";
				reqUri += "&lang=" + Parameter.getLanguage();
				reqUri += "&token=" + SoapClient.getEpgsToken();
				Log.i(TAG, "detail()code reqUri =" + reqUri.substring(0, reqUri.lastIndexOf("token=") + 6) + "***");
				BasicHttpParams httpParams = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
				HttpConnectionParams.setSoTimeout(httpParams, 10000);

				HttpClient client = new DefaultHttpClient(httpParams);
				HttpGet httpGet = new HttpGet(reqUri);

				HttpResponse response = client.execute(httpGet);
				Log.i(TAG, "detail()code StatusCode = " + response.getStatusLine().getStatusCode());
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					InputStream inputStream = response.getEntity().getContent();
					BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
					StringBuffer sbResult = new StringBuffer();
					String data;
					while ((data = br.readLine()) != null) {
						sbResult.append(data);
					}

					inputStream.close();
					jsonResult = sbResult.toString();

					Log.i(TAG, "detail()code jsonResult = " + jsonResult);
					// A body starting with "invalid" is treated as a server error message and
					// leaves the list empty.
					if (!(jsonResult == null || jsonResult.equals("") || jsonResult.startsWith("invalid") ) ) {
						mediaList = parseJsonToDetailMediaBeanZJList(jsonResult);
					}
				}
				client.getConnectionManager().shutdown();
		} catch (Exception e) {
			SoapClient.addEpgsError();
			e.printStackTrace();
			Log.i(TAG, "addEpgsErrorcode  e" + e.toString());
		}

		return mediaList;
	}
	

	/**
	 * Works the same way as detail(code), but day and lang come from the caller and no days
	 * parameter is sent.
	 */
	public static ArrayList<MediaBeanZJ> detail(String day,String lang) {
		String jsonResult = "";
		ArrayList<MediaBeanZJ> mediaList = new ArrayList<MediaBeanZJ>();
		try {
				if (TextUtils.isEmpty(SoapClient.getEpgs()) || TextUtils.isEmpty(SoapClient.getEpgsToken())) {
					Log.e(TAG, "detail(), epgs = " + SoapClient.getEpgs() + ", epgstoken = "
							+ (TextUtils.isEmpty(SoapClient.getEpgsToken()) ? SoapClient.getEpgsToken() : "***"));
					return null;
				}
				String reqUri = "http://" + SoapClient.getEpgs() + "/epgs/" + Parameter.get("epg") + "/channel/follow/list";
				reqUri += "?day=" + day;
				reqUri += "&lang=" + lang;
				reqUri += "&token=" + SoapClient.getEpgsToken();
				Log.i(TAG, "detail() reqUri =" + reqUri.substring(0, reqUri.lastIndexOf("token=") + 6) + "***");
				BasicHttpParams httpParams = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
				HttpConnectionParams.setSoTimeout(httpParams, 10000);

				HttpClient client = new DefaultHttpClient(httpParams);
				HttpGet httpGet = new HttpGet(reqUri);

				HttpResponse response = client.execute(httpGet);
				Log.i(TAG, "detail() StatusCode = " + response.getStatusLine().getStatusCode());
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					InputStream inputStream = response.getEntity().getContent();
					BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
					StringBuffer sbResult = new StringBuffer();
					String data;
					while ((data = br.readLine()) != null) {
						sbResult.append(data);
					}

					inputStream.close();
					jsonResult = sbResult.toString();

					Log.i(TAG, "detail() jsonResult = " + jsonResult);
					if (!(jsonResult == null || jsonResult.equals("") || jsonResult.startsWith("invalid") ) ) {
						mediaList = parseJsonToDetailMediaBeanZJList(jsonResult);
					}
				}
				client.getConnectionManager().shutdown();
		} catch (Exception e) {
			SoapClient.addEpgsError();
			e.printStackTrace();
			Log.i(TAG, "addEpgsError  e" + e.toString());
		}

		return mediaList;
	}
	
	/**
	 * Expects a top-level JSON array. Elements that are not objects are skipped, and missing
	 * fields fall back to "" or 0 through the opt methods. A body that is not an array is caught
	 * and returns an empty list.
	 */
	private static ArrayList<MediaBeanZJ> parseJsonToDetailMediaBeanZJList(String jsonResult) {
		ArrayList<MediaBeanZJ> list = new ArrayList<MediaBeanZJ>();
		if (jsonResult != null && !jsonResult.isEmpty()) {
			try {
				JSONArray ja = new JSONArray(jsonResult);

				for (int i = 0; i < ja.length(); i++) {
					JSONObject item = ja.optJSONObject(i);
					if (item != null) {
						MediaBeanZJ mediaBeanZJ = new MediaBeanZJ();
						mediaBeanZJ.setMediaId(item.optString("mediaId"));
						mediaBeanZJ.setMeta(item.optInt("meta"));
						mediaBeanZJ.setColumnId(item.optInt("columnId"));
						mediaBeanZJ.setStart_utc(item.optLong("startUtc"));
						mediaBeanZJ.setTitle(item.optString("title"));
						mediaBeanZJ.setImageUrl(item.optString("imageUrl"));
						mediaBeanZJ.setCode(item.optString("code"));
						mediaBeanZJ.setStartDate(item.optString("startDate"));
						// optString on an array value returns its JSON text, which
						// parseJsonToDetailZJList parses again; a missing "detail" gives "" and so
						// an empty serial list.
						mediaBeanZJ.setSerialList(parseJsonToDetailZJList(item.optString("detail")));
						list.add(mediaBeanZJ);
					}
				}

			} catch (Exception e) {
				Log.i(TAG, "parseJson  e" + e.toString());
			}
		}
		return list;
	}
	
	
	/**
	 * Parses one serial array; a malformed array is caught and returns the entries read so far,
	 * which is none when the array cannot be built at all.
	 */
	private static ArrayList<ZJDetailSerial> parseJsonToDetailZJList(String jsonResult) {
		ArrayList<ZJDetailSerial> list = new ArrayList<ZJDetailSerial>();
		if (jsonResult != null && !jsonResult.isEmpty()) {
			try {
				JSONArray ja = new JSONArray(jsonResult);

				for (int i = 0; i < ja.length(); i++) {
					JSONObject item = ja.optJSONObject(i);
					if (item != null) {
						ZJDetailSerial zjSerial = new ZJDetailSerial();
						zjSerial.setStartUtc(item.optLong("startUtc"));
						zjSerial.setEndUtc(item.optLong("endUtc"));
						zjSerial.setSeries(item.optString("series"));
						list.add(zjSerial);
					}
				}

			} catch (JSONException e) {
				Log.i(TAG, "parseJson ZJDetailSerial e" + e.toString());
			}
		}
		return list;
	}

	/**
	 * One cache entry: the key built in getMediaZJlist and the list fetched for it.
	 */
	static class CacheMedia{
		String key;
		ArrayList<MediaBeanZJ> mediaList = new ArrayList<MediaBeanZJ>();
	}
}
