/*
 * Wraps the comment, vote, like, voter-info and sign-up calls of an HTTP service as blocking
 * static methods. Each method builds a URL from a configured host, sends one request and reduces
 * the reply to a simple result. Every method first checks SoapClient.getEPX(), and when that is
 * empty nothing is sent and the failure value is returned. Comment listing does its own GET with
 * Apache HttpClient and passes the body to parseJsonToUserListBean, which uses
 * parseJsonToCommentList for the entries. The write calls send a JSON object through
 * UtilHttp.executejsonByComment and read a numeric "code", where 100 means success, and no method
 * throws because every exception is logged and turned into the failure value.
 */
package com.privenor.tylr;

import android.text.TextUtils;
import android.util.Log;

import com.base.util.UtilHttp;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClient;
import com.privenor.children.data.Comment;
import com.privenor.children.data.CommentListBean;
import com.privenor.children.data.UserBean;
import com.privenor.temp.SingUpBean;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SignUpUtil {

	public static final String TAG = "SignUpUtil";

	/**
	 * Fetches one page of comments for a media item in a column. It returns null when the host is
	 * empty, the status is not 200, the body is empty or starts with "invalid", or any exception
	 * occurs. Otherwise the bean is never null, its list is never null, and its page index and
	 * size are copied from the arguments rather than read from the reply.
	 */
	public static CommentListBean getCommentListBeanHasNickName(
			String mediaId, int columnID, String columnType, int pageindex, int pagesize) {

		String reqUri;
		CommentListBean clb = null;

		try {

			if (TextUtils.isEmpty(SoapClient.getEPX())) {
				Log.e(TAG, "getCommentListBeanHasNickName, getEPX = " + SoapClient.getEPX());
			}else{

				// Values are joined as given. For example, mediaId "m1", columnID 3, columnType
				// "vod", pageindex 1 and pagesize 10 give
				// ".../listActivity?mediaId=m1&columnID=3&columnType=vod&pageindex=1&pagesize=10".
				reqUri = "http://" + SoapClient.getEPX() + "/epgx/media/comments/listActivity?";
				reqUri += "mediaId=" + mediaId;
				reqUri += "&columnID=" + columnID;
				reqUri += "&columnType=" + columnType;
				reqUri += "&pageindex=" + pageindex;
				reqUri += "&pagesize=" + pagesize;
				reqUri = reqUri.trim();
				Log.i(TAG, "detail() reqUri =" + reqUri);

				BasicHttpParams httpParams = new BasicHttpParams();
				// Both limits are 10000 ms, one for connecting and one for each wait while
				// reading. A stalled server therefore makes execute or readLine throw, which ends
				// in the catch and a null result.
				HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
				HttpConnectionParams.setSoTimeout(httpParams, 10000);

				HttpClient client = new DefaultHttpClient(httpParams);
				HttpGet httpGet = new HttpGet(reqUri);

				HttpResponse response = client.execute(httpGet);

				Log.i(TAG, "detail() StatusCode = " + response.getStatusLine().getStatusCode());

				// Any status other than 200 leaves clb null, and the body is not read.
				if (response.getStatusLine().getStatusCode() == 200) {
					InputStream inputStream = response.getEntity().getContent();
					BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
					StringBuffer sbResult = new StringBuffer();
					String data = null;
					// readLine drops line terminators, so a multi-line body becomes one string.
					// JSON parsing still works because line breaks between tokens are only
					// whitespace.
					while ((data = br.readLine()) != null) {
						sbResult.append(data);
					}
					inputStream.close();

					String jsonResult = sbResult.toString();
					Log.i(TAG, "detail() jsonResult = " + jsonResult);

					// A body starting with "invalid" is treated as a rejection and yields null,
					// not an empty page.
					if (jsonResult != null && !jsonResult.equals("") 
							&& !jsonResult.startsWith("invalid")) {             
						clb = parseJsonToUserListBean(jsonResult);	

						// parseJsonToUserListBean returns null for unparsable text. Substituting
						// an empty bean here means a 200 reply with bad JSON still gives a
						// non-null page with an empty list.
						if (clb == null) {
							clb = new CommentListBean();
						}
						if (clb.getList() == null) {
							clb.setList(new ArrayList<Comment>());
						}

						clb.setPageindex(pageindex);
						clb.setPagesize(pagesize);
					}
				}
				// Releases the connections held by this one-off client.
				client.getConnectionManager().shutdown();
			}
		} catch (Exception e) {
			Log.e(TAG, "getUserListBean e " + e.toString());
		}
		return clb;
	}

	/**
	 * Follows the same request and result rules as getCommentListBeanHasNickName, with mouldId and
	 * userEnteredId appended as two more query parameters after pagesize.
	 */
	public static CommentListBean getCommentListBeanHasNickNameTemp(
			String mediaId, int columnID, String columnType, int pageindex, int pagesize, int mouldId, int userEnteredId) {

		String reqUri;
		CommentListBean clb = null;

		try {

			if (TextUtils.isEmpty(SoapClient.getEPX())) {
				Log.e(TAG, "getCommentListBeanHasNickName, getEPX = " + SoapClient.getEPX());
			}else{

				reqUri = "http://" + SoapClient.getEPX() + "/epgx/media/comments/listActivity?";
				reqUri += "mediaId=" + mediaId;
				reqUri += "&columnID=" + columnID;
				reqUri += "&columnType=" + columnType;
				reqUri += "&pageindex=" + pageindex;
				reqUri += "&pagesize=" + pagesize;
				reqUri += "&mouldId=" + mouldId;
				reqUri += "&userEnteredId=" + userEnteredId;
				reqUri = reqUri.trim();
				Log.i(TAG, "detail() reqUri =" + reqUri);

				BasicHttpParams httpParams = new BasicHttpParams();
				HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
				HttpConnectionParams.setSoTimeout(httpParams, 10000);

				HttpClient client = new DefaultHttpClient(httpParams);
				HttpGet httpGet = new HttpGet(reqUri);

				HttpResponse response = client.execute(httpGet);

				Log.i(TAG, "detail() StatusCode = " + response.getStatusLine().getStatusCode());

				if (response.getStatusLine().getStatusCode() == 200) {
					InputStream inputStream = response.getEntity().getContent();
					BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
					StringBuffer sbResult = new StringBuffer();
					String data = null;
					while ((data = br.readLine()) != null) {
						sbResult.append(data);
					}
					inputStream.close();

					String jsonResult = sbResult.toString();
					Log.i(TAG, "detail() jsonResult = " + jsonResult);

					if (jsonResult != null && !jsonResult.equals("") 
							&& !jsonResult.startsWith("invalid")) {             
						clb = parseJsonToUserListBean(jsonResult);	

						if (clb == null) {
							clb = new CommentListBean();
						}
						if (clb.getList() == null) {
							clb.setList(new ArrayList<Comment>());
						}

						clb.setPageindex(pageindex);
						clb.setPagesize(pagesize);
					}
				}
				client.getConnectionManager().shutdown();
			}
		} catch (Exception e) {
			Log.e(TAG, "getUserListBean e " + e.toString());
		}
		return clb;
	}

	/**
	 * Posts a comment with a nickname, sending Parameter.getUser() under the key "user". It
	 * returns true only when the reply parses as JSON with "code" 100, and false for an empty
	 * host, an empty reply, any other code or any exception.
	 */
	public static boolean addCommentHasNickName(
			String mediaId, String content, String nickName, int columnID, String columnType) {

		boolean isSuccess = false;
		String requestUrl;

		try {

			if (TextUtils.isEmpty(SoapClient.getEPX())) {
				Log.e(TAG, "addCommentHasNickName, getEPX = " + SoapClient.getEPX());
			}else{
				requestUrl = "http://" + SoapClient.getEPX() + "/epgx/media/comments/addActivity";
				Log.i(TAG, "requestUrl : " + requestUrl);

				Map<String, String> headers = new HashMap<String, String>();
				headers.put("Content-type", "application/json");

				JSONObject jsonObject = new JSONObject();
				jsonObject.put("mediaId", mediaId);
				jsonObject.put("user", Parameter.getUser());
				jsonObject.put("content", content);
				jsonObject.put("nickName", nickName);
				jsonObject.put("columnID", columnID);
				jsonObject.put("columnType", columnType);

				// UtilHttp.executejsonByComment gets the URL, the JSON text and the header map. An
				// empty or null reply counts as failure without being parsed.
				String result = UtilHttp.executejsonByComment(requestUrl, jsonObject.toString(), headers);
				Log.i(TAG, "result : " + result);

				if (!TextUtils.isEmpty(result)) {
					JSONObject jo = new JSONObject(result);
					// optInt yields 0 when "code" is missing or not numeric, so such a reply
					// counts as failure. The message is only logged.
					int code = jo.optInt("code");
					String msg = jo.optString("message");
					Log.i(TAG, "addCommentHasNickName msg :" + msg);
					if (code == 100) {
						isSuccess = true;
					}
				}

			}

		} catch (Exception e) {
			Log.e(TAG, "addCommentHasNickName e:" + e.toString());
		}
		return isSuccess;
	}

	/**
	 * Same as addCommentHasNickName, with mouldId and userEnteredId added to the JSON body.
	 * Success still depends only on code 100.
	 */
	public static boolean addCommentHasNickNameTemp(
			String mediaId, String content, String nickName, int columnID, String columnType, int mouldId, int userEnteredId) {

		boolean isSuccess = false;
		String requestUrl;

		try {

			if (TextUtils.isEmpty(SoapClient.getEPX())) {
				Log.e(TAG, "addCommentHasNickName, getEPX = " + SoapClient.getEPX());
			}else{
				requestUrl = "http://" + SoapClient.getEPX() + "/epgx/media/comments/addActivity";
				Log.i(TAG, "requestUrl : " + requestUrl);

				Map<String, String> headers = new HashMap<String, String>();
				headers.put("Content-type", "application/json");

				JSONObject jsonObject = new JSONObject();
				jsonObject.put("mediaId", mediaId);
				jsonObject.put("user", Parameter.getUser());
				jsonObject.put("content", content);
				jsonObject.put("nickName", nickName);
				jsonObject.put("columnID", columnID);
				jsonObject.put("columnType", columnType);
				jsonObject.put("mouldId", mouldId);
				jsonObject.put("userEnteredId", userEnteredId);

				String result = UtilHttp.executejsonByComment(requestUrl, jsonObject.toString(), headers);
				Log.i(TAG, "result : " + result);

				if (!TextUtils.isEmpty(result)) {
					JSONObject jo = new JSONObject(result);
					int code = jo.optInt("code");
					String msg = jo.optString("message");
					Log.i(TAG, "addCommentHasNickName msg :" + msg);
					if (code == 100) {
						isSuccess = true;
					}
				}

			}

		} catch (Exception e) {
			Log.e(TAG, "addCommentHasNickName e:" + e.toString());
		}
		return isSuccess;
	}

	/**
	 * Casts a vote for a media item as the current user. It returns the server code when that is
	 * 100, 111 or 112, and 0 for every other outcome, including an empty host, an empty reply, a
	 * missing code, an unlisted code or an exception. Callers compare against these raw numbers.
	 */
	public static int votedsLike(String mediaId, int columnID, String columnType, int voteinfoId) {
		String requestUrl;
		try {

			if (TextUtils.isEmpty(SoapClient.getEPX())) {
				Log.e(TAG, "votedsLike, getEPX = " + SoapClient.getEPX());
			}else{
				requestUrl = "http://" + SoapClient.getEPX() + "/epgx/activity/voteds/voteds";

				requestUrl = requestUrl.trim();
				Log.i(TAG, "requestUrl : " + requestUrl);

				Map<String, String> headers = new HashMap<String, String>();
				headers.put("Content-type", "application/json");

				JSONObject jsonObject = new JSONObject();
				jsonObject.put("mediaId", mediaId);
				// This call sends the user under "userId", while the comment calls send it as
				// "user".
				jsonObject.put("userId", Parameter.getUser());
				jsonObject.put("columnID", columnID);
				jsonObject.put("columnType", columnType);
				String result = UtilHttp.executejsonByComment(requestUrl, jsonObject.toString(), headers);
				Log.i(TAG, "result : " + result);

				if (!TextUtils.isEmpty(result)) {
					JSONObject jo = new JSONObject(result);
					int code = jo.optInt("code");
					String msg = jo.optString("message");
					Log.i(TAG, "votedsLike msg :" + msg);
					// For example, a reply of {"code":111} returns 111, while {"code":105} or
					// {"message":"x"} falls through to 0.
					if (code == 100) {
						return 100;
					}else if(code == 111){
						return 111;
					}else if(code == 112){
						return 112;
					}
				}

			}

		} catch (Exception e) {
			Log.e(TAG, "votedsLike e:" + e.toString());
		}
		return 0;
	}

	/**
	 * Vote variant that also reports the server message and always returns a non-null SingUpBean.
	 * When a reply arrives, message holds its "message" field and isSuccess is true only for code
	 * 100. On an empty host, an empty reply or an exception, the bean keeps the values it was
	 * constructed with.
	 */
	public static SingUpBean votedsLikeTemp(String mediaId, int columnID, String columnType, int voteinfoId, int mouldId, int userEnteredId) {
		String requestUrl;
		SingUpBean singUpBean = new SingUpBean();
		try {

			if (TextUtils.isEmpty(SoapClient.getEPX())) {
				Log.e(TAG, "votedsLike, getEPX = " + SoapClient.getEPX());
			}else{
				requestUrl = "http://" + SoapClient.getEPX() + "/epgx/activity/voteds/voteds";

				requestUrl = requestUrl.trim();
				Log.i(TAG, "requestUrl : " + requestUrl);

				Map<String, String> headers = new HashMap<String, String>();
				headers.put("Content-type", "application/json");

				JSONObject jsonObject = new JSONObject();
				jsonObject.put("mediaId", mediaId);
				jsonObject.put("userId", Parameter.getUser());
				jsonObject.put("columnID", columnID);
				jsonObject.put("columnType", columnType);
				jsonObject.put("mouldId", mouldId);
				jsonObject.put("userEnteredId", userEnteredId);
				String result = UtilHttp.executejsonByComment(requestUrl, jsonObject.toString(), headers);
				Log.i(TAG, "result : " + result);

				if (!TextUtils.isEmpty(result)) {
					JSONObject jo = new JSONObject(result);
					int code = jo.optInt("code");
					String msg = jo.optString("message");
					Log.i(TAG, "votedsLike msg :" + msg);
					// optString gives an empty string when "message" is absent, so message is
					// overwritten on every parsed reply.
					singUpBean.message = msg;
					if (code == 100) {
						singUpBean.isSuccess = true;
					}else{
						singUpBean.isSuccess = false;
					}
				}

			}

		} catch (Exception e) {
			Log.e(TAG, "votedsLike e:" + e.toString());
		}
		return singUpBean;
	}

	/**
	 * Saves voter details and returns the raw reply text unparsed. It returns null when the host
	 * check fails, the reply is empty or an exception occurs.
	 */
	public static String voterInfoSave(String userId, int isDefault, String name, String phone, String regionCode, String streetCode, String employer) {
		String requestUrl;

		try {

			if (TextUtils.isEmpty(SoapClient.getEPX())) {
				Log.e(TAG, "votedsLike, getEPX = " + SoapClient.getEPX());
			}else{

				// The host here comes from Parameter.get("voteinfo"), yet the request is still
				// skipped whenever SoapClient.getEPX() is empty.
				requestUrl = "http://" + Parameter.get("voteinfo") + "/epgx/activity/voteinfo/add";

				Log.i(TAG, "requestUrl : " + requestUrl);

				Map<String, String> headers = new HashMap<String, String>();
				// Unlike the other JSON calls, this content type names UTF-8 as the charset.
				headers.put("Content-type", "application/json;charset=UTF-8");

				JSONObject jsonObject = new JSONObject();
				jsonObject.put("userId", userId);
				jsonObject.put("isDefault", isDefault);
				jsonObject.put("name", name);
				jsonObject.put("phone", phone);
				jsonObject.put("regionCode", regionCode);
				jsonObject.put("streetCode", streetCode);
				jsonObject.put("employer", employer);
				String result = UtilHttp.executejsonByComment(requestUrl, jsonObject.toString(), headers);
				Log.i(TAG, "result : " + result);

				if (!TextUtils.isEmpty(result)) {
					Log.v(TAG, result);
					return result;
				}

			}

		} catch (Exception e) {
			Log.e(TAG, "votedsLike e:" + e.toString());
		}
		return null;
	}

	/**
	 * Lists voter records for Parameter.getUser() through UtilHttp.executeHeaderGet with an empty
	 * header map. It returns the raw reply or null and uses the same getEPX guard and voteinfo
	 * host as voterInfoSave.
	 */
	public static String getVoterInfo() {
		String requestUrl;
		try {

			if (TextUtils.isEmpty(SoapClient.getEPX())) {
				Log.e(TAG, "votedsLike, getEPX = " + SoapClient.getEPX());
			}else{

				requestUrl = "http://" + Parameter.get("voteinfo") + "/epgx/activity/voteinfo/list?userId=" + Parameter.getUser();

				Log.i(TAG, "requestUrl : " + requestUrl);

				Map<String, String> headers = new HashMap<String, String>();

				String result = UtilHttp.executeHeaderGet(requestUrl , headers);
				Log.i(TAG, "result : " + result);

				if (!TextUtils.isEmpty(result)) {
					Log.v(TAG, result);
					return result;
				}

			}

		} catch (Exception e) {
			Log.e(TAG, "votedsLike e:" + e.toString());
		}
		return null;
	}

	/**
	 * Same as getVoterInfo with mouldId added to the query. For example, mouldId 7 ends the URL
	 * with "&mouldId=7" after the user id.
	 */
	public static String getVoterInfoTemp(int mouldId) {
		String requestUrl;
		try {

			if (TextUtils.isEmpty(SoapClient.getEPX())) {
				Log.e(TAG, "votedsLike, getEPX = " + SoapClient.getEPX());
			}else{

				requestUrl = "http://" + Parameter.get("voteinfo") + "/epgx/activity/voteinfo/list?userId=" + Parameter.getUser() + "&mouldId=" + mouldId;

				Log.i(TAG, "requestUrl : " + requestUrl);

				Map<String, String> headers = new HashMap<String, String>();

				String result = UtilHttp.executeHeaderGet(requestUrl , headers);
				Log.i(TAG, "result : " + result);

				if (!TextUtils.isEmpty(result)) {
					Log.v(TAG, result);
					return result;
				}

			}

		} catch (Exception e) {
			Log.e(TAG, "votedsLike e:" + e.toString());
		}
		return null;
	}

	/**
	 * Sends a like from the current user for a media item. It returns true only on code 100 and
	 * false for every other outcome, including exceptions.
	 */
	public static boolean LikeUser(String mediaId, int columnID, String columnType) {

		boolean isSuccess = false;
		String requestUrl;

		try {

			if (TextUtils.isEmpty(SoapClient.getEPX())) {
				Log.e(TAG, "LikeUser, getEPX = " + SoapClient.getEPX());
			}else{

				requestUrl = "http://" + SoapClient.getEPX() + "/epgx/activity/likes/like";

				requestUrl = requestUrl.trim();
				Log.i(TAG, "requestUrl : " + requestUrl);

				Map<String, String> headers = new HashMap<String, String>();
				headers.put("Content-type", "application/json");

				JSONObject jsonObject = new JSONObject();
				jsonObject.put("mediaId", mediaId);
				jsonObject.put("userId", Parameter.getUser());
				jsonObject.put("columnID", columnID);
				jsonObject.put("columnType", columnType);
				String result = UtilHttp.executejsonByComment(requestUrl, jsonObject.toString(), headers);
				Log.i(TAG, "result : " + result);

				if (!TextUtils.isEmpty(result)) {
					JSONObject jo = new JSONObject(result);
					int code = jo.optInt("code");
					String msg = jo.optString("message");
					Log.i(TAG, "LikeUser msg :" + msg);
					if (code == 100) {
						isSuccess = true;
					}
				}

			}

		} catch (Exception e) {
			Log.e(TAG, "LikeUser e:" + e.toString());
		}
		return isSuccess;
	}

	/**
	 * Like variant that carries mouldId and userEnterId. userEnterId is sent under the key
	 * "userEnteredId", the same key the other variants with these two extra parameters use.
	 */
	public static boolean LikeUserTemp(String mediaId, int columnID, String columnType, int mouldId, int userEnterId) {

		boolean isSuccess = false;
		String requestUrl;

		try {

			if (TextUtils.isEmpty(SoapClient.getEPX())) {
				Log.e(TAG, "LikeUser, getEPX = " + SoapClient.getEPX());
			}else{

				requestUrl = "http://" + SoapClient.getEPX() + "/epgx/activity/likes/like";

				requestUrl = requestUrl.trim();
				Log.i(TAG, "requestUrl : " + requestUrl);

				Map<String, String> headers = new HashMap<String, String>();
				headers.put("Content-type", "application/json");

				JSONObject jsonObject = new JSONObject();
				jsonObject.put("mediaId", mediaId);
				jsonObject.put("userId", Parameter.getUser());
				jsonObject.put("columnID", columnID);
				jsonObject.put("columnType", columnType);
				jsonObject.put("mouldId", mouldId);
				jsonObject.put("userEnteredId", userEnterId);
				String result = UtilHttp.executejsonByComment(requestUrl, jsonObject.toString(), headers);
				Log.i(TAG, "result : " + result);

				if (!TextUtils.isEmpty(result)) {
					JSONObject jo = new JSONObject(result);
					int code = jo.optInt("code");
					String msg = jo.optString("message");
					Log.i(TAG, "LikeUser msg :" + msg);
					if (code == 100) {
						isSuccess = true;
					}
				}

			}

		} catch (Exception e) {
			Log.e(TAG, "LikeUser e:" + e.toString());
		}
		return isSuccess;
	}


	/**
	 * Submits a sign-up built from userBean plus the column. The user id always comes from
	 * Parameter.getUser(), not from userBean. It returns true only on code 100, and a null
	 * userBean throws inside the try and returns false.
	 */
	public static boolean signUp(UserBean userBean, int columnID, String columnType) {
		boolean isSuccess = false;
		String requestUrl;

		try {

			if (TextUtils.isEmpty(SoapClient.getEPX())) {
				Log.e(TAG, "signUp, getEPX = " + SoapClient.getEPX());
			}else{

				requestUrl = "http://" + SoapClient.getEPX() + "/epgx/activity/entered/signUp";
				requestUrl = requestUrl.trim();
				Log.i(TAG, "requestUrl : " + requestUrl);

				Map<String, String> headers = new HashMap<String, String>();
				headers.put("Content-type", "application/json");


				JSONObject jsonObject = new JSONObject();
				jsonObject.put("userId", Parameter.getUser());
				// In org.json, put with a null value removes the key. A getter that returns null
				// therefore leaves that field out of the body instead of sending null.
				jsonObject.put("name", userBean.getName());
				jsonObject.put("birthday", userBean.getBirthday());
				jsonObject.put("parentName", userBean.getParentName());
				jsonObject.put("tell", userBean.getTell());
				jsonObject.put("idCard", userBean.getIdCard());
				jsonObject.put("explanation", userBean.getExplanation());
				jsonObject.put("title", userBean.getTitle());
				jsonObject.put("marked", userBean.getMarked());
				jsonObject.put("columnID", columnID);
				jsonObject.put("columnType", columnType);

				String result = UtilHttp.executejsonByComment(requestUrl, jsonObject.toString(), headers);
				Log.i(TAG, "result : " + result);

				if (!TextUtils.isEmpty(result)) {
					JSONObject jo = new JSONObject(result);
					int code = jo.optInt("code");
					String msg = jo.optString("message");
					Log.i(TAG, "signUp msg :" + msg);
					if (code == 100) {
						isSuccess = true;
					}
				}

			}

		} catch (Exception e) {
			Log.e(TAG, "signUp e:" + e.toString());
		}
		return isSuccess;
	}

	/**
	 * Builds the page bean from the top-level reply. totalPageCount and totalRecord become the
	 * page and record counts, both 0 when absent. It returns null for empty input or for text that
	 * is not a JSON object.
	 */
	private static CommentListBean parseJsonToUserListBean(String json) {
		try {
			if (json != null && !json.isEmpty()) {
				JSONObject jo = new JSONObject(json);
				CommentListBean bean = new CommentListBean();
				bean.setPagecount(jo.optInt("totalPageCount"));
				bean.setTotalcount(jo.optInt("totalRecord"));
				// optString renders a JSON array as its text, which parseJsonToCommentList parses
				// again. A missing "list" gives an empty string and so an empty list.
				bean.setList(parseJsonToCommentList(jo.optString("list")));
				return bean;
			}
		} catch (Exception e) {
			Log.e(TAG, "parseJsonToUserListBean e " + e.toString());
		}
		return null;
	}

	/**
	 * Turns the comment array text into Comment objects in order and never returns null. Entries
	 * that are not objects are skipped. Text that is not a JSON array throws in the JSONArray
	 * constructor and gives an empty list.
	 */
	private static ArrayList<Comment> parseJsonToCommentList(String json) {
		ArrayList<Comment> list = new ArrayList<Comment>();
		if (json != null && !json.isEmpty()) {
			JSONArray ja;
			try {
				ja = new JSONArray(json);
				for (int i = 0; i < ja.length(); i++) {
					JSONObject item = ja.optJSONObject(i);
					if (item != null) {
						Comment comment = new Comment();
						comment.setUser(item.optString("user"));
						String content = "";
						try {
							content = item.optString("content");
							// 解决%问题
							String regEx = "%(?![0-9a-fA-F]{2})";

							// The pattern matches a percent sign not followed by two hex digits
							// and escapes it as %25, so URLDecoder does not reject it. For
							// example, "50% off%21" becomes "50%25 off%21" and decodes to "50%
							// off!". Valid escapes are left for decoding, and the decoder also
							// turns "+" into a space.
							content = content.replaceAll(regEx, "%25");
							content = URLDecoder.decode(content, "UTF-8");

						} catch (UnsupportedEncodingException e) {
							Log.e(TAG, "parseJsonToCommentList e :" + e.toString());
						}

						comment.setContent(content);
						// createUtc is read as a long and is 0 when missing. The text fields
						// default to empty strings when absent.
						comment.setCreatUtc(item.optLong("createUtc"));
						comment.setNickName(item.optString("nickName"));
						list.add(comment);
					}
				}
			} catch (JSONException e) {
				Log.e(TAG, "parseJsonToCommentList e :" + e.toString());
			}
		}
		return list;
	}

}
