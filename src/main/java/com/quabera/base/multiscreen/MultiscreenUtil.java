/*
 * Talks over HTTP to a service that pairs phones with set-top boxes. The bind, unbind, screen,
 * progress and bookmark calls each first resolve a server through GetServer, which queries a
 * routing endpoint (the host in the trs parameter, or a fixed default) and stores the answer in
 * the static ip, port and serverUrl fields. They then send a JSON body with post or a query string
 * with get. The private get, post and post2 helpers share one flow: a fresh client from
 * getHttpClient with a 10-second timeout, success only on status 200, a UTF-8 body stored as
 * resultObj or resultArray by its first character, and a connection-manager shutdown afterwards.
 * Bookmarks take a second hop, where the list is posted as a form to the EPG service and its reply
 * becomes BookmarkBean entries.
 */
package com.quabera.base.multiscreen;

import android.text.TextUtils;
import android.util.Log;

import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClient;

import com.quabera.data.net.ResBean;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLDecoder;
import java.net.URLEncoder;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MultiscreenUtil {

	/**
	 * Host from the last successful GetServer lookup; stays "" until one succeeds.
	 */
	public static String ip = "";
	/**
	 * Port from the same reply; 0 until a lookup succeeds, and optInt also gives 0 when the reply
	 * has no port.
	 */
	public static int port;

	/**
	 * ip:port of the last lookup, overwritten by every call that resolves a server, with null when
	 * that lookup fails.
	 */
	private static String serverUrl;

	private static final String TAG = "MultiscreenUtil"; // TAG

	/*
	 * 服务器选择，返回 ip:port
	 */
	public static String GetServer(String phoneid, String stbid) {
		// An absent or empty box id is first resolved from the phone id through getStbid; if that
		// returns null, string concatenation puts the literal text null into the query.
		if (stbid == null || stbid.equals("")) {
			stbid = getStbid(phoneid);
		}

		String url;
		if (TextUtils.isEmpty(Parameter.get("trs"))) {
			url = "http://203.0.113.10" + ":9999/GetServer/phone?phoneid="
					+ phoneid + "&stbid=" + stbid;
		} else {
			url = "http://" + Parameter.get("trs")
					+ "/GetServer/phone?phoneid=" + phoneid + "&stbid=" + stbid;
		}

		ResBean resbean = get(url);
		// Only a 200 reply whose body began with { yields a resultObj, so an array or unparsable
		// body returns null. For {"ip":"h","port":8080} the result is "h:8080"; missing keys give
		// "" and 0, so the result would be ":0".
		if (resbean != null && resbean.success) {
			JSONObject jsonobj = resbean.resultObj;
			if (jsonobj != null) {
				ip = jsonobj.optString("ip");
				port = jsonobj.optInt("port");
				serverUrl = ip + ":" + port;
				return serverUrl;
			}
		}
		return null;
	}

	/*
	 * 绑定手机到盒子
	 */
	public static ResBean banding(String phoneid, String stbid) {

		ResBean instance = null;
		// 重取服务器地址
		serverUrl = MultiscreenUtil.GetServer(phoneid, stbid);

		// A failed lookup ends the call with null before any request is built.
		if (serverUrl == null) {
			return null;
		}
		try {
			String url = "http://" + serverUrl + "/phone/bindStb";
			// The stbid sent is the caller's value, not one GetServer may have looked up, because
			// that lookup only reassigned its own parameter; putOpt leaves out any key whose value
			// is null.
			JSONObject jsonobj = new JSONObject();
			jsonobj.putOpt("phoneid", phoneid);
			jsonobj.putOpt("stbid", stbid);
			String body = jsonobj.toString();
			instance = post(url, body);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return instance;
	}

	/*
	 * 解绑盒子
	 */
	public static ResBean unbanding(String phoneid, String stbid) {

		serverUrl = MultiscreenUtil.GetServer(phoneid, stbid);

		String url = "http://" + serverUrl + "/phone/unbindStb";
		JSONObject jsonobj = new JSONObject();
		ResBean instance = null;
		try {
			// Same body and null-key handling as banding; the caller's stbid is sent, not a
			// looked-up one.
			jsonobj.putOpt("phoneid", phoneid);
			jsonobj.putOpt("stbid", stbid);
			String body = jsonobj.toString();
			instance = post(url, body);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return instance;
	}

	/*
	 * 上频 { “HDcontentid”:””, “SDcontentid”:””, “phoneid”:””, “status”:0,
	 * “time”:100 }
	 */
	public static ResBean screen(String phoneid, String HDcontentid,
			String SDcontentid, int status, int time) {
		// The box id comes from the stored multiscreen parameter rather than from the caller, so
		// the route is chosen for the currently selected box.
		serverUrl = MultiscreenUtil.GetServer(phoneid,
				Parameter.getMultiStbId());
		String url = "http://" + serverUrl + "/phone/screen/";
		JSONObject jsonobj = new JSONObject();
		ResBean instance = null;
		try {
			// Example body:
			// {"phoneid":"p","HDcontentid":"a","SDcontentid":"b","status":0,"time":100}; the int
			// fields are always present, while null content ids are left out by putOpt.
			jsonobj.putOpt("phoneid", phoneid);
			jsonobj.putOpt("HDcontentid", HDcontentid);
			jsonobj.putOpt("SDcontentid", SDcontentid);
			jsonobj.putOpt("status", status);
			jsonobj.putOpt("time", time);
			String body = jsonobj.toString();
			instance = post(url, body);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return instance;
	}

	/*
	 * 获取播放进度
	 */
	public static ResBean getScreenProgress(String phoneid, String contentid) {
		serverUrl = MultiscreenUtil.GetServer(phoneid,
				Parameter.getMultiStbId());
		String url = "http://" + serverUrl + "/phone/screenProgress?phoneid="
				+ phoneid + "&contentid=" + contentid;
		// Returns the raw ResBean, or null if the URL check fails or the request throws, leaving
		// the caller to read the progress fields from it.
		return get(url);
	}

	/*
	 * 获取书签
	 */
	public static List<BookmarkBean> getBookmarks(String phoneid) {
		serverUrl = MultiscreenUtil.GetServer(phoneid,Parameter.getMultiStbId());
		String myurl = "http://" + serverUrl + "/phone/bookmarks?phoneid="
				+ phoneid;
		ResBean instance = get(myurl);
		JSONArray josnarray;
		// Only an array reply is used: a successful object reply falls through to null without
		// logging, while a failed or missing reply logs and returns null.
		if (instance != null && instance.success) {
			josnarray = instance.resultArray;
			if (josnarray != null) {
				// Each bookmark is enriched through getMediaList, which returns null when the EPG
				// call gives no array.
				return getMediaList(SoapClient.getEpgsToken(),Parameter.getLanguage(),josnarray);
			}

		} else {
			Log.e("MultiscreenUtil", "error ");
		}
		return null;
	}

	/**
	 * 向EPG查询书签对应的媒体信息
	 * @param list 书签服务返回的书签数组
	 * @return 书签列表，请求失败时为 null
	 */
	public static List<BookmarkBean> getMediaList(String token, String language, JSONArray list) {
		String url = "http://" + Parameter.getEpgs() + "/epgs/" + Parameter.getEpg() + "/screen/bookmarks";
        List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>(2);
        nameValuePair.add(new BasicNameValuePair("token", SoapClient.getEpgsToken()));
        nameValuePair.add(new BasicNameValuePair("list", list.toString()));
        
        // post2 sends a URL-encoded form rather than a JSON body; a null reply, or one that is not
        // an array, leaves mediaList null.
        ResBean responseBean = post2(url, nameValuePair);
        Log.i(TAG,"url: "+ url +" content: "+ list);

		List<BookmarkBean> mediaList = null;
        if (responseBean != null && responseBean.resultArray != null) {
            JSONArray array = responseBean.resultArray;
            mediaList = new ArrayList<BookmarkBean>();
            JSONObject entry,nextEntry;
            BookmarkBean mBookmarkBean;
            // Looking at i+1 is harmless at the end, because optJSONObject returns null past the
            // last index, so the final entry is always kept.
            for (int i = 0; i < array.length(); i++) {
        	entry = array.optJSONObject(i);
    		nextEntry = array.optJSONObject(i+1);
            mBookmarkBean = new BookmarkBean();
            // Entries that are not JSON objects are skipped.
            if (entry == null) {
            	continue;
			}
            // Playback time is found by matching a bookmark's contentid to the entry's code; with
            // several matches the last one wins, and with none time keeps its default.
            if(list != null){
            	for(int j=0;j< list.length();j++){
            		JSONObject mobj = list.optJSONObject(j);
            		if(mobj.optString("contentid").equals(entry.optString("code"))){
            			mBookmarkBean.time = mobj.optInt("time");
            		}
            	}
            }

            // 同一媒体同一集的相邻条目只保留最后一条
            if(nextEntry != null && nextEntry.optString("mediaId").equals(entry.optString("mediaId")) && nextEntry.optInt("serial") == entry.optInt("serial")){
            	// Example: entries A(media m, serial 1), B(m, 1), C(m, 2) produce B and C. Only
            	// neighbouring repeats collapse, so an m/1 entry appearing again later is kept as
            	// well.
            	continue;
            	
            }

            // contendId keeps the EPG code, the same key used above to match the time; the other
            // MediaBean fields copy the entry, with absent keys becoming "" or 0.
            mBookmarkBean.mediaBean  = new MediaBean();
            mBookmarkBean.contendId = entry.optString("code");
            
            mBookmarkBean.mediaBean.setImage(entry.optString("image"));
            mBookmarkBean.mediaBean.setId(entry.optString("mediaId"));
            mBookmarkBean.mediaBean.setColumnId(entry.optInt("columnId"));
            mBookmarkBean.mediaBean.setCurSerial(entry.optInt("serial"));
            mBookmarkBean.mediaBean.setMeta(entry.optInt("meta"));
            mBookmarkBean.mediaBean.setTitle(entry.optString("title"));
            mediaList.add(mBookmarkBean);
            
        }
        Log.i(TAG, mediaList.toArray().toString());
    }
		
		// An empty list means the EPG replied with an array but had no usable entries; null means
		// the request gave no array at all.
		return mediaList;
	}

	/*
	 * 获取自己盒子的stbid
	 */
	public static String getStbid(String phoneid) {
		String stbid = null;
		// A null phone id is sent as an empty value rather than as the text null.
		if (phoneid == null) {
			phoneid = "";
		}
		String url;
		// Same host choice as GetServer: the trs parameter, or the fixed default on port 9999.
		if (TextUtils.isEmpty(Parameter.get("trs"))) {
			url = "http://203.0.113.10:9999/phone/GetStbid?phoneid="
					+ phoneid;
		} else {
			url = "http://" + Parameter.get("trs") + "/phone/GetStbid?phoneid="
					+ phoneid;
		}

		ResBean resbean = get(url);

		// resultObj is only filled on a 200 reply whose body starts with {, so this check stands
		// in for a status check; a missing stbid key gives "" rather than null.
		if (resbean != null && resbean.resultObj != null) {
			stbid = resbean.resultObj.optString("stbid");
		}
		return stbid;
	}

	/*
	 * post调用
	 */
	private static ResBean post(String reqUrl, String content) {
		// Empty URLs and any not starting with http return null before the network is touched. An
		// exception before the response also returns null, while a non-200 reply gives a ResBean
		// with success false and only statusCode set.
		if (TextUtils.isEmpty(reqUrl) || reqUrl.startsWith("http") == false) {
			return null;
		}

		ResBean resBean = null;

		DefaultHttpClient client = null;
		try {
			Log.i(TAG, "post reqUrl = " + reqUrl + "  body:" + content);
			// Each call gets a new client and connection manager, with 10 * 1000 ms = 10 s for
			// both connecting and waiting on reads.
			client = getHttpClient(10 * 1000);
			String urlOnly = reqUrl;
			HttpPost httpPost = new HttpPost(urlOnly);
			if (!TextUtils.isEmpty(content)) {
				// An empty body sends the POST with no entity.
				httpPost.setEntity(new StringEntity(content, "UTF-8"));
			}
			// Connection: close asks the server not to keep the socket, matching the manager
			// shutdown in finally.
			httpPost.setHeader("Connection", "close");

			HttpResponse response = client.execute(httpPost);

			resBean = new ResBean();
			resBean.statusCode = response.getStatusLine().getStatusCode();

			Log.i(TAG, "post StatusCode = " + resBean.statusCode);
			if (resBean.statusCode == 200) {
				resBean.success = true;
				InputStream inputStream = response.getEntity().getContent();
				BufferedReader br = new BufferedReader(new InputStreamReader(
						inputStream, "utf-8"));
				StringBuffer sbResult = new StringBuffer();
				String data = null;

				// readLine drops line breaks, so a multi-line body is joined into one string; JSON
				// parsing is unaffected, since line breaks are only whitespace there.
				while ((data = br.readLine()) != null) {
					sbResult.append(data);
				}
				inputStream.close();
				String jsonResult = sbResult.toString();
				Log.i(TAG, "execute jsonResult = " + jsonResult);
				if (jsonResult != null) {
					// The first character picks the shape: { fills resultObj, [ fills resultArray,
					// and anything else, including leading whitespace, leaves both null while
					// success stays true.
					if (jsonResult.startsWith("{")) {
						try {
							resBean.resultObj = new JSONObject(jsonResult);
						} catch (Exception e) {
						}
						try {
							JSONObject jso = new JSONObject(jsonResult);
							resBean.resultObj = jso;
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (jsonResult.startsWith("[")) {
						try {
							JSONArray jsa = new JSONArray(jsonResult);
							resBean.resultArray = jsa;
						} catch (Exception e) {
						}
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The shutdown releases the connection whether or not the request succeeded; errors
			// during shutdown are ignored.
			if (client != null) {
				try {
					client.getConnectionManager().shutdown();
				} catch (Exception e) {
				}
			}
		}
		return resBean;
	}
	/**
	 * Same flow and result rules as post, but the body is the name/value list sent as an
	 * application/x-www-form-urlencoded UTF-8 entity.
	 */
	private static ResBean post2(String reqUrl, List<NameValuePair> content) {
		if (TextUtils.isEmpty(reqUrl) || reqUrl.startsWith("http") == false) {
			return null;
		}

		ResBean resBean = null;

		DefaultHttpClient client = null;
		try {
			// 表单中含有token，不打印请求体
			Log.i(TAG, "post reqUrl = " + reqUrl);
			client = getHttpClient(10 * 1000);
			String urlOnly = reqUrl;
			HttpPost httpPost = new HttpPost(urlOnly);
			httpPost.setEntity(new UrlEncodedFormEntity(content, "UTF-8"));
			httpPost.setHeader("Connection", "close");

			HttpResponse response = client.execute(httpPost);

			resBean = new ResBean();
			resBean.statusCode = response.getStatusLine().getStatusCode();

			Log.i(TAG, "post StatusCode = " + resBean.statusCode);
			if (resBean.statusCode == 200) {
				resBean.success = true;
				InputStream inputStream = response.getEntity().getContent();
				BufferedReader br = new BufferedReader(new InputStreamReader(
						inputStream, "utf-8"));
				StringBuffer sbResult = new StringBuffer();
				String data = null;

				while ((data = br.readLine()) != null) {
					sbResult.append(data);
				}
				inputStream.close();
				String jsonResult = sbResult.toString();
				Log.i(TAG, "execute jsonResult = " + jsonResult);
				if (jsonResult != null) {
					if (jsonResult.startsWith("{")) {
						try {
							resBean.resultObj = new JSONObject(jsonResult);
						} catch (Exception e) {
						}
						try {
							JSONObject jso = new JSONObject(jsonResult);
							resBean.resultObj = jso;
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (jsonResult.startsWith("[")) {
						try {
							JSONArray jsa = new JSONArray(jsonResult);
							resBean.resultArray = jsa;
						} catch (Exception e) {
						}
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (client != null) {
				try {
					client.getConnectionManager().shutdown();
				} catch (Exception e) {
				}
			}
		}
		return resBean;
	}

	/*
	 * get调用
	 */
	private static ResBean get(String reqUrl) {
		// Same URL check, client setup and body parsing as post, but sends a plain GET with no
		// Connection header, so all request data must already be in the query string.
		if (TextUtils.isEmpty(reqUrl) || reqUrl.startsWith("http") == false) {
			return null;
		}
		ResBean resBean = null;

		DefaultHttpClient client = null;
		try {
			Log.i(TAG, "get reqUrl = " + reqUrl);
			client = getHttpClient(10 * 1000);
			HttpGet httpget = new HttpGet(reqUrl);
			HttpResponse response;
			response = client.execute(httpget);
			resBean = new ResBean();
			resBean.statusCode = response.getStatusLine().getStatusCode();

			Log.i(TAG, "get StatusCode = " + resBean.statusCode);
			if (resBean.statusCode == 200) {
				resBean.success = true;
				InputStream inputStream = response.getEntity().getContent();
				BufferedReader br = new BufferedReader(new InputStreamReader(
						inputStream, "utf-8"));
				StringBuffer sbResult = new StringBuffer();
				String data = null;

				while ((data = br.readLine()) != null) {
					sbResult.append(data);
				}
				inputStream.close();
				String jsonResult = sbResult.toString();
				Log.i(TAG, "execute jsonResult = " + jsonResult);
				if (jsonResult != null) {
					if (jsonResult.startsWith("{")) {
						try {
							resBean.resultObj = new JSONObject(jsonResult);
						} catch (Exception e) {
						}
						try {
							JSONObject jso = new JSONObject(jsonResult);
							resBean.resultObj = jso;
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else if (jsonResult.startsWith("[")) {
						try {
							JSONArray jsa = new JSONArray(jsonResult);
							resBean.resultArray = jsa;
						} catch (Exception e) {
						}
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (client != null) {
				try {
					client.getConnectionManager().shutdown();
				} catch (Exception e) {
				}
			}
		}
		return resBean;
	}

	/*
	 * URL编码
	 */
	public static String UrlEncodeUTF8(String in) {
		// Form-style encoding turns a space into +, so "a b&c" gives "a+b%26c"; on any exception,
		// including a null input, the input is returned unchanged.
		try {
			in = URLEncoder.encode(in, "UTF-8");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return in;
	}

	public static String UrlDecodeUTF8(String in) {
		// Reverses UrlEncodeUTF8, turning + back into a space; a malformed escape such as "%zz"
		// throws IllegalArgumentException, which is caught, so the original string comes back.
		try {
			in = URLDecoder.decode(in, "UTF-8");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return in;
	}

	/**
	 * Builds an HTTP/1.1 client that registers plain http on port 80 and https on 443 with the
	 * default SSL socket factory, uses UTF-8 as the content charset, and turns off Expect:
	 * 100-continue so bodies go out with the headers. The connectTimeOut applies to both
	 * connecting and socket reads. It returns null if setup throws; the caller's execute then
	 * raises a NullPointerException, which its own catch turns into a null result.
	 */
	private static DefaultHttpClient getHttpClient(int connectTimeOut) {
		DefaultHttpClient client = null;
		try {
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, "UTF-8");
			HttpProtocolParams.setUseExpectContinue(params, false);
			HttpConnectionParams.setConnectionTimeout(params, connectTimeOut);
			HttpConnectionParams.setSoTimeout(params, connectTimeOut);
			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));
			ClientConnectionManager ccm = new ThreadSafeClientConnManager(
					params, registry);
			client = new DefaultHttpClient(ccm, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return client;
	}

}
