package com.quabera.video.monitor.bean;

import java.io.Serializable;

/**
 * Alert message of a camera, as the server lists it; state 1 marks it read.
 */
public class NotificationBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private String cameraUid;
	private String title;
	private String content;
	private long createUtc;
	private int state;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getCameraUid() {
		return cameraUid;
	}
	public void setCameraUid(String cameraUid) {
		this.cameraUid = cameraUid;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public long getCreateUtc() {
		return createUtc;
	}
	public void setCreateUtc(long createUtc) {
		this.createUtc = createUtc;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}

}
