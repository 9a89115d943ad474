package com.base.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

public class ImageUtils {

	private static final String TAG = "ImageUtils";

	/** The picture of the file, null if it is none. */
	public static Bitmap getBitmapFromPath(String path) {
		return path == null ? null : BitmapFactory.decodeFile(path);
	}

	/**
	 * Writes the bitmap into the folder (made if missing) under the name with the format's
	 * extension, and returns the file's path; null if it could not be written.
	 */
	public static String saveBitmap(Bitmap bitmap, Bitmap.CompressFormat format, String dir, String name) {
		if (bitmap == null) {
			return null;
		}
		File folder = new File(dir);
		if (!folder.exists() && !folder.mkdirs()) {
			return null;
		}
		String ext = format == Bitmap.CompressFormat.PNG ? ".png" : format == Bitmap.CompressFormat.JPEG ? ".jpg" : ".webp";
		File file = new File(folder, name + ext);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			if (!bitmap.compress(format, 90, out)) {
				return null;
			}
			return file.getAbsolutePath();
		} catch (IOException e) {
			Log.e(TAG, "saveBitmap: " + e);
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
