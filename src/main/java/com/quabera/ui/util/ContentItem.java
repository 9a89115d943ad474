/*
 * Plain data holder for one grid cell: title text, image URL, description, poster, id and a
 * drawable resource id. Each constructor fills a longer prefix of these; anything not passed stays
 * null, or 0 for drawableId, and toString lists every field.
 */
package com.quabera.ui.util;

public class ContentItem {
	public String imgUrl = null;
	public String poster = null;
	public String text = null;
	public String description = null;
	public String id = null;
	public int drawableId;
	public ContentItem() {
	}

	public ContentItem(int drawable) {
		this.drawableId = drawable;
	}
	
	public ContentItem(String text, String imgUrl) {
		this.text = text;
		this.imgUrl = imgUrl;
	}

	public ContentItem(String text, String imgUrl, String description) {
		this.text = text;
		this.imgUrl = imgUrl;
		this.description = description;
	}
	
	/**
	 * The fourth argument, named url, is stored in poster.
	 */
	public ContentItem(String text, String imgUrl, String description, String url) {
		this.text = text;
		this.imgUrl = imgUrl;
		this.description = description;
		this.poster = url;
	}
	
	public ContentItem(String text, String imgUrl, String description, String url , String id) {
		this.text = text;
		this.imgUrl = imgUrl;
		this.description = description;
		this.poster = url;
		this.id = id;
	}

	@Override
	public String toString() {
		return "ContentItem [imgUrl=" + imgUrl + ", poster=" + poster
				+ ", text=" + text + ", description=" + description + ", id="
				+ id + ", drawableId=" + drawableId + "]";
	}
}
