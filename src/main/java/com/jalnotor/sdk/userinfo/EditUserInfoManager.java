package com.jalnotor.sdk.userinfo;

import android.util.Log;

import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.util.HttpHelper;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.json.JSONObject;

/**
 * 用户资料：昵称与头像，存于门户（Parameter.getSmpl() + "users/..."）。The portal answers
 * {"code": 100 done / -9 refused, "msg": ..., "data": ...}.
 */
public class EditUserInfoManager {
	private static final String TAG = "EditUserInfoManager";
	private static final int TIMEOUT = 10000;

	private static JSONObject post(String path, Map<String, String> params, String filePath) {
		HttpHelper hp = new HttpHelper(TIMEOUT);
		try {
			hp.connect();
			String url = Parameter.getSmpl() + path;
			HttpResponse res = filePath == null ? hp.doPost(url, params)
					: hp.doPostFile(url, params, filePath, "photo", "image/jpeg");
			if (res == null || res.getStatusLine().getStatusCode() != 200) {
				Log.e(TAG, path + ", status = " + (res == null ? "none" : "" + res.getStatusLine().getStatusCode()));
				return null;
			}
			return new JSONObject(HttpHelper.getBody(res));
		} catch (Exception e) {
			Log.e(TAG, path + ": " + e);
			return null;
		} finally {
			hp.disconnect();
		}
	}

	/** The details of the user logged in; null when the portal can't be had. */
	public static EditUserInfo getUserInfo() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user", Parameter.getUser());
		JSONObject jso = post("users/info", params, null);
		if (jso == null || jso.optInt("code") != 100) {
			return null;
		}
		JSONObject data = jso.optJSONObject("data");
		EditUserInfo info = new EditUserInfo();
		info.setUser(Parameter.getUser());
		if (data != null) {
			info.setNickName(data.optString("nickName"));
			info.setPhoto(data.optString("photo"));
		}
		return info;
	}

	public static ChangeNickNameBean changeNickName(String user, String nickName) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user", user);
		params.put("nickName", nickName);
		JSONObject jso = post("users/nickname", params, null);
		if (jso == null) {
			return null;
		}
		ChangeNickNameBean bean = new ChangeNickNameBean();
		bean.setCode(jso.optInt("code"));
		bean.setMsg(jso.optString("msg"));
		return bean;
	}

	/** Uploads the image file as the user's photo; true when the portal took it. */
	public static boolean changePhoto(String filePath) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user", Parameter.getUser());
		JSONObject jso = post("users/photo", params, filePath);
		return jso != null && jso.optInt("code") == 100;
	}
}
