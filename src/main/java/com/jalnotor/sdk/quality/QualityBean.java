package com.jalnotor.sdk.quality;

import java.io.Serializable;

/**
 * One quality a channel can be played in: 1 流畅, 2 均衡, 3 高清 ...
 */
public class QualityBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int quality;
	private String title;
	private int bitrate;
	private String channelId;

	public int getQuality() {
		return quality;
	}

	public void setQuality(int quality) {
		this.quality = quality;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getBitrate() {
		return bitrate;
	}

	public void setBitrate(int bitrate) {
		this.bitrate = bitrate;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	@Override
	public String toString() {
		return "QualityBean[" + "quality=" + quality + ", " + "title=" + title + ", " + "bitrate=" + bitrate + ", " + "channelId=" + channelId + "]";
	}
}
