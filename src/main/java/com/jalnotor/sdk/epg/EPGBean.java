package com.jalnotor.sdk.epg;

import java.io.Serializable;

/**
 * One programme of a live channel's guide, from utcMs to endUtcMs (UTC milliseconds).
 */
public class EPGBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String mediaId;
	private String title;
	private long utcMs;
	private long endUtcMs;
	private String description;
	private int supportPlayback;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMediaId() {
		return mediaId;
	}

	public void setMediaId(String mediaId) {
		this.mediaId = mediaId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public long getUtcMs() {
		return utcMs;
	}

	public void setUtcMs(long utcMs) {
		this.utcMs = utcMs;
	}

	public long getEndUtcMs() {
		return endUtcMs;
	}

	public void setEndUtcMs(long endUtcMs) {
		this.endUtcMs = endUtcMs;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getSupportPlayback() {
		return supportPlayback;
	}

	public void setSupportPlayback(int supportPlayback) {
		this.supportPlayback = supportPlayback;
	}

	@Override
	public String toString() {
		return "EPGBean[" + "id=" + id + ", " + "mediaId=" + mediaId + ", " + "title=" + title + ", " + "utcMs=" + utcMs + "]";
	}
}
