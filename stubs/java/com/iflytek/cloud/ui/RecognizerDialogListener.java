// Stand-in for com.iflytek.cloud.ui.RecognizerDialogListener (iFlytek's speech SDK), which can't be had here.
package com.iflytek.cloud.ui;

import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

/** Told the pieces of what was said, or why it could not be recognized. */
public interface RecognizerDialogListener {
	void onResult(RecognizerResult results, boolean isLast);

	void onError(SpeechError error);
}
