// Stand-in for com.umeng.analytics.MobclickAgent (Umeng's analytics service), which can't be had
// here: the app's events and page times are only logged, nothing is sent anywhere.
package com.umeng.analytics;

import java.util.Map;

import android.content.Context;
import android.util.Log;

/** Takes the app's statistics: pages shown, events with their values, errors. */
public class MobclickAgent {

	private static final String TAG = "MobclickAgent";
	private static boolean sActivityDurationTrack = true;

	public static void openActivityDurationTrack(boolean track) {
		sActivityDurationTrack = track;
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageStart(String page) {
		Log.d(TAG, "page start " + page);
	}

	public static void onPageEnd(String page) {
		Log.d(TAG, "page end " + page);
	}

	public static void onEvent(Context context, String eventId, Map<String, String> map) {
		Log.d(TAG, "event " + eventId + " " + map);
	}

	public static void onEventValue(Context context, String eventId, Map<String, String> map, int value) {
		Log.d(TAG, "event " + eventId + " " + map + " value " + value);
	}

	public static void reportError(Context context, Throwable error) {
		Log.d(TAG, "error " + error);
	}

	public static void onKillProcess(Context context) {
	}
}
