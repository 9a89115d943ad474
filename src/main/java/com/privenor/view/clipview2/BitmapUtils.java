package com.privenor.view.clipview2;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

/**
 * Decodes image files no larger than the screen needs.
 */
public class BitmapUtils {

	private final int mMaxWidth;
	private final int mMaxHeight;

	public BitmapUtils(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		mMaxWidth = dm.widthPixels;
		mMaxHeight = dm.heightPixels;
	}

	/**
	 * The picture of the file, sampled down to about the screen's size; null if the file is none.
	 */
	public Bitmap decodeFile(String path) {
		return PhotoUtil.decodeSampled(path, mMaxWidth, mMaxHeight);
	}
}
