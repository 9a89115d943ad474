// Stand-in for com.iflytek.cloud.SpeechError (iFlytek's speech SDK), which can't be had here.
package com.iflytek.cloud;

/** Why a recognition failed. */
public class SpeechError extends Exception {
	private static final long serialVersionUID = 1L;

	/** The service could not be reached. */
	public static final int ERROR_NO_NETWORK = 20001;

	private final int mErrorCode;

	public SpeechError(int errorCode, String description) {
		super(description);
		mErrorCode = errorCode;
	}

	public int getErrorCode() {
		return mErrorCode;
	}

	/** The description, with the code when asked. */
	public String getPlainDescription(boolean withCode) {
		return withCode ? getMessage() + "(错误码:" + mErrorCode + ")" : getMessage();
	}
}
