package com.base.upload.media.model;

/**
 * The user's upload space on the media server, in MB: the limit and what images and videos use.
 */
public class UserUploadSpaceInfo {
	private double limitSize;
	private double picSize;
	private double videoSize;

	public double getLimitSize() {
		return limitSize;
	}
	public double getPicSize() {
		return picSize;
	}
	public double getVideoSize() {
		return videoSize;
	}
}
