/*
 * Plain holder for one caremaId record with a numeric id, a user, caremaPwd, a display name and a
 * visibility flag, all read and written through accessors.
 */
package com.quabera.video.monitor.bean;

public class CaremaBean {

	private int id;
	private String caremaId;
	private String caremaUser;
	private String caremaPwd;
	private boolean isShow;
	
	private String caremaName;
	
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getCaremaId() {
		return caremaId;
	}
	public void setCaremaId(String caremaId) {
		this.caremaId = caremaId;
	}
	public String getCaremaUser() {
		return caremaUser;
	}
	public void setCaremaUser(String caremaUser) {
		this.caremaUser = caremaUser;
	}
	public String getCaremaPwd() {
		return caremaPwd;
	}
	public void setCaremaPwd(String caremaPwd) {
		this.caremaPwd = caremaPwd;
	}
	public boolean isShow() {
		return isShow;
	}
	/**
	 * The accessors drop the is prefix from the isShow field: isShow() reads it and setShow writes
	 * it.
	 */
	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}
	public String getCaremaName() {
		return caremaName;
	}
	public void setCaremaName(String caremaName) {
		this.caremaName = caremaName;
	}
	
	
}
