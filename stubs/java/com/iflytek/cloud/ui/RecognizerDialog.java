// Stand-in for com.iflytek.cloud.ui.RecognizerDialog (iFlytek's speech recognition dialog),
// which can't be had here: there is no speech service, so show() reports that it can't be reached.
package com.iflytek.cloud.ui;

import java.util.HashMap;

import android.content.Context;

import com.iflytek.cloud.SpeechError;

/** Listens to the user and hands the recognized text to the listener. */
public class RecognizerDialog {

	private final HashMap<String, String> mParams = new HashMap<String, String>();
	private RecognizerDialogListener mListener;

	public RecognizerDialog(Context context, Object initListener) {
	}

	public void setParameter(String key, String value) {
		mParams.put(key, value);
	}

	public void setListener(RecognizerDialogListener listener) {
		mListener = listener;
	}

	public void show() {
		if (mListener != null) {
			mListener.onError(new SpeechError(SpeechError.ERROR_NO_NETWORK, "语音服务不可用"));
		}
	}
}
