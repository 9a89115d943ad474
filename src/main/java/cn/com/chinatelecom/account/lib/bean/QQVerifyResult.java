/*
 * Result of a QQ verification. It holds the shared result code and message plus access and refresh
 * tokens, their expiry values, the mobile and the user ID. parse and toJSONObject use the same key
 * names, so the fields round-trip.
 */
package cn.com.chinatelecom.account.lib.bean;

import cn.com.chinatelecom.account.lib.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class QQVerifyResult extends BaseResultSerializable {

	private static final long serialVersionUID = -2084139711266753497L;
	public String accessToken;
	public long atExpiresIn;
	public String refreshToken;
	public long rfExpiresIn;
	public String mobile;
	public String userId;

	@Override
	public QQVerifyResult parse(JSONObject jsonObject) {
		if (jsonObject != null) {
			setBaseResult(jsonObject);
			accessToken = jsonObject.optString("accessToken");
			atExpiresIn = jsonObject.optLong("atExpiresIn");
			refreshToken = jsonObject.optString("refreshToken");
			rfExpiresIn = jsonObject.optLong("rfExpiresIn");
			mobile = jsonObject.optString("mobile");
			userId = jsonObject.optString("userId");
		}
		return this;
	}

	@Override
	public JSONObject toJSONObject() {
		// Expiry values are always written. Text fields that are still null are dropped from the
		// output.
		JSONObject jsonObject = getBaseResult();
		try {
			jsonObject.put("accessToken", accessToken);
			jsonObject.put("atExpiresIn", atExpiresIn);
			jsonObject.put("refreshToken", refreshToken);
			jsonObject.put("rfExpiresIn", rfExpiresIn);
			jsonObject.put("mobile", mobile);
			jsonObject.put("userId", userId);
		} catch (JSONException e) {
			Logger.e("QQVerifyResult", "JSONException",e);
			e.printStackTrace();
		}
		return jsonObject;
	}

}
