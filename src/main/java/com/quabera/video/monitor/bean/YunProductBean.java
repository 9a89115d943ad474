package com.quabera.video.monitor.bean;

/**
 * Cloud recording offer shown in the product list.
 */
public class YunProductBean {

	private String title;
	private String decription;

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDecription() {
		return decription;
	}
	public void setDecription(String decription) {
		this.decription = decription;
	}

}
