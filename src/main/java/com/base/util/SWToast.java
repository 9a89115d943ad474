package com.base.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * The application's toasts, and the main-thread handler and application context that the screens
 * share. MyApplication calls init once at start.
 */
public class SWToast {

	private static final SWToast sToast = new SWToast();

	private Context mContext = null;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private Toast mToast = null;

	private SWToast() {
	}

	public static SWToast getToast() {
		return sToast;
	}

	public void init(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public Context getAppContext() {
		return mContext;
	}

	/** A handler on the main thread. */
	public Handler getHandler() {
		return mHandler;
	}

	/** isShort: Toast.LENGTH_SHORT, else Toast.LENGTH_LONG. */
	public void toast(String text, boolean isShort) {
		toast(text, isShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
	}

	public void toast(int resId, boolean isShort) {
		toast(resId, isShort ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
	}

	public void toast(int resId, int duration) {
		if (mContext != null) {
			toast(mContext.getString(resId), duration);
		}
	}

	/** Shows the text at once on the main thread, else posts it there; the last toast replaces the one before. */
	public void toast(final String text, final int duration) {
		if (mContext == null || text == null) {
			return;
		}
		if (Looper.myLooper() == Looper.getMainLooper()) {
			show(text, duration);
		} else {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					show(text, duration);
				}
			});
		}
	}

	private void show(String text, int duration) {
		if (mToast != null) {
			mToast.cancel();
		}
		mToast = Toast.makeText(mContext, text, duration);
		mToast.show();
	}
}
