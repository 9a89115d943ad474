/*
 * Result of a dynamic number request. It adds one text field, port, to the shared result code and
 * message.
 */
package cn.com.chinatelecom.account.lib.bean;

import cn.com.chinatelecom.account.lib.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class DynamicNoResult extends BaseResultSerializable {

	private static final long serialVersionUID = -6065927720150426517L;
	public String port;

	@Override
	public DynamicNoResult parse(JSONObject jsonObject) {
		if (jsonObject != null) {
			setBaseResult(jsonObject);
			port = jsonObject.optString("port");
		}
		return this;
	}

	@Override
	public JSONObject toJSONObject() {
		JSONObject object = getBaseResult();
		try {
			object.put("port", port);
		} catch (JSONException e) {
			Logger.e("DynamicNoResult", "JsonException",e);
			e.printStackTrace();
		}
		return object;
	}

}
