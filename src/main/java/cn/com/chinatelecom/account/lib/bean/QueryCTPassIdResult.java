/*
 * Result of a query that returns an app ID, an app key, a sequence ID and a random value, on top
 * of the shared result code and message. It logs JSON failures at warn level under its own
 * class-name tag.
 */
package cn.com.chinatelecom.account.lib.bean;

import cn.com.chinatelecom.account.lib.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryCTPassIdResult extends BaseResultSerializable {

	/**
	 * This is an instance field and is not transient, so it is serialized along with the bean.
	 */
	private String tag = QueryCTPassIdResult.class.getSimpleName();
	private static final long serialVersionUID = 8732208579535993852L;
	public String simAppId;
	public String simAppKey;
	public String seqId;
	public String random;
	

	@Override
	public QueryCTPassIdResult parse(JSONObject jsonObject) {
		// setBaseResult is called before the null check because it handles a null input itself. A
		// null object therefore leaves every field unchanged.
		setBaseResult(jsonObject);
		if (jsonObject != null) {
			simAppId = jsonObject.optString("simAppId");
			simAppKey = jsonObject.optString("simAppKey");
			seqId = jsonObject.optString("seqId");
			random = jsonObject.optString("random");
		}
		return this;
	}

	@Override
	public JSONObject toJSONObject() {
		JSONObject jsonObject = getBaseResult();
		try {
			jsonObject.put("simAppId", simAppId);
			jsonObject.put("simAppKey", simAppKey);
			jsonObject.put("seqId", seqId);
			jsonObject.put("random", random);
		} catch (JSONException e) {
			Logger.w(tag, "toJSONObject throw Exception", e);
		}
		return jsonObject;
	}

}
