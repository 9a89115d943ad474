/*
 * Callback that hands an ImageView together with a Bitmap.
 */
package com.base.upload.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ImgCallBack {
	public void resultImgCall(ImageView logo, Bitmap bitmap);
}
