package com.base.upload.media.imageutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

/**
 * Makes thumbnails of local files at the size asked: of a video its first frame, of an image the
 * image read at the nearest power-of-two sampling.
 */
public class ImageFetcher extends ImageWorker {

	private int mImageWidth;
	private int mImageHeight;
	private boolean mIsVideo;

	public ImageFetcher(Context context, int imageWidth, int imageHeight, boolean isVideo) {
		super(context);
		mImageWidth = imageWidth;
		mImageHeight = imageHeight;
		mIsVideo = isVideo;
	}

	@Override
	protected Bitmap processBitmap(String path) {
		if (mIsVideo) {
			Bitmap frame = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
			return frame == null ? null : ThumbnailUtils.extractThumbnail(frame, mImageWidth, mImageHeight);
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (options.outWidth / (sample * 2) >= mImageWidth && options.outHeight / (sample * 2) >= mImageHeight) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
