package com.jalnotor.sdk.quality;

import android.util.Log;

import com.jalnotor.sdk.soap.SoapClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 清晰度数据：频道可选的清晰度（http://EPGS/epgs/EPG/quality）。
 */
public class QualityDataUtil {
	private static final String TAG = "QualityDataUtil";

	/** The qualities of a channel; null when the EPGS can't be had. */
	public static ArrayList<QualityBean> get(String channelId) {
		String body = SoapClient.epgsGet(SoapClient.epgsUrl("/quality", "channel", channelId));
		if (body == null) {
			return null;
		}
		ArrayList<QualityBean> list = new ArrayList<QualityBean>();
		try {
			JSONArray ja = new JSONArray(body);
			for (int i = 0; i < ja.length(); i++) {
				JSONObject o = ja.optJSONObject(i);
				if (o != null) {
					QualityBean q = new QualityBean();
					q.setQuality(o.optInt("quality"));
					q.setTitle(o.optString("title"));
					q.setBitrate(o.optInt("bitrate"));
					q.setChannelId(channelId);
					list.add(q);
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "get, bad answer: " + e);
			return null;
		}
		return list;
	}
}
