package com.privenor.view.clipview2;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.base.util.ImageUtils;
import com.privenor.niceplay.uhd.R;
import com.privenor.view.clipview.ClipImageLayout;

/**
 * Shows the image of the "path" extra under a square frame; on confirm it saves the part in the
 * frame as a JPEG and returns its path under "path" with RESULT_OK.
 */
public class PhotoClipActivity extends Activity implements View.OnClickListener {

	private ClipImageLayout mClipImageLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clip_img);
		mClipImageLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
		String path = getIntent().getStringExtra("path");
		LogUtils.d("clip path = " + path);
		mClipImageLayout.mZoomImageView.setImageBitmap(new BitmapUtils(this).decodeFile(path));
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.iv_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.iv_ok:
			Bitmap bitmap = mClipImageLayout.clip();
			String saved = ImageUtils.saveBitmap(bitmap, Bitmap.CompressFormat.JPEG,
					getCacheDir().getAbsolutePath() + "/clip", "" + System.currentTimeMillis());
			if (saved != null) {
				setResult(RESULT_OK, new Intent().putExtra("path", saved));
			}
			finish();
			break;
		default:
			break;
		}
	}
}
