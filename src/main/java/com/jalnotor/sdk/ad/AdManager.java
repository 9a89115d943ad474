package com.jalnotor.sdk.ad;

import android.util.Log;

import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告管理器：栏目的片头广告（type 1）和暂停广告（type 4），来自 http://EPGS/epgs/EPG/ad/list。
 * With the switch ad_enable not "true" there are none.
 */
public class AdManager {
	private static final String TAG = "AdManager";
	public static final int TYPE_START = 1;
	public static final int TYPE_PAUSE = 4;

	public static List<AdBean> getOnStartAds(int columnId) {
		return get(columnId, TYPE_START);
	}

	public static List<AdBean> getOnPauseAds(int columnId) {
		return get(columnId, TYPE_PAUSE);
	}

	private static List<AdBean> get(int columnId, int type) {
		List<AdBean> list = new ArrayList<AdBean>();
		if (!"true".equals(Parameter.get("ad_enable"))) {
			return list;
		}
		String body = SoapClient.epgsGet(SoapClient.epgsUrl("/ad/list", "columnid", String.valueOf(columnId), "type",
				String.valueOf(type)));
		if (body == null) {
			return list;
		}
		try {
			JSONArray ja = new JSONArray(body);
			for (int i = 0; i < ja.length(); i++) {
				JSONObject item = ja.optJSONObject(i);
				if (item != null && item.optInt("type") == type) {
					AdBean adBean = new AdBean();
					adBean.setId(item.optInt("id"));
					adBean.setMeta(item.optInt("meta"));
					adBean.setType(item.optInt("type"));
					adBean.setTitle(item.optString("title"));
					adBean.setContent(item.optString("content"));
					adBean.setDuration(item.optInt("duration"));
					adBean.setExtend(item.optString("extend"));
					list.add(adBean);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "get, bad answer: " + e);
		}
		return list;
	}
}
