package com.privenor.fram.kpbean;

/**
 * The answer of the EPG server's category/scroll: the banner's images, as a JSON array of
 * KpBannerItemBean held in a string.
 */
public class KpBannerBean {

	private String imageListJson;

	public String getImageListJson() {
		return imageListJson;
	}

	public void setImageListJson(String imageListJson) {
		this.imageListJson = imageListJson;
	}
}
