package com.base.util;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

public class BarUtils {

	/** Paints the status bar in the given colour, opaque. */
	public static void setColorNoTranslucent(Activity activity, int color) {
		Window window = activity.getWindow();
		window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		window.setStatusBarColor(color | 0xff000000);
	}
}
