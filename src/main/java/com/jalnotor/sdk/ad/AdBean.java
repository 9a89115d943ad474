package com.jalnotor.sdk.ad;

import java.io.Serializable;

/**
 * One advertisement: type selects where it shows (start or pause), content is its image or video address.
 */
public class AdBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private int meta;
	private int type;
	private String title;
	private String content;
	private int duration;
	private String extend;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getMeta() {
		return meta;
	}

	public void setMeta(int meta) {
		this.meta = meta;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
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

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public String getExtend() {
		return extend;
	}

	public void setExtend(String extend) {
		this.extend = extend;
	}

	@Override
	public String toString() {
		return "AdBean[" + "id=" + id + ", " + "meta=" + meta + ", " + "type=" + type + ", " + "title=" + title + "]";
	}
}
