/*
 * Pairs a camera UID with a user ID as two strings, both null until set.
 */
package com.quabera.video.monitor.bean;

public class ParamsBean {

	
	private String cameraUid;
	private String userId;
	
	public String getCameraUid() {
		return cameraUid;
	}
	public void setCameraUid(String cameraUid) {
		this.cameraUid = cameraUid;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	
}
