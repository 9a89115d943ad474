package com.base.upload.media.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;

import com.base.upload.db.UploadMediaBean;
import com.base.upload.media.manager.UploadManager;
import com.base.upload.media.model.ImageBucket;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Reads the phone's images and videos from the media store for the upload pickers. Unless isAll
 * is set (the single pick of a cover), only files the media server takes are listed: images up to
 * UploadManager.UPLOAD_MAX_PHOTO_SIZE, videos up to UploadManager.UPLOAD_MAX_VIDEO_SIZE. Files that
 * are gone from the disk are left out.
 */
public class AlbumHelper {

	private static final String TAG = "AlbumHelper";
	public static final String TYPE_IMAGE = "image";
	public static final String TYPE_VIDEO = "video";

	private static AlbumHelper instance = new AlbumHelper();

	private ContentResolver cr;

	private AlbumHelper() {
	}

	public static AlbumHelper getHelper() {
		return instance;
	}

	public void init(Context context) {
		if (cr == null) {
			cr = context.getContentResolver();
		}
	}

	/**
	 * The images grouped by folder, newest first, folders in the order their newest image comes.
	 */
	public List<ImageBucket> getImagesBucketList(boolean isAll) {
		LinkedHashMap<String, ImageBucket> buckets = new LinkedHashMap<String, ImageBucket>();
		if (cr == null) {
			return null;
		}
		String[] columns = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
				MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.SIZE,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED };
		Cursor cursor = null;
		try {
			cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
					MediaStore.Images.Media.DATE_ADDED + " DESC");
			while (cursor != null && cursor.moveToNext()) {
				String path = cursor.getString(1);
				long size = cursor.getLong(3);
				if (path == null || !new File(path).exists()
						|| !isAll && size > UploadManager.UPLOAD_MAX_PHOTO_SIZE) {
					continue;
				}
				UploadMediaBean bean = new UploadMediaBean();
				bean.setMediaId(cursor.getString(0));
				bean.setIdMd5(UploadMediaBean.MD5_PRIFIX + cursor.getString(0));
				bean.setMediaPath(path);
				bean.setThumbnailPath(path);
				bean.setMeidaTitle(cursor.getString(2));
				bean.setTotalSize(size);
				bean.setMediaType(TYPE_IMAGE);
				bean.setSaveTime(cursor.getLong(5));
				String name = cursor.getString(4);
				if (name == null) {
					name = new File(path).getParentFile().getName();
				}
				ImageBucket bucket = buckets.get(name);
				if (bucket == null) {
					bucket = new ImageBucket();
					bucket.bucketName = name;
					bucket.imageList = new ArrayList<UploadMediaBean>();
					buckets.put(name, bucket);
				}
				bucket.imageList.add(bean);
				bucket.count++;
			}
		} catch (Exception e) {
			Log.e(TAG, "getImagesBucketList " + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return new ArrayList<ImageBucket>(buckets.values());
	}

	/**
	 * The videos, newest first.
	 */
	public List<UploadMediaBean> getVideoItemList(boolean isAll) {
		if (cr == null) {
			return null;
		}
		List<UploadMediaBean> videos = new ArrayList<UploadMediaBean>();
		String[] columns = { MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA,
				MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.SIZE,
				MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATE_ADDED };
		Cursor cursor = null;
		try {
			cursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columns, null, null,
					MediaStore.Video.Media.DATE_ADDED + " DESC");
			while (cursor != null && cursor.moveToNext()) {
				String path = cursor.getString(1);
				long size = cursor.getLong(3);
				if (path == null || !new File(path).exists()
						|| !isAll && size > UploadManager.UPLOAD_MAX_VIDEO_SIZE) {
					continue;
				}
				UploadMediaBean bean = new UploadMediaBean();
				bean.setMediaId(cursor.getString(0));
				bean.setIdMd5(UploadMediaBean.MD5_PRIFIX + cursor.getString(0));
				bean.setMediaPath(path);
				bean.setMeidaTitle(cursor.getString(2));
				bean.setTotalSize(size);
				bean.setMediaTime(cursor.getLong(4));
				bean.setMediaType(TYPE_VIDEO);
				bean.setSaveTime(cursor.getLong(5));
				videos.add(bean);
			}
		} catch (Exception e) {
			Log.e(TAG, "getVideoItemList " + e.toString());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return videos;
	}
}
