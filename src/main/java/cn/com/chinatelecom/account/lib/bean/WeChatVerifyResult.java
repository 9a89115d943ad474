package cn.com.chinatelecom.account.lib.bean;

import cn.com.chinatelecom.account.lib.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信校验结果
 */
public class WeChatVerifyResult extends BaseResultSerializable {

	private static final long serialVersionUID = 1L;
	public String accessToken;
	public long atExpiresIn;
	public String userId;
	public String weChatToken;
	public String weChatOpenId;

	@Override
	public WeChatVerifyResult parse(JSONObject jsonObject) {
		if (jsonObject != null) {
			setBaseResult(jsonObject);
			accessToken = jsonObject.optString("accessToken");
			atExpiresIn = jsonObject.optLong("atExpiresIn");
			userId = jsonObject.optString("userId");
			weChatToken = jsonObject.optString("weChatToken");
			weChatOpenId = jsonObject.optString("weChatOpenId");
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
			jsonObject.put("weChatToken", weChatToken);
			jsonObject.put("weChatOpenId", weChatOpenId);
		} catch (JSONException e) {
			Logger.e("WeChatVerifyResult", "JSONException", e);
		}
		return jsonObject;
	}
}
