package com.quabera.video.monitor.bean;

/**
 * Locally saved video or picture of a camera.
 */
public class MediaBean {

	private int id;
	private String filePath;
	private String caremaId;
	private String mediaType;
	private String createTime;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	public String getCaremaId() {
		return caremaId;
	}
	public void setCaremaId(String caremaId) {
		this.caremaId = caremaId;
	}
	public String getMediaType() {
		return mediaType;
	}
	public void setMediaType(String mediaType) {
		this.mediaType = mediaType;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

}
