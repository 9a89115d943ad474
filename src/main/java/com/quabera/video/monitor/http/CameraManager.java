/*
 * Wraps the cloud monitoring HTTP API in static blocking calls. Each call builds a request, sends
 * it with the client from UtilHttp.getHttpClient and turns the reply into a bean, a list or a
 * flag. Writes go through executePostReqByObject as a JSON body or through executePostReqByMap as
 * a UTF-8 form body, and reads are GET requests to URLs built by UrlUtils. Replies are read as a
 * JSON envelope whose boolean "success" gates a "data" field, and one parser reads a top-level
 * "list" instead. Every public method catches Exception, so a non-200 status, unparsable JSON and
 * I/O errors all come back as null or false, and callers cannot tell these failures apart.
 */
package com.quabera.video.monitor.http;

import android.util.Log;

import com.base.util.JsonUtils;
import com.base.util.UtilHttp;
import com.google.gson.reflect.TypeToken;
import com.quabera.video.monitor.bean.CameraInfoBean;
import com.quabera.video.monitor.bean.CameraParamsBean;
import com.quabera.video.monitor.bean.CameraProductItem;
import com.quabera.video.monitor.bean.CameraUserInfo;
import com.quabera.video.monitor.bean.NotificationBean;
import com.quabera.video.monitor.bean.ParamsBean;
import com.quabera.video.monitor.bean.RecommentMoniterBean;
import com.quabera.video.monitor.bean.ResponseDataBean;
import com.quabera.video.monitor.bean.ShareCameraBean;
import com.quabera.video.monitor.utils.UrlUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * UHD 云监控 通用接口
 */
public class CameraManager {
	/**
	 * Key of the boolean flag that parserDataObject, parserResponseState and parserDataObjectArray
	 * must find true before they read anything else.
	 */
	private static final String SUC_STR = "success";
	private static final String DATA_STR = "data";
	private static final String CODE_STR = "code";
	/**
	 * Top-level key read by parserListObjectArray, which unlike the other parsers does not look at
	 * the success flag.
	 */
	private static final String LIST_STR = "list";
	private static final String TAG = "CameraManager";

	/**
	 * 判断是否为json
	 */
	private static boolean isJsonObject(String result){
		// Parses the text only to test it. A top-level JSON array, plain text or an empty body all
		// return false, so callers skip mapping for them.
		boolean isjason=false;
		try {
			new JSONObject(result);
			isjason =true;
		} catch (JSONException e) {
			Log.i(TAG, "parserDataObject exception: " + e.toString());
		}
		return isjason;
	}
	/**
	 * 解析返回的数据结果
	 */
	private static JSONObject parserDataObject(String result) {
		Log.i(TAG, "response result: " + result);
		JSONObject outObject = null;
		if (result == null) {
			return null;
		}
		try {
			JSONObject rejsonObject = new JSONObject(result);
			// getBoolean throws when "success" is missing or cannot be read as a boolean. Such a
			// reply therefore ends as null, the same as a false flag or a missing "data" object.
			boolean dataState = rejsonObject.getBoolean(SUC_STR);
			if (dataState) {
				outObject = rejsonObject.getJSONObject(DATA_STR);
			}
		} catch (JSONException e) {
			Log.i(TAG, "parserDataObject exception: " + e.toString());
		}
		return outObject;
	}

	/**
	 * 解析返回的数据状态
	 */
	private static boolean parserResponseState(String result) {
		boolean outFlag = false;
		Log.i(TAG, "response result: " + result);
		if (result == null) {
			return outFlag;
		}
		try {
			JSONObject rejsonObject = new JSONObject(result);
			// Only the flag is read, so a reply such as {"success":true} with no data still
			// returns true.
			boolean dataState = rejsonObject.getBoolean(SUC_STR);
			if (dataState) {
				outFlag = true;
			}
		} catch (JSONException e) {
			Log.i(TAG, "parserDataObject exception: " + e.toString());
		}
		return outFlag;
	}
	
	/**
	 * 解析返回的list结果
	 */
	private static JSONArray parserListObjectArray(String result) {
		Log.i(TAG, "response result: " + result);
		JSONArray outObject = null;
		if (result == null) {
			return null;
		}
		try {
			JSONObject rejsonObject = new JSONObject(result);
				// Reads "list" from the top level whatever the success flag says, so a failed
				// reply that still carries a list is returned as is.
				outObject = rejsonObject.getJSONArray(LIST_STR);
		} catch (JSONException e) {
			Log.i(TAG, "parserDataObject exception: " + e.toString());
		}
		return outObject;
	}

	/**
	 * 解析返回的数据集合结果
	 */
	private static JSONArray parserDataObjectArray(String result) {
		Log.i(TAG, "response result: " + result);
		JSONArray outObject = null;
		if (result == null) {
			return null;
		}
		try {
			JSONObject rejsonObject = new JSONObject(result);
			boolean dataState = rejsonObject.getBoolean(SUC_STR);
			if (dataState) {
				// Here "data" must be an array, as in {"success":true,"data":[...]}. A data object
				// instead of an array throws, and the method returns null.
				outObject = rejsonObject.getJSONArray(DATA_STR);
			}
		} catch (JSONException e) {
			Log.i(TAG, "parserDataObject exception: " + e.toString());
		}
		return outObject;
	}
	
	/**
	 * 将Map型转为请求参数型
	 */
	private static UrlEncodedFormEntity getEntity(Map<String, String> data) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		// Each map entry becomes one form field. Field order follows the map's iteration order,
		// which a HashMap does not fix.
		Iterator<String> it = data.keySet().iterator();
		while (it.hasNext()) {
			String key = it.next();
			list.add(new BasicNameValuePair(key, data.get(key)));
		}
		UrlEncodedFormEntity entity = null;
		try {
			// Values are form-encoded as UTF-8, so for example the value "a b" is sent as a+b.
			entity = new UrlEncodedFormEntity(list, "UTF-8");
			// The content-encoding header is filled with a Content-Type header, so the request
			// carries application/x-www-form-urlencoded in both.
			entity.setContentType("application/x-www-form-urlencoded; charset=UTF-8");
			entity.setContentEncoding(new BasicHeader(HTTP.CONTENT_TYPE,
					"application/x-www-form-urlencoded; charset=UTF-8"));
		} catch (UnsupportedEncodingException e) {
			Log.i(TAG, "getEntity exception: " + e.toString());
		}
		return entity;
	}
	
	/**
	 * 通过Map 传递参数,post请求 获取返回数据
	 */
	private static HttpResponse executePostReqByMap(Map<String, String> data,
			String reqUrl) throws ClientProtocolException, IOException {
		HttpClient httpClient = UtilHttp.getHttpClient();
		HttpPost httpPost = new HttpPost(reqUrl);

		UrlEncodedFormEntity entity = getEntity(data);
		httpPost.setEntity(entity);
		HttpResponse rsp = null;
		Log.i(TAG, "entity: " + httpPost.getEntity().toString() + " ");
		// Blocks the calling thread until the server replies or the client throws. The response
		// body is left for the caller to read.
		rsp = httpClient.execute(httpPost);
		return rsp;
	}
	
	/**
	 * 通过object 传递参数,post请求 获取返回数据
	 */
	private static HttpResponse executePostReqByObject(Object data,String reqUrl) 
			throws ClientProtocolException, IOException {
		HttpClient httpClient = UtilHttp.getHttpClient();
		HttpPost httpPost = new HttpPost(reqUrl);
		// The whole bean becomes the request body, so the server sees exactly the fields JsonUtils
		// writes for it.
		String requParam=JsonUtils.getJsonStringByBean(data);
		Log.i(TAG, "executPostReq request param: " + requParam);
		Log.i(TAG, "reqUrl: " + reqUrl);
		// The JSON text is encoded as UTF-8, so non-ASCII values reach the server intact.
		StringEntity mStringEntity=new StringEntity(requParam,"utf-8");
		mStringEntity.setContentType("application/json"); 
		mStringEntity.setContentEncoding(new BasicHeader(HTTP.CONTENT_TYPE,"application/json"));
		httpPost.setEntity(mStringEntity);
		HttpResponse rsp = null;
		rsp = httpClient.execute(httpPost);
		return rsp;
	}
	
	/**
	 * 绑定设备
	 */
	public static ResponseDataBean bindCarema(String cameraUid, String userId){
		ResponseDataBean outFlag = null;
		try {
			StringBuffer sbStringBuffer=new StringBuffer();
			ParamsBean mParamsBean=new ParamsBean();
			mParamsBean.setCameraUid(cameraUid);
			mParamsBean.setUserId(userId);
			HttpResponse rsp=executePostReqByObject(mParamsBean, UrlUtils.getBindCameraUrl());
			// The body is read before the status check, which lets it be logged whatever the
			// status turns out to be.
			String result = UtilHttp.getResponse(sbStringBuffer, rsp).toString();
			Log.i(TAG, "bindCarema result: " + result);
			if (rsp.getStatusLine().getStatusCode() != 200) {
				outFlag = null;
			} else {
				boolean icJsonData=isJsonObject(result);
				Log.i(TAG, "bindCarema2 isJson "+ icJsonData +"  result: " + result);
				// Unlike updateCameraInfo, this maps the whole envelope into ResponseDataBean. A
				// reply with success false still yields a bean, so the caller must inspect its
				// contents.
				if(icJsonData){
					outFlag=JsonUtils.fromJson(result,
							ResponseDataBean.class);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "bindCarema exception " + e.toString());
			outFlag = null;
		}
		return outFlag;
	}
	
	/**
	 * 解绑设备
	 */
	public static boolean unbindCarema(String cameraUid, String userId){
		boolean outFlag=false;
		try {
			StringBuffer sbStringBuffer=new StringBuffer();
			ParamsBean mParamsBean=new ParamsBean();
			mParamsBean.setCameraUid(cameraUid);
			mParamsBean.setUserId(userId);
			HttpResponse rsp=executePostReqByObject(mParamsBean, UrlUtils.getUnBindCameraUrl());
			sbStringBuffer=UtilHttp.getResponse(sbStringBuffer, rsp);
			if (rsp.getStatusLine().getStatusCode() != 200) {
				outFlag= false;
			} else {
				String result = sbStringBuffer.toString();
				Log.i(TAG, "unbindCarema result: " + result);
				// True only for status 200 with a body whose "success" is true. Any thrown
				// exception leaves the initial false.
				outFlag=parserResponseState(result);
			}
		} catch (Exception e) {
			Log.e(TAG, "unbindCarema exception " + e.toString());
		}
		return outFlag;
	}

	

	/**
	 * 设置设备信息
	 */
	public static CameraParamsBean updateCameraInfo(CameraParamsBean cInfoBean) {
		CameraParamsBean outFlag = null;
		try {
			StringBuffer sbStringBuffer=new StringBuffer();
			HttpResponse rsp=executePostReqByObject(cInfoBean, UrlUtils.getSetCameraParamsUrl());
			sbStringBuffer=UtilHttp.getResponse(sbStringBuffer, rsp);
			if (rsp.getStatusLine().getStatusCode() != 200) {
				outFlag = null;
			} else {
				String result = sbStringBuffer.toString();
				Log.i(TAG, "updateCameraInfo result: " + result);
				// Only the "data" object is mapped back, so the result holds the values in the
				// server's reply rather than the bean passed in. A false flag returns null.
				JSONObject jsonObject = parserDataObject(result);
				if (jsonObject != null) {
					outFlag = JsonUtils.fromJson(
							jsonObject.toString(), CameraParamsBean.class);
				}
			}
			
		} catch (Exception e) {
			Log.e(TAG, "updateCameraInfo exception " + e.toString());
		}
		return outFlag;
	}
	
	/**
	 * 获取绑定当前设备的用户列表
	 */
	public static List<CameraUserInfo> getBindCameraUserList(String cameraUid){
		List<CameraUserInfo> outFlag = null;
		try {
			StringBuffer sbStringBuffer=new StringBuffer();
			HttpClient httpClient = UtilHttp.getHttpClient();
			// The camera uid is built into the GET URL by UrlUtils; no request body is sent.
			HttpGet httpGet=new HttpGet(UrlUtils.getCameraUsersUrl(cameraUid));
			HttpResponse rsp=httpClient.execute(httpGet);
			sbStringBuffer=UtilHttp.getResponse(sbStringBuffer, rsp);
			if (rsp.getStatusLine().getStatusCode() != 200) {
				return null;
			} else {
				String result = sbStringBuffer.toString();
				Log.i(TAG, "getBindCameraUserList result: " + result);
				JSONArray jsonObject = parserDataObjectArray(result);
				if (jsonObject != null) {
					// The TypeToken keeps the List element type despite erasure, so Gson builds
					// CameraUserInfo items rather than generic maps.
					Type UserBeanList = new TypeToken<List<CameraUserInfo>>() {
					}.getType();
					outFlag = JsonUtils.fromJson(jsonObject.toString(), UserBeanList);					
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "getBindCameraUserList exception " + e.toString());
		}
		
		return outFlag;
	}
	
	/**
	 * 用户同意绑定设备
	 */
	public static boolean userBindPass(String cameraUid, String userId){
		boolean outFlag=false;
		try {
			StringBuffer sbStringBuffer=new StringBuffer();
			// These go out as form fields named cameraUid and userId, not as the JSON bean that
			// bindCarema posts.
			Map<String, String> bindData = new HashMap<String, String>();
			bindData.put("cameraUid", cameraUid);
			bindData.put("userId", userId);
			HttpResponse rsp=executePostReqByMap(bindData, UrlUtils.getUserBindSucUrl());
			sbStringBuffer=UtilHttp.getResponse(sbStringBuffer, rsp);
			if (rsp.getStatusLine().getStatusCode() != 200) {
				outFlag= false;
			} else {
				String result = sbStringBuffer.toString();
				Log.i(TAG, "userBindPass result: " + result);
				outFlag=parserResponseState(result);
			}
		} catch (Exception e) {
			Log.e(TAG, "userBindPass exception " + e.toString());
		}
		return outFlag;
	}

	/**
	 * 获取用户绑定的设备列表
	 */
	public static List<CameraInfoBean> getUserCameraList(String userId){
		List<CameraInfoBean> outFlag = null;
		try {
			StringBuffer sbStringBuffer=new StringBuffer();
			HttpClient httpClient = UtilHttp.getHttpClient();
			HttpGet httpGet=new HttpGet(UrlUtils.getUserBindCameraListUrl(userId));
			HttpResponse rsp=httpClient.execute(httpGet);
			sbStringBuffer=UtilHttp.getResponse(sbStringBuffer, rsp);
			if (rsp.getStatusLine().getStatusCode() != 200) {
				return null;
			} else {
				String result = sbStringBuffer.toString();
				Log.i(TAG, "getUserCameraList result: " + result);
				// An empty "data" array yields an empty list. A non-200 status, a false flag or a
				// parse error yields null instead.
				JSONArray jsonObject = parserDataObjectArray(result);
				if (jsonObject != null) {
					Type UserBeanList = new TypeToken<List<CameraInfoBean>>() {
					}.getType();
					outFlag = JsonUtils.fromJson(jsonObject.toString(), UserBeanList);					
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "getUserCameraList exception " + e.toString());
		}
		
		return outFlag;
	}
	
	/**
	 * 获取用户当前设备
	 */
	public static ResponseDataBean getUserCurCamera(String userId){
		ResponseDataBean outFlag = null;
		try {
			StringBuffer sbStringBuffer=new StringBuffer();
			HttpClient httpClient = UtilHttp.getHttpClient();
			HttpGet httpGet=new HttpGet(UrlUtils.getUserCurCameraUrl(userId));
			HttpResponse rsp=httpClient.execute(httpGet);
			sbStringBuffer=UtilHttp.getResponse(sbStringBuffer, rsp);
			if (rsp.getStatusLine().getStatusCode() != 200) {
				outFlag = null;
			} else {
				String result = sbStringBuffer.toString();
				Log.i(TAG, "getUserCurCamera result: " + result);
				boolean icJsonData=isJsonObject(result);
				Log.i(TAG, "getUserCurCamera isJson "+ icJsonData +"  result: " + result);
				// As in bindCarema, the full reply is mapped only when the body parses as a JSON
				// object; otherwise the result stays null.
				if(icJsonData){
					outFlag=JsonUtils.fromJson(result,
							ResponseDataBean.class);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "getUserCurCamera exception " + e.toString());
			outFlag = null;
		}
		return outFlag;
	}
	
	/**
	 * 切换用户设备
	 */
	public static boolean switchCamera(String cameraUid, String userId){
		boolean outFlag=false;
		try {
			StringBuffer sbStringBuffer=new StringBuffer();
			ParamsBean mParamsBean=new ParamsBean();
			mParamsBean.setCameraUid(cameraUid);
			mParamsBean.setUserId(userId);
			// Posts the same ParamsBean shape as bindCarema and unbindCarema; only the target URL
			// differs.
			HttpResponse rsp=executePostReqByObject(mParamsBean, UrlUtils.getUserSwitchCameraUrl());
			sbStringBuffer=UtilHttp.getResponse(sbStringBuffer, rsp);
			if (rsp.getStatusLine().getStatusCode() != 200) {
				outFlag= false;
			} else {
				String result = sbStringBuffer.toString();
				Log.i(TAG, "switchCamera result: " + result);
				outFlag=parserResponseState(result);
			}
		} catch (Exception e) {
			Log.e(TAG, "switchCamera exception " + e.toString());
		}
		return outFlag;
	}
	
	/**
	 * 获取用户收到的警报信息列表
	 */
	public static List<NotificationBean> getAlertInfoList(String cameraUid, int pageIndex,int pageSize){
		List<NotificationBean> outFlag = null;
		try {
			StringBuffer sbStringBuffer=new StringBuffer();
			HttpClient httpClient = UtilHttp.getHttpClient();
			// The camera uid and both paging values go into the URL built by UrlUtils, so each
			// page is a separate GET.
			HttpGet httpGet=new HttpGet(UrlUtils.getCameraNotificationListUrl(cameraUid, pageIndex, pageSize));
			HttpResponse rsp=httpClient.execute(httpGet);
			sbStringBuffer=UtilHttp.getResponse(sbStringBuffer, rsp);
			if (rsp.getStatusLine().getStatusCode() != 200) {
				return null;
			} else {
				String result = sbStringBuffer.toString();
				Log.i(TAG, "getAlertInfoList result: " + result);
				// This reads the top-level "list" key, so the reply is not gated on the success
				// flag.
				JSONArray jsonObject = parserListObjectArray(result);
				if (jsonObject != null) {
					Type UserBeanList = new TypeToken<List<NotificationBean>>() {
					}.getType();
					outFlag = JsonUtils.fromJson(jsonObject.toString(), UserBeanList);					
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "getAlertInfoList exception " + e.toString());
		}
		return outFlag;
	}
	
	/**
	 * 添加通知提醒
	 */
	public static boolean addNotification(NotificationBean noBean){
		boolean outFlag=false;
		try {
			StringBuffer sbStringBuffer=new StringBuffer();
			// The caller's NotificationBean is serialized whole as the JSON body, and success
			// depends only on the reply's flag.
			HttpResponse rsp=executePostReqByObject(noBean, UrlUtils.getAddNotificationUrl());
			sbStringBuffer=UtilHttp.getResponse(sbStringBuffer, rsp);
			if (rsp.getStatusLine().getStatusCode() != 200) {
				outFlag= false;
			} else {
				String result = sbStringBuffer.toString();
				Log.i(TAG, "addNotification result: " + result);
				outFlag=parserResponseState(result);
			}
		} catch (Exception e) {
			Log.e(TAG, "addNotification exception " + e.toString());
		}
		return outFlag;
	}
	
	/**
	 * 设为通知已读
	 */
	public static boolean setNotificationReaded(String cameraUid, int messageId){
		boolean outFlag=false;
		try {
			StringBuffer sbStringBuffer=new StringBuffer();
			Map<String, String> noRedBean = new HashMap<String, String>();
			noRedBean.put("cameraUid", cameraUid);
			// The int id is sent as its decimal text, so 42 becomes the form field messageId=42.
			noRedBean.put("messageId", messageId+"");
			HttpResponse rsp=executePostReqByMap(noRedBean, UrlUtils.getSetNotificationReadedUrl());
			sbStringBuffer=UtilHttp.getResponse(sbStringBuffer, rsp);
			if (rsp.getStatusLine().getStatusCode() != 200) {
				outFlag= false;
			} else {
				String result = sbStringBuffer.toString();
				Log.i(TAG, "setNotificationReaded result: " + result);
				outFlag=parserResponseState(result);
			}
		} catch (Exception e) {
			Log.e(TAG, "setNotificationReaded exception " + e.toString());
		}
		return outFlag;
	}
	
	/**
	 * 删除通知
	 */
	public static boolean setNotificationDel(String cameraUid, int messageId){
		boolean outFlag=false;
		try {
			StringBuffer sbStringBuffer=new StringBuffer();
			Map<String, String> noDelBean = new HashMap<String, String>();
			noDelBean.put("cameraUid", cameraUid);
			noDelBean.put("messageId", messageId+"");
			// Same form body as setNotificationReaded; only the URL from UrlUtils selects
			// deletion.
			HttpResponse rsp=executePostReqByMap(noDelBean, UrlUtils.getDelNotificationUrl());
			sbStringBuffer=UtilHttp.getResponse(sbStringBuffer, rsp);
			if (rsp.getStatusLine().getStatusCode() != 200) {
				outFlag= false;
			} else {
				String result = sbStringBuffer.toString();
				Log.i(TAG, "setNotificationDel result: " + result);
				outFlag=parserResponseState(result);
			}
		} catch (Exception e) {
			Log.e(TAG, "setNotificationDel exception " + e.toString());
		}
		return outFlag;
	}

	
	/**
	 * 获取摄像机产品列表
	 */
	public static List<CameraProductItem> getCameraProList(){
		List<CameraProductItem> outFlag = null;
		try {
			StringBuffer sbStringBuffer=new StringBuffer();
			HttpClient httpClient = UtilHttp.getHttpClient();
			// Takes no parameters; the product list URL comes entirely from UrlUtils.
			HttpGet httpGet=new HttpGet(UrlUtils.getCameraProduct());
			HttpResponse rsp=httpClient.execute(httpGet);
			sbStringBuffer=UtilHttp.getResponse(sbStringBuffer, rsp);
			Log.i(TAG, "getCameraProList code: " + rsp.getStatusLine().getStatusCode());
			if (rsp.getStatusLine().getStatusCode() != 200) {
				return null;
			} else {
				String result = sbStringBuffer.toString();
				Log.i(TAG, "getCameraProList result: " + result);
				Log.i(TAG, "getAlertInfoList result: " + result);
				// Products are read from the "data" array only when the success flag is true.
				JSONArray jsonObject = parserDataObjectArray(result);
				if (jsonObject != null) {
					Type UserBeanList = new TypeToken<List<CameraProductItem>>() {
					}.getType();
					outFlag = JsonUtils.fromJson(jsonObject.toString(), UserBeanList);					
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "getCameraProList exception " + e.toString());
		}
		return outFlag;
	}
	
	/**
	 * 分享设备
	 */
	public static ResponseDataBean shareCarema(String cameraUid, String userId, String mgrUserId){
		ResponseDataBean outFlag = null;
		try {
			StringBuffer sbStringBuffer=new StringBuffer();
			// The request carries both the target userId and mgrUserId. Any 200 reply that parses
			// as a JSON object comes back as a ResponseDataBean, whether it reports success or
			// not.
			ShareCameraBean mShareCameraBean=new ShareCameraBean();
			mShareCameraBean.setCameraUid(cameraUid);
			mShareCameraBean.setUserId(userId);
			mShareCameraBean.setMgrUserId(mgrUserId);
			HttpResponse rsp=executePostReqByObject(mShareCameraBean, UrlUtils.getShareCameraUrl());
			String result = UtilHttp.getResponse(sbStringBuffer, rsp).toString();
			Log.i(TAG, "shareCarema result: " + result);
			if (rsp.getStatusLine().getStatusCode() != 200) {
				outFlag = null;
			} else {
				boolean icJsonData=isJsonObject(result);
				Log.i(TAG, "shareCarema isJson "+ icJsonData +"  result: " + result);
				if(icJsonData){
					outFlag=JsonUtils.fromJson(result,
							ResponseDataBean.class);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "shareCarema exception " + e.toString());
			outFlag = null;
		}
		return outFlag;
	}
	
	/**
	 * 推荐设备
	 */
	public static ResponseDataBean recommentCarema(String cameraUid, String userId, String referrerId){
		ResponseDataBean outFlag = null;
		try {
			StringBuffer sbStringBuffer=new StringBuffer();
			// Same flow as shareCarema, with referrerId in place of mgrUserId and a different URL.
			RecommentMoniterBean mRecommentMoniterBean=new RecommentMoniterBean();
			mRecommentMoniterBean.setCameraUid(cameraUid);
			mRecommentMoniterBean.setUserId(userId);
			mRecommentMoniterBean.setReferrerId(referrerId);
			HttpResponse rsp=executePostReqByObject(mRecommentMoniterBean, UrlUtils.getRecommendCameraUrl());
			String result = UtilHttp.getResponse(sbStringBuffer, rsp).toString();
			Log.i(TAG, "recommentCarema result: " + result);
			if (rsp.getStatusLine().getStatusCode() != 200) {
				outFlag = null;
			} else {
				boolean icJsonData=isJsonObject(result);
				Log.i(TAG, "recommentCarema isJson "+ icJsonData +"  result: " + result);
				if(icJsonData){
					outFlag=JsonUtils.fromJson(result,
							ResponseDataBean.class);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "recommentCarema exception " + e.toString());
			outFlag = null;
		}
		return outFlag;
	}
}
