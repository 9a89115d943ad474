package com.privenor.view.clipview2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * Lets the user take a photo (the activity gets requestCode 1, the photo is at getPhotoPath())
 * or pick one from the gallery (requestCode 0, its path from getCameraPath(data)).
 */
public class PhotoUtil {

	private static final int REQUEST_GALLERY = 0;
	private static final int REQUEST_CAMERA = 1;

	/** The longest side readBitmapAutoSize decodes to. */
	private static final int AUTO_SIZE = 1280;

	private Activity mActivity;
	private String mPhotoPath;

	public PhotoUtil(Activity activity) {
		mActivity = activity;
		File dir = new File(Environment.getExternalStorageDirectory(), "imgs");
		mPhotoPath = new File(dir, "photo.jpg").getPath();
	}

	/**
	 * Asks camera or gallery and starts the chosen one for result.
	 */
	public void showDialog() {
		new AlertDialog.Builder(mActivity)
				.setItems(new String[] { "拍照", "从相册选择" }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							takePhoto();
						} else {
							pickPhoto();
						}
					}
				}).setNegativeButton("取消", null).show();
	}

	private void takePhoto() {
		File file = new File(mPhotoPath);
		file.getParentFile().mkdirs();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		mActivity.startActivityForResult(intent, REQUEST_CAMERA);
	}

	private void pickPhoto() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		mActivity.startActivityForResult(intent, REQUEST_GALLERY);
	}

	/** Where the camera writes the photo. */
	public String getPhotoPath() {
		return mPhotoPath;
	}

	/**
	 * The file path of the image the gallery returned; null if the answer names none.
	 */
	public String getCameraPath(Intent data) {
		Uri uri = data == null ? null : data.getData();
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = mActivity.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * The picture of the file with its longest side brought down to about 1280 pixels.
	 */
	public static Bitmap readBitmapAutoSize(String path) {
		return decodeSampled(path, AUTO_SIZE, AUTO_SIZE);
	}

	/**
	 * The bitmap as a JPEG in Base64; null for no bitmap.
	 */
	public static String bitmaptoString(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
	}

	static Bitmap decodeSampled(String path, int maxWidth, int maxHeight) {
		if (path == null) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (options.outWidth / (sample * 2) >= maxWidth
				|| options.outHeight / (sample * 2) >= maxHeight) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
