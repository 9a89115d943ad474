/*
 * Groups native media entry points with Java-side speaker switching. switchSpk and switchSpkTo do
 * nothing and return 1 when SciCall reports zero calls. Otherwise switchSpkTo changes the
 * speakerphone through AudioManager, but only while an establishing or foreground audio or video
 * call exists. It then reports the requested position through notifySpk, unless that AudioManager
 * step failed.
 */
package com.huawei.sci;

import android.content.Context;
import android.media.AudioManager;

public class SciMedia {

	public native static int switchCamTo(int iCamPos);

    /**
     * Position codes; switchSpkToI treats only 1 as speakerphone on and every other value as off.
     */
    public static final int CAMERA_FRONT = 0;
    public static final int CAMERA_BACK = 1;
	public static final int SPEAKER_EARPHONE = 0;
    public static final int SPEAKER_HANDFREE = 1;
    public static final int SPEAKER_NOSET = 2;

	/**
	 * Works as a toggle: if getSpkPos returns SPEAKER_EARPHONE (0) it requests 1, and otherwise it
	 * requests 0, so SPEAKER_NOSET (2) also leads to 0.
	 */
	public static int switchSpk() {
	    int iResult = 1;
	    if (0 == SciCall.getCallCount()) {
	        SciLog.d("SCI", "can not use switchSpk to switch spk before call");
	        return iResult;
	    }
		if (getSpkPos() == SPEAKER_EARPHONE) {
		    iResult = switchSpkTo(1);
		} else {
		    iResult = switchSpkTo(0);
		}
		return iResult;
	}

    /**
     * Returns 1 only when SciSys has no Context; otherwise it sets the speakerphone and returns 0.
     */
    private static int switchSpkToI(int spakerPos) {
        int ret = 0;
        Context context = SciSys.getContext();
        if (null == context) {
            ret = 1;
        } else {
            AudioManager audioManage;
            audioManage = (AudioManager)(context.getSystemService(Context.AUDIO_SERVICE));
            if (1 == spakerPos) {
                audioManage.setSpeakerphoneOn(true);
                SciLog.d("SCI", "switchSpkToI: setSpeakerphoneOn true");
            } else {
                audioManage.setSpeakerphoneOn(false);
                SciLog.d("SCI", "switchSpkToI: setSpeakerphoneOn false");
            }
        }

        return ret;
    }

	public static int switchSpkTo(int spakerPos) {
        SciLog.d("SCI", "SwitchSpkTo: " + spakerPos);
		int iResult = 1;
        if (0 == SciCall.getCallCount()) {
            SciLog.d("SCI", "can not use switchSpkTo to switch spk before call");
            return iResult;
        }

        // The AudioManager routing changes only in these call states; in any other state it is
        // left alone and only notifySpk runs.
        if (SciCall.existEstablishingCall()
            || SciCall.existFgAudioCall()
            || SciCall.existFgVideoCall()) {
            iResult = switchSpkToI(spakerPos);
            if (iResult != 0) {
                SciLog.d("SCI", "switchSpkToI failed.");
                return iResult;
            }
        }

		// Reached either after a successful routing change or when no qualifying call exists; the
		// native result becomes the return value.
		return notifySpk(spakerPos);
	}

	private native static int notifySpk(int SpkPos);

	public native static int setVisible(int viewid, boolean bVisible);

	public native static int openLocalView();

	public native static int closeLocalView();

	public native static int switchSpkToX(int iSpkPos);

	public native static int setRegion(int viewid, int x, int y, int width, int height, int zOrder);

	public native static int switchCam();

	public native static int setSpkVol(int iVolume);

	public native static int getMicLevel();

	public native static int getSpkPos();

    public native static int getSpkVol();

	public native static int getSpkLevel();

	public native static int setRecMode(boolean bFront);

	public native static int mediaRecMicStart(String pcFilePath,String pCodecRate);

	public native static int mediaRecMicStop();

	public native static int mediaPlayPttStart(String pcFilePath);

	public native static int mediaPlayPttStop();

	public native static int getCamPos();

	public native static int getCameraRotateByID(int cameraID);

	public native static int getCameraRotate();

    public native static int getCameraCount();
}
