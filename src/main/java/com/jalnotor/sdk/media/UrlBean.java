package com.jalnotor.sdk.media;

import java.io.Serializable;

/**
 * One play address of a media: its serial (episode) number, quality and provider; hdId and sdId name the content in high and standard definition.
 */
public class UrlBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String url;
	private String title;
	private String description;
	private int serial;
	private int quality;
	private String provider;
	private boolean isfinal;
	private String image;
	private String thumbnail;
	private String hdId;
	private String sdId;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getSerial() {
		return serial;
	}

	public void setSerial(int serial) {
		this.serial = serial;
	}

	public int getQuality() {
		return quality;
	}

	public void setQuality(int quality) {
		this.quality = quality;
	}

	public String getProvider() {
		return provider;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public boolean isIsfinal() {
		return isfinal;
	}

	public void setIsfinal(boolean isfinal) {
		this.isfinal = isfinal;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public String getHdId() {
		return hdId;
	}

	public void setHdId(String hdId) {
		this.hdId = hdId;
	}

	public String getSdId() {
		return sdId;
	}

	public void setSdId(String sdId) {
		this.sdId = sdId;
	}

	@Override
	public String toString() {
		return "UrlBean[" + "url=" + url + ", " + "title=" + title + ", " + "description=" + description + ", " + "serial=" + serial + "]";
	}
}
