/*
 * Ties camera video, microphone audio and one MediaEncoder together for live upload. The encoder
 * is built only after three inputs have arrived: an upload URL, an image format reported through
 * mWlListener, and a nonzero frame size reported through mVideoListenerInner. Each of these, and
 * also start(), calls checkInit(), so the inputs may come in any order and the last one triggers
 * creation. The inner callbacks also forward size, buffer and upload events to the caller's
 * listener.
 */
package com.jalnotor.wlsdk;

import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;

public class WlRecord {
	private static final String TAG = "WlRecord";
	private static final int I_FRAME_INTERVAL	= 1;
	private static final int VIDEO_BITRATE	= 700000;
	private static final int VIDEO_FRAMERATE	= 15;
	private static final int BITRATE_MODE	= MediaVideo.BITRATE_MODE_AUTO;
	public static final int UPLOAD_BUFFER_SIZE = (1024*1024);
	
	private MediaEncoder mMediaEncoder = null;
	private MediaVideo mMediaVideo = null;
	private MediaAudio mMediaAudio = null;
	private VideoListener mVideoListener = null;
	
	private boolean mVideoFmtSet = false;
	private int mImageFormat = MediaVideo.AV_PIX_FMT_NV21;
	private String mUrl = null;
	private int mWidth = 0;
	private int mHeight = 0;
	/**
	 * Starts true, so encoding begins as soon as checkInit() first finds all inputs ready, without
	 * waiting for start().
	 */
	private boolean mStartEncode = true;
	private boolean mCameraFront = false;
	
	public static interface WlListener{
		public void imageFormatDone(int imageFormat);
	}
	
	private WlListener mWlListener = new WlListener(){
		public void imageFormatDone(int imageFormat) {
			setImageFormat(imageFormat);
		}
	};
	
	private VideoListener mVideoListenerInner = new VideoListener() {
		public void videoSize(int width, int height) {
			mWidth = width; mHeight = height;
			
			if(mVideoListener != null){
				mVideoListener.videoSize(width, height);
			}
			
			checkInit();
		}

		public void bufferChange(int freebuffer) {
			if(mVideoListener != null){
				mVideoListener.bufferChange(freebuffer);
			}
		}

		public void uploadStart() {
			if(mVideoListener != null){
				mVideoListener.uploadStart();
			}
		}
	};
	
	public WlRecord(VideoListener videoListener, SurfaceView surfaceView, boolean surfaceViewCreated, boolean cameraFront, boolean portrait, int width, int height, int bitrate) {
		mVideoListener = videoListener;
		mMediaAudio = new MediaAudio();
		mCameraFront = cameraFront;
		mMediaVideo = new MediaVideo(mWlListener, mVideoListenerInner, surfaceView, surfaceViewCreated, cameraFront, portrait, width, height
										, VIDEO_FRAMERATE, I_FRAME_INTERVAL, VIDEO_BITRATE, BITRATE_MODE);
	}
	
	private void setImageFormat(int imageFormat) {
		// A new format is accepted only while the current one is 25 or NV21, and the field starts
		// as NV21, so the first report is always taken. Even when a format is rejected,
		// mVideoFmtSet still becomes true, so setup goes on with the existing format.
		if((mImageFormat == 25) || (mImageFormat == MediaVideo.AV_PIX_FMT_NV21)){
			mImageFormat = imageFormat;
		}
		else{
			Log.w(TAG, "setImageFormat, error, " + imageFormat);
		}
		
		mVideoFmtSet = true;
		checkInit();
	}
	
	public void setUploadUrl(String url) {
		mUrl = url;
		
		if(!TextUtils.isEmpty(mUrl)){
			// A URL beginning with rtmp switches the video side to synchronous upload. An empty
			// URL leaves that setting unchanged, and checkInit() logs and waits.
			mMediaVideo.setUploadSync(mUrl.startsWith("rtmp"));
		}
		
		checkInit();
	}
	
	private void checkInit() {
		if(!TextUtils.isEmpty(mUrl) && mVideoFmtSet && (mWidth != 0)){
			// Later calls, such as another videoSize callback or start(), reuse this one encoder
			// instead of building another. Both media sources get the same instance, and audio
			// capture starts here.
			if(mMediaEncoder == null) {	// init 1 time
				mMediaEncoder = new MediaEncoder(mUrl, mMediaAudio.getSampleRateInHz(), mMediaAudio.getChannelConfig(), mMediaAudio.is16bit()
						, mWidth, mHeight, VIDEO_FRAMERATE, VIDEO_BITRATE, mImageFormat, UPLOAD_BUFFER_SIZE, mMediaVideo.isPortrait(), mCameraFront);
				mMediaVideo.setEncoder(mMediaEncoder);
				mMediaAudio.setEncoder(mMediaEncoder);
				mMediaAudio.start();
			}
			
			if(mStartEncode && (mMediaEncoder != null)){
				mMediaVideo.startEncode();
			}
		}
		else{
			Log.w(TAG, "Url == null, or videoFmt not set, or width = 0");
		}
	}
	
	public void start() {
		mStartEncode = true;
		checkInit();
	}
	
	/**
	 * Video encoding stops before audio, and both stop before the encoder they feed is released.
	 * Each field is nulled, so a second destroy() does nothing.
	 */
	public void destroy() {
		if(mMediaVideo != null){
			mMediaVideo.stopEncode();
			mMediaVideo.release();
			mMediaVideo = null;
		}
		
		if(mMediaAudio != null){
			mMediaAudio.stop();
			mMediaAudio.release();
			mMediaAudio = null;
		}

		if(mMediaEncoder != null){
			mMediaEncoder.stopEncode();
			mMediaEncoder.release();
			mMediaEncoder = null;
		}
	}
	
	public boolean switchFlash(){
		return mMediaVideo.switchFlash();
	}
	
	public boolean setFlash(boolean on){
		return mMediaVideo.setFlash(on);
	}
	
	public boolean isFlashOn(){
		return mMediaVideo.isFlashOn();
	}
	
	public void setZoom(int percent){
		mMediaVideo.setZoom(percent);
	}
	
	public boolean isZoomSupported(){
		return mMediaVideo.isZoomSupported();
	}
	
	public int getMaxZoom(){
		return mMediaVideo.getMaxZoom();
	}
	
	public int getZoom(){
		return mMediaVideo.getZoom();
	}
	
	public boolean setMicMute(boolean micMute) {
		return mMediaVideo.setMicMute(micMute);
	}
	
	public boolean isMicMute(){
		return mMediaVideo.isMicMute();
	}
	
	public static boolean isUploadSpeedSupport() {
		return MediaVideo.isUploadSpeedSupport();
	}
	
	public long getSendRates(){
		return mMediaVideo.getSendRates();
	}
	
	public boolean isCameraFront(){
		return mMediaVideo.isCameraFront();
	}
	
	/**
	 * Returns the facing that MediaVideo reports after the switch, not the requested value, so a
	 * failed switch shows as a mismatch.
	 */
	public boolean setCamera(boolean front){
		mMediaVideo.setCamera(front);
		
		return mMediaVideo.isCameraFront();
	}
	
	public void switchCamera(){
		mMediaVideo.switchCamera();
	}

}
