package com.jalnotor.sdk.userinfo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 缩小图片：头像等只需小图，按 MAX_WIDTH x MAX_HEIGHT 以 2 的幂缩小解码。
 */
public class BitmapManager {
	private static final int MAX_WIDTH = 480;
	private static final int MAX_HEIGHT = 800;

	/** The image of the file, scaled down to fit; null when it can't be read. */
	public static Bitmap getSmallBitmap(String filePath) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		options.inSampleSize = calculateInSampleSize(options, MAX_WIDTH, MAX_HEIGHT);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}

	private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		while (options.outWidth / (inSampleSize * 2) >= reqWidth || options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}
}
