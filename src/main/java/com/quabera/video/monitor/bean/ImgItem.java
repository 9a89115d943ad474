/*
 * Names one image by resource id or by URL; each constructor that takes an argument fills only
 * that field.
 */
package com.quabera.video.monitor.bean;

public class ImgItem {	
	
	public int imgId = 0; //本地资源图片ID
	public String imgUrl = null; //网络图片地址
	
	public ImgItem() {		
	}
	
	public ImgItem(int imgId) {
		this.imgId = imgId;
	}	
	
	public ImgItem(String imgUrl) {
		this.imgUrl = imgUrl;
	}		
}
