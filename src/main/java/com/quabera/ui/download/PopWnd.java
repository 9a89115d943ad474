/*
 * Shows an inflated layout as a popup anchored to a view, placed relative to that anchor by a
 * gravity value, and optionally dismissed after a delay. The constructor only records settings.
 * show() turns the gravity into drop-down offsets when the popup first opens, and refreshes it if
 * it is already open. Both show() and dismiss() cancel any hide task pending on the SWToast
 * handler.
 */
package com.quabera.ui.download;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.base.util.SWToast;

public class PopWnd extends PopupWindow{
	private static final boolean AUTO_HIDE = false;
	private static final int HIDE_DELAY_MS = 4000;
	protected View mVShowParent = null;
	private int mGravity = Gravity.LEFT;
	/**
	 * -1 makes the popup take the anchor's width, which show() reads once the anchor has been laid
	 * out.
	 */
	private int mWidth = -1;
	/**
	 * Extra offsets, added after the offsets chosen by gravity.
	 */
	private int mX = 0;
	private int mY = 0;
	private boolean mAutoHide ;
	private Runnable mRunnable = new Runnable() {
		
		@Override
		public void run() {
			dismiss();
		}
	};

	@SuppressLint("InflateParams")
	public PopWnd(View vShowParent, int layoutId, int animationStyle, int gravity, int width, int height, int x, int y, boolean autoHide) {
		super(LayoutInflater.from(vShowParent.getContext()).inflate(layoutId, null), width, height);
		mWidth = width;
		mX = x;
		mY = y;
		if (animationStyle > 0) {
			setAnimationStyle(animationStyle);
		}
		mVShowParent = vShowParent;
		mAutoHide = autoHide;
		mGravity = gravity;
	}
	
	public PopWnd(View vShowParent, int layoutId, int animationStyle, int gravity, int width, int height, int x, int y) {
		this(vShowParent, layoutId, animationStyle, gravity, width, height, x, y, AUTO_HIDE);
	}
	
	public synchronized void show() {
		if (!isShowing()) {
			if(-1 == mWidth) {
				setWidth(mVShowParent.getWidth());
			}
			
			int x = 0;
			int y = 0;
			
			// showAsDropDown puts the popup's top-left at the anchor's bottom-left, so each case
			// shifts it from there. For example, LEFT with an anchor 100 tall and a popup 40 tall
			// gives y = -70, which places the popup 30 below the anchor's top, centred vertically.
			// Gravity combinations not listed here fall to default and open directly under the
			// anchor.
			switch (mGravity) {
			case Gravity.LEFT: 
			case Gravity.CENTER_VERTICAL | Gravity.LEFT: 
			case Gravity.FILL_VERTICAL | Gravity.LEFT: 
				y = -(mVShowParent.getHeight() + getHeight()) / 2;
				break;
			case Gravity.RIGHT: 
			case Gravity.CENTER_VERTICAL | Gravity.RIGHT: 
			case Gravity.FILL_VERTICAL | Gravity.RIGHT: 
				x = mVShowParent.getWidth() - getWidth();
				y = -getHeight() - (mVShowParent.getHeight() - getHeight()) / 2;
				break;
			case Gravity.CENTER:
				x = (mVShowParent.getWidth() -  getWidth()) / 2;
				y = -(mVShowParent.getHeight() + getHeight()) / 2;
				break;
			case Gravity.TOP:
			case Gravity.TOP | Gravity.CENTER_HORIZONTAL:
			case Gravity.TOP | Gravity.FILL_HORIZONTAL:
				x = (mVShowParent.getWidth() -  getWidth()) / 2;
				// Lifts the popup by the full anchor height so its top lines up with the anchor's
				// top.
				y = -mVShowParent.getHeight();
				break;
			case Gravity.TOP | Gravity.RIGHT:
				x = mVShowParent.getWidth() -  getWidth();
				y = -mVShowParent.getHeight();
				break;
			case Gravity.BOTTOM:
			case Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM:
			case Gravity.FILL_HORIZONTAL | Gravity.BOTTOM:
				x = (mVShowParent.getWidth() - getWidth()) / 2;
				y = -getHeight();
				break;
			default:
				break;
			}
			
			x += mX;
			y += mY;
			
			showAsDropDown(mVShowParent, x, y);
		} else {
			update();
		}
		
		// Clearing first means a repeated show restarts the 4-second timer rather than queuing a
		// second dismiss.
		SWToast.getToast().getHandler().removeCallbacks(mRunnable);
		if (mAutoHide) {
			SWToast.getToast().getHandler().postDelayed(mRunnable, HIDE_DELAY_MS);
		}
	}
	
	@Override
	public synchronized void dismiss() {
		SWToast.getToast().getHandler().removeCallbacks(mRunnable);
		super.dismiss();
	}
}
