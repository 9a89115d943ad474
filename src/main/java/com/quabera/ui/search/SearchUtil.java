package com.quabera.ui.search;

import com.jalnotor.sdk.param.Parameter;
import com.quabera.data.net.NetUtil;
import com.quabera.data.net.ResBean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The hot search keys, published by the EPGS beside the home page's other JSON files.
 */
public class SearchUtil {
	/**
	 * Blocking; returns null when the request fails or the answer is no array.
	 */
	public static SearchHotkeysBean[] getSearchHot() {
		String url = "http://" + Parameter.getEpgs() + "/public/homepage/json/hotkeys.json";
		ResBean res = NetUtil.post2(url);
		if (res == null || res.resultArray == null) {
			return null;
		}
		JSONArray ja = res.resultArray;
		SearchHotkeysBean[] beans = new SearchHotkeysBean[ja.length()];
		for (int i = 0; i < ja.length(); i++) {
			JSONObject jo = ja.optJSONObject(i);
			beans[i] = new SearchHotkeysBean();
			if (jo != null) {
				beans[i].setId(jo.optInt("id"));
				beans[i].setName(jo.optString("name"));
			}
		}
		return beans;
	}
}
