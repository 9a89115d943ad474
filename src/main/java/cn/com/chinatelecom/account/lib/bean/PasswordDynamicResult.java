/*
 * Result of a dynamic password request. It adds one text field, detail, to the shared result code
 * and message.
 */
package cn.com.chinatelecom.account.lib.bean;

import cn.com.chinatelecom.account.lib.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class PasswordDynamicResult extends BaseResultSerializable {

	private static final long serialVersionUID = 1782097432836851567L;
	public String detail;

	@Override
	public PasswordDynamicResult parse(JSONObject jsonObject) {
		if (jsonObject != null) {
			setBaseResult(jsonObject);
			detail = jsonObject.optString("detail");
		}
		return this;
	}

	@Override
	public JSONObject toJSONObject() {
		JSONObject object = getBaseResult();
		try {
			object.put("detail", detail);
		} catch (JSONException e) {
			Logger.e("PasswordDynamicResult", "JSONException",e);
			e.printStackTrace();
		}
		return object;
	}

}
