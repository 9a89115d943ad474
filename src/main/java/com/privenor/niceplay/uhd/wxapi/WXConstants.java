/*
 * Holds the app id used both to register the app and to create the IWXAPI for payment results.
 */
package com.privenor.niceplay.uhd.wxapi;

public class WXConstants {
	public static final String APP_ID = "YOUR_WX_APP_ID";
}
