/*
 * Balance entry whose every value, amounts and dates included, is kept as text, so no number or
 * date parsing happens here. It is filled from JSON by parse, written back by toJSONObject, and
 * toString returns that JSON text. Unlike the result beans, it carries no result code or message.
 */
package cn.com.chinatelecom.account.lib.bean;

import cn.com.chinatelecom.account.lib.utils.Logger;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BalanceInfo implements Serializable {

	private static final long serialVersionUID = 1711096215853425429L;
	public String balanceAmount;
	public String balanceAvailable;
	public String balanceItemTypeDetail;
	public String balanceReserved;
	public String balanceUsed;
	public String effDate;
	public String expDate;
	public String unitTypeId;

	public String getBalanceAmount() {
		return balanceAmount;
	}

	public void setBalanceAmount(String balanceAmount) {
		this.balanceAmount = balanceAmount;
	}

	public String getBalanceAvailable() {
		return balanceAvailable;
	}

	public void setBalanceAvailable(String balanceAvailable) {
		this.balanceAvailable = balanceAvailable;
	}

	public String getBalanceItemTypeDetail() {
		return balanceItemTypeDetail;
	}

	public void setBalanceItemTypeDetail(String balanceItemTypeDetail) {
		this.balanceItemTypeDetail = balanceItemTypeDetail;
	}

	public String getBalanceReserved() {
		return balanceReserved;
	}

	public void setBalanceReserved(String balanceReserved) {
		this.balanceReserved = balanceReserved;
	}

	public String getBalanceUsed() {
		return balanceUsed;
	}

	public void setBalanceUsed(String balanceUsed) {
		this.balanceUsed = balanceUsed;
	}

	public String getEffDate() {
		return effDate;
	}

	public void setEffDate(String effDate) {
		this.effDate = effDate;
	}

	public String getExpDate() {
		return expDate;
	}

	public void setExpDate(String expDate) {
		this.expDate = expDate;
	}

	public String getUnitTypeId() {
		return unitTypeId;
	}

	public void setUnitTypeId(String unitTypeId) {
		this.unitTypeId = unitTypeId;
	}

	/**
	 * Exposes the fixed serialization version constant. It does not depend on any instance state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * A null input leaves the fields as they were. Missing keys become empty text, and numeric
	 * JSON values are turned into their text form by optString.
	 */
	public BalanceInfo parse(JSONObject jsonObject) {

		if (jsonObject != null) {
			balanceAmount = jsonObject.optString("balanceAmount");
			balanceAvailable = jsonObject.optString("balanceAvailable");
			balanceItemTypeDetail = jsonObject
					.optString("balanceItemTypeDetail");
			balanceReserved = jsonObject.optString("balanceReserved");
			balanceUsed = jsonObject.optString("balanceUsed");
			effDate = jsonObject.optString("effDate");
			expDate = jsonObject.optString("expDate");
			unitTypeId = jsonObject.optString("unitTypeId");

		}
		return this;

	}

	/**
	 * The output is a fresh object holding only the eight balance keys. Fields that are still null
	 * are left out by put.
	 */
	public JSONObject toJSONObject() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("balanceAmount", balanceAmount);
			jsonObject.put("balanceAvailable", balanceAvailable);
			jsonObject.put("balanceItemTypeDetail", balanceItemTypeDetail);
			jsonObject.put("balanceReserved", balanceReserved);
			jsonObject.put("balanceUsed", balanceUsed);
			jsonObject.put("effDate", effDate);
			jsonObject.put("expDate", expDate);
			jsonObject.put("unitTypeId", unitTypeId);

		} catch (JSONException e) {
			Logger.e("BalanceInfo", "JsonException", e);
			e.printStackTrace();
		}
		return jsonObject;

	}

	public String toString() {
		return toJSONObject().toString();
	}

}
