package cn.com.chinatelecom.account.lib.bean;

import cn.com.chinatelecom.account.lib.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 短信登录结果
 */
public class SurfingAuthorizeResult extends BaseResultSerializable {

	private static final long serialVersionUID = 1L;
	public String accessToken;
	public long atExpiresIn;
	public String openId;
	public String userId;
	public String userName;

	@Override
	public SurfingAuthorizeResult parse(JSONObject jsonObject) {
		if (jsonObject != null) {
			setBaseResult(jsonObject);
			accessToken = jsonObject.optString("accessToken");
			atExpiresIn = jsonObject.optLong("atExpiresIn");
			openId = jsonObject.optString("openId");
			userId = jsonObject.optString("userId");
			userName = jsonObject.optString("userName");
		}
		return this;
	}

	@Override
	public JSONObject toJSONObject() {
		JSONObject jsonObject = getBaseResult();
		try {
			jsonObject.put("accessToken", accessToken);
			jsonObject.put("atExpiresIn", atExpiresIn);
			jsonObject.put("openId", openId);
			jsonObject.put("userId", userId);
			jsonObject.put("userName", userName);
		} catch (JSONException e) {
			Logger.e("SurfingAuthorizeResult", "JSONException", e);
		}
		return jsonObject;
	}
}
