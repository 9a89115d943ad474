package cn.com.chinatelecom.account.lib.bean;

import cn.com.chinatelecom.account.lib.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户换机开关查询结果
 */
public class SwitchStatusResult extends BaseResultSerializable {

	private static final long serialVersionUID = 1L;
	public String status;

	@Override
	public SwitchStatusResult parse(JSONObject jsonObject) {
		if (jsonObject != null) {
			setBaseResult(jsonObject);
			status = jsonObject.optString("status");
		}
		return this;
	}

	@Override
	public JSONObject toJSONObject() {
		JSONObject jsonObject = getBaseResult();
		try {
			jsonObject.put("status", status);
		} catch (JSONException e) {
			Logger.e("SwitchStatusResult", "JSONException", e);
		}
		return jsonObject;
	}
}
