package cn.com.chinatelecom.account.lib.bean;

import cn.com.chinatelecom.account.lib.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微博校验结果
 */
public class WeiboVerifyResult extends BaseResultSerializable {

	private static final long serialVersionUID = 1L;
	public String accessToken;
	public long atExpiresIn;
	public String userId;

	@Override
	public WeiboVerifyResult parse(JSONObject jsonObject) {
		if (jsonObject != null) {
			setBaseResult(jsonObject);
			accessToken = jsonObject.optString("accessToken");
			atExpiresIn = jsonObject.optLong("atExpiresIn");
			userId = jsonObject.optString("userId");
		}
		return this;
	}

	@Override
	public JSONObject toJSONObject() {
		JSONObject jsonObject = getBaseResult();
		try {
			jsonObject.put("accessToken", accessToken);
			jsonObject.put("atExpiresIn", atExpiresIn);
			jsonObject.put("userId", userId);
		} catch (JSONException e) {
			Logger.e("WeiboVerifyResult", "JSONException", e);
		}
		return jsonObject;
	}
}
