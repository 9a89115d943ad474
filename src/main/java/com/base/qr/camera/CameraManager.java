package com.base.qr.camera;

import java.io.IOException;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

/**
 * The camera of the QR scan: opens it on the preview surface, hands preview frames and focus
 * events to a handler, and knows the framing rectangle that ViewfinderView draws and the decoder
 * reads. One for the application: init() once, then get().
 */
public final class CameraManager {

	private static final String TAG = "CameraManager";
	/** The framing square's side, as a part of the screen's shorter side. */
	private static final float FRAME_PART = 0.75f;
	private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;

	private static CameraManager sCameraManager;

	private final Context mContext;
	private Camera mCamera;
	private Rect mFramingRect;
	private Rect mFramingRectInPreview;
	private boolean mPreviewing;
	private Handler mPreviewHandler;
	private int mPreviewMessage;
	private Handler mAutoFocusHandler;
	private int mAutoFocusMessage;

	private final Camera.PreviewCallback mPreviewCallback = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			Camera.Size size = camera.getParameters().getPreviewSize();
			if (mPreviewHandler != null) {
				mPreviewHandler.obtainMessage(mPreviewMessage, size.width, size.height, data).sendToTarget();
				mPreviewHandler = null;
			}
		}
	};

	private final Camera.AutoFocusCallback mAutoFocusCallback = new Camera.AutoFocusCallback() {
		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			if (mAutoFocusHandler != null) {
				mAutoFocusHandler.sendMessageDelayed(mAutoFocusHandler.obtainMessage(mAutoFocusMessage, success),
						AUTO_FOCUS_INTERVAL_MS);
				mAutoFocusHandler = null;
			}
		}
	};

	private CameraManager(Context context) {
		mContext = context.getApplicationContext();
	}

	public static void init(Context context) {
		if (sCameraManager == null) {
			sCameraManager = new CameraManager(context);
		}
	}

	public static CameraManager get() {
		return sCameraManager;
	}

	/** Opens the camera onto the surface; throws if there is no camera to open. */
	public void openDriver(SurfaceHolder holder) throws IOException {
		if (mCamera == null) {
			mCamera = Camera.open();
			if (mCamera == null) {
				throw new IOException("no camera");
			}
			mCamera.setPreviewDisplay(holder);
			mCamera.setDisplayOrientation(90);
		}
	}

	public void closeDriver() {
		if (mCamera != null) {
			mCamera.release();
			mCamera = null;
			mPreviewing = false;
		}
	}

	public void startPreview() {
		if (mCamera != null && !mPreviewing) {
			mCamera.startPreview();
			mPreviewing = true;
		}
	}

	public void stopPreview() {
		if (mCamera != null && mPreviewing) {
			mCamera.setOneShotPreviewCallback(null);
			mCamera.stopPreview();
			mPreviewHandler = null;
			mAutoFocusHandler = null;
			mPreviewing = false;
		}
	}

	/** The next preview frame goes to the handler as message what: arg1 width, arg2 height, obj the bytes. */
	public void requestPreviewFrame(Handler handler, int what) {
		if (mCamera != null && mPreviewing) {
			mPreviewHandler = handler;
			mPreviewMessage = what;
			mCamera.setOneShotPreviewCallback(mPreviewCallback);
		}
	}

	/** Focuses, then tells the handler (message what) a while after. */
	public void requestAutoFocus(Handler handler, int what) {
		if (mCamera != null && mPreviewing) {
			mAutoFocusHandler = handler;
			mAutoFocusMessage = what;
			try {
				mCamera.autoFocus(mAutoFocusCallback);
			} catch (RuntimeException e) {
				Log.w(TAG, "autoFocus: " + e);
			}
		}
	}

	/** The square in the middle of the screen that the code is held in, in screen pixels. */
	public Rect getFramingRect() {
		if (mFramingRect == null) {
			Point screen = getScreenResolution();
			int side = (int) (Math.min(screen.x, screen.y) * FRAME_PART);
			int left = (screen.x - side) / 2;
			int top = (screen.y - side) / 2;
			mFramingRect = new Rect(left, top, left + side, top + side);
		}
		return mFramingRect;
	}

	/**
	 * The framing rectangle in the preview frame's pixels. The frames come in the camera's
	 * landscape, so on a portrait screen the axes are swapped.
	 */
	public Rect getFramingRectInPreview(int previewWidth, int previewHeight) {
		if (mFramingRectInPreview == null) {
			Rect frame = getFramingRect();
			Point screen = getScreenResolution();
			boolean portrait = screen.y > screen.x && previewWidth > previewHeight;
			int sw = portrait ? screen.y : screen.x;
			int sh = portrait ? screen.x : screen.y;
			int left = portrait ? frame.top : frame.left;
			int top = portrait ? frame.left : frame.top;
			int right = portrait ? frame.bottom : frame.right;
			int bottom = portrait ? frame.right : frame.bottom;
			mFramingRectInPreview = new Rect(left * previewWidth / sw, top * previewHeight / sh,
					right * previewWidth / sw, bottom * previewHeight / sh);
		}
		return mFramingRectInPreview;
	}

	/** The luminance of the framing rectangle of a preview frame (YUV, luminance first). */
	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		Rect rect = getFramingRectInPreview(width, height);
		return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top, rect.width(), rect.height(), false);
	}

	private Point getScreenResolution() {
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
		return new Point(dm.widthPixels, dm.heightPixels);
	}
}
