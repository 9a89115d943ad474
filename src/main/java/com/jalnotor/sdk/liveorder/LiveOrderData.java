package com.jalnotor.sdk.liveorder;

import java.io.Serializable;

/**
 * An order (预约) of a live programme: the channel and the programme's start and title; showed once it was reminded.
 */
public class LiveOrderData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private int columnId;
	private int meta;
	private String mediaName;
	private long epgBeanStartUtc;
	private String epgBeanTitle;
	private String imageUrl;
	private boolean showed;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getColumnId() {
		return columnId;
	}

	public void setColumnId(int columnId) {
		this.columnId = columnId;
	}

	public int getMeta() {
		return meta;
	}

	public void setMeta(int meta) {
		this.meta = meta;
	}

	public String getMediaName() {
		return mediaName;
	}

	public void setMediaName(String mediaName) {
		this.mediaName = mediaName;
	}

	public long getEpgBeanStartUtc() {
		return epgBeanStartUtc;
	}

	public void setEpgBeanStartUtc(long epgBeanStartUtc) {
		this.epgBeanStartUtc = epgBeanStartUtc;
	}

	public String getEpgBeanTitle() {
		return epgBeanTitle;
	}

	public void setEpgBeanTitle(String epgBeanTitle) {
		this.epgBeanTitle = epgBeanTitle;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public boolean isShowed() {
		return showed;
	}

	public void setShowed(boolean showed) {
		this.showed = showed;
	}

	/** Two orders are the same when they name the same channel and programme start. */
	@Override
	public boolean equals(Object o) {
		if (!(o instanceof LiveOrderData)) {
			return false;
		}
		LiveOrderData d = (LiveOrderData) o;
		return epgBeanStartUtc == d.epgBeanStartUtc && (id == null ? d.id == null : id.equals(d.id));
	}

	@Override
	public int hashCode() {
		return (id == null ? 0 : id.hashCode()) * 31 + (int) (epgBeanStartUtc ^ (epgBeanStartUtc >>> 32));
	}

	@Override
	public String toString() {
		return "LiveOrderData[" + "id=" + id + ", " + "columnId=" + columnId + ", " + "meta=" + meta + ", " + "mediaName=" + mediaName + "]";
	}
}
