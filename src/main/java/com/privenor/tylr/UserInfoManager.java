/*
 * Fetches entrant data for one activity column from the host returned by SoapClient.getEPX() and
 * turns the JSON replies into TotalBean, UserBean and UserListBean objects. Each public request
 * method builds a query string with encode, passes it to httpGet, and hands any non-empty reply to
 * one of the parse methods. No state is shared between calls, and every request opens and shuts
 * down its own HTTP client. Failures are logged and never thrown: callers get an empty bean or
 * list, except getUserListBean, which gives null.
 */
package com.privenor.tylr;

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
	 * 网络请求 获取儿童信息
	 * @param columnID 栏目ID
	 * @param columnType 栏目类型
	 * @return TotalBean 网络数据实体
	 */
	public static TotalBean getTotalBean(int columnID,String columnType) {
		// Returned as is when the request or parse fails, so callers see a TotalBean with its
		// default field values rather than null.
		TotalBean totalBean = new TotalBean();
		try {
			String reqUri = "http://" + SoapClient.getEPX()+ "/epgx/activity/entered/getInfo";
			
			reqUri += "?columnID=" + columnID;
			reqUri += "&columnType=" + encode(columnType);
			
			reqUri = reqUri.trim();
			
			Log.i(TAG, "getTotalBean() reqUri ="+reqUri);
			String jsonResult = httpGet(reqUri);
			
			Log.i(TAG, "getTotalBean jsonResult ="+jsonResult);
			// httpGet already turns empty and "invalid"-prefixed bodies into "", so this check
			// mostly catches the empty string it returns on a non-200 status.
			if(TextUtils.isEmpty(jsonResult) || jsonResult.startsWith("invalid")){
			}else{
				totalBean = parseJsonTotalMediaBean(jsonResult);
			}
		} catch (Exception e) {
			Log.e(TAG, "getTotalBean e :"+e.toString());
		}
		return totalBean;
	}
	
	/**
	 * 网络请求 选手 详情
	 * @param columnID 栏目ID
	 * @param columnType 栏目类型
	 * @param userId 媒体ID或用户ID
	 * @param flag true 时 userId 为媒体ID
	 * @return ArrayList<UserBean>
	 */
	public static ArrayList<UserBean> getDetailUserBean(int columnID,String columnType,String userId,boolean flag) {
		ArrayList<UserBean> list = new ArrayList<UserBean>();
		try {
			String reqUri = "http://" + SoapClient.getEPX()+ "/epgx/activity/entered/getUserInfo?";
			
			// flag picks the query key: true sends userId as mediaId, false sends it as userId;
			// both go to the same getUserInfo endpoint and parse the same way.
			if (flag) {
				reqUri +="mediaId="+encode(userId);
			}else {
				reqUri +="userId="+encode(userId);
			}
			reqUri += "&columnID=" + columnID;
			reqUri += "&columnType=" + encode(columnType);
			reqUri = reqUri.trim();
			
			Log.i(TAG, "getDetailUserBean() reqUri ="+reqUri);
			String jsonResult = httpGet(reqUri);
			
			Log.i(TAG, "getDetailUserBean jsonResult ="+jsonResult);
			if(TextUtils.isEmpty(jsonResult) || jsonResult.startsWith("invalid")){
			}else{
				list = parseJsonToUserBean(jsonResult);
			}
		} catch (Exception e) {
			Log.e(TAG, "getDetailUserBean e :"+e.toString());
		}
		return list;
	}
	
	/**
	 * 网络请求 选手详情
	 * @param columnID 栏目ID
	 * @param columnType 栏目类型
	 * @param userId 媒体ID或用户ID
	 * @param flag true 时 userId 为媒体ID
	 * @return ArrayList<UserBean>
	 */
	public static ArrayList<UserBean> getDetailUserBeanTemp(int columnID,String columnType,String userId,boolean flag,int mouldId,int userEnteredId,String infoId) {
		ArrayList<UserBean> list = new ArrayList<UserBean>();
		try {
			String reqUri = "http://" + SoapClient.getEPX()+ "/epgx/activity/entered/getUserInfo?";
			
			if (flag) {
				reqUri +="mediaId="+encode(userId);
			}else {
				reqUri +="userId="+encode(userId);
			}
			reqUri += "&columnID=" + columnID;
			reqUri += "&columnType=" + encode(columnType);
			
			// Adds the template lookup keys on top of the getDetailUserBean query; infoId goes out
			// as a second userId parameter after the first mediaId or userId one.
			reqUri += "&mouldId=" + mouldId;
			reqUri += "&userEnteredId=" + userEnteredId;
			reqUri += "&userId=" + encode(infoId);
			
			reqUri = reqUri.trim();
			
			Log.i(TAG, "getDetailUserBean() reqUri ="+reqUri);
			String jsonResult = httpGet(reqUri);
			
			Log.i(TAG, "getDetailUserBean jsonResult ="+jsonResult);
			if(TextUtils.isEmpty(jsonResult) || jsonResult.startsWith("invalid")){
			}else{
				list = parseJsonToUserBean(jsonResult);
			}
		} catch (Exception e) {
			Log.e(TAG, "getDetailUserBean e :"+e.toString());
		}
		return list;
	}
	
	/**
	 * 网络请求 排序
	 * @param columnID 栏目ID
	 * @param columnType 栏目类型
	 * @param type 排序条件
	 * @param pageIndex 当前页
	 * @param pageSize 一页大小
	 * @return UserListBean
	 */
	public static UserListBean getUserListBean(int columnID,String columnType,int type, int pageIndex, int pageSize) {
		// Stays null when the reply is empty, "invalid", or the request throws, so unlike the
		// other methods callers must check for null.
		UserListBean ulb = null;
		try {
			String reqUri = "http://" + SoapClient.getEPX()+ "/epgx/activity/entered/recentList?";
			reqUri += "type=" + type;
			reqUri += "&columnID=" + columnID;
			// Example: type=1, columnID=5, columnType "a b", page 1 of size 10 gives
			// "...recentList?type=1&columnID=5&columnType=a+b&pageindex=1&pagesize=10", since
			// URLEncoder writes a space as "+".
			reqUri += "&columnType=" + encode(columnType);
			reqUri += "&pageindex=" + pageIndex;
			reqUri += "&pagesize=" + pageSize;
			
			reqUri = reqUri.trim();
			
			Log.i(TAG, "getUserListBean() reqUri ="+reqUri);
			
			String jsonResult = httpGet(reqUri);
			Log.i(TAG, "getUserListBean jsonResult ="+jsonResult);
			if(TextUtils.isEmpty(jsonResult) || jsonResult.startsWith("invalid")){
			}else{
				ulb = parseJsonToUserListBean(jsonResult);
				// Makes a non-empty reply always yield a usable bean with a non-null list, even if
				// parsing failed.
				if(ulb ==null ){
					ulb  =  new UserListBean();
				}
				if(ulb.getList() ==null ){
					ulb.setList(new ArrayList<UserBean>());
				}
				// Page index and size come from the request arguments, not from the server reply;
				// only page and record counts come from the JSON.
				ulb.setPageindex(pageIndex);
				ulb.setPagesize(pageSize);
			}
		} catch (Exception e) {
			Log.e(TAG, "getUserListBean e "+e.toString());
		}
		return ulb;
	}
	
	/**
	 * 网络请求 搜索列表
	 * @param key 关键字
	 * @param columnID 栏目ID
	 * @param columnType 栏目类型
	 * @return
	 */
	public static ArrayList<UserBean> searchUserBean(String key,int columnID,String columnType) {
		ArrayList<UserBean> list = new ArrayList<UserBean>();
		try {
			String reqUri = "http://" + SoapClient.getEPX()+ "/epgx/activity/entered/search?searchValue=";
			reqUri += encode(key);
			reqUri += "&columnID=" + columnID;
			reqUri += "&columnType=" + encode(columnType);
			
			reqUri = reqUri.trim();
			
			Log.i(TAG, "searchUserBean reqUri ="+reqUri);
			String jsonResult = httpGet(reqUri);
			
			Log.i(TAG, "searchUserBean jsonResult ="+jsonResult);
			if(TextUtils.isEmpty(jsonResult) || jsonResult.startsWith("invalid")){
			}else{
				list = parseJsonToUserBean(jsonResult);
			}
		} catch (Exception e) {
			Log.e(TAG, "searchUserBean e :"+e.toString());
		}
		return list;
	}
	
	/**
	 * Encodes as application/x-www-form-urlencoded UTF-8; String.valueOf turns a null argument
	 * into the four characters "null" instead of throwing.
	 */
	private static String encode(String value) throws UnsupportedEncodingException {
		return URLEncoder.encode(String.valueOf(value), "UTF-8");
	}
	
	/**
	 * Sends a blocking GET with 10-second connect and read timeouts and returns the body only for
	 * status 200; any other status, an empty body or a body starting with "invalid" gives "".
	 * Connection and I/O exceptions go to the caller.
	 */
	private static String httpGet(String reqUri) throws Exception {
		String result = "";
		BasicHttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
		HttpConnectionParams.setSoTimeout(httpParams, 10000);
		HttpClient client = new DefaultHttpClient(httpParams);
		

		HttpGet httpGet = new HttpGet(reqUri);
		HttpResponse response = client.execute(httpGet);
		Log.i(TAG, "httpGet() StatusCode = "+response.getStatusLine().getStatusCode());
		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			
			InputStream inputStream = response.getEntity().getContent();
			BufferedReader br = new BufferedReader(new InputStreamReader(
					inputStream, "utf-8"));
			StringBuffer sbResult = new StringBuffer();
			String data;
			// readLine drops line breaks, so a multi-line body is joined into one line; JSON still
			// parses since the breaks are only whitespace.
			while ((data = br.readLine()) != null) {
				sbResult.append(data);
			}
			inputStream.close();

			String jsonResult = sbResult.toString();
			Log.i(TAG, "httpGet() jsonResult :" + jsonResult);

			if (jsonResult == null || jsonResult.equals("") || jsonResult.startsWith("invalid")) {
			} else {
				result = jsonResult;
			}
		}
		// Releases the client's connections after each request, as a new client is built for every
		// call.
		client.getConnectionManager().shutdown();
		return result;
	}
	
	
	/**
	 * Parses the same text twice: once here for the page totals, once in parseJsonToUserBean for
	 * the "list" array. optInt yields 0 for a missing key.
	 */
	private static UserListBean parseJsonToUserListBean(String json){
		try {
			if(json!=null && !json.isEmpty()){
				JSONObject jo = new JSONObject(json);
				UserListBean bean = new UserListBean();
				bean.setPagecount(jo.optInt("totalPageCount"));
				bean.setTotalcount(jo.optInt("totalRecord"));
				bean.setList(parseJsonToUserBean(json));		
				return bean;
			}
		}  catch (Exception e) {
			Log.e(TAG, "parseJsonToUserListBean e "+e.toString());
		} 
		return null;
	}
	
	/**
	 * 解析jason
	 * @param json
	 * @return TotalBean
	 */
	public static TotalBean parseJsonTotalMediaBean(String json) {
		// Missing counters stay at 0 through optInt; invalid JSON is logged and the partly filled
		// or empty bean is returned.
		TotalBean totalBean = new TotalBean();
		try {
			if(json!=null && !json.isEmpty()){
				JSONObject jo = new JSONObject(json);
				totalBean.setVisitsSum(jo.optInt("visitsSum"));
				totalBean.setUserSum(jo.optInt("userSum"));
				totalBean.setVotedsSum(jo.optInt("votedsSum"));
			}
		} catch (JSONException e) {
			Log.e(TAG, "parseJsonTotalMediaBean e :"+e.toString());
		}
		return totalBean;
	}
	
	/**
	 * 解析jason
	 * @param jsonResult
	 * @return ArrayList<UserBean>
	 */
	public static ArrayList<UserBean> parseJsonToUserBean(String jsonResult) {
		
		ArrayList<UserBean> list = new ArrayList<UserBean>();
		try {
			JSONObject jo = new JSONObject(jsonResult);
			// optString gives the array's JSON text, which is parsed again; a missing "list" gives
			// "", which makes the JSONArray constructor throw, so the method returns an empty
			// list.
			String json = jo.optString("list");
			JSONArray ja = new JSONArray(json);
			for (int i = 0; i < ja.length(); i++) {
				JSONObject joItem = ja.optJSONObject(i);
				// Entries that are not JSON objects are skipped, so the list can be shorter than
				// the array.
				if (joItem != null) {
					UserBean bean = new UserBean();
					bean.id = joItem.optInt("id");
					bean.setNumber(joItem.optInt("number"));
					bean.setUserId(joItem.optString("userId"));
					bean.setMediaId(joItem.optString("mediaId"));
					bean.setColumnId(joItem.optInt("columnId"));
					bean.setName(joItem.optString("name"));
					bean.setBirthday(joItem.optString("birthday"));
					bean.setParentName(joItem.optString("parentName"));
					bean.setTell(joItem.optString("tell"));
					bean.setImage(joItem.optString("image"));
					bean.setIdCard(joItem.optString("idCard"));
					bean.setState(joItem.optInt("state"));
					bean.setExplanation(joItem.optString("explanation"));
					bean.setLikes(joItem.optInt("likes"));
					bean.setVoteds(joItem.optInt("voteds"));
					bean.setVoteState(joItem.optInt("voteState"));
					bean.setVisits(joItem.optInt("visits"));
					bean.setCreateUtc(joItem.optLong("createUtc"));
					bean.setStateReason(joItem.optString("stateReason"));
					bean.setTitle(joItem.optString("title"));
					list.add(bean);
				}
			}
		} catch (JSONException e) {
			Log.e(TAG, "parseJsonTotalMediaBean e :"+e.toString());
		}
		return list;
	}
}
