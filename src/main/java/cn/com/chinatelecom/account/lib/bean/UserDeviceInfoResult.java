package cn.com.chinatelecom.account.lib.bean;

import cn.com.chinatelecom.account.lib.utils.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录过的设备
 */
public class UserDeviceInfoResult extends BaseResultSerializable {

	private static final long serialVersionUID = 1L;
	public JSONArray deviceInfos = new JSONArray();

	@Override
	public UserDeviceInfoResult parse(JSONObject jsonObject) {
		if (jsonObject != null) {
			setBaseResult(jsonObject);
			JSONArray list = jsonObject.optJSONArray("deviceInfos");
			deviceInfos = list == null ? new JSONArray() : list;
		}
		return this;
	}

	@Override
	public JSONObject toJSONObject() {
		JSONObject jsonObject = getBaseResult();
		try {
			jsonObject.put("deviceInfos", deviceInfos);
		} catch (JSONException e) {
			Logger.e("UserDeviceInfoResult", "JSONException", e);
		}
		return jsonObject;
	}
}
