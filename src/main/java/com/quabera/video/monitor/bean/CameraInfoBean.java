/*
 * Holds the settings and ownership data of one camera as plain fields with getters and setters,
 * with each on/off setting kept as a boolean. It implements Serializable, so instances can go
 * through Java serialization. The fixed serialVersionUID keeps earlier serialized forms readable
 * as long as fields change compatibly.
 */
package com.quabera.video.monitor.bean;

import java.io.Serializable;

public class CameraInfoBean implements Serializable{
	/**
	 * Fixed here, because Java would otherwise compute an id from the class shape and any field
	 * change would break reading older serialized instances.
	 */
	private static final long serialVersionUID = -1780135883737028097L;
	
	private String cameraUid;
	private boolean cameraAdmin;
	private int bindState;
	private String title;
	/**
	 * The only field with a non-default start: a new instance has cloud recording on, while the
	 * other booleans start false and the numbers start at 0.
	 */
	private boolean cloudRecordSwitch = true;
	private boolean audioSwitch;
	private int volume;
	private int quality;
	private boolean alertSwitch;
	private boolean rotateSwitch;
	private boolean lightSwitch;
	
	private boolean nightVision;
	
	private boolean exposureMode;
	
	private String description;
	
	private long createUtc;
	
	private String userId;
	
	private String srsServerMaster;//主服务IP
	private String srsServerSlave;//备服务IP


	public String getSrsServerMaster() {
		return srsServerMaster;
	}
	public void setSrsServerMaster(String srsServerMaster) {
		this.srsServerMaster = srsServerMaster;
	}

	public String getSrsServerSlave() {
		return srsServerSlave;
	}
	public void setSrsServerSlave(String srsServerSlave) {
		this.srsServerSlave = srsServerSlave;
	}

	public String getCameraUid() {
		return cameraUid;
	}
	public void setCameraUid(String cameraUid) {
		this.cameraUid = cameraUid;
	}

	public boolean isCameraAdmin() {
		return cameraAdmin;
	}
	public void setCameraAdmin(boolean cameraAdmin) {
		this.cameraAdmin = cameraAdmin;
	}

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isCloudRecordSwitch() {
		return cloudRecordSwitch;
	}
	public void setCloudRecordSwitch(boolean cloudRecordSwitch) {
		this.cloudRecordSwitch = cloudRecordSwitch;
	}

	public boolean isAudioSwitch() {
		return audioSwitch;
	}
	public void setAudioSwitch(boolean audioSwitch) {
		this.audioSwitch = audioSwitch;
	}

	public int getVolume() {
		return volume;
	}
	public void setVolume(int volume) {
		this.volume = volume;
	}

	public int getQuality() {
		return quality;
	}
	public void setQuality(int quality) {
		this.quality = quality;
	}

	public boolean isAlertSwitch() {
		return alertSwitch;
	}
	public void setAlertSwitch(boolean alertSwitch) {
		this.alertSwitch = alertSwitch;
	}

	public boolean isRotateSwitch() {
		return rotateSwitch;
	}
	public void setRotateSwitch(boolean rotateSwitch) {
		this.rotateSwitch = rotateSwitch;
	}

	public boolean isLightSwitch() {
		return lightSwitch;
	}
	public void setLightSwitch(boolean lightSwitch) {
		this.lightSwitch = lightSwitch;
	}

	public boolean isNightVision() {
		return nightVision;
	}
	public void setNightVision(boolean nightVision) {
		this.nightVision = nightVision;
	}

	public boolean isExposureMode() {
		return exposureMode;
	}
	public void setExposureMode(boolean exposureMode) {
		this.exposureMode = exposureMode;
	}

	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}

	public long getCreateUtc() {
		return createUtc;
	}
	public void setCreateUtc(long createUtc) {
		this.createUtc = createUtc;
	}

	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getBindState() {
		return bindState;
	}
	public void setBindState(int bindState) {
		this.bindState = bindState;
	}

	/**
	 * Static access to the serialization constant; it is not part of any instance's state.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * Joins every field except exposureMode into one label-value string for logging.
	 */
	@Override
	public String toString() {
		return "cameraUid: " +cameraUid +
				" cameraAdmin: " + cameraAdmin +
				" bindState: " + bindState +
				" title: " + title +
				"cloudRecordSwitch: " + cloudRecordSwitch +
				" audioSwitch: " + audioSwitch +
				" volume: " +volume +
				"quality: " +quality +
				" alertSwitch " + alertSwitch +
				" rotateSwitch " + rotateSwitch +
				" lightSwitch " + lightSwitch +
				"nightVision: " + nightVision +
				" description: " + description +
				" createUtc: " + createUtc +
				" userId: " + userId +
				" srsServerMaster " + srsServerMaster +
				" srsServerSlave " + srsServerSlave;
	}
	
	
}
