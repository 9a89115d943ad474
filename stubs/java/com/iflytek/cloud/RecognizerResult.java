// Stand-in for com.iflytek.cloud.RecognizerResult (iFlytek's speech SDK), which can't be had here.
package com.iflytek.cloud;

/** A piece of recognized speech, as the service's JSON. */
public class RecognizerResult {
	private final String mJson;

	public RecognizerResult(String json) {
		mJson = json;
	}

	public String getResultString() {
		return mJson;
	}
}
