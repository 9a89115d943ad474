package com.quabera.video.monitor.bean;

/**
 * Row of the camera settings list: a title, its content and whether it is the selected one.
 */
public class ExpandContentBean {

	private String title;
	private String content;
	private boolean selected;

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
	public boolean isSelected() {
		return selected;
	}
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

}
