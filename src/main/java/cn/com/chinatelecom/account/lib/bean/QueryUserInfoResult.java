package cn.com.chinatelecom.account.lib.bean;

import cn.com.chinatelecom.account.lib.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息
 */
public class QueryUserInfoResult extends BaseResultSerializable {

	private static final long serialVersionUID = 1L;
	public String userId;
	public String userName;
	public String nickName;
	public String mobileName;
	public String emailName;
	public String userIconUrl;

	@Override
	public QueryUserInfoResult parse(JSONObject jsonObject) {
		if (jsonObject != null) {
			setBaseResult(jsonObject);
			userId = jsonObject.optString("userId");
			userName = jsonObject.optString("userName");
			nickName = jsonObject.optString("nickName");
			mobileName = jsonObject.optString("mobileName");
			emailName = jsonObject.optString("emailName");
			userIconUrl = jsonObject.optString("userIconUrl");
		}
		return this;
	}

	@Override
	public JSONObject toJSONObject() {
		JSONObject jsonObject = getBaseResult();
		try {
			jsonObject.put("userId", userId);
			jsonObject.put("userName", userName);
			jsonObject.put("nickName", nickName);
			jsonObject.put("mobileName", mobileName);
			jsonObject.put("emailName", emailName);
			jsonObject.put("userIconUrl", userIconUrl);
		} catch (JSONException e) {
			Logger.e("QueryUserInfoResult", "JSONException", e);
		}
		return jsonObject;
	}
}
