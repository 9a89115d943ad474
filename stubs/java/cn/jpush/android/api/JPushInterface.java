// Stand-in for cn.jpush.android.api.JPushInterface (the JPush push service's SDK), which can't be
// had here: there is no push server, so the app never gets a registration id or a push.
package cn.jpush.android.api;

import android.content.Context;

/** The push service's entry: the intents its receiver gets, and the calls the app makes. */
public class JPushInterface {

	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
	public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
	public static final String EXTRA_CONTENT_TYPE = "cn.jpush.android.CONTENT_TYPE";
	public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
	public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

	private static boolean sDebugMode = false;
	private static boolean sInited = false;
	private static boolean sResumed = false;

	public static void setDebugMode(boolean debug) {
		sDebugMode = debug;
	}

	public static void init(Context context) {
		sInited = true;
	}

	/** The id the push server gave this phone: "" since no server registers it. */
	public static String getRegistrationID(Context context) {
		return "";
	}

	public static void onResume(Context context) {
		sResumed = true;
	}

	public static void onPause(Context context) {
		sResumed = false;
	}
}
