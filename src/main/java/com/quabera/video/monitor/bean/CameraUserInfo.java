package com.quabera.video.monitor.bean;

/**
 * User bound to a camera.
 */
public class CameraUserInfo {

	private String userId;

	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}

}
