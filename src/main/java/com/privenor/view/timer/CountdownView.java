package com.privenor.view.timer;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * A countdown shown as minutes and seconds (hours in front once there are any); it tells its
 * listener when the time is up.
 */
public class CountdownView extends TextView {
	private CountDownTimer mTimer = null;
	private OnCountdownEndListener mOnCountdownEndListener = null;

	public CountdownView(Context context) {
		super(context);
	}

	public CountdownView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnCountdownEndListener(OnCountdownEndListener listener) {
		mOnCountdownEndListener = listener;
	}

	/** Starts counting down from millisecond ms, dropping a countdown still running. */
	public void start(long millisecond) {
		if (mTimer != null) {
			mTimer.cancel();
		}
		showTime(millisecond);
		mTimer = new CountDownTimer(millisecond, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				showTime(millisUntilFinished);
			}

			@Override
			public void onFinish() {
				showTime(0);
				mTimer = null;
				if (mOnCountdownEndListener != null) {
					mOnCountdownEndListener.onEnd(CountdownView.this);
				}
			}
		};
		mTimer.start();
	}

	private void showTime(long ms) {
		long seconds = (ms + 999) / 1000;
		long hours = seconds / 3600;
		long minutes = (seconds % 3600) / 60;
		long secs = seconds % 60;
		if (hours > 0) {
			setText(String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, secs));
		} else {
			setText(String.format(Locale.US, "%02d:%02d", minutes, secs));
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	public interface OnCountdownEndListener {
		void onEnd(CountdownView cv);
	}
}
