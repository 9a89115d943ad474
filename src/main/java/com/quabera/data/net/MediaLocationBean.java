/*
 * Serializable holder pairing a media id with a city code, both plain strings that stay null until
 * set; toString prints both for logging.
 */
package com.quabera.data.net;

import java.io.Serializable;

public class MediaLocationBean implements Serializable {
	private String mediaId;
	private String cityCode;
	
	public void setMediaId(String cityCode){mediaId = cityCode;}
	public String getMediaId(){return mediaId;}
	
	public void setCityCode(String cityCode){this.cityCode = cityCode;}
	public String getCityCode(){return cityCode;}
	
	public String toString()
	{
		return "MediaLocationBean [mediaId="+mediaId+", cityCode="+cityCode+"]";
	}
}
