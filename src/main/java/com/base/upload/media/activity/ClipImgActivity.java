/*
 * Shows the picture from the "uploadbean" extra in a clipping view. On confirm it saves the
 * clipped region as a JPEG in the app cache, points the same bean at the new file and returns it
 * with RESULT_OK. Back closes the screen without setting a result.
 */
package com.base.upload.media.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import com.base.application.ActivityBase;
import com.base.application.MyApplication;
import com.base.upload.db.UploadMediaBean;
import com.base.util.ImageUtils;
import com.privenor.niceplay.uhd.R;
import com.privenor.view.clipview.ClipImageLayout;

public class ClipImgActivity extends ActivityBase implements View.OnClickListener {
	private ClipImageLayout clipImageLayout;
	private UploadMediaBean uploadMediaBean;

	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clip_img);
		// The caller must pass a parcelable bean under "uploadbean". Its media path is read right
		// away to decode the bitmap.
		uploadMediaBean = getIntent().getParcelableExtra("uploadbean");
		Bitmap bitmap = ImageUtils.getBitmapFromPath(uploadMediaBean.getMediaPath());
		clipImageLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
		Drawable draw = new BitmapDrawable(bitmap);
		clipImageLayout.mZoomImageView.setImageDrawable(draw);
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.iv_ok).setOnClickListener(this);
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.iv_ok:
				Bitmap bitmap = clipImageLayout.clip();
				// The file name is the current time in milliseconds, so each confirm writes a new
				// file under the imageUtilsBitmap cache folder.
				String saveBitmapPath = ImageUtils.saveBitmap(bitmap, 
							Bitmap.CompressFormat.JPEG, MyApplication.CACHE_DIR_FULL+"/imageUtilsBitmap", System.currentTimeMillis() + "");
			    // The bean's old path is replaced, so the caller receives the clipped copy's path,
			    // not the source picture's.
			    uploadMediaBean.setMediaPath(saveBitmapPath);
			    Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putParcelable("uploadbean", uploadMediaBean);
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
			finish();
			break;
		default:
			break;
		}
	}
}
