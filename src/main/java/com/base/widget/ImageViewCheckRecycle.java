/*
 * Loads its picture from a URL through Universal Image Loader, showing an optional placeholder
 * resource first, and reloads from the URL when a draw finds its bitmap recycled. A bitmap set
 * with setImageBitmapDef sets mForceBmp, which blocks both the URL load and that reload until a
 * setImageUrlAndDisplayConfig call clears it. mCircle makes the forced bitmap circular through
 * ImageUtil.
 */
package com.base.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.base.util.ImageUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageViewCheckRecycle extends ImageView {
	private String imageUrl = null;
	private DisplayImageOptions bitmapDisplayConfig = null;
	public int srcDrawbleResId = 0;
	public boolean mForceBmp = false;
	public boolean mCircle = false;

	public ImageViewCheckRecycle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ImageViewCheckRecycle(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImageViewCheckRecycle(Context context) {
		super(context);
	}

	public void setImageUrlAndDisplayConfig(int srcDrawbleResId, String imageUrl, DisplayImageOptions bitmapDisplayConfig) {
		this.srcDrawbleResId  = srcDrawbleResId;
		this.imageUrl = imageUrl;
		this.bitmapDisplayConfig = bitmapDisplayConfig;
		
		mForceBmp = false;
		
		// The placeholder is shown only for a positive resource id; the URL load then replaces it
		// asynchronously.
		if (srcDrawbleResId > 0) {
			setImageResource(srcDrawbleResId);
		}
		
		loadImage();
	}
	
	/**
	 * Keeps whatever placeholder id was set before.
	 */
	public void setImageUrlAndDisplayConfig(String imageUrl, DisplayImageOptions bitmapDisplayConfig) {
		this.imageUrl = imageUrl;
		this.bitmapDisplayConfig = bitmapDisplayConfig;
		
		mForceBmp = false;
		
		if (srcDrawbleResId > 0) {
			setImageResource(srcDrawbleResId);
		}
		
		loadImage();
	}
	
	public void setImageBitmapDef(Bitmap bm) {
		mForceBmp = true;
		setImageBitmap(mCircle ? ImageUtil.toCircleBitmap(bm) : bm);
		invalidate();
	}
	
	public void loadImage() {
		// With an empty URL only the placeholder is shown; with mForceBmp set, the current bitmap
		// is just redrawn.
		if (!mForceBmp) {
			if (TextUtils.isEmpty(imageUrl)) {
				if (srcDrawbleResId > 0) {
					setImageResource(srcDrawbleResId);
				}
			} else {
				ImageLoader.getInstance().displayImage(imageUrl, this, bitmapDisplayConfig);
			}
		}else{
			this.invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 图片已被回收时重新加载
		if (!mForceBmp && !TextUtils.isEmpty(imageUrl) && getDrawable() != null && getDrawable() instanceof BitmapDrawable) {
			BitmapDrawable bd = (BitmapDrawable) getDrawable();
			if (bd.getBitmap() != null && bd.getBitmap().isRecycled()) {
				loadImage();
				return;
			}
		}
		
		super.onDraw(canvas);
	}
	
}
