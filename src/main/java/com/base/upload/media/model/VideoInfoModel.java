package com.base.upload.media.model;

/**
 * One uploaded video as the media server lists it; selected marks it for deleting.
 */
public class VideoInfoModel {
	private String vedioId;
	private String userId;
	private String picUrl;
	private int vedioSize;
	private String describe;
	private String playUrl;
	private long utc;
	private boolean selected;

	public String getVedioId() {
		return vedioId;
	}
	public void setVedioId(String vedioId) {
		this.vedioId = vedioId;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getPicUrl() {
		return picUrl;
	}
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
	public int getVedioSize() {
		return vedioSize;
	}
	public void setVedioSize(int vedioSize) {
		this.vedioSize = vedioSize;
	}
	public String getDescribe() {
		return describe;
	}
	public void setDescribe(String describe) {
		this.describe = describe;
	}
	public String getPlayUrl() {
		return playUrl;
	}
	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}
	public long getUtc() {
		return utc;
	}
	public void setUtc(long utc) {
		this.utc = utc;
	}
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
