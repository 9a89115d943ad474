/*
 * Holds one camera's adjustable settings, with each switch stored as an int rather than the
 * booleans CameraInfoBean uses, so any conversion between the two is up to the caller. Fields
 * start at 0 or null, and each has a plain getter and setter.
 */
package com.quabera.video.monitor.bean;

public class CameraParamsBean {
	
	private String cameraUid;
	/**
	 * No range check is made on these ints; any value is stored as given.
	 */
	private int cloudRecordSwitch;
	private int audioSwitch;
	private int volume;
	private int alertSwitch;
	private int rotateSwitch;
	private int lightSwitch;
	private int nightVision;
	private int exposureMode;
	private String title;
	private int quality;
	
	
	
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getQuality() {
		return quality;
	}
	public void setQuality(int quality) {
		this.quality = quality;
	}
	public String getCameraUid() {
		return cameraUid;
	}
	public void setCameraUid(String cameraUid) {
		this.cameraUid = cameraUid;
	}
	public int getCloudRecordSwitch() {
		return cloudRecordSwitch;
	}
	public void setCloudRecordSwitch(int cloudRecordSwitch) {
		this.cloudRecordSwitch = cloudRecordSwitch;
	}
	public int getAudioSwitch() {
		return audioSwitch;
	}
	public void setAudioSwitch(int audioSwitch) {
		this.audioSwitch = audioSwitch;
	}
	public int getVolume() {
		return volume;
	}
	public void setVolume(int volume) {
		this.volume = volume;
	}
	public int getAlertSwitch() {
		return alertSwitch;
	}
	public void setAlertSwitch(int alertSwitch) {
		this.alertSwitch = alertSwitch;
	}
	public int getRotateSwitch() {
		return rotateSwitch;
	}
	public void setRotateSwitch(int rotateSwitch) {
		this.rotateSwitch = rotateSwitch;
	}
	public int getLightSwitch() {
		return lightSwitch;
	}
	public void setLightSwitch(int lightSwitch) {
		this.lightSwitch = lightSwitch;
	}
	public int getNightVision() {
		return nightVision;
	}
	public void setNightVision(int nightVision) {
		this.nightVision = nightVision;
	}
	public int getExposureMode() {
		return exposureMode;
	}
	public void setExposureMode(int exposureMode) {
		this.exposureMode = exposureMode;
	}

}
