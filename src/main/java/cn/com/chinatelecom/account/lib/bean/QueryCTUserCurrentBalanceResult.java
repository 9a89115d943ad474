package cn.com.chinatelecom.account.lib.bean;

import cn.com.chinatelecom.account.lib.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 天翼用户余额查询结果：各余额项为{@link BalanceInfo}
 */
public class QueryCTUserCurrentBalanceResult extends BaseResultSerializable {

	private static final long serialVersionUID = 1L;
	public String totalBalanceAvailable;
	public List<BalanceInfo> balanceInfos = new ArrayList<BalanceInfo>();

	@Override
	public QueryCTUserCurrentBalanceResult parse(JSONObject jsonObject) {
		if (jsonObject != null) {
			setBaseResult(jsonObject);
			totalBalanceAvailable = jsonObject.optString("totalBalanceAvailable");
			balanceInfos.clear();
			JSONArray list = jsonObject.optJSONArray("balanceInfos");
			for (int i = 0; list != null && i < list.length(); i++) {
				JSONObject item = list.optJSONObject(i);
				if (item != null) {
					balanceInfos.add(new BalanceInfo().parse(item));
				}
			}
		}
		return this;
	}

	@Override
	public JSONObject toJSONObject() {
		JSONObject jsonObject = getBaseResult();
		try {
			jsonObject.put("totalBalanceAvailable", totalBalanceAvailable);
			JSONArray list = new JSONArray();
			for (BalanceInfo info : balanceInfos) {
				list.put(info.toJSONObject());
			}
			jsonObject.put("balanceInfos", list);
		} catch (JSONException e) {
			Logger.e("QueryCTUserCurrentBalanceResult", "JSONException", e);
		}
		return jsonObject;
	}
}
