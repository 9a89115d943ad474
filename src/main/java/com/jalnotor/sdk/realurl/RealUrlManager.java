/*
 * Passes real-URL lookups for a content ID and min value straight to RealUrlDataUtil.
 */
package com.jalnotor.sdk.realurl;

public class RealUrlManager {

	public static RealUrlBean getRealUrl(String contentID, int min) {
		return RealUrlDataUtil.getRealUrl(contentID, min);
	}

}
