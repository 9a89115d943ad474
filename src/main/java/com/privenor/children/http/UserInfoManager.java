/*
 * Fetches activity entry data over plain HTTP GET from a host given by SoapClient.getEPX() and
 * turns the JSON replies into TotalBean, UserBean lists and UserListBean pages. Each public fetch
 * method builds a query string, passes it to httpGet, then hands any non-empty reply that does not
 * start with "invalid" to one of the parse methods. The "Temp" variants send the same request plus
 * an extra mouldId parameter. Network and parse errors are caught and logged inside each fetch
 * method, so callers get a default result rather than an exception.
 */
package com.privenor.children.http;

import android.text.TextUtils;
import android.util.Log;

import com.jalnotor.sdk.soap.SoapClient;
import com.privenor.children.data.TotalBean;
import com.privenor.children.data.UserBean;
import com.privenor.children.data.UserListBean;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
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

public class UserInfoManager {

	public static final String TAG = "UserInfoManager";

	/**
	 * Returns summary counts for one column. The result is never null: on a network error, an
	 * empty body or a body starting with "invalid", the freshly built TotalBean is returned with
	 * its default fields.
	 */
	public static TotalBean getTotalBean(int columnID, String columnType) {
		TotalBean totalBean = new TotalBean();

		try {
			String reqUri = "http://" + SoapClient.getEPX() + "/epgx/activity/entered/getInfo";
			reqUri += "?columnID=" + columnID;
			reqUri += ("&columnType=" + columnType);
			reqUri = reqUri.trim();

			Log.i(TAG, "getTotalBean() reqUri =" + reqUri);


			String jsonResult = httpGet(reqUri);
			Log.i(TAG, "getTotalBean jsonResult =" + jsonResult);
			
			if (!TextUtils.isEmpty(jsonResult) && !jsonResult.startsWith("invalid")) {
				totalBean = parseJsonTotalMediaBean(jsonResult);
			}
		} catch (Exception e) {
			Log.e(TAG, "getTotalBean e :" + e.toString());
		}

		return totalBean;
	}

	/**
	 * Same request and fallback as getTotalBean, with mouldId appended as the last query
	 * parameter.
	 */
	public static TotalBean getTotalBeanTemp(int columnID, String columnType, int mouldId) {
		TotalBean totalBean = new TotalBean();
		try {
			String reqUri = "http://" + SoapClient.getEPX() + "/epgx/activity/entered/getInfo";
			reqUri += "?columnID=" + columnID;
			reqUri += "&columnType=" + columnType;
			reqUri += ("&mouldId=" + mouldId);
			reqUri = reqUri.trim();
			Log.i(TAG, "getTotalBean() reqUri =" + reqUri);

			String jsonResult = httpGet(reqUri);
			Log.i(TAG, "getTotalBean jsonResult =" + jsonResult);
			if (!TextUtils.isEmpty(jsonResult) && !jsonResult.startsWith("invalid")) {
				totalBean = parseJsonTotalMediaBean(jsonResult);
			}
		} catch (Exception e) {
			Log.e(TAG, "getTotalBean e :" + e.toString());
		}
		return totalBean;
	}

	/**
	 * isMediaid picks the key the URL-encoded parms value is sent under, mediaId when true and
	 * userId when false. The columnID and columnType values follow it. Any failure yields an empty
	 * list, never null.
	 */
	public static ArrayList<UserBean> getDetailUserBean(int columnID, String columnType, String parms, boolean isMediaid) {
		ArrayList<UserBean> list = new ArrayList<UserBean>();
		try {
			String reqUri = "http://" + SoapClient.getEPX() + "/epgx/activity/entered/getUserInfo?";
			// The base URI already ends in "?", so the first parameter is appended without a
			// separator.
			if (isMediaid) {
				reqUri += "mediaId=" + encodeParam(parms);
			} else {
				reqUri += "userId=" + encodeParam(parms);
			}
			reqUri += "&columnID=" + columnID;
			reqUri += ("&columnType=" + columnType);
			reqUri = reqUri.trim();
			Log.i(TAG, "getDetailUserBean() reqUri =" + reqUri);

			String jsonResult = httpGet(reqUri);
			Log.i(TAG, "getDetailUserBean jsonResult =" + jsonResult);
			if (!TextUtils.isEmpty(jsonResult) && !jsonResult.startsWith("invalid")) {
				list = parseJsonToUserBean(jsonResult);
			}
		} catch (Exception e) {
			Log.e(TAG, "getDetailUserBean e :" + e.toString());
		}
		return list;
	}

	/**
	 * Same as getDetailUserBean with mouldId added after columnType.
	 */
	public static ArrayList<UserBean> getDetailUserBeanTemp(int columnID, String columnType, String parms, boolean isMediaid, int mouldId) {
		ArrayList<UserBean> list = new ArrayList<UserBean>();
		try {
			String reqUri = "http://" + SoapClient.getEPX() + "/epgx/activity/entered/getUserInfo?";
			if (isMediaid) {
				reqUri += "mediaId=" + encodeParam(parms);
			} else {
				reqUri += "userId=" + encodeParam(parms);
			}
			reqUri += "&columnID=" + columnID;
			reqUri += ("&columnType=" + columnType);
			reqUri += ("&mouldId=" + mouldId);
			reqUri = reqUri.trim();

			Log.i(TAG, "getDetailUserBean() reqUri =" + reqUri);

			String jsonResult = httpGet(reqUri);
			Log.i(TAG, "getDetailUserBean jsonResult =" + jsonResult);
			if (!TextUtils.isEmpty(jsonResult) && !jsonResult.startsWith("invalid")) {
				list = parseJsonToUserBean(jsonResult);
			}
		} catch (Exception e) {
			Log.e(TAG, "getDetailUserBean e :" + e.toString());
		}

		return list;
	}

	/**
	 * Unlike the other fetch methods, this returns null when the request fails or the reply is
	 * empty or starts with "invalid". Once a usable reply arrives, the result is non-null and has
	 * a non-null list.
	 */
	public static UserListBean getUserListBean(int columnID, String columnType, int type, int pageindex, int pagesize) {
		UserListBean ulb = null;
		try {
			String reqUri = "http://" + SoapClient.getEPX() + "/epgx/activity/entered/recentList?";
			reqUri += "type=" + type;
			reqUri += "&columnID=" + columnID;
			reqUri += ("&columnType=" + columnType);
			reqUri += ("&pageindex=" + pageindex);
			reqUri += ("&pagesize=" + pagesize);
			reqUri = reqUri.trim();
			Log.i(TAG, "getUserListBean() reqUri =" + reqUri);

			String jsonResult = httpGet(reqUri);
			Log.i(TAG, "getUserListBean jsonResult =" + jsonResult);
			if (!TextUtils.isEmpty(jsonResult) && !jsonResult.startsWith("invalid")) {

				ulb = parseJsonToUserListBean(jsonResult);// 有可能为空
				// Falls back to an empty bean so a usable reply always gives callers an object to
				// page through.
				if (ulb == null) {
					ulb = new UserListBean();
				}
				if (ulb.getList() == null) {
					ulb.setList(new ArrayList<UserBean>());
				}
				// Page index and size are echoed from the request arguments, not read from the
				// reply; only the page count and total come from the server.
				ulb.setPageindex(pageindex);
				ulb.setPagesize(pagesize);
			}
		} catch (Exception e) {
			Log.e(TAG, "getUserListBean e " + e.toString());
		}
		return ulb;
	}

	/**
	 * Paged list request like getUserListBean, with mouldId appended and the same null-on-failure
	 * rule.
	 */
	public static UserListBean getUserListBeanTemp(int columnID, String columnType, int type, int pageindex, int pagesize, int mouldId) {
		UserListBean ulb = null;
		try {
			String reqUri = "http://" + SoapClient.getEPX() + "/epgx/activity/entered/recentList?";
			reqUri += "type=" + type;
			reqUri += "&columnID=" + columnID;
			reqUri += ("&columnType=" + columnType);
			reqUri += ("&pageindex=" + pageindex);
			reqUri += ("&pagesize=" + pagesize);
			reqUri += ("&mouldId=" + mouldId);// 为它加个模块id
			reqUri = reqUri.trim();

			Log.i(TAG, "getUserListBean() reqUri =" + reqUri);

			String jsonResult = httpGet(reqUri);
			Log.i(TAG, "getUserListBean jsonResult =" + jsonResult);
			if (!TextUtils.isEmpty(jsonResult) && !jsonResult.startsWith("invalid")) {
				ulb = parseJsonToUserListBean(jsonResult);// 有可能为空
				if (ulb == null) {
					ulb = new UserListBean();
				}
				if (ulb.getList() == null) {
					ulb.setList(new ArrayList<UserBean>());
				}
				ulb.setPageindex(pageindex);
				ulb.setPagesize(pagesize);
			}
		} catch (Exception e) {
			Log.e(TAG, "getUserListBean e " + e.toString());
		}

		return ulb;
	}

	/**
	 * The search key is URL-encoded and is the only argument that is; columnID and columnType are
	 * appended as they are. The result is an empty list on any failure.
	 */
	public static ArrayList<UserBean> searchUserBean(String key, int columnID, String columnType) {
		ArrayList<UserBean> list = new ArrayList<UserBean>();

		try {
			String reqUri = "http://" + SoapClient.getEPX() + "/epgx/activity/entered/search?searchValue=";
			reqUri += encodeParam(key);
			reqUri += "&columnID=" + columnID;
			reqUri += ("&columnType=" + columnType);
			reqUri = reqUri.trim();

			Log.i(TAG, "searchUserBean reqUri =" + reqUri);

			String jsonResult = httpGet(reqUri);
			Log.i(TAG, "searchUserBean jsonResult =" + jsonResult);

			if (!TextUtils.isEmpty(jsonResult) && !jsonResult.startsWith("invalid")) {
				list = parseJsonToUserBean(jsonResult);// 不可能为空
			}

		} catch (Exception e) {
			Log.e(TAG, "searchUserBean e :" + e.toString());
		}

		return list;
	}

	/**
	 * Search with an extra mouldId parameter; the results and fallbacks are the same as
	 * searchUserBean.
	 */
	public static ArrayList<UserBean> searchUserBeanTemp(String key, int columnID, String columnType, int mouldId) {
		ArrayList<UserBean> list = new ArrayList<UserBean>();

		try {
			String reqUri = "http://" + SoapClient.getEPX() + "/epgx/activity/entered/search?searchValue=";
			reqUri += encodeParam(key);
			reqUri += "&columnID=" + columnID;
			reqUri += ("&columnType=" + columnType);
			reqUri += ("&mouldId=" + mouldId);
			reqUri = reqUri.trim();
			Log.i(TAG, "searchUserBean reqUri =" + reqUri);

			String jsonResult = httpGet(reqUri);
			Log.i(TAG, "searchUserBean jsonResult =" + jsonResult);

			if (!TextUtils.isEmpty(jsonResult) && !jsonResult.startsWith("invalid")) {
				list = parseJsonToUserBean(jsonResult);// 不可能为空
			}

		} catch (Exception e) {
			Log.e(TAG, "searchUserBean e :" + e.toString());
		}

		return list;

	}

	/**
	 * String.valueOf turns a null value into the text "null" before encoding. URLEncoder uses form
	 * encoding, so "a b&c" becomes "a+b%26c".
	 */
	private static String encodeParam(String value) throws UnsupportedEncodingException {
		return URLEncoder.encode(String.valueOf(value), "UTF-8");
	}

	/**
	 * Returns the body text only for status 200; for any other status, an empty body or a body
	 * starting with "invalid", it returns "". Connection and I/O errors are thrown to the caller,
	 * which catches and logs them.
	 */
	private static String httpGet(String reqUri) throws Exception {
		String result = "";

		BasicHttpParams httpParams = new BasicHttpParams();
		// Both the connect and read timeouts are 10000 ms, so a stalled server makes the call fail
		// after about ten seconds instead of hanging.
		HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
		HttpConnectionParams.setSoTimeout(httpParams, 10000);

		HttpClient client = new DefaultHttpClient(httpParams);
		HttpGet httpGet = new HttpGet(reqUri);
		HttpResponse response = client.execute(httpGet);
		Log.i(TAG, "httpGet() StatusCode = " + response.getStatusLine().getStatusCode());

		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			InputStream inputStream = response.getEntity().getContent();
			// create json result
			BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
			StringBuffer sbResult = new StringBuffer();
			String data = null;
			// readLine drops line breaks, so a multi-line body is joined into one line. JSON
			// parsing still works because newlines are only whitespace in it.
			while ((data = br.readLine()) != null) {
				sbResult.append(data);
			}
			inputStream.close();

			String jsonResult = sbResult.toString();
			Log.i(TAG, "httpGet() jsonResult :" + jsonResult);
			if (jsonResult != null && !jsonResult.equals("") && !jsonResult.startsWith("invalid")) {
				result = jsonResult;
			}
		}

		// A new client is built per call, and shutting down its connection manager releases its
		// connections.
		client.getConnectionManager().shutdown();

		return result;
	}

	/**
	 * Reads totalPageCount and totalRecord from the top-level object, where missing keys give 0.
	 * It then parses the same text again for the "list" array. Null or empty input, or text that
	 * is not a JSON object, gives null.
	 */
	private static UserListBean parseJsonToUserListBean(String json) {
		UserListBean bean;
		try {
			if (json == null || json.isEmpty()) {
				return null;
			}
			JSONObject jo = new JSONObject(json);
			bean = new UserListBean();
			bean.setPagecount(jo.optInt("totalPageCount"));
			bean.setTotalcount(jo.optInt("totalRecord"));

			// parseJsonToUserBean handles its own JSON errors, so a missing or malformed "list"
			// gives an empty list here, not a null bean.
			bean.setList(parseJsonToUserBean(json));
			return bean;
		} catch (Exception e) {
			Log.e(TAG, "parseJsonToUserListBean e " + e.toString());
		}
		return null;
	}

	/**
	 * Reads the four sum fields with optInt, so a missing or non-numeric key leaves 0. Null, empty
	 * or malformed input returns a TotalBean with default fields rather than null.
	 */
	public static TotalBean parseJsonTotalMediaBean(String json) {
		TotalBean totalBean = new TotalBean();
		try {
			if (json != null && !json.isEmpty()) {
				JSONObject jo = new JSONObject(json);
				totalBean.setVisitsSum(jo.optInt("visitsSum"));
				totalBean.setUserSum(jo.optInt("userSum"));
				totalBean.setVotedsSum(jo.optInt("votedsSum"));
				totalBean.setLikeSum(jo.optInt("likeSum"));
			}
		} catch (JSONException e) {
			Log.e(TAG, "parseJsonTotalMediaBean e :" + e.toString());
		}
		return totalBean;
	}

	/**
	 * Expects an object whose "list" key holds an array of entry objects. If "list" is missing,
	 * optString gives "" and new JSONArray("") throws. That exception is caught, so the method
	 * returns whatever has been collected, here an empty list.
	 */
	public static ArrayList<UserBean> parseJsonToUserBean(String jsonResult) {
		ArrayList<UserBean> list = new ArrayList<UserBean>();
		try {
			JSONObject jo = new JSONObject(jsonResult);
			String json = jo.optString("list");
			JSONArray ja = new JSONArray(json);
			for (int i = 0; i < ja.length(); i++) {
				JSONObject job = ja.optJSONObject(i);
				// Array items that are not objects, such as numbers or nulls, are skipped instead
				// of ending the loop.
				if (job == null) {
					continue;
				}
				UserBean bean = new UserBean();
				// Missing keys fall back to the opt* defaults: 0 for numbers and "" for strings.
				bean.id = job.optInt("id");
				bean.setNumber(job.optInt("number"));
				bean.setUserId(job.optString("userId"));
				bean.setMediaId(job.optString("mediaId"));

				bean.setColumnId(job.optInt("columnId"));
				bean.setName(job.optString("name"));
				bean.setBirthday(job.optString("birthday"));
				bean.setParentName(job.optString("parentName"));
				bean.setTell(job.optString("tell"));

				bean.setImage(job.optString("image"));
				bean.setIdCard(job.optString("idCard"));
				bean.setState(job.optInt("state"));
				bean.setExplanation(job.optString("explanation"));
				bean.setLikes(job.optInt("likes"));

				bean.setVoteds(job.optInt("voteds"));
				bean.setVoteState(job.optInt("voteState"));
				bean.setVisits(job.optInt("visits"));
				// createUtc is read as a long because a timestamp may not fit in an int.
				bean.setCreateUtc(job.optLong("createUtc"));
				bean.setStateReason(job.optString("stateReason"));

				bean.setMarked(job.optString("marked"));
				bean.setStateReason(job.optString("stateReason"));
				bean.setTitle(job.optString("title"));

				list.add(bean);
			}
		} catch (JSONException e) {
			Log.e(TAG, "parseJsonTotalMediaBean e :" + e.toString());
		}
		return list;
	}

}
