package com.quabera.video.monitor.bean;

/**
 * Recommend request: the camera, the user recommending it and the phone of the one recommended.
 */
public class RecommentMoniterBean {

	private String cameraUid;
	private String userId;
	private String referrerId;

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
	public String getReferrerId() {
		return referrerId;
	}
	public void setReferrerId(String referrerId) {
		this.referrerId = referrerId;
	}

}
