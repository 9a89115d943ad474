package com.jalnotor.sdk.realurl;

import android.util.Log;

import com.jalnotor.sdk.soap.SoapClient;

import org.json.JSONObject;

/**
 * 真实播放地址：内容 min 分钟前起播的地址（http://EPGS/epgs/EPG/realurl），带 OCS 令牌。
 */
public class RealUrlDataUtil {
	private static final String TAG = "RealUrlDataUtil";

	/** Null when the EPGS can't be had or does not know the content. */
	public static RealUrlBean getRealUrl(String contentID, int min) {
		String body = SoapClient.epgsGet(SoapClient.epgsUrl("/realurl", "contentid", contentID, "min",
				String.valueOf(min), "ocstoken", SoapClient.getOcsToken()));
		if (body == null) {
			return null;
		}
		try {
			JSONObject o = new JSONObject(body);
			RealUrlBean b = new RealUrlBean();
			b.setContentId(contentID);
			b.setMin(min);
			b.setUrl(o.optString("url"));
			b.setUtcMs(o.optLong("utcMs"));
			return b;
		} catch (Exception e) {
			Log.e(TAG, "getRealUrl, bad answer: " + e);
			return null;
		}
	}
}
