package com.quabera.video.monitor.bean;

/**
 * Event posted when a camera is given a new name.
 */
public class EventChangeCameraName {

	private String cameraId;
	private String cameraName;

	public EventChangeCameraName(String cameraId, String cameraName) {
		this.cameraId = cameraId;
		this.cameraName = cameraName;
	}

	public String getCameraId() {
		return cameraId;
	}

	public String getCameraName() {
		return cameraName;
	}
}
