package com.base.qr;

import java.io.IOException;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;

import com.base.qr.camera.CameraManager;
import com.base.qr.view.ViewfinderView;
import com.base.util.SWToast;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.privenor.niceplay.uhd.R;

/**
 * Scans a QR code with the camera: the preview fills the screen, ViewfinderView marks the square
 * to hold the code in, and the frames are decoded one after another on a thread of their own
 * until one holds a code. Its text goes back to the caller as the result's "QrString".
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback {

	private static final String TAG = "CaptureActivity";
	/** The extra of the result that holds the code's text. */
	public static final String EXTRA_QR_STRING = "QrString";

	private ViewfinderView mViewfinderView = null;
	private boolean mHasSurface = false;
	private CaptureHandler mHandler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		CameraManager.init(getApplication());
		setContentView(R.layout.capture_activity);
		mViewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceHolder holder = ((SurfaceView) findViewById(R.id.surfaceview)).getHolder();
		if (mHasSurface) {
			initCamera(holder);
		} else {
			holder.addCallback(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mHandler != null) {
			mHandler.quit();
			mHandler = null;
		}
		CameraManager.get().closeDriver();
	}

	private void initCamera(SurfaceHolder holder) {
		try {
			CameraManager.get().openDriver(holder);
		} catch (IOException | RuntimeException e) {
			Log.e(TAG, "camera: " + e);
			SWToast.getToast().toast("请开启摄像头权限", true);
			finish();
			return;
		}
		if (mHandler == null) {
			mHandler = new CaptureHandler();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!mHasSurface) {
			mHasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		mHasSurface = false;
	}

	public ViewfinderView getViewfinderView() {
		return mViewfinderView;
	}

	/** A code was read: its text goes back to the caller. */
	private void handleDecode(Result result) {
		Intent data = new Intent();
		data.putExtra(EXTRA_QR_STRING, result.getText());
		setResult(RESULT_OK, data);
		finish();
	}

	/** On the main thread: starts the preview, asks for frames and focus, takes the decoder's answers. */
	private final class CaptureHandler extends Handler {
		private final DecodeThread mDecodeThread;
		private boolean mRunning = true;

		CaptureHandler() {
			super(Looper.getMainLooper());
			mDecodeThread = new DecodeThread(this);
			mDecodeThread.start();
			CameraManager.get().startPreview();
			restartPreviewAndDecode();
		}

		@Override
		public void handleMessage(Message message) {
			if (!mRunning) {
				return;
			}
			if (message.what == R.id.auto_focus) {
				CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
			} else if (message.what == R.id.restart_preview) {
				restartPreviewAndDecode();
			} else if (message.what == R.id.decode_succeeded) {
				mRunning = false;
				handleDecode((Result) message.obj);
			} else if (message.what == R.id.decode_failed) {
				CameraManager.get().requestPreviewFrame(mDecodeThread.getHandler(), R.id.decode);
			}
		}

		private void restartPreviewAndDecode() {
			CameraManager.get().requestPreviewFrame(mDecodeThread.getHandler(), R.id.decode);
			CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
			mViewfinderView.drawViewfinder();
		}

		void quit() {
			mRunning = false;
			CameraManager.get().stopPreview();
			mDecodeThread.getHandler().getLooper().quit();
			try {
				mDecodeThread.join(500L);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			removeCallbacksAndMessages(null);
		}
	}

	/** The thread that decodes the frames, each into decode_succeeded or decode_failed. */
	private static final class DecodeThread extends Thread {
		private final Handler mCaptureHandler;
		private final CountDownLatch mReady = new CountDownLatch(1);
		private final MultiFormatReader mReader = new MultiFormatReader();
		private Handler mHandler;

		DecodeThread(Handler captureHandler) {
			super("QrDecode");
			mCaptureHandler = captureHandler;
			Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
			hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
			hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
			mReader.setHints(hints);
		}

		Handler getHandler() {
			try {
				mReady.await();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			return mHandler;
		}

		@Override
		public void run() {
			Looper.prepare();
			mHandler = new Handler() {
				@Override
				public void handleMessage(Message message) {
					if (message.what == R.id.decode) {
						decode((byte[]) message.obj, message.arg1, message.arg2);
					}
				}
			};
			mReady.countDown();
			Looper.loop();
		}

		private void decode(byte[] data, int width, int height) {
			Result result = null;
			try {
				BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
						CameraManager.get().buildLuminanceSource(data, width, height)));
				result = mReader.decodeWithState(bitmap);
			} catch (ReaderException | IllegalArgumentException e) {
				// no code in this frame
			} finally {
				mReader.reset();
			}
			if (result != null) {
				Message.obtain(mCaptureHandler, R.id.decode_succeeded, result).sendToTarget();
			} else {
				Message.obtain(mCaptureHandler, R.id.decode_failed).sendToTarget();
			}
		}
	}
}
