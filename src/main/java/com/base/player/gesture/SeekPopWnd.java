/*
 * Shows a centered popup with a left or right seek icon and "position/total" text, with only the
 * position part in the seek color. show() cancels any pending dismiss, updates the icon and text,
 * and opens the popup if it is closed. With auto-hide on, show() then schedules a dismissal after
 * 500 ms. hide() schedules a dismissal after the given delay. Every dismissal goes through one
 * runnable on the SWToast handler, so each show or hide replaces the earlier schedule.
 */
package com.base.player.gesture;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.base.player.base.TimeUtil;
import com.base.util.SWToast;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.privenor.niceplay.uhd.R;

public class SeekPopWnd extends PopupWindow {
	/**
	 * The one-argument constructor uses this, so the popup stays open until hide() is called.
	 */
	private static final boolean AUTO_HIDE = false;
	
	/**
	 * Filled by ViewUtils.inject in the constructor.
	 */
	@ViewInject(R.id.image)
	private ImageView mIgV = null;
	@ViewInject(R.id.text)
	private TextView mTxtV = null;
	private View mVShowParent = null;

	private int mColorSeek = 0xFFDD0000;
	private int mColorTotal = Color.WHITE;

	private boolean mAutoHide;

	private Runnable mRunnable = new Runnable() {
		public void run() {
			// Any exception from dismissing is logged and swallowed, so the delayed callback
			// cannot crash the handler's thread.
			try {
				if (SeekPopWnd.this.isShowing()) {
					SeekPopWnd.this.dismiss();
				}
			} catch (Exception e) {
			    Log.i("seekpopwnd", "e " + e.toString());
			}
		}
	};

	@SuppressLint("InflateParams")
	public SeekPopWnd(View showParent, boolean autoHide) {
		// Width and height both use the same dimension, so the popup is square.
		super(LayoutInflater.from(showParent.getContext()).inflate(R.layout.baseplayer_gesture_popup, null), showParent.getContext().getResources().getDimensionPixelSize(R.dimen.baseplayer_gesture_popup_height),
				showParent.getContext().getResources().getDimensionPixelSize(R.dimen.baseplayer_gesture_popup_height));
		// Must run before mTxtV is used on the next line.
		ViewUtils.inject(this, this.getContentView());
		mTxtV.setTextColor(mColorTotal);
		mVShowParent = showParent;
		mAutoHide = autoHide;
	}

	public SeekPopWnd(View showParent) {
		this(showParent, AUTO_HIDE);
	}
	
	public void show(boolean isLeft, int seekSec, int totalSec) {
		// Stops an earlier timer from closing the popup that is being refreshed.
		SWToast.getToast().getHandler().removeCallbacks(mRunnable);

		if (isLeft) {
			mIgV.setImageResource(R.drawable.baseplayer_gesture_seek_left);
		} else {
			mIgV.setImageResource(R.drawable.baseplayer_gesture_seek_right);
		}

		String strsec = TimeUtil.parsePlayerTime(seekSec, false);
		String strtotal = TimeUtil.parsePlayerTime(totalSec, false);
		SpannableStringBuilder style = new SpannableStringBuilder(strsec + "/" + strtotal);
		// Only the position characters get the seek color; the slash and the total keep
		// mColorTotal.
		style.setSpan(new ForegroundColorSpan(mColorSeek), 0, strsec.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		mTxtV.setText(style);

		try {
			if (!this.isShowing()) {
				this.showAtLocation(mVShowParent, Gravity.CENTER, 0, 0);
			}

			// Each show restarts the 500 ms timer, so the popup stays open while updates keep
			// arriving within that time.
			if(mAutoHide){
			    SWToast.getToast().getHandler().postDelayed(mRunnable, 500);
			}
		} catch (Exception e) {
			Log.e("SeekPopWnd", "e : " + e.toString());
		}
	}
	
	/**
	 * For example, hide(1000) followed by a show() within a second cancels the dismissal.
	 */
	public void hide(long delayMillis) {
	    SWToast.getToast().getHandler().removeCallbacks(mRunnable);
	    SWToast.getToast().getHandler().postDelayed(mRunnable, delayMillis);
	}
}
