/*
 * Holds one video record's fields as strings, plus string key constants that this class itself
 * never reads. VideoRecordAdapter parses recordTime as a digits-only count of seconds, loads
 * urlImage into the row image and passes videoNum into a format string.
 */
package com.quabera.video.monitor.bean;

public class VideoRecord {

	public static final String VIDEO_URL = "VideoUrl";
	public static final String VIDEO_CAMAREID = "camareId";
	public static final String URL_STR = "url";
	public static final String DURATION_STR = "duration";
	public static final String COUNT_STR = "count";
	public static final String TIME_STAMP_STR = "timestamp";
	public static final String IS_RECORD = "IsRecord";
	public static final String IMAGE_URL_STR = "imgurl";
	
	private String videoUrl;

	private String videoTime;
	
	private String videoName;
	
	/**
	 * VideoRecordAdapter reads this as seconds in decimal digits; any other text leaves that row's
	 * time label unset.
	 */
	private String recordTime;
	
	private String urlImage;
	
	private String videoNum;
	
	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getVideoTime() {
		return videoTime;
	}

	public void setVideoTime(String videoTime) {
		this.videoTime = videoTime;
	}

	public String getVideoName() {
		return videoName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public String getRecordTime() {
		return recordTime;
	}

	public void setRecordTime(String recordTime) {
		this.recordTime = recordTime;
	}

	public String getUrlImage() {
		return urlImage;
	}

	public void setUrlImage(String urlImage) {
		this.urlImage = urlImage;
	}

	public String getVideoNum() {
		return videoNum;
	}

	public void setVideoNum(String videoNum) {
		this.videoNum = videoNum;
	}
	
	
}
