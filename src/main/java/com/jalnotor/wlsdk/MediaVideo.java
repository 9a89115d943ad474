/*
 * Captures camera preview frames for a video stream and passes them to a MediaEncoder. The
 * SurfaceView callbacks drive the lifecycle: surfaceCreated opens, configures and previews the
 * camera, and surfaceDestroyed stops and releases it. When encoding is on, onPreviewFrame copies
 * frames into a DataCircle ring under mSyncObj. An upload thread started by startEncode drains
 * that ring into the encoder and posts buffer-fill reports to the main thread. Flash, zoom, mic
 * mute and camera switching act on the open camera or the audio service; switching rebuilds the
 * camera while holding the same lock that onPreviewFrame takes.
 */
package com.jalnotor.wlsdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.Size;
import android.media.AudioManager;
import android.media.MediaCodec;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.List;

@SuppressLint("NewApi")
public class MediaVideo implements Callback, PreviewCallback {
	private static final String TAG = "MediaVideo";
	/**
	 * Byte size of one preview frame, set by initCamera. The upload thread sizes the DataCircle
	 * slots from whatever value this holds when it first runs.
	 */
	private int mBufferLength = 0;
	private int mCameraId;
	/**
	 * Volatile because the upload and encode-output loops poll it while other threads set it.
	 */
	private volatile boolean encode = false;																// encoding and upload running
	private boolean isRecording = false;																// is camera and codec started
	/**
	 * True from construction until start(), and set again by stop(); onPreviewFrame drops frames
	 * while it is true.
	 */
	private boolean isIniting = true;
	private boolean isSurfaceCreated;
	private Camera mCamera;
	private MediaCodec mMediaCodec;
	/**
	 * Lock shared by onPreviewFrame and closeAndOpenCamera, so no frame is cached while the camera
	 * is being rebuilt.
	 */
	private Object mSyncObj = new Object();
	private byte[] mBuffer;
	private byte[] mBufferSWAP;
	private byte[] mBufferYUV;
	
	private boolean isFlashOn = false;
	/**
	 * Holds the first codec output that begins with the 00 00 00 01 start code; it is later
	 * prepended to periodic frames.
	 */
	private byte[] mBufferSPS;
	private int mFrameIndex = 0;
	private int mColorFormat = 0;
	private long mUtcMsGoodPercent = 0;
	private long mUtcMsChangeBitRate = 0;
	private int mBitRateMode = 0;

	private boolean isNeedSwap;
	/**
	 * Seconds between automatic bitrate checks, recomputed by setInterval.
	 */
	private int mIntervalSecond = 10;
	private int mLastPercent = 0;																		// save percent before change
	private Handler mHandler;
	private int mSendRates = 0;
	/**
	 * The listener stores the latest send speed for getSendRates; the meter runs only between
	 * startEncode and stopEncode.
	 */
	private WlTraffics mWlTraffics = new WlTraffics(new WlTrafficsListener() {
		@Override
		public void speed(int receive, int send) {
			mSendRates = send;
		}

		@Override
		public void change(long receive, long send) {
		}
	});
	/**
	 * Frames the encoder rejected in the current one-second window; at each roll-over the count
	 * moves to mFrameLostOneSecondLast, which getBufferPercent reads.
	 */
	private int mFrameLostOneSecond = 0;
	private int mFrameLostOneSecondLast = 0;
	private long mUtcLost = 0;

	/**
	 * Time of the last bufferChange post, limiting those posts to one every three seconds.
	 */
	private long mUtcPercentNotice = 0;

	private MediaEncoder mEncoder;
	private VideoListener mVideoListener = null;
	private WlRecord.WlListener mWlListener = null;
	private DataCircle mDataCircle = null;
	/**
	 * Cleared during a camera switch so that onPreviewFrame drops frames until the new camera is
	 * ready.
	 */
	private boolean mCaheData = true;
	public static final int BITRATE_MODE_AUTO	 = 0x00;
	public static final int BITRATE_MODE_SMOOTH	 = 0x01;
	public static final int BITRATE_MODE_STANDARD= 0x02;
	public static final int BITRATE_MODE_HIGH	 = 0x03;

	/**
	 * Steps of the bitrate ladder used by changeBitRate.
	 */
	public static final int VIDEO_BITRATE_400K	 = 400000;
	public static final int VIDEO_BITRATE_700K	 = 700000;
	public static final int VIDEO_BITRATE_1M	 = 1000000;

	/**
	 * Pixel-format codes reported to WlListener.imageFormatDone.
	 */
	public static final int AV_PIX_FMT_YUV420P	 = 0x00;
	public static final int AV_PIX_FMT_NV12	 	 = 0x19;
	public static final int AV_PIX_FMT_NV21	 	 = 0x1A;

	private final boolean ENCODE_SOFT = true;
	private boolean mPortrait = false;
	private boolean mIsUploadSync = false;

	/**
	 * The surfaceViewCommited flag tells the constructor whether to call surfaceCreated itself for
	 * a surface that already exists. mHandler is assigned last, and nothing reached from start()
	 * uses it.
	 */
	public MediaVideo(WlRecord.WlListener wlListener, VideoListener videoListener, 
			SurfaceView surfaceView, boolean surfaceViewCommited,
			boolean cameraFront, boolean portrait, int imageWidth,
			int imageHeight, int frameRate, int iFrameinternal,
			int videoBitrate, int bitrateMode) {
		mCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
		mWlListener = wlListener;
		mVideoListener = videoListener;
		mPortrait = portrait;
		if(cameraFront) {
			mCameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
		} else {
			mCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
		}
		mWidth = imageWidth;
		mHeight = imageHeight;
		mFrameRateInit = frameRate;
		mFrameRate = frameRate;
		mBitrate = videoBitrate;
		mBitRateMode = bitrateMode;

		// Must run after mBitrate is assigned, because setInterval divides by it.
		setInterval();

		mFrameInternal = iFrameinternal;
		mSurfaceView = surfaceView;
		// Gates the query of supported preview formats in initCamera.
		isSdkNewer43 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;

		mSurfaceView.getHolder().addCallback(this);
		isIniting = true;
		if(surfaceViewCommited) {
			surfaceCreated(mSurfaceView.getHolder());
		}
		mHandler = new Handler(Looper.getMainLooper());
	}

	public void setUploadSync(boolean sync) {
		mIsUploadSync = sync;
	}

	public static boolean isUploadSpeedSupport() {
		// TrafficStats returns UNSUPPORTED when the device cannot report traffic totals.
		return TrafficStats.getTotalTxBytes() != TrafficStats.UNSUPPORTED;
	}

	public boolean isPortrait() {
		return mPortrait;
	}
	
	public int getWidth() {
		return mWidth;
	}
	
	public int getHeight() {
		return mHeight;
	}

	/**
	 * Derives the bitrate-check interval from the last buffer percent and the bitrate. At 100 or
	 * more it returns 0, which avoids dividing by zero in (100 - mLastPercent).
	 */
	private void setInterval() {
		if(mLastPercent >= 100) {
			mIntervalSecond = 0;
		} else {
			// Example: percent 99 and bitrate 400000 give 1048576 / 1 = 1048576, then 1048576 /
			// 800000 = 1 second. At percent 90 the result is 104857 / 800000, which is 0 after
			// integer division.
			int size = (1024*1024) / (100 - mLastPercent);
			mIntervalSecond = (int) (size / (2 * mBitrate));
		}
	}

	public void setEncoder(MediaEncoder encodeManager) {
		this.mEncoder = encodeManager;
	}

	/**
	 * Called from surfaceCreated and closeAndOpenCamera. It creates the camera and codec only when
	 * they are missing, and starts preview only once the surface exists.
	 */
	private void start() {
		isIniting = false;
		isRecording = true;
		if(mCamera == null) {
			initCamera();
		}
		if(mMediaCodec == null) {
			initCodec();
		}
		if(isSurfaceCreated) {
			startCodec();
			startCamera();
		}
	}

	public void startEncode() {
		// Repeated calls do nothing while encoding is already on.
		if(!encode) {
			encode = true;
			if(mWlTraffics != null) {
				mWlTraffics.start();
			}
			// A Thread can be started only once. After stopEncode ends the loop, a later
			// startEncode finds it not alive and starts a new thread from the same Runnable.
			if(!mThreadUpload.isAlive()) {
				// A thread that has never been started is started as is. If the old thread is
				// still finishing its loop when encode turns true again, it is left alone and
				// keeps looping.
				if(mThreadUpload.getState() == Thread.State.TERMINATED) {
					mThreadUpload = new Thread(mRunnableUpload);
				}
				mThreadUpload.start();
			}
			// uploadStart runs on the main thread, not on the caller's.
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
					mVideoListener.uploadStart();
				}
			});
		}
	}

	/**
	 * Clearing encode lets the upload loop exit after its current pass. Preview and codec are
	 * stopped but not released; release() is separate.
	 */
	public void stopEncode() {
		encode = false;
		if(mWlTraffics != null) {
			mWlTraffics.stop();
		}
		stop();
	}

	/**
	 * Each camera and codec step is wrapped in try/catch, so a failing camera call does not stop
	 * the codec from being stopped.
	 */
	private void stop() {
		isRecording = false;
		isIniting = true;

		if(mCamera != null) {
			try {
				mCamera.stopPreview();
				mCamera.setPreviewCallback(null);
				mCamera.setPreviewCallbackWithBuffer(null);
				try {
					mCamera.setPreviewDisplay(null);
				} catch (IOException e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(mMediaCodec != null) {
			try {
				mMediaCodec.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Each field is nulled only if its release call did not throw. Afterwards, start() reopens the
	 * camera because mCamera is null.
	 */
	public void release() {
		if(mCamera != null) {
			try {
				mCamera.release();
				mCamera = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if(mMediaCodec != null) {
			try {
				mMediaCodec.release();
				mMediaCodec = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * switch flash on camera
	 * @return flash state:true ON, false OFF
	 */
	public boolean switchFlash() {
		// Only the back camera takes the torch; with no camera or the front camera, the state is
		// forced to false.
		if(mCamera != null && mCameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
			Parameters parameters = mCamera.getParameters();
			isFlashOn = !isFlashOn;
			if(isFlashOn) {
				parameters.setFlashMode(Parameters.FLASH_MODE_TORCH);
			} else {
				parameters.setFlashMode(Parameters.FLASH_MODE_OFF);
			}
			mCamera.setParameters(parameters);
		} else {
			isFlashOn = false;
		}
		return isFlashOn;
	}

	/**
	 * set flash on camera
	 * @param on true, on flash; false, off flash
	 * @return flash state:true ON, false OFF
	 */
	public boolean setFlash(boolean on) {
		if(mCamera != null && mCameraId == Camera.CameraInfo.CAMERA_FACING_BACK) {
			Parameters parameters = mCamera.getParameters();
			if(on) {
				parameters.setFlashMode(Parameters.FLASH_MODE_TORCH);
			} else {
				parameters.setFlashMode(Parameters.FLASH_MODE_OFF);
			}
			this.isFlashOn = on;
			mCamera.setParameters(parameters);
		} else {
			isFlashOn = false;
		}
		return isFlashOn;
	}

	/**
	 * get flash state: true	on flash; false	off flash
	 * @return flash state: true	on flash; false	off flash
	 */
	public boolean isFlashOn() {
		return isFlashOn;
	}

	/**
	 * 设置缩放倍数 0~maxZoom
	 * @param zoom	缩放倍数
	 */
	public void setZoom(int zoom) {
		// Values outside 0..getMaxZoom(), or cameras without zoom, are ignored without notice.
		if(mCamera != null) {
			Parameters params = mCamera.getParameters();
			if (params.isZoomSupported()) {
				if (zoom >= 0 && zoom <= params.getMaxZoom()) {
					params.setZoom(zoom);
					try {
						mCamera.setParameters(params);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * 是否支持缩放
	 * @return 是否支持缩放
	 */
	public boolean isZoomSupported() {
		if(mCamera != null) {
			return mCamera.getParameters().isZoomSupported();
		}
		return false;
	}

	/**
	 * 获取最大缩放数
	 * @return 最大缩放数
	 */
	public int getMaxZoom() {
		// Returns -1 when no camera is open or zoom is unsupported.
		return isZoomSupported() ? mCamera.getParameters().getMaxZoom() : -1;
	}
	/**
	 * 获取当前缩放倍数
	 * @return 当前缩放倍数
	 * <p>-1表示不支持缩放</p>
	 */
	public int getZoom() {
		return isZoomSupported() ? mCamera.getParameters().getZoom() : -1;
	}

	/**
	 * set mic mute state:true	is mute; false, mic is active
	 * @param mute true, is mute; false, mic is active
	 * @return current state: true	is mute; false, mic is active
	 */
	public boolean setMicMute(boolean mute) {
		// Also switches the audio mode to MODE_IN_CALL. The return value is the state read back
		// from AudioManager, not the requested one.
		AudioManager audio = (AudioManager) mSurfaceView.getContext().getSystemService(Context.AUDIO_SERVICE);
		audio.setMicrophoneMute(mute);
		audio.setMode(AudioManager.MODE_IN_CALL);
		return audio.isMicrophoneMute();
	}

	/**
	 * get mic mute state:true	is mute; false, mic is active
	 * @return current state: true	is mute; false, mic is active
	 */
	public boolean isMicMute() {
		AudioManager audio = (AudioManager) mSurfaceView.getContext().getSystemService(Context.AUDIO_SERVICE);
		// Reading the state also sets the audio mode to MODE_IN_CALL.
		audio.setMode(AudioManager.MODE_IN_CALL);
		return audio.isMicrophoneMute();
	}

	public boolean isCameraFront() {
		return (mCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT);
	}

	/**
	 * switch camera
	 */
	public void switchCamera() {
		// Passes front=true exactly when the back camera is current, which toggles the facing.
		closeAndOpenCamera(mCameraId == Camera.CameraInfo.CAMERA_FACING_BACK);
	}

	/**
	 * switch camera
	 * @param front	true, set front camera; false, set back camera
	 * @return true if the front camera is in use
	 */
	public boolean setCamera(boolean front) {
		// Returns the facing actually in use. On a device with one camera, closeAndOpenCamera
		// returns early, so a request for the front camera returns false.
		boolean frontCurrent = (mCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT);
		if(front != frontCurrent) {
			closeAndOpenCamera(front);
			front = (mCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT);
		}
		return front;
	}

	/**
	 * Does nothing unless the device has at least two cameras. Caching is paused and the ring is
	 * cleared before the rebuild.
	 */
	private void closeAndOpenCamera(boolean front) {
		if(Camera.getNumberOfCameras() <= 1) {
			return;
		}
		mCaheData = false;
		if(mDataCircle != null) {
			mDataCircle.clearData();
		}

		if(front) {
			// Must run before mCameraId changes: setFlash turns off the torch only while the back
			// camera is current.
			if(isFlashOn) {
				setFlash(false);
			}
			mCameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
		} else {
			mCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
		}
		// Captured before stop() clears isRecording, so preview restarts only if it was running.
		boolean record = isRecording;
		synchronized(mSyncObj) {
			stop();
			release();
			mCamera = null;
			mMediaCodec = null;
			initCamera();
			initCodec();
			if(record) {
				start();
			}
		}
		// The encoder is told the new facing only after the rebuild finishes.
		if(mEncoder != null) {
			mEncoder.switchCamera(isCameraFront());
		}
		mCaheData = true;
	}

	/**
	 * Runs on the upload thread and creates a 20-slot ring on first use. Each pass hands one
	 * cached frame to the encoder, then sleeps 1 ms after a frame or 5 ms when the ring is empty.
	 */
	private Runnable mRunnableUpload = new Runnable() {
		@Override
		public void run() {
			if(mDataCircle == null) {
				mDataCircle = new DataCircle(20, mBufferLength);
			}
			while(encode) {
				DataItem data = mDataCircle.getData();
				if(data != null) {
					// In non-sync mode, a nonzero return from putData counts as a lost frame.
					if(mEncoder.putData(MediaEncoder.VIDEO_TYPE, data.utcMs, data.data, data.data.length) != 0 && !mIsUploadSync) {			// lost
						mFrameLostOneSecond++;
					}
					// Rolls the one-second loss window: 1.2 s after the last roll, the current
					// count becomes the reported count and restarts at zero.
					if(!mIsUploadSync && System.currentTimeMillis() - mUtcLost > 1000) {
						mFrameLostOneSecondLast = mFrameLostOneSecond;
						mFrameLostOneSecond = 0;
						mUtcLost = System.currentTimeMillis();
					}
					long utc = System.currentTimeMillis();
					// bufferChange is posted through mHandler so the listener runs on the main
					// thread.
					if((utc - mUtcPercentNotice) > 3000) {
						mUtcPercentNotice = System.currentTimeMillis();
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								mVideoListener.bufferChange(getBufferPercent());
							}
						});
					}
					try {
						Thread.sleep(1);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else {
					try {
						Thread.sleep(5);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
	};
	private Thread mThreadUpload = new Thread(mRunnableUpload);

	/**
	 * Drains encoded output into a 256 KiB scratch array. A first output that starts with a start
	 * code is stored as the header and not forwarded. After that, every frame goes to the encoder,
	 * and the header is prepended when the frame index is a multiple of mFrameRate. Example: at 15
	 * fps, frames 0, 15 and 30 carry it. Exceptions are caught each pass so the loop keeps
	 * running.
	 */
	private Thread mThreadEncodeOut = new Thread(new Runnable() {
		private byte[] outData = null;
		@Override
		public void run() {
			if(outData == null) {
				outData = new byte[262144];
			}
			while (encode) {
				Log.i(TAG, "mThreadEncodeOut, " + mFrameIndex);
				try {
				if(mMediaCodec == null) {
					try {
						Thread.sleep(5);
					} catch (Exception e) {
						e.printStackTrace();
					}
					continue;
				}
				ByteBuffer[] encoderOutputBuffers = mMediaCodec.getOutputBuffers();
			    MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
				int encoderStatus = mMediaCodec.dequeueOutputBuffer(info, 0);
				while (encoderStatus >= 0) {
					ByteBuffer outputBuffer = encoderOutputBuffers[encoderStatus];
					// Payload length is taken as info.size minus info.offset and copied from the
					// buffer's current position.
					int length = info.size - info.offset;
					outputBuffer.get(mBufferSWAP, 0, length);
					if(mBufferSPS == null) {
						// first output with start code 00 00 00 01 holds sps/pps
						if(mBufferSWAP[0] == 0 && mBufferSWAP[1] == 0 && mBufferSWAP[2] == 0 && mBufferSWAP[3] == 1) {
							mBufferSPS = new byte[length];
							System.arraycopy(mBufferSWAP, 0, mBufferSPS, 0, length);
						} else {
				    		Log.e(TAG, "get no sps pps");
						}
					} else {
						if(mFrameIndex % mFrameRate == 0) {
							System.arraycopy(mBufferSPS, 0, outData, 0, mBufferSPS.length);
							System.arraycopy(mBufferSWAP, 0, outData, mBufferSPS.length, length);
							length += mBufferSPS.length;
						} else {
							System.arraycopy(mBufferSWAP, 0, outData, 0, length);
						}
						mEncoder.putData(MediaEncoder.VIDEO_TYPE, System.currentTimeMillis(), outData, length);
						mFrameIndex++;
					}
					// Each dequeued output buffer must be released before the next one is
					// dequeued.
					mMediaCodec.releaseOutputBuffer(encoderStatus, true);
					encoderStatus = mMediaCodec.dequeueOutputBuffer(info, 0);
				}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					Thread.sleep(5);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	});

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The flag is set before start() so that start() also begins the preview.
		isSurfaceCreated = true;
		Log.i(TAG, "surfaceCreated");
		start();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
						   int height) {
		// Restarts the preview with this object set as the preview callback.
		if(mCamera != null) {
			mCamera.stopPreview();
			mCamera.setPreviewCallback(this);
			mCamera.startPreview();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The flag is cleared, and the camera and codec are stopped and released; the next
		// surfaceCreated reopens them.
		isSurfaceCreated = false;
		Log.i(TAG, "surfaceDestroyed");
		stop();
		release();
	}

	public long getSendRates() {
		return mSendRates;
	}

	/**
	 * In sync mode, returns the ring's own percent. Otherwise it returns 90 when more than one
	 * frame was lost in the last full second, else 0. Example: 2 losses give 90 and 1 loss gives
	 * 0. Before the ring exists, the result is 0.
	 */
	public int getBufferPercent() {
		int percent = 0;
		if(mIsUploadSync) {
			if(mDataCircle != null) {
				percent = mDataCircle.getPercent();
			}
		} else {
			if(mDataCircle != null) {
				if(mFrameLostOneSecondLast > 1) {
					percent = 90;
				}
			}
		}
		return percent;
	}

	/**
	 * 将bitmap保存到sdcard中
	 * @param bitmap 位图
	 * @param filepath 生成文件的路径(全路径且包含后缀名)
	 * @return 生成文件的路径,为null表示生成失败
	 */
	public static String savePicToSdcard(Bitmap bitmap, String filepath) {
		Log.i(TAG, "savePicToSdcard filepath = " + filepath);
		String filename = filepath;
		if(bitmap != null) {
			Log.i(TAG, "savePicToSdcard bitmap == null");
			File myCaptureFile = new File(filepath);
			if(!myCaptureFile.exists()) {
				try {
					myCaptureFile.createNewFile();
				} catch (IOException e) {
					Log.i(TAG, "savePicToSdcard error222");
					e.printStackTrace();
				}
			}
			Log.i(TAG, "savePicToSdcard bitmap222");
			try {
				OutputStream os; // 跟文件打交道必须使用流的形式
				os = new FileOutputStream(myCaptureFile); // 以写方式打开文件
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os); // 把位图的压缩信息写入到一个指定的输出流中,quality参数设置可以方便地控制你所需要的大小
				os.flush();
				os.close();
				filename = filepath;
			} catch (Exception e) {
				Log.i(TAG, "savePicToSdcard error");
				e.printStackTrace();
				filename = null;
			}
		}
		return filename;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		synchronized(mSyncObj) {
			if(!encode || !isRecording || isIniting || !mCaheData) {
				mCamera.addCallbackBuffer(mBuffer);
				return;
			}
			if(mDataCircle == null) {
				mCamera.addCallbackBuffer(mBuffer);
			} else {
				byte[] buffer = mDataCircle.cacheData(data);
				mCamera.addCallbackBuffer(buffer);
			}
		}
	}

	/**
	 * Requested size; initCamera replaces it with the preview size actually chosen.
	 */
	private int mWidth;
	private int mHeight;
	private int mFrameRateInit;
	private int mFrameRate;
	private int mBitrate;
	private int mFrameInternal;
	// 是否有最新版本的camera
	private boolean isSdkNewer43;

	private SurfaceView mSurfaceView;
	private void initCodec() {
	}

	private void startCodec() {
	}

	/**
	 * Opens the camera and configures fps, flash, white balance, focus, format and size, then
	 * sizes the frame buffers. It queues one buffer, registers the callback and reports the
	 * format. Any exception is printed and leaves setup at the step where it failed.
	 */
	private void initCamera() {
		try {
			mCamera = Camera.open(mCameraId);
			Parameters parameters = mCamera.getParameters();
			parameters.setSceneMode(Parameters.SCENE_MODE_AUTO);
			if(mCameraId == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				isFlashOn = false;
			}

			// 设定帧数
			List<int[]> fpsList = parameters.getSupportedPreviewFpsRange();
			// The body runs at most once because it ends in break. It picks the first range
			// containing the target in thousandths. Example: 25 fps targets 25000, and from
			// [15000,15000] and [24000,30000] it takes the second. If nothing matches, it falls
			// back to the first range listed, so with only [15000,15000] mFrameRate becomes 15.
			while(fpsList != null && fpsList.size() > 0) {
				int[] range = new int[]{0, 0};
				int fps = mFrameRateInit * 1000;
				for(int[] tmp : fpsList) {
					if(tmp[0] <= fps && tmp[1] >= fps) {
						range[0] = tmp[0];
						range[1] = tmp[1];
						break;
					}
				}
				if(range[1] < fps) {
					range[0] = fpsList.get(0)[0];
					range[1] = fpsList.get(0)[1];
				}
				if(range[1] < fps) {
					mFrameRate = range[1]/1000;
				}else if(fps < range[0]){
					mFrameRate = range[0]/1000;
				} else {
					mFrameRate = mFrameRateInit;
				}
				// Kept at 1 or more because mFrameRate is used as a modulus on the frame index.
				if(mFrameRate < 1) {
					mFrameRate = 1;
				}
				Log.i(TAG, "mFrameRate = " + mFrameRate + ", range(" + range[0]/1000f + " - " + range[1]/1000f + ")");
				try {
					parameters.setPreviewFpsRange(range[0], range[1]);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			// Re-applies the remembered flash state so it survives a camera reopen.
			if(isFlashOn) {
				parameters.setFlashMode(Parameters.FLASH_MODE_TORCH);
			} else {
				parameters.setFlashMode(Parameters.FLASH_MODE_OFF);
			}
			parameters.setWhiteBalance(Parameters.WHITE_BALANCE_AUTO);
			List<String> focusModeList = parameters.getSupportedFocusModes();
			if(focusModeList != null && focusModeList.contains(Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
				parameters.setFocusMode(Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
			} else if(focusModeList != null && focusModeList.size() > 0) {
				parameters.setFocusMode(focusModeList.get(0));
			}
			
			int imageFormat = AV_PIX_FMT_NV21;
			isNeedSwap = false;
			// Below API 18, NV21 is set without checking the supported list.
			if(isSdkNewer43) {
				List<Integer> formats = parameters.getSupportedPreviewFormats();
				if(formats != null && formats.size() > 0) {
					int i = 0;
					for(i = 0; i < formats.size(); i++) {
						if(ImageFormat.NV21 == formats.get(i)) {
							parameters.setPreviewFormat(ImageFormat.NV21);
							imageFormat = AV_PIX_FMT_NV21;
							break;
						}
					}
					if(i >= formats.size()) {
						for(i = 0; i < formats.size(); i++) {
							if(ImageFormat.YV12 == formats.get(i)) {
								parameters.setPreviewFormat(ImageFormat.YV12);
								imageFormat = 25;
								break;
							}
						}
						parameters.setPreviewFormat(ImageFormat.NV21);
					}
				} else {
					parameters.setPreviewFormat(ImageFormat.NV21);
				}
			} else{
				parameters.setPreviewFormat(ImageFormat.NV21);
			}
			
			Log.i(TAG, "setPreviewFormat = " + parameters.getPreviewFormat() + ", imageFormat " + imageFormat + ", isNeedSwap = " + isNeedSwap);
			
			// Size order of choice: an exact match; otherwise the 16:9 size (height == width*9/16
			// in integers) whose width is closest to the request; otherwise the first listed.
			// Example: for 1280x720 with only 1920x1080 and 960x540, the differences are 640 and
			// 320, so 960x540 is chosen.
			List<Size> sizes = parameters.getSupportedPreviewSizes();
			if(sizes != null && sizes.size() > 0) {
				int w = 0, h = 0;
				int i;
				for(i = 0; i < sizes.size(); i++) {
					Size size = sizes.get(i);
					if(size.width == mWidth && size.height == mHeight) {
						w = size.width;
						h = size.height;
						break;
					}
				}
				if(i >= sizes.size()) {
					for(i = 0; i < sizes.size(); i++) {
						Size size = sizes.get(i);
						if(size.height == size.width*9/16) {
							if(w == 0) {
								w = size.width;
								h = size.height;
							} else if(Math.abs(size.width - mWidth) < Math.abs(w - mWidth)) {
								w = size.width;
								h = size.height;
							}
						}
					}
				}
				if(w == 0) {
					mWidth = sizes.get(0).width;
					mHeight = sizes.get(0).height;
				} else {
					mWidth = w;
					mHeight = h;
				}
				if(mVideoListener != null) {
					// In portrait the display is rotated 90 degrees, so the listener gets the
					// dimensions swapped.
					if(mPortrait) {
						mVideoListener.videoSize(mHeight, mWidth);
					} else {
						mVideoListener.videoSize(mWidth, mHeight);
					}
				}
				parameters.setPreviewSize(mWidth, mHeight);
			}
			if(mPortrait) {
				mCamera.setDisplayOrientation(90);
			}
			mCamera.setParameters(parameters);

			mBuffer = null;
			// The padded branch rounds the luma stride up to a multiple of 16 and the chroma
			// stride likewise (width 1000 gives 1008 and 512). The plain branch is
			// width*height*3/2, so 1280x720 gives 1382400 bytes.
			int bufferSize = 0;
			if(isNeedSwap) {
				int width_width   = (int) (Math.ceil(mWidth/16.0) * 16);
				int width_width_2 = (int) (Math.ceil((width_width/2)/16.0) * 16);
				int a = width_width * mHeight;
				int b  = width_width_2 * mHeight/2;
				int c  = b;
				bufferSize = a+b+c;
			} else {
				bufferSize = (int) (mWidth*mHeight*3/2);
			}
			mBuffer = new byte[bufferSize];
			mBufferLength = mBuffer.length;
			mBufferSWAP = null;
			mBufferSWAP = new byte[mBuffer.length];
			if(isNeedSwap) {
				mBufferYUV = null;
				mBufferYUV = new byte[mBuffer.length/3];
			}
            // Only one buffer is queued, so one frame is in flight at a time.
            mCamera.addCallbackBuffer(mBuffer);
            mCamera.setPreviewCallbackWithBuffer(this);
			mWlListener.imageFormatDone(imageFormat);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private byte[] mBufferRotate;
	/**
	 * Rotates the frame 90 degrees into a scratch array allocated once at the first caller's
	 * length. Each output row of mHeight bytes is one source column read bottom to top. Example:
	 * for a 4x2 luma plane, output row 0 is Y[4], Y[0]. The two quarter-size chroma planes are
	 * rotated the same way.
	 */
	private byte[] rotate90YV12Back(byte[] yv12bytes) {				//旋转YV12数据90度
		if(mBufferRotate == null) {
			mBufferRotate = new byte[yv12bytes.length];
		}
		System.arraycopy(yv12bytes, 0, mBufferRotate, 0, yv12bytes.length);
		int i = 0;
		int whSize = mWidth * mHeight;
		int uSize = whSize / 4;

		int whIndex = (whSize - mWidth);

		for(i = 0; i < mWidth; i++) {
			int indexYold = whIndex + i;
			for(int j = 0; j < mHeight; j++) {
				mBufferRotate[i*mHeight + j] = yv12bytes[indexYold];
				indexYold -= mWidth;
			}
		}

		int indexU0 = whSize + uSize - mWidth/2;
		int indexU = whSize;
		int widthHalf = mWidth/2;
		int heightHalf = mHeight/2;
		for(i = 0; i < widthHalf; i++) {
			int minus = 0;
			for(int k = 0; k < heightHalf; k++) {
				mBufferRotate[indexU] = yv12bytes[indexU0 - minus];
				mBufferRotate[indexU + uSize] = yv12bytes[indexU0 + uSize - minus];
				minus += widthHalf;
				indexU++;
			}
			indexU0++;
		}
		return mBufferRotate;
	}

	/**
	 * Mirror of the back rotation: each output row is a source column read top to bottom, starting
	 * from the rightmost. Example: for 4x2, output row 0 is Y[3], Y[7].
	 */
	private byte[] rotate90YV12Front(byte[] yv12bytes) {				//旋转YV12数据90度
		if(mBufferRotate == null) {
			mBufferRotate = new byte[yv12bytes.length];
		}
		System.arraycopy(yv12bytes, 0, mBufferRotate, 0, yv12bytes.length);
		int i = 0;
		int whSize = mWidth * mHeight;
		int uSize = whSize / 4;

		int whIndex = mWidth - 1;

		for(i = 0; i < mWidth; i++) {
			int indexYold = whIndex - i;
			for(int j = 0; j < mHeight; j++) {
				mBufferRotate[i*mHeight + j] = yv12bytes[indexYold];
				indexYold += mWidth;			// next line
			}
		}

		int indexU0 = mWidth/2 + whSize - 1;
		int indexU = whSize;
		int widthHalf = mWidth/2;
		int heightHalf = mHeight/2;
		for(i = 0; i < widthHalf; i++) {
			int minus = 0;
			for(int k = 0; k < heightHalf; k++) {
				mBufferRotate[indexU] = yv12bytes[indexU0 + minus];
				mBufferRotate[indexU + uSize] = yv12bytes[indexU0 + uSize + minus];
				minus += widthHalf;
				indexU++;
			}
			indexU0--;
		}
		return mBufferRotate;
	}

	/**
	 * mBufferYUV must hold at least length/3 bytes. The chroma third is copied out, then rewritten
	 * as interleaved pairs with the second plane's byte first. Example: chroma c0 c1 c2 c3 becomes
	 * c2 c0 c3 c1.
	 */
	public void swapYV12toI420SP(byte[] yv12bytes) {				//交换UV, 变成NV21
		int len = yv12bytes.length/6;
		int wh = yv12bytes.length * 2/3;
		System.arraycopy(yv12bytes, wh, mBufferYUV, 0, yv12bytes.length/3);
		int kk = wh;
		for(int i=0; i < len; i++) {
			yv12bytes[kk +  1] = mBufferYUV[i];
			yv12bytes[kk] = mBufferYUV[i + len];
			kk+=2;
		}
	}
	
	/**
	 * Rebuilds the chroma region row by row. Each output row of width bytes holds one row of the
	 * first plane followed by one row of the second. Example: width 4 and height 2 copy bytes 0..1
	 * and then 2..3 into one row.
	 */
	public void swapYV12toI420P(byte[] yv12bytes) {				//交换UV平面的行
		int wh = yv12bytes.length * 2/3;
		System.arraycopy(yv12bytes, wh, mBufferYUV, 0, yv12bytes.length/3);
		int width = mWidth;
		int height = mHeight;
		if(mPortrait) {
			width = mHeight;
			height = mWidth;
		}
		int h = height/2;
		int w = width/2;
		int c = w * h;
		int index = 0;
		int kk = wh;
		for(int i = 0; i < h; i++) {
			System.arraycopy(mBufferYUV, index, yv12bytes, kk, w);
			System.arraycopy(mBufferYUV, index + c, yv12bytes, kk + w, w);
			index += w;
			kk += width;
		}
	}

	/* 
     * 开始预览
     */
	private void startCamera() {
		try {
			if(mCamera != null) {
				mCamera.setPreviewDisplay(mSurfaceView.getHolder());
				mCamera.startPreview();
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	private int index = 0;
	/**
	 * 提升以及下调比特率
	 * @param up
	 */
	private void changeBitRate(boolean up) {
		boolean need = false;
		if(up) {
			if(mBitrate < VIDEO_BITRATE_1M) {
				need = true;
				if(mBitrate < VIDEO_BITRATE_400K) {
					mBitrate = VIDEO_BITRATE_400K;
				} else if(mBitrate < VIDEO_BITRATE_700K) {
					mBitrate = VIDEO_BITRATE_700K;
				} else if(mBitrate < VIDEO_BITRATE_1M) {
					mBitrate = VIDEO_BITRATE_1M;
				}
			}
		} else {
			if(mBitrate > VIDEO_BITRATE_400K) {
				need = true;
				if(mBitrate > VIDEO_BITRATE_1M) {
					mBitrate = VIDEO_BITRATE_1M;
				} else if(mBitrate > VIDEO_BITRATE_700K) {
					mBitrate = VIDEO_BITRATE_700K;
				} else if(mBitrate > VIDEO_BITRATE_400K) {
					mBitrate = VIDEO_BITRATE_400K;
				}
			}
		}
		Log.i(TAG, "changeBitRate, need = " + need + ", bitrate = " + mBitrate);
		if(need) {
			// Recorded before setInterval, which reads it.
			mLastPercent = getBufferPercent();
			setInterval();
			mUtcMsChangeBitRate = System.currentTimeMillis();
			mUtcMsGoodPercent = System.currentTimeMillis();
			
			if(mMediaCodec != null) {
				try {
					mMediaCodec.stop();
					mMediaCodec.release();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			mMediaCodec = null;
			initCodec();
			startCodec();
			mUtcMsChangeBitRate = System.currentTimeMillis();
		}
	}

	/**
	 * Returns early without a codec or encoder.
	 */
	private void encode(byte[] data) {
		if(mMediaCodec == null || mEncoder == null) {
			return;
		}
		if(mBitRateMode == BITRATE_MODE_AUTO && mFrameIndex%mFrameRate == 0) {
			if(System.currentTimeMillis() - mUtcMsChangeBitRate > (mIntervalSecond*1000)) {
				int percent = getBufferPercent();
				Log.i(TAG, "checkPercent, getBufferPercent = " + percent);
			}
		}

		try {
			//go encoding process
			ByteBuffer[] inputBuffers = mMediaCodec.getInputBuffers();
			// A timeout of -1 blocks until an input buffer is free. The presentation time is in
			// microseconds, taken from nanoTime.
			int inputBufferIndex = mMediaCodec.dequeueInputBuffer(-1);
			if (inputBufferIndex >= 0) {
				ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
				inputBuffer.clear();
				inputBuffer.put(data, 0, data.length);
				mMediaCodec.queueInputBuffer(inputBufferIndex, 0, data.length, System.nanoTime()/1000,
						MediaCodec.BUFFER_FLAG_CODEC_CONFIG);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
}
