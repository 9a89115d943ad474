package com.jalnotor.sdk.ad;

import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClient;
import com.quabera.data.home.HomeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告管理器：栏目的片头广告（type 1）和暂停广告（type 4），来自 http://EPGS/epgs/EPG/ad/list。
 * With the switch ad_enable not "true" there are none.
 */
public class AdManager {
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
		for (AdBean ad : HomeUtil.parseJsonToAdList(body)) {
			if (ad.getType() == type) {
				list.add(ad);
			}
		}
		return list;
	}
}
