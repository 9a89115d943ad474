/*
 * Wraps a native muxer that packages audio and video data for a push URL. The constructor creates
 * the muxer on its own thread and publishes the handle under mSyncObj. Until then putData drops
 * data and switchCamera only records the side. release stops input and closes the handle on a
 * background thread, and if creation finishes after release, the creating thread closes the new
 * handle instead.
 */
package com.jalnotor.wlsdk;

import android.util.Log;

public class MediaEncoder {
    public static boolean DEBUG = false;
    public static final int VIDEO_TYPE = 0;
    public static final int AUDIO_TYPE = 1;
    private static final String TAG = "MediaEncoder";

    /**
     * Latches true on the first video frame, or on the first call of any type when audio-only, and
     * until then putData rejects audio.
     */
    private boolean isVideoReady;
    private boolean isAudioOnly = false;

    private boolean mCameraFront = false;
    private volatile boolean encode = true;
    private Object mSyncObj = new Object();
    private boolean mReleased = false;
    /**
     * -1000 marks the native muxer as not yet created or already closed; putData and switchCamera test for it.
     */
    private volatile long mMuxer = -1000;

    public static final int ES_RAW = 0;
    public static final int ES = 1;

    /**
     * @param url                http/rtmp
     * @param mAudioChannelCount 1/2
     */
    public MediaEncoder(String url, int mAudioSampleRate, int mAudioChannelCount, boolean ib16, int mVideoWidth, int mVideoHeight,
                        int mVideoFrameRate, int mVideoBitRate, int videoFmt, final int buf_size, final boolean portrait, boolean cameraFront) {
        Log.i(TAG, "outUrl = " + url);
        final String outFmt;
        // Example: a url starting with rtmp is muxed as flv, and anything else, including http, as
        // mpegts.
        if (url.startsWith("rtmp")) {
            outFmt = "flv";
        } else {
            outFmt = "mpegts";
        }
        this.mCameraFront = cameraFront;
        // A zero width, height, bit rate or frame rate makes the stream audio-only, and all four
        // then go to the muxer as 0.
        this.isAudioOnly = (mVideoWidth == 0 || mVideoHeight == 0 || mVideoBitRate == 0 || mVideoFrameRate == 0);
        final String outUrl = url;
        final int outVideoWidth = isAudioOnly ? 0 : mVideoWidth;
        final int outVideoHeight = isAudioOnly ? 0 : mVideoHeight;
        final int outVideoBitRate = isAudioOnly ? 0 : mVideoBitRate;
        final int outVideoFrameRate = isAudioOnly ? 0 : mVideoFrameRate;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // If release ran while muxerInit was working, the locked check below closes the
                // new muxer instead of publishing it.
                long muxer = muxerInit(outUrl, outFmt, outVideoWidth, outVideoHeight, outVideoFrameRate, outVideoBitRate, videoFmt, mAudioSampleRate, mAudioChannelCount, ib16, buf_size, portrait, mCameraFront);
                synchronized (mSyncObj) {
                    if (mReleased) {
                        muxerExit(muxer);
                        return;
                    }
                    mMuxer = muxer;
                    // Applies the camera side last set, which switchCamera may have changed while
                    // init ran.
                    muxerSwitchCamera(mMuxer, mCameraFront);
                }
            }
        }).start();
    }

    public void setCameraFront(boolean cameraFront) {
        this.mCameraFront = cameraFront;
    }

    public void stopEncode() {
        encode = false;
    }

    public void release() {
        stopEncode();
        muxerExitSafely();
    }

    /**
     * 数据推送接口
     *
     * @param type      0=video,1=audio
     * @param timestamp 时间戳
     * @param data      数据
     * @param size      数据大小
     **/
    public int putData(int type, long timestamp, byte[] data, int size) {
        // The volatile handle is read once, so the checks and the native call see the same value.
        // Returns 0 when stopped or before the muxer exists, -1 for audio that arrives before
        // video is ready, and otherwise the native result.
        long muxer = mMuxer;
        if (!encode || muxer == -1000) {
            return 0;
        }
        if (type == VIDEO_TYPE || isAudioOnly) {
            isVideoReady = true;
        }
        if (!isVideoReady && type == AUDIO_TYPE) {
            return -1;
        }
        int index = 0;
        // Types other than VIDEO_TYPE and AUDIO_TYPE never reach the muxer and return 0.
        if (type == VIDEO_TYPE) {
            index = muxerPutData(muxer, type, 0, timestamp, data, size);
        } else if (type == AUDIO_TYPE) {
            index = muxerPutData(muxer, type, 0, timestamp, data, size);
        }
        return index;
    }


    public int outputData(byte[] data, int off, int len) {
        return 0;
    }

    /**
     * The handle is swapped for -1000 under the lock so that putData and switchCamera stop using
     * it. A second call therefore closes nothing.
     */
    public void muxerExitSafely() {
        final long muxer;
        synchronized (mSyncObj) {
            mReleased = true;
            muxer = mMuxer;
            mMuxer = -1000;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (muxer != -1000)
                    muxerExit(muxer);
            }
        }).start();
    }

    /**
     * The field is set first so that a muxer still initializing picks up this side when it is
     * published.
     */
    public void switchCamera(boolean front) {
        mCameraFront = front;
        synchronized (mSyncObj) {
            if (mMuxer != -1000)
                muxerSwitchCamera(mMuxer, mCameraFront);
        }
    }

    private void delay(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException exception) {
            exception.printStackTrace();
        }
    }

    public native long muxerInit(String url, String pushFormat, int width, int height, int frameRate, int videoBitRate, int videoFmt, int audioSampleRate, int audioChannelCount,
                          boolean ib16, final int buf_size, final boolean portrait, boolean cameraFront);

    public native void muxerExit(long muxer);

    public native int muxerPutData(long muxer, int type, int num, long pts, byte[] data, int size);

    public native void muxerSwitchCamera(long muxer, boolean front);

    public native int muxerDebug(long muxer, String fileName, String fileType);

    static {
        try {
            System.loadLibrary("muxer");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
