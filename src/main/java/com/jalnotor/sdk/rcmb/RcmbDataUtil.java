package com.jalnotor.sdk.rcmb;

import android.util.Log;

import com.jalnotor.sdk.soap.SoapClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 推荐数据：http://EPGS/epgs/EPG/rcmb/list，按栏目 ID 分组的推荐位（RcmbBean）及其推荐项。
 */
public class RcmbDataUtil {
	private static final String TAG = "RcmbDataUtil";

	/** The recommendations of every column, keyed by column id; null when the EPGS can't be had. */
	public static HashMap<Integer, ArrayList<RcmbBean>> getMap() {
		String body = SoapClient.epgsGet(SoapClient.epgsUrl("/rcmb/list"));
		if (body == null) {
			return null;
		}
		HashMap<Integer, ArrayList<RcmbBean>> map = new HashMap<Integer, ArrayList<RcmbBean>>();
		try {
			JSONObject jso = new JSONObject(body);
			Iterator<String> keys = jso.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				map.put(Integer.valueOf(key), parseJsonToList(jso.optJSONArray(key)));
			}
		} catch (Exception e) {
			Log.e(TAG, "getMap, bad answer: " + e);
			return null;
		}
		return map;
	}

	/** The recommendations of one column; null when the EPGS can't be had. */
	public static ArrayList<RcmbBean> get(int columnId) {
		String body = SoapClient.epgsGet(SoapClient.epgsUrl("/rcmb/list", "columnid", String.valueOf(columnId)));
		if (body == null) {
			return null;
		}
		try {
			return parseJsonToList(new JSONArray(body));
		} catch (Exception e) {
			Log.e(TAG, "get, bad answer: " + e);
			return null;
		}
	}

	private static ArrayList<RcmbBean> parseJsonToList(JSONArray ja) {
		ArrayList<RcmbBean> list = new ArrayList<RcmbBean>();
		for (int i = 0; ja != null && i < ja.length(); i++) {
			JSONObject jso = ja.optJSONObject(i);
			if (jso == null) {
				continue;
			}
			RcmbBean rcmbBean = new RcmbBean();
			rcmbBean.setId(jso.optInt("id"));
			rcmbBean.setName(jso.optString("name"));
			rcmbBean.setStyle(jso.optInt("style"));
			ArrayList<RcmbItemBean> items = new ArrayList<RcmbItemBean>();
			JSONArray jsa = jso.optJSONArray("rcmbItems");
			for (int j = 0; jsa != null && j < jsa.length(); j++) {
				JSONObject js = jsa.optJSONObject(j);
				if (js != null) {
					RcmbItemBean item = new RcmbItemBean(js.optInt("type"), js.optString("title"),
							js.optString("value"), js.optString("image1"), js.optString("image2"),
							js.optString("remark"));
					item.setSubtitle(js.optString("subtitle"));
					items.add(item);
				}
			}
			rcmbBean.setRcmbItems(items);
			list.add(rcmbBean);
		}
		return list;
	}
}
