/*
 * Maps a dialog's gravity to its enter or exit animation: centered dialogs fade and bottom dialogs
 * slide.
 */
package com.quabera.ui.homesick;

import android.view.Gravity;

import com.privenor.niceplay.uhd.R;

public class AlertAnimateUtil {

	private static final int DIALOG_OVERLAY_1 = Gravity.CENTER;
	private static final int DIALOG_OVERLAY_2 = Gravity.BOTTOM;
	private static final int INVALID = -1;
	/**
	 * 根据当前gravity获取动画资源
	 */
	public static int getAnimationResource(int gravity, boolean isIn) {
		
		int animationResource = INVALID; 
		
		switch (gravity) {
		case DIALOG_OVERLAY_1:
			if (isIn) {
			animationResource = R.anim.fade_in_center;
			} else {
			animationResource = R.anim.fade_out_center;  
			} 
			break;
		case DIALOG_OVERLAY_2:
			if (isIn) {
			animationResource = R.anim.slide_in_bottom;
			} else {
			animationResource = R.anim.slide_out_bottom;  
			} 
			break;

		}
		
		// Any gravity other than CENTER or BOTTOM, such as TOP, returns -1, so callers must check
		// the result before using it as a resource id.
		return animationResource;
	}

}
