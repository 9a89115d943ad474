package com.cn21.ued.apm.util;

import android.util.Log;

/**
 * The APM's log; nothing is written while {@link #enabled} is false.
 */
public class Logger2 {
	public static boolean enabled = true;

	public static void log(String tag, String msg) {
		if (enabled) {
			Log.d(tag, msg);
		}
	}

	public static void logTime(String tag, long millis) {
		if (enabled) {
			Log.d(tag, millis + "ms");
		}
	}
}
