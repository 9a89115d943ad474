/*
 * Talks to a media server over HTTP for a user's uploads. It finds the upload server's base
 * address, lists the user's images and videos page by page, reads storage usage and deletes media.
 * getUploadServerInfo has to succeed first, because it sets UPLOAD_IP, and the list and storage
 * requests put that value in front of their relative paths. Responses are JSON objects holding a
 * status, a message and a data object: returnResult, getUploadState and getUploadMessage read
 * them, and parseImageJson and parseVideoJson turn the data's records into model lists. Static
 * lists hold selected media beans that all callers share.
 */
package com.base.upload.media.manager;

import android.text.TextUtils;
import android.util.Log;

import com.base.upload.db.UploadMediaBean;
import com.base.upload.media.model.AllImageInfoModel;
import com.base.upload.media.model.AllVideoInfoModel;
import com.base.upload.media.model.ImageInfoModel;
import com.base.upload.media.model.UserUploadSpaceInfo;
import com.base.upload.media.model.VideoInfoModel;
import com.base.util.JsonUtils;
import com.base.util.UtilHttp;
import com.jalnotor.sdk.param.Parameter;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadManager {

	/**
	 * Key of the payload object in each response; the fetch methods read it with optJSONObject, so
	 * a missing or non-object value gives null and the method returns null.
	 */
	public static final String JSON_DATA = "data";

	/**
	 * 请求状态 1 请求成功
	 */
	public static final String REQ_SUC_STATE = "1";
	/**
	 * 获取上传地址url
	 */
	public static final String GET_UPLOAD_SERVER_INFO_URL = "http://203.0.113.10:9999/getBindMediaServerInfoByUserId?userId=";
	public static final int ERROR_UNKNOWN = 8;
	public static final int File_waiting = 0; // 等待上传
	public static final int File_Pause = 1; // 暂停上传
	public static final int File_uploading = 2;// 开始上传
	public static final int File_finish = 3;// 上传完成
	public static final String UPLOAD_USER_ID = "userId";
	public static final String UPLOAD_FILE_PARA = "uploadfile";
	/**
	 * Charset used to encode the JSON body of the delete request.
	 */
	public static final String CHARSET = "utf-8";
	public static final String PREFIX = "--";
	public static final String LINE_END = "\r\n";
	public static final String IMAGE_URL_BASE = "mss/index.php/Multimedia/Pic/";
	public static final String VIDEO_URL_BASE = "mss/index.php/Multimedia/Vedio/";
	/**
	 * Relative paths: the server root in UPLOAD_IP already ends with a slash, so these paths must
	 * not begin with one.
	 */
	public static final String IMAGE_UPLOADURL =  IMAGE_URL_BASE + "uploadPic";
	public static final String VIDEO_UPLOADURL = VIDEO_URL_BASE + "uploadVedio";
	public static final int UPLOAD_SUCCESS = 1;
	public static final int UPLOAD_FAIL = 2;
	public static final int UPLOAD_CHANGE = 3;
	public static final int UPLOAD_FILE_CHANGE = 4;
	public static final int UPLOAD_FINISH = 5;
	public static final int UPLOAD_STOP = 6;
	public static final int UPLOAD_SPEED = 7;
	public static final int UPLOAD_START = 9;

	public static final String STROAGE_URL_BASE = "mss/index.php/Multimedia/Statistics/";
	// 获取用户上传空间信息
	public static final String GET_USER_STORAGE_URL =  STROAGE_URL_BASE + "getCapacityInfoByUserId";
	// 获取用户上传图片信息
	public static final String USER_IMAGE_URL = IMAGE_URL_BASE + "getUserPicInfoByPage";
	// 获取用户上传视频信息
	public static final String USER_VIDEO_URL = VIDEO_URL_BASE + "getUserVideoInfoByPage";
	public static final String USER_Video_URL = IMAGE_URL_BASE + "getUserPicInfoByPage";
	// 删除用户上传图片信息
	public static final String USER_IMAGE_DELETE_URL = IMAGE_URL_BASE + "delPics";
	// 删除用户上传视频信息
	public static final String USER_VIDEO_DELETE_URL = VIDEO_URL_BASE + "delVideos";

	/**
	 * Shared, mutable static lists; ArrayList is not synchronized, so callers on different threads
	 * must coordinate access themselves.
	 */
	public static ArrayList<UploadMediaBean> tempSelectBitmap = new ArrayList<UploadMediaBean>();
	public static ArrayList<UploadMediaBean> tempSelectVideo = new ArrayList<UploadMediaBean>();
	public static ArrayList<UploadMediaBean> tempSelectPic = new ArrayList<UploadMediaBean>();

	public static ArrayList<UploadMediaBean> selectVideoList = new ArrayList<UploadMediaBean>();

	private static final String UPLOAD_STATE = "status";
	private static final String UPLOAD_STATE_MSG = "message";

	public static final int VIDEO_RESULT = 4;
	public static final int PHOTO_RESULT = 3;

	/**
	 * Size limits in bytes: 100 * 1024 * 1024 = 104857600 for a video and 5 * 1024 * 1024 =
	 * 5242880 for a photo; these fields are not final, so other code can change them at runtime.
	 */
	public static int UPLOAD_MAX_VIDEO_SIZE = 100 * 1024 * 1024;
	public static int UPLOAD_MAX_PHOTO_SIZE = 5 * 1024 * 1024;
	public static int UPLOAD_MAX_VIDEO_NUM = 5;
	public static int UPLOAD_MAX_PHOTO_NUM = 15;

	/**
	 * Only getUploadServerInfo sets this, to true, after it reads a successful data object;
	 * nothing in this class resets it.
	 */
	public static boolean is_get_upload_server_info_ok = false;
	public static String UPLOAD_IP = "";


	private static final String TAG = "UploadManager";

	/**
	 * Returns the "status" field as text. optString turns a number into text, so both {"status":1}
	 * and {"status":"1"} give "1", and a missing field gives "". Null input or text that is not a
	 * JSON object gives null.
	 */
	public static String getUploadState(String result) {
		if (result != null) {
			JSONObject jsonObj = null;
			try {
				jsonObj = new JSONObject(result);
			} catch (JSONException e) {
				Log.e(TAG, "getUploadState result: " + result + " exception: " + e.toString());
				return null;
			}
			return jsonObj.optString(UPLOAD_STATE);
		}
		return null;
	}

	/**
	 * 获取返回信息消息
	 *
	 * @param result
	 * @return
	 */
	public static String getUploadMessage(String result) {
		// Same parse as getUploadState but reads the "message" field; a missing field gives "" and
		// null or unparsable input gives null.
		if (result != null) {
			JSONObject jsonObj = null;
			try {
				jsonObj = new JSONObject(result);
			} catch (JSONException e) {
				Log.e(TAG, "getUploadState result: " + result + " exception: " + e.toString());
				return null;
			}
			return jsonObj.optString(UPLOAD_STATE_MSG);
		}
		return null;
	}

	/**
	 * 接收返回结果json
	 *
	 * @param result
	 * @return
	 */
	public static JSONObject returnResult(String result) {
		// Null input returns null without logging, while a parse failure logs the text first;
		// callers cannot tell the two cases apart.
		JSONObject jsonObj = null;
		if (result != null) {
			try {
				jsonObj = new JSONObject(result);
			} catch (JSONException e) {
				Log.e(TAG, "returnResult result: " + result + " exception: " + e.toString());
				return null;
			}
		}
		return jsonObj;
	}

	/**
	 * 传入trs返回上传地址
	 *
	 * @param userId
	 * @return
	 */
	public static String getUploadServerInfo(String userId) {
		// The host comes from Parameter "trs" at call time, and userId is appended exactly as
		// given.
		String httpUrl = "http://" + Parameter.get("trs") + "/getBindMediaServerInfoByUserId?userId=" + userId;
		Log.i(TAG, "getUploadServerInfo " + httpUrl);
		HttpClient httpClient = null;
		HttpGet httpGet = null;
		// Starts empty, so a non-200 status or an empty 200 body returns "". Null is kept for a
		// failed body read, a data object missing or without status "1", and any exception.
		String ipStr = "";
		try {
			httpClient = UtilHttp.getHttpClient();
			httpGet = new HttpGet(httpUrl);
			HttpResponse response = httpClient.execute(httpGet);
			Log.i(TAG, "getUploadServerInfo StatusCode = " + response.getStatusLine().getStatusCode());
			StringBuffer sb = new StringBuffer();
			if (response.getStatusLine().getStatusCode() == 200) {
				Log.i(TAG, "getUserImageInfos StatusCode = " + response.getStatusLine().getStatusCode());
				sb = UtilHttp.getResponse(sb, response);
				if (sb == null) {
					return null;
				} else {
					String jsonResult = sb.toString();
					Log.i(TAG, "getUploadServerInfo jsonResult = " + jsonResult);
					if (jsonResult != null && !jsonResult.equals("")) {
						// Yields the data object only when the status field equals "1"; any other
						// status gives null here.
						JSONObject json = getResponseDataJson(jsonResult);
						if (json == null) {
							return null;
						}
						String ip = json.optString("ip");
						int port = json.optInt("port");
						ipStr = "http://" + ip + ":" + port + "/";
						// Both shared statics are set here as a side effect; the later requests
						// depend on UPLOAD_IP.
						is_get_upload_server_info_ok = true;
						UPLOAD_IP = ipStr;
						Log.i(TAG, "getUploadServerInfo ipStr: " + ipStr);
					}
				}
			}
			return ipStr;
		} catch (Exception e) {
			Log.e(TAG, "getUploadServerInfo exception: " + e.toString());
			return null;
		}
	}

	/**
	 * 获取用户上传的图片信息
	 *
	 * @param userId
	 * @param pageNo
	 * @param pageSize
	 * @return
	 */
	public static AllImageInfoModel getUserImageInfos(String userId, int pageNo, int pageSize) {
		String httpUrl = null;
		try {
			// For example, pageNo 2 and pageSize 20 give the server root, then the list path, then
			// "?userId=u1&pageNo=2&pageSize=20". This path does not check the status field; it
			// needs only a data object.
			httpUrl = UPLOAD_IP + USER_IMAGE_URL + "?userId=" + userId + "&pageNo=" + pageNo + "&pageSize=" + pageSize;
			Log.i(TAG, "getUserImageInfos " + httpUrl);
			HttpClient httpClient = UtilHttp.getHttpClient();
			HttpGet httpGet = new HttpGet(httpUrl);
			HttpResponse response = httpClient.execute(httpGet);
			Log.i(TAG, "getUserImageInfos StatusCode = " + response.getStatusLine().getStatusCode());
			StringBuffer sb = new StringBuffer();
			if (response.getStatusLine().getStatusCode() == 200) {
				sb = UtilHttp.getResponse(sb, response);
				if (sb == null) {
					return null;
				}
				String jsonResult = sb.toString();
				Log.i(TAG, "getUserImageInfos jsonResult = " + jsonResult);
				if (jsonResult != null && !jsonResult.equals("") && !TextUtils.isEmpty(jsonResult)) {
					JSONObject jsonObject = returnResult(jsonResult);
					if (jsonObject != null) {
						JSONObject json = jsonObject.optJSONObject(JSON_DATA);
						if (json != null) {
							// parseImageJson never returns null, so from here a malformed records
							// array still yields a model, possibly without records.
							return parseImageJson(json);
						}
					}
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "getUserImageInfos exception  " + e.toString());
		}
		return null;
	}

	/**
	 * 获取用户上传的视频信息
	 *
	 * @param userId
	 * @param pageNo
	 * @param pageSize
	 * @return
	 */
	public static AllVideoInfoModel getUserVideoInfos(String userId, int pageNo, int pageSize) {
		String httpUrl = null;
		try {
			// Same flow as getUserImageInfos against the video path; the data object goes to
			// parseVideoJson.
			httpUrl = UPLOAD_IP + USER_VIDEO_URL + "?userId=" + userId + "&pageNo=" + pageNo + "&pageSize=" + pageSize;
			Log.i(TAG, "getUserVideoInfos " + httpUrl);
			HttpClient httpClient = UtilHttp.getHttpClient();
			HttpGet httpGet = new HttpGet(httpUrl);
			HttpResponse response = httpClient.execute(httpGet);
			StringBuffer sb = new StringBuffer();
			Log.i(TAG, "getUserVideoInfos StatusCode = " + response.getStatusLine().getStatusCode());
			if (response.getStatusLine().getStatusCode() == 200) {
				sb = UtilHttp.getResponse(sb, response);
				if (sb == null) {
					return null;
				}
				String jsonResult = sb.toString();
				Log.i(TAG, "getUserVideoInfos jsonResult = " + jsonResult);
				if (jsonResult != null && !jsonResult.equals("") && !TextUtils.isEmpty(jsonResult)) {
					JSONObject jsonObject = returnResult(jsonResult);
					if (jsonObject != null) {
						JSONObject json = jsonObject.optJSONObject(JSON_DATA);
						if (json != null) {
							return parseVideoJson(json);
						}
					}
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "getUserVideoInfos Exception" + e.toString());
		}
		return null;
	}

	/**
	 * 用户获取已上传空间信息
	 *
	 * @param userId
	 * @return
	 */
	public static UserUploadSpaceInfo getUserUploadSpaceInfo(String userId) {
		String httpUrl = null;
		try {
			// Only userId is sent; the data object is turned back into text and handed to
			// JsonUtils.fromJson to build a UserUploadSpaceInfo.
			httpUrl = UPLOAD_IP + GET_USER_STORAGE_URL + "?userId=" + userId;
			Log.i(TAG, "getUserUploadSpaceInfo request url: " + httpUrl);
			HttpClient httpClient = UtilHttp.getHttpClient();
			HttpGet httpGet = new HttpGet(httpUrl);
			HttpResponse response = httpClient.execute(httpGet);
			Log.i(TAG, "getUserUploadSpaceInfo StatusCode = " + response.getStatusLine().getStatusCode());
			StringBuffer sb = new StringBuffer();
			if (response.getStatusLine().getStatusCode() == 200) {
				sb = UtilHttp.getResponse(sb, response);
				if (sb == null) {
					return null;
				}
				String jsonResult = sb.toString();
				Log.i(TAG, "getUserUploadSpaceInfo jsonResult = " + jsonResult);
				if (jsonResult != null && !jsonResult.equals("") && !TextUtils.isEmpty(jsonResult)) {
					JSONObject jsonObject = returnResult(jsonResult);
					if (jsonObject != null) {
						JSONObject json = jsonObject.optJSONObject(JSON_DATA);
						if (json != null) {
							UserUploadSpaceInfo info = JsonUtils.fromJson(json.toString(),
									UserUploadSpaceInfo.class);
							return info;
						}
					}
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "getUserUploadSpaceInfo exception " + e.toString());
			return null;
		}
		return null;
	}

	/**
	 * 用户删除媒体
	 *
	 * @param userId
	 * @param delParams
	 * @param delUrl
	 * @return
	 */
	public static boolean delUserUploadMedia(String userId, Object delParams, String delUrl) {
		// delUrl is used as given and not prefixed with UPLOAD_IP, so the caller passes a full
		// URL. Any HTTP 200 returns true whatever the body's status says; any other status or an
		// exception returns false.
		try {
			StringBuffer sb = new StringBuffer();
			HttpClient httpCient = UtilHttp.getHttpClient();
			HttpPost httpPost = new HttpPost(delUrl);
			// The request body is delParams serialized to JSON by JsonUtils.
			String param = JsonUtils.getJsonStringByBean(delParams);
			Log.i(TAG, "delUserUploadMedia request param: " + param);
			// The body text is encoded with CHARSET (UTF-8).
			StringEntity entity = new StringEntity(param, CHARSET);
			entity.setContentType("text/json");
			entity.setContentEncoding(new BasicHeader("Content-Type", "application/json"));
			httpPost.setEntity(entity);

			Log.i(TAG, "delUserUploadMedia " + httpPost.getEntity().toString() + " param  "
					+ httpPost.getParams().toString());
			HttpResponse resp = httpCient.execute(httpPost);
			// The body is read before the status check; if this read yields null and the status is
			// 200, sb.toString throws, the catch runs, and the method returns false.
			sb = UtilHttp.getResponse(sb, resp);
			if (resp.getStatusLine().getStatusCode() == 200) {
				String result = sb.toString();
				Log.i(TAG, "del result " + result);
				return true;
			}
		} catch (Exception e) {
			Log.e(TAG, "delUserUploadMedia exception " + e.toString());
			return false;
		}
		return false;
	}

	/**
	 * 解析所有图片json
	 *
	 * @param allImageObject
	 * @return
	 */
	public static AllImageInfoModel parseImageJson(JSONObject allImageObject) {
		// Always returns a model. For null input no fields are set, and if "records" is missing or
		// not an array, totalCount is kept but records are left unset.
		AllImageInfoModel allImageInfo = new AllImageInfoModel();
		ArrayList<ImageInfoModel> imageInfoList = new ArrayList<ImageInfoModel>();
		JSONArray imageInfoObject = null;
		if (allImageObject != null) {
			try {
				if (allImageObject != null) {
					allImageInfo.setTotalCount(allImageObject.optInt("totalCount"));
					// getJSONArray throws when "records" is absent or not an array, which jumps to
					// the catch before setRecords runs.
					imageInfoObject = allImageObject.getJSONArray("records");
				}
				if (imageInfoObject != null) {
					for (int i = 0; i < imageInfoObject.length(); i++) {
						// Entries that are not objects are skipped. Missing fields fall back to
						// optString's "" and optInt's or optLong's 0.
						JSONObject imageJson = imageInfoObject.optJSONObject(i);
						if (imageJson != null) {
							ImageInfoModel iim = new ImageInfoModel();
							iim.setPicId(imageJson.optString("id"));
							iim.setUserId(imageJson.optString("user_id"));
							iim.setPicUrl(imageJson.optString("pic_url"));
							iim.setPicSize(imageJson.optInt("pic_size"));
							iim.setThumb_url(imageJson.optString("thumb_url"));
							iim.setDescribe(imageJson.optString("describe"));
							iim.setUtc(imageJson.optLong("utc"));
							imageInfoList.add(iim);
						}
					}
				}
				allImageInfo.setRecords(imageInfoList);
			} catch (Exception e) {
				Log.e(TAG, "parseJsonToList allImageObject: " + allImageObject.toString() + "error !!! exception"
						+ e.toString());
			}
		}
		return allImageInfo;
	}

	/**
	 * 解析所有视频json
	 *
	 * @param allVideObject
	 * @return
	 */
	public static AllVideoInfoModel parseVideoJson(JSONObject allVideObject) {
		// Same shape as parseImageJson. The video keys differ: "note" fills the description and
		// "vedio_url" fills the play URL.
		AllVideoInfoModel allVideoInfo = new AllVideoInfoModel();
		ArrayList<VideoInfoModel> videoInfoList = new ArrayList<VideoInfoModel>();
		JSONArray videoInfoObject = null;
		if (allVideObject != null) {
			try {
				if (allVideObject != null) {
					allVideoInfo.setTotalCount(allVideObject.optInt("totalCount"));
					videoInfoObject = allVideObject.getJSONArray("records");
				}
				if (videoInfoObject != null) {
					for (int i = 0; i < videoInfoObject.length(); i++) {
						JSONObject videoJson = videoInfoObject.optJSONObject(i);
						if (videoJson != null) {
							VideoInfoModel vim = new VideoInfoModel();
							vim.setVedioId(videoJson.optString("id"));
							vim.setUserId(videoJson.optString("user_id"));
							vim.setPicUrl(videoJson.optString("pic_url"));
							// A missing size reads as 0, like every absent numeric key here.
							vim.setVedioSize(videoJson.optInt("vedio_size"));
							vim.setDescribe(videoJson.optString("note"));
							vim.setPlayUrl(videoJson.optString("vedio_url"));
							vim.setUtc(videoJson.optLong("utc"));
							videoInfoList.add(vim);
						}
					}
				}
				allVideoInfo.setRecords(videoInfoList);
			} catch (Exception e) {
				Log.e(TAG, "parseJsonToList allVideObject JsonObject: " + allVideObject.toString()
						+ "error !!! exception" + e.toString());
				Log.i(TAG, "parseJsonToList error !!!");
			}
		}
		return allVideoInfo;
	}

	/**
	 * 获取返回json
	 * 
	 * @param responseStr
	 * @return
	 */
	private static JSONObject getResponseDataJson(String responseStr) {
		// Needs status "1", read by getUploadState, and then parses the text a second time to take
		// the data object. Empty text, another status or a non-object data value all return null.
		JSONObject jsonObject = null;
		if (!TextUtils.isEmpty(responseStr)) {
			String state = getUploadState(responseStr);
			if (REQ_SUC_STATE.equals(state)) {
				jsonObject = returnResult(responseStr);
				if (jsonObject != null) {
					jsonObject = jsonObject.optJSONObject(JSON_DATA);
				}
			}
		} else {
			jsonObject = null;
		}
		return jsonObject;
	}

	protected boolean onlyWifi = false;
	protected int maxRun = 5;

	protected static final int MAX_RUN = 5;

	/**
	 * Puts in place of each listed media the bean of the same media id that picked holds, so a
	 * grid that compares beans marks what was picked before and a tap unpicks it.
	 */
	public static void showPicked(List<UploadMediaBean> list, List<UploadMediaBean> picked) {
		// Compares every listed bean with every picked bean. If two picked beans share an id, the
		// later one ends up in the list. A picked bean with a null media id throws when equals is
		// called on it.
		for (int i = 0; i < list.size(); i++) {
			for (UploadMediaBean bean : picked) {
				if (bean.getMediaId().equals(list.get(i).getMediaId())) {
					list.set(i, bean);
				}
			}
		}
	}
}
