/*
 * Keeps one MediaBean in a static slot; setEvent overwrites it, and getEvent returns the latest
 * value or null.
 */
package com.quabera.ui.util;

import com.jalnotor.sdk.media.MediaBean;

public class EventData {
	
	private static MediaBean mBean = null;

	/**
	 * 获取数据
	 * @return
	 */

	public static MediaBean getEvent() {
		return mBean;
	}

	/**
	 * 设置数据
	 * @param bean
	 */
	public static void setEvent(MediaBean bean) {
		mBean = bean;
	}

}
