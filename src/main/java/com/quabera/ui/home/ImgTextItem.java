package com.quabera.ui.home;

/**
 * One image-and-text cell of a bottom bar or grid: a string resource or plain text, and a drawable
 * resource or an image URL (a resource id above zero wins).
 */
public class ImgTextItem {
	public int textId = 0;
	public String text = null;
	public int imgId = 0;
	public String imgUrl = null;

	public ImgTextItem(int textId, int imgId) {
		this.textId = textId;
		this.imgId = imgId;
	}

	public ImgTextItem(String text, String imgUrl) {
		this.text = text;
		this.imgUrl = imgUrl;
	}
}
