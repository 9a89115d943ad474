/*
 * Holds message-related preference keys, intent action and extra names, and static helpers. The
 * helpers format timestamps relative to now, turn map links into two numbers, read a vCard file
 * through SciVcard, and extract a URI's user part through SciCfg. The three location methods parse
 * the same way: the text after MAP_HEADER, up to the first "&" or the end, is split on commas into
 * two doubles. Any parse failure sets both values to 0.
 */
package com.huawei.rcs.utils;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.format.Time;

import com.huawei.rcs.message.VCardEntry;
import com.huawei.rcs.utils.logger.Logger;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciVcard;

public class MessageUtil {
	private static Logger logger = Logger.getLogger(MessageUtil.class.getName());

	public static final int MESSAGE_OVERHEAD = 5000;

	public static final int IMAGE_COMPRESSION_QUALITY = 95;
	public static final int MINIMUM_IMAGE_COMPRESSION_QUALITY = 50;
	public final static String KEY_HAS_ACCEPT_DM_TERM = "key_has_accept_dm_term";

	public final static String MESSAGE_MISSCALL_RECEIVED = "com.huawei.rcs.messaging.MESSAGE_MISSCALL_RECEIVED";

	public static final String MESSAGE_MISSCALL_RECEIVED_KEY_CALLER = "caller";

	public static final String MESSAGE_MISSCALL_RECEIVED_KEY_CALLEE = "callee";

	public static final String MESSAGE_MISSCALL_RECEIVED_KEY_REASON = "reason";

	public static final String MESSAGE_MISSCALL_RECEIVED_KEY_TIMESEC = "timesec";

	public static final String RCS_UNINSTALLED = "rcs_uninstalled";

	public static final String GSMA_JOYN_PREFERENCES = "gsma.joyn.preferences";
	public static final String KEY_GSMA_JOYN_ENABLED = "gsma.joyn.enabled";

	public static final String PICTURE_SCALE = "key_picture_scale";
	public static final String REQUEST_NOTIFY = "key_request_notify";
	public static final String REQUEST_SOUND_NOTIFY = "key_request_sound_notify";
	public static final String REQUEST_VIBRATE_NOTIFY = "key_request_vibrate_notify";
	public static final String REQUEST_POPUP_NOTIFY = "key_request_popup_notify";
	public static final String REQUEST_DISPLAY_NOTIFY = "key_request_display_notify";
	public static final String SEND_REQUEST_DISPLAY_NOTIFY = "key_send_request_display_notify";
	public final static String AUTO_ACCEPT_PICTURE = "key_auto_accept_picture";
	public final static String KEY_IMAGE_NAME = "key_image_name";
	public static final String REQUEST_NOTIFY_GROUP_CHAT = "key_request_notify_group_chat";
	public final static String IM_SYSIM_NAME = "key_im_sys_message_name";
	public final static String IS_MAIN_DEVICE = "key_is_main_device";

	/**
	 * Parts of location links; the parsers below use only MAP_HEADER and LOCATION_SEPARATOR.
	 */
	public static final String LOCATION_MAP_SUBTITLE = "&subTitle=";
	public static final String LOCATION_MAP_VERSION = "&version=1.0";
	public static final String LOCATION_SEPARATOR = "&";
	public static final String MAP_HEADER = "http://maps.google.com/?q=";
	public static final String LOCATION_MAP_TITLE = "&title=";


	/**
	 * Uses the short form, where what is shown depends on how far the timestamp is from now.
	 */
	public static String formatTimeStampString(Context context, long time) {
		return formatTimeStampString(context, time, false);
	}

	public static String inviteFriend() {
		return SciCfg.inviteFriend();
	}

	/**
	 * The same year and day as now shows only the time, another day this year shows the date, and
	 * another year adds the year. fullFormat adds both date and time to whichever was chosen. Both
	 * Time objects use the default time zone.
	 */
	public static String formatTimeStampString(Context context, long when, boolean fullFormat) {
		Time then = new Time();
		then.set(when);
		Time now = new Time();
		now.setToNow();

		int formatFlags = DateUtils.FORMAT_NO_NOON_MIDNIGHT | DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_CAP_AMPM;

		if (then.year != now.year) {
			formatFlags |= DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE;
		} else if (then.yearDay != now.yearDay) {
			formatFlags |= DateUtils.FORMAT_SHOW_DATE;
		} else {
			formatFlags |= DateUtils.FORMAT_SHOW_TIME;
		}
		if (fullFormat) {
			formatFlags |= DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME;
		}

		return DateUtils.formatDateTime(context, when, formatFlags);
	}

	public static double[] reverseLocationInfo(String locationInfo) {
		// A null locationInfo throws here, before the try. The "&" is searched from the start of
		// the whole string, so it must come after the numbers; MAP_HEADER + "31.2,121.5&title=x"
		// yields "31.2,121.5".
		int start = locationInfo.indexOf(MAP_HEADER);
		int len1 = MAP_HEADER.length();
		int end = locationInfo.indexOf(LOCATION_SEPARATOR);
		String locationInfoTemp = "";
		double[] location = new double[2];
		try {
			if (end == -1)
				locationInfoTemp = locationInfo.substring(start + len1);
			else
				locationInfoTemp = locationInfo.substring(start + len1, end);
			String[] locationTemp = locationInfoTemp.split(",");
			location[0] = Double.parseDouble(locationTemp[0]);
			location[1] = Double.parseDouble(locationTemp[1]);
		}catch(Exception e) {
			logger.error("reverseLocationInfo fail, error message: " + e.getMessage());
			location[0] = 0;
			location[1] = 0;
		}
		// Returns the two values in reverse order: the first, clamped to [-90, 90], as element 1
		// and the second, clamped to [-180, 180], as element 0.
		double first = location[0];
		// Parsed {31.2, 121.5} returns {121.5, 31.2}, and parsed {95, 200} returns {180, 90}.
		location[0] = (location[1]<-180)?(-180):((location[1]>180)?(180):location[1]);
		location[1] = (first<-90)?(-90):((first>90)?(90):first);
		return location;
	}

	public static String reverseLocation(String locationInfo) {
		int start = locationInfo.indexOf(MAP_HEADER);
		int len1 = MAP_HEADER.length();
		int end = locationInfo.indexOf(LOCATION_SEPARATOR);
		String locationInfoTemp = "";
		double[] location = new double[2];
		try {
			if (end == -1)
				locationInfoTemp = locationInfo.substring(start + len1);
			else
				locationInfoTemp = locationInfo.substring(start + len1, end);
			String[] locationTemp = locationInfoTemp.split(",");
			location[0] = Double.parseDouble(locationTemp[0]);
			location[1] = Double.parseDouble(locationTemp[1]);
		}catch(Exception e) {
			logger.error("reverseLocation fail, error message: " + e.getMessage());
			location[0] = 0;
			location[1] = 0;
		}
		// Writes the two values swapped and drops anything after them, with no clamping.
		// "...?q=31.2,121.5&title=x" becomes MAP_HEADER + "121.5,31.2", and a parse failure gives
		// MAP_HEADER + "0.0,0.0".
		return MAP_HEADER + location[1] + "," + location[0];
	}

	public static double[] parseLocationInfo(String locationInfo) {
		int start = locationInfo.indexOf(MAP_HEADER);
		int len1 = MAP_HEADER.length();
		int end = locationInfo.indexOf(LOCATION_SEPARATOR);
		String locationInfoTemp = "";
		double[] location = new double[2];
		try {
			if (end == -1)
				locationInfoTemp = locationInfo.substring(start + len1);
			else
				locationInfoTemp = locationInfo.substring(start + len1, end);
			String[] locationTemp = locationInfoTemp.split(",");
			location[0] = Double.parseDouble(locationTemp[0]);
			location[1] = Double.parseDouble(locationTemp[1]);
		} catch(Exception e) {
			logger.error("parseLocationInfo fail, error message: " + e.getMessage());
			location[0] = 0;
			location[1] = 0;
		}
		// Same parsing as above, but the values keep their order and are not clamped.
		return location;
	}

	public static VCardEntry readVCard(String filePaths) {
	    long[] lVcardId = new long[1];
	    lVcardId[0] = 0;
	    String sTmpData = null;
	    VCardEntry vCardBean = new VCardEntry();

	    logger.debug("readVCard vcardFilePath = " + filePaths);
	    // The loaded handle is written into lVcardId[0] and used for every getInfo call until
	    // delete releases it below.
	    SciVcard.loadFile(lVcardId, filePaths);
	    logger.debug("readVCard lVcardId[0] = " + lVcardId[0]);

	    // vcardName is read with index 1 while the name parts use index 0; vcardName and
	    // familyName both ask for "FAMILYNAME".
	    vCardBean.vcardName = SciVcard.getInfo(lVcardId[0], 1, "FAMILYNAME");
	    vCardBean.firstName = SciVcard.getInfo(lVcardId[0], 0, "FIRSTNAME");
	    vCardBean.familyName = SciVcard.getInfo(lVcardId[0], 0, "FAMILYNAME");
	    vCardBean.middleName = SciVcard.getInfo(lVcardId[0], 0, "MIDDLENAME");
	    do {
	        // Each loop repeats the same call and ends only when getInfo returns null for that
	        // field; empty strings are skipped rather than added.
	        sTmpData = SciVcard.getInfo(lVcardId[0], 2, "HOME");
	        if (sTmpData != null && !TextUtils.isEmpty(sTmpData)) {
	            vCardBean.homeTelList.add(sTmpData);
	        }
	    } while (sTmpData != null);

	    do {
	        sTmpData = SciVcard.getInfo(lVcardId[0], 2, "CELL");
	        if (sTmpData != null && !TextUtils.isEmpty(sTmpData)) {
	            vCardBean.mobileTelList.add(sTmpData);
	        }
	    } while (sTmpData != null);

	    do {
	        sTmpData = SciVcard.getInfo(lVcardId[0], 2, "WORK");
	        if (sTmpData != null && !TextUtils.isEmpty(sTmpData)) {
	            vCardBean.workTelList.add(sTmpData);
	        }
	    } while (sTmpData != null);

	    SciVcard.delete(lVcardId[0]);

	    // Returns null when nothing usable was read, meaning every name is empty and all three
	    // number lists are empty.
	    return (TextUtils.isEmpty(vCardBean.vcardName) &&
	            TextUtils.isEmpty(vCardBean.firstName) &&
	            TextUtils.isEmpty(vCardBean.middleName) &&
	            TextUtils.isEmpty(vCardBean.familyName) &&
	            vCardBean.mobileTelList.size() == 0 &&
	            vCardBean.homeTelList.size() == 0 &&
	            vCardBean.workTelList.size() == 0 ) ? null :vCardBean;
	}

	public static String getUriUserPart(String uri) {
		// Falls back to the whole uri when the extracted user part is null or empty.
		String userPart = SciCfg.getUriUserPart(uri);
		if (!TextUtils.isEmpty(userPart)) {
			return userPart;
		}
		return uri;
	}

}
