// Stand-in for com.iflytek.cloud.SpeechUtility (iFlytek's speech recognition service), which
// can't be had here: there is no speech service, so every recognition ends in an error.
package com.iflytek.cloud;

import android.content.Context;

/** The link to the speech service, made once with the app's id. */
public class SpeechUtility {

	private static SpeechUtility sUtility;
	private final String mParams;

	private SpeechUtility(String params) {
		mParams = params;
	}

	public static synchronized SpeechUtility createUtility(Context context, String params) {
		sUtility = new SpeechUtility(params);
		return sUtility;
	}

	public static synchronized SpeechUtility getUtility() {
		return sUtility;
	}
}
