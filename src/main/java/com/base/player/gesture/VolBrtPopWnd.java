/*
 * Shows a square, centered popup with a volume or brightness icon and caller-supplied text. It
 * uses the same scheme as the seek popup. show() cancels any pending dismiss, updates the
 * contents, opens the popup if needed, and schedules a 500 ms dismissal when auto-hide is on.
 * hide() replaces the schedule with the given delay.
 */
package com.base.player.gesture;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.base.util.SWToast;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.privenor.niceplay.uhd.R;

public class VolBrtPopWnd extends PopupWindow {
	private static final boolean AUTO_HIDE = false;
	
	@ViewInject(R.id.image)
	private ImageView mIgV = null;
	@ViewInject(R.id.text)
	private TextView mTxtV = null;

	private View mVShowParent = null;

	private boolean mAutoHide;

	/**
	 * Shared by the auto-hide in show() and by hide(), so at most one dismissal is pending.
	 */
	private Runnable mRunnable = new Runnable() {
		public void run() {
			VolBrtPopWnd.this.dismiss();
		}
	};

	@SuppressLint("InflateParams")
	public VolBrtPopWnd(View showParent, boolean autoHide) {
		super(LayoutInflater.from(showParent.getContext()).inflate(R.layout.baseplayer_gesture_popup, null), showParent.getContext().getResources().getDimensionPixelSize(R.dimen.baseplayer_gesture_popup_height),
				showParent.getContext().getResources().getDimensionPixelSize(R.dimen.baseplayer_gesture_popup_height));
		ViewUtils.inject(this, this.getContentView());
		
		mVShowParent = showParent;
		mAutoHide = autoHide;
	}

	public VolBrtPopWnd(View showParent) {
		this(showParent, AUTO_HIDE);
	}
	
	public void show(boolean isVol, String text) {
		// Keeps an earlier timer from closing the popup while it is being updated.
		SWToast.getToast().getHandler().removeCallbacks(mRunnable);

		if (isVol) {
			mIgV.setImageResource(R.drawable.baseplayer_gesture_volume);
		} else {
			mIgV.setImageResource(R.drawable.baseplayer_gesture_bright);
		}
		
		mTxtV.setText(text);

		// Skipped when the popup is already open, so repeated updates only change the icon and
		// text.
		if (!isShowing()) {
			showAtLocation(mVShowParent, Gravity.CENTER, 0, 0);
		}
		
		if(mAutoHide){
			SWToast.getToast().getHandler().postDelayed(mRunnable, 500);
		}
	}
	
	public void hide(long delayMillis) {
	    SWToast.getToast().getHandler().removeCallbacks(mRunnable);
	    SWToast.getToast().getHandler().postDelayed(mRunnable, delayMillis);
	}
}
