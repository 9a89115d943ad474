package com.quabera.ui.home;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.privenor.niceplay.uhd.R;

/**
 * The one set of image loader options of the home screen's posters: cached in memory and on disc,
 * the default poster while empty or failed.
 */
public class ImageDisplayCfg {
	private static DisplayImageOptions sOptions = null;

	public static synchronized DisplayImageOptions get() {
		if (sOptions == null) {
			sOptions = new DisplayImageOptions.Builder()
					.resetViewBeforeLoading(false)
					.showImageForEmptyUri(R.drawable.poster_default)
					.showImageOnFail(R.drawable.poster_default)
					.cacheInMemory(true)
					.cacheOnDisc(true)
					.considerExifParams(true)
					.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();
		}
		return sOptions;
	}
}
