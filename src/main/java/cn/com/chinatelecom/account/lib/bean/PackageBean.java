/*
 * One package item with numeric amounts and IDs plus text times and names. parse reads it from
 * JSON, toJSONObject writes the same ten keys back, and toString returns that JSON text.
 * PackageList holds a list of these as its items.
 */
package cn.com.chinatelecom.account.lib.bean;

import cn.com.chinatelecom.account.lib.utils.Logger;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PackageBean implements Serializable {

	private static final long serialVersionUID = 1L;
	public int balanceAmount;
	public String beginTime;
	public String endTime;
	public long ownerID;
	public String ownerType;
	public int ratableAmount;
	public long ratableResourceID;
	public String ratableResourcename;
	public int unitTypeId;
	public String nameType;

	/**
	 * optInt and optLong convert numeric strings as well. For example, "balanceAmount":"12" gives
	 * 12, while a missing or non-numeric value gives 0. Text fields default to empty text, and a
	 * null input changes nothing.
	 */
	public PackageBean parse(JSONObject jsonObject) {
		if (jsonObject != null) {
			balanceAmount = jsonObject.optInt("balanceAmount");
			beginTime = jsonObject.optString("beginTime");
			endTime = jsonObject.optString("endTime");
			ownerID = jsonObject.optLong("ownerID");
			ownerType = jsonObject.optString("ownerType");
			ratableAmount = jsonObject.optInt("ratableAmount");
			ratableResourceID = jsonObject.optLong("ratableResourceID");
			ratableResourcename = jsonObject.optString("ratableResourcename");
			unitTypeId = jsonObject.optInt("unitTypeId");
			nameType = jsonObject.optString("nameType");
		}
		return this;
	}

	/**
	 * Numeric fields are always written. Text fields that are still null are left out of the
	 * output.
	 */
	public JSONObject toJSONObject() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("balanceAmount", balanceAmount);
			jsonObject.put("beginTime", beginTime);
			jsonObject.put("endTime", endTime);
			jsonObject.put("ownerID", ownerID);
			jsonObject.put("ownerType", ownerType);
			jsonObject.put("ratableAmount", ratableAmount);
			jsonObject.put("ratableResourceID", ratableResourceID);
			jsonObject.put("ratableResourcename", ratableResourcename);
			jsonObject.put("unitTypeId", unitTypeId);
			jsonObject.put("nameType", nameType);
		} catch (JSONException e) {
			Logger.e("PackageBean", "JsonException", e);
			e.printStackTrace();
		}
		return jsonObject;
	}

	public String toString() {
		return toJSONObject().toString();
	}

}
