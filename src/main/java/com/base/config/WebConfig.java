/*
 * Shared constants with no behavior of their own: ten distinct int item codes, numbered 1 through
 * 10, and two different string keys.
 */
package com.base.config;

public class WebConfig {
	public static final int FLOW_QUERY_ITEM = 0x00000001;
	public static final int CART_ITEM = 0x00000002;
	public static final int FUNCTION_GUIDE_ITEM = 0x00000003;
	public static final int FUNCTION_GUIDE_REMOTE_ITEM = 0x00000004;
	public static final int FUNCTION_GUIDE_MEDIA_ITEM = 0x00000005;
	public static final int FUNCTION_GUIDE_STB_ITEM = 0x00000006;
	public static final int REFERRER_ITEM = 0x00000007;
	public static final int MESSAGE_ITEM = 0x00000008;
	public static final int UGC_UHD_ITEM = 0x00000009;
	public static final int AD = 0x0000000a;

	public static final String ITEM_EXTRA = "me_item";
	public static final String ITEM_EXTRA_FUNCTION = "function_item";

}
