package com.base.upload.media.imageutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * Loads a thumbnail into an ImageView off the main thread: from the memory cache when it is there,
 * else through processBitmap, showing the loading image meanwhile. A view that has been given
 * another path by then (a recycled row) keeps what it has.
 */
public abstract class ImageWorker {

	protected Context mContext;
	private ImageCache mImageCache = new ImageCache();
	private int mLoadingImage = 0;

	protected ImageWorker(Context context) {
		mContext = context;
	}

	public void setLoadingImage(int resId) {
		mLoadingImage = resId;
	}

	public ImageCache getImageCache() {
		return mImageCache;
	}

	public void loadImage(String path, ImageView imageView) {
		if (path == null || imageView == null) {
			return;
		}
		Bitmap bitmap = mImageCache.getBitmapFromMemCache(path);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		if (mLoadingImage != 0) {
			imageView.setImageResource(mLoadingImage);
		}
		new BitmapWorkerTask(path, imageView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * The thumbnail of the media at path, or null.
	 */
	protected abstract Bitmap processBitmap(String path);

	private class BitmapWorkerTask extends AsyncTask<Void, Void, Bitmap> {
		private final String mPath;
		private final WeakReference<ImageView> mView;

		BitmapWorkerTask(String path, ImageView imageView) {
			mPath = path;
			mView = new WeakReference<ImageView>(imageView);
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			Bitmap bitmap = processBitmap(mPath);
			mImageCache.addBitmapToCache(mPath, bitmap);
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			ImageView imageView = mView.get();
			if (bitmap == null || imageView == null) {
				return;
			}
			Object tag = imageView.getTag();
			if (tag == null || mPath.equals(tag)) {
				imageView.setImageBitmap(bitmap);
			}
		}
	}
}
