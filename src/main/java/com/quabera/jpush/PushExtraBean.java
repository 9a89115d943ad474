/*
 * Serializable holder for a push's extra payload, read by NotificationUtil to choose and fill the
 * screen a notification opens. Strings start as "" and ints as 0, so absent fields read as empty
 * or zero unless a setter stores null.
 */
package com.quabera.jpush;

import java.io.Serializable;

public class PushExtraBean implements Serializable{
	private String imageUrl="";
	/**
	 * Loaded by the web view for type 4.
	 */
	private String url="";
	/**
	 * A non-empty value is copied to the media bean as its code and sets its from-ZJ flag.
	 */
	private String zjCode="";
	/**
	 * Kept as text; NotificationUtil parses it, with "" becoming -1.
	 */
	private String columnId="";
	/**
	 * Trimmed for type 3 pushes, so it must not be null there.
	 */
	private String mediaId="";
	private String categoryId="";
	private int bingeWatch;
	/**
	 * Copied to the media bean for type 3.
	 */
	private int meta;
	private int status;
	private String columnTitle="";
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getColumnTitle() {
		return columnTitle;
	}
	public void setColumnTitle(String columnTitle) {
		this.columnTitle = columnTitle;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public int getMeta() {
		return meta;
	}
	public void setMeta(int meta) {
		this.meta = meta;
	}
	public String getZjCode() {
		return zjCode;
	}
	public void setZjCode(String zjCode) {
		this.zjCode = zjCode;
	}
	public String getColumnId() {
		return columnId;
	}
	public void setColumnId(String columnId) {
		this.columnId = columnId;
	}
	public String getMediaId() {
		return mediaId;
	}
	public void setMediaId(String mediaId) {
		this.mediaId = mediaId;
	}
	public int getBingeWatch() {
		return bingeWatch;
	}
	public void setBingeWatch(int bingeWatch) {
		this.bingeWatch = bingeWatch;
	}
	public String getCategoryId() {
		return categoryId;
	}
	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}
	@Override
	public String toString() {
		return "PushExtraBean [imageUrl=" + imageUrl + ", url=" + url
				+ ", meta=" + meta + ", zjCode=" + zjCode + ", columnId="
				+ columnId + ", mediaId=" + mediaId + ", status=" + status
				+ ", bingeWatch=" + bingeWatch + ", categoryId=" + categoryId
				+ ", columnTitle=" + columnTitle + "]";
	}
	
}
