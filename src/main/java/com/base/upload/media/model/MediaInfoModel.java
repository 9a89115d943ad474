/*
 * Plain holder for a picture URL and four flags, each read and written only through its paired
 * getter and setter; the media id and play URL fields are kept as booleans, so each holds only a
 * true or false value.
 */
package com.base.upload.media.model;

public class MediaInfoModel {
	private String picUrl;
	private boolean isVideo;
	private boolean isImageView;
	private boolean mediaId;
	private boolean playUrl;
	public String getPicUrl() {
		return picUrl;
	}
	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}
	public boolean isVideo() {
		return isVideo;
	}
	public void setVideo(boolean isVideo) {
		this.isVideo = isVideo;
	}
	public boolean isImageView() {
		return isImageView;
	}
	public void setImageView(boolean isImageView) {
		this.isImageView = isImageView;
	}
	public boolean isMediaId() {
		return mediaId;
	}
	public void setMediaId(boolean mediaId) {
		this.mediaId = mediaId;
	}
	public boolean isPlayUrl() {
		return playUrl;
	}
	public void setPlayUrl(boolean playUrl) {
		this.playUrl = playUrl;
	}
	
}
