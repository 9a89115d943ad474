package com.lanvezo.app.util;

/**
 * Settings of the player's trackers: the video tracker's media id, user agent, media type and
 * address, and the monitoring SDK's app key and channel.
 */
public class Properties {
	public static String IR_UAID = "YOUR_IR_UAID";
	public static String IR_USERAgent = "BestvPlayerSDK";
	public static String IR_MEDIA_TYPE = "vr";
	/** Address of the video tracker; the events' parameters follow a "?" */
	public static String IR_TRACK_URL = "http://irs01.com/hvt";
	public static String Lorvatec_appKey = "YOUR_LORVATEC_APPKEY";
	public static String Lorvatec_channel = "BestvPlayerSDK";
}
