package com.privenor.view.clipview2;

import android.util.Log;

/**
 * Debug log of the photo picking and clipping screens.
 */
public class LogUtils {

	private static final String TAG = "clipview";

	public static void d(String msg) {
		Log.d(TAG, msg);
	}
}
