package com.quabera.video.monitor.bean;

/**
 * Server reply envelope: the outcome, its code and message, and the camera it concerns.
 */
public class ResponseDataBean {

	private boolean success;
	private long code;
	private String message;
	private CameraInfoBean data;

	public boolean isSuccess() {
		return success;
	}
	public void setSuccess(boolean success) {
		this.success = success;
	}
	public long getCode() {
		return code;
	}
	public void setCode(long code) {
		this.code = code;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public CameraInfoBean getData() {
		return data;
	}
	public void setData(CameraInfoBean data) {
		this.data = data;
	}

}
