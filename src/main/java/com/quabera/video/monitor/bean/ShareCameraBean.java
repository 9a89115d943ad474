/*
 * Groups a camera UID, a user ID and mgrUserId as plain strings with getters and setters; all
 * three are null until set.
 */
package com.quabera.video.monitor.bean;

public class ShareCameraBean {
	
	private String cameraUid;
	private String userId;
	private String mgrUserId;
	
	
	public String getMgrUserId() {
		return mgrUserId;
	}
	public void setMgrUserId(String mgrUserId) {
		this.mgrUserId = mgrUserId;
	}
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
