/*
 * The base popup for the player controls. It inflates a layout, keeps the anchor view, the gravity
 * and the requested size, and places itself relative to the anchor when shown. show opens the
 * popup through showAsDropDown with offsets worked out from the gravity, or calls update if it is
 * already open. When auto-hide is on, it posts a dismiss on the SWToast handler after 4000 ms.
 * dismiss removes that pending post. The six-argument constructor passes AUTO_HIDE, which is
 * false, so popups built through it never hide on their own.
 */
package com.base.player.ctrl;

import android.annotation.SuppressLint;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.base.util.SWToast;

public class PlayerCtrlPopWnd extends PopupWindow{
	
	private static final boolean AUTO_HIDE = false;
	protected View mVShowParent = null;
	private int mGravity = Gravity.LEFT;
	private int mWidth = ViewGroup.LayoutParams.MATCH_PARENT;
	private int mHeight = ViewGroup.LayoutParams.MATCH_PARENT;
	private static final int HIDE_DELAY_MS = 4000;
	private boolean mAutoHide;
	/**
	 * Dismisses only if the popup is still showing when the delay runs out.
	 */
	private Runnable mRunnable = new Runnable() {
		
		@Override
		public void run() {
			if(isShowing()){
				dismiss();
			}
		}
	};
	
	
	@SuppressLint("InflateParams") 
	public PlayerCtrlPopWnd(View showParent,int layoutId, int animationStyle,int gravity,int width,int height) {
		this(showParent,layoutId, animationStyle, gravity, width, height, AUTO_HIDE);
	}
	
	@SuppressLint("InflateParams") 
	public PlayerCtrlPopWnd(View showParent,int layoutId,int animationStyle,int gravity,int width,int height, boolean autoHide) {
		super(LayoutInflater.from(showParent.getContext()).inflate(layoutId, null), width, height);
		mWidth = width;
		mHeight = height;
		// A zero or negative style keeps the default animation; LockCtrl passes 0.
		if(animationStyle > 0){
			this.setAnimationStyle(animationStyle);
		}
		this.mVShowParent = showParent;
		this.mAutoHide = autoHide;
		this.mGravity = gravity;
	}
	
	
	public synchronized void show(){
		if(!isShowing()){
			// -1 is MATCH_PARENT. It is resolved to the anchor's size at show time, so the anchor
			// must already be laid out.
			if (-1 == mWidth) {
				setWidth(mVShowParent.getWidth());
			}
			if (-1 == mHeight) {
				setHeight(mVShowParent.getHeight());
			}
			
			int x = 0;
			int y = 0;
			switch (mGravity) {
			case Gravity.LEFT:
			case Gravity.LEFT|Gravity.CENTER_VERTICAL:
			case Gravity.LEFT|Gravity.FILL_VERTICAL:
				x = 0;
				// showAsDropDown places the popup below the anchor; an offset of minus the anchor
				// height lifts its top to the anchor's top edge.
				y = -mVShowParent.getHeight();
				break;
			case Gravity.RIGHT:
			case Gravity.RIGHT|Gravity.CENTER_VERTICAL:
			case Gravity.RIGHT|Gravity.FILL_VERTICAL:
				int popupWidth = getWidth();
				// For WRAP_CONTENT (-2), the content is measured unconstrained to get a real pixel
				// width, so the right edge lines up with the anchor.
				if (ViewGroup.LayoutParams.WRAP_CONTENT == popupWidth) {
					getContentView().measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
							View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
					popupWidth = getContentView().getMeasuredWidth();
				}
				x = mVShowParent.getWidth() - popupWidth;
				// Centres the popup vertically. For an anchor 1080 high and a popup 400 high, y =
				// -400 - 340 = -740, which leaves 340 px above and 340 px below.
				y = -getHeight()-(mVShowParent.getHeight()-getHeight())/2; 
				break;
			case Gravity.TOP:
			case Gravity.TOP|Gravity.FILL_HORIZONTAL:
			case Gravity.TOP|Gravity.CENTER_HORIZONTAL:
				// Centred horizontally, with the top aligned to the anchor's top.
				x = (mVShowParent.getWidth()-getWidth())/2;
				y = -mVShowParent.getHeight();
				break;
			case Gravity.BOTTOM:
			case Gravity.BOTTOM|Gravity.FILL_HORIZONTAL:
			case Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL:
				x = (mVShowParent.getWidth()-getWidth())/2;
				// The popup's bottom lines up with the anchor's bottom.
				y = -getHeight();
				break;
			case Gravity.CENTER:
				x = (mVShowParent.getWidth()-getWidth())/2;
				// For an anchor 1080 high and a popup 400 high, y = -(1480)/2 = -740, the same
				// centre as the right case.
				y = -(mVShowParent.getHeight()+getHeight())/2;
				break;
			// Any other gravity leaves both offsets at 0, so the popup sits just below the anchor.
			default:
				break;
			}
			try {
			showAsDropDown(mVShowParent, x, y);
			} catch (Exception e) {
				Log.i("PlayerCtrlPopWnd","e: "+e.toString());
				return;
			}
		}else{
			update();
		}
		
		// Any pending hide is removed before a new post, so each show starts the 4000 ms countdown
		// again instead of stacking dismisses.
		SWToast.getToast().getHandler().removeCallbacks(mRunnable);
		if (mAutoHide) {
			SWToast.getToast().getHandler().postDelayed(mRunnable, HIDE_DELAY_MS);
		}
	}

	public synchronized void dismiss(){
		// The pending auto-hide is cancelled first, so a later show is not closed by an old post.
		SWToast.getToast().getHandler().removeCallbacks(mRunnable);
		super.dismiss();
	}
}
