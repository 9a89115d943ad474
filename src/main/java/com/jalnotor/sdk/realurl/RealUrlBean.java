package com.jalnotor.sdk.realurl;

import java.io.Serializable;

/**
 * The address a content plays from, min minutes back from utcMs (the OIS time it was asked at).
 */
public class RealUrlBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String contentId;
	private int min;
	private String url;
	private long utcMs;

	public String getContentId() {
		return contentId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public int getMin() {
		return min;
	}

	public void setMin(int min) {
		this.min = min;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public long getUtcMs() {
		return utcMs;
	}

	public void setUtcMs(long utcMs) {
		this.utcMs = utcMs;
	}

	@Override
	public String toString() {
		return "RealUrlBean[" + "contentId=" + contentId + ", " + "min=" + min + ", " + "url=" + url + ", " + "utcMs=" + utcMs + "]";
	}
}
