// Stand-in for com.iflytek.cloud.SpeechConstant (iFlytek's speech SDK), which can't be had here.
package com.iflytek.cloud;

/** The names of the recognizer's parameters. */
public class SpeechConstant {
	public static final String LANGUAGE = "language";
	public static final String ACCENT = "accent";
	public static final String ASR_PTT = "asr_ptt";
}
