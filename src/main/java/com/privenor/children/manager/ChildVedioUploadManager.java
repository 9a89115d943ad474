/*
 * Runs video uploads for several columns at once, one UploadVideoTask per key made by
 * concatenating columnID and columnType. The tasks are kept in a static map so their bean and
 * start time can be looked up later. Each task reports through a wrapper from listennerForKey,
 * which passes an event on only when the task's key equals the column set by setTaskListenner. The
 * shared relay then forwards it to the installed listener if one is set and a task exists under
 * that key. Switching columns with setTaskListenner silences the other columns' tasks without
 * stopping them.
 */
package com.privenor.children.manager;

import android.content.Context;
import android.util.Log;

import com.base.upload.db.UploadMediaBean;
import com.base.upload.media.listenner.UploadMediaFileListenner;

import java.util.HashMap;

public class ChildVedioUploadManager extends ChildUploadManager {
	private static final String TAG = "ChildVedioUploadManager";
	private UploadMediaFileListenner videoUplaodListenner;
	/**
	 * Shown code only puts and reads entries, never removes them.
	 */
	private static HashMap<String, UploadVideoTask> taskMap = new HashMap<String,UploadVideoTask>();
	private static ChildVedioUploadManager uploadImageManager = null;
	private int columnID;
	private String columnType;
	
	private ChildVedioUploadManager() {
	}
	
	public static UploadMediaBean getMediaBean(int columnID, String columnType) {
		// Key example: columnID 12 and columnType "video" give "12video".
		String key = columnID + columnType  ;
		Log.i(TAG, "key : " + key);
		UploadVideoTask task = taskMap.get(key);
		return task != null ? task.upMediaBean : null;
	}
	
	/**
	 * Uses the same column-only key as getMediaBean; mouldId does not enter the lookup.
	 */
	public static UploadMediaBean getMediaBeanTemp(int columnID, String columnType,int mouldId) {
		String key = columnID + columnType  ;
		Log.i(TAG, "key : " + key);
		UploadVideoTask task = taskMap.get(key);
		return task != null ? task.upMediaBean : null;
	}
	
	public static long getStartTime(int columnID, String columnType) {
		String key = columnID + columnType  ;
		Log.i(TAG, "key : " + key);
		UploadVideoTask task = taskMap.get(key);
		// 0 stands for no task under this key.
		return task != null ? task.getStartTime() : 0;
	}

	/**
	 * Lazy null-check creation; the constructor is private.
	 */
	public static ChildVedioUploadManager getUploadImageManagerIntance() {
		if (uploadImageManager == null)
			uploadImageManager = new ChildVedioUploadManager();
		return uploadImageManager;
	}

	/**
	 * 初始化开始上传
	 */
	public void startUpload(UploadMediaBean bean,Context context,String marked,int columnID,String columnType) {
		String key = columnID + columnType  ; 
		Log.i(TAG, "key : " + key);
		UploadVideoTask task = taskMap.get(key);
		// Deleting the old task for the same key keeps one task per column, while tasks of other
		// columns keep running.
		if(task != null){
			task.delete();
		}
		task = new UploadVideoTask(false, context, bean, getFileUpserver()
				+ ChildUploadManager.VIDEO_UPLOADURL_CHILD, listennerForKey(key),marked);
		task.execute();
		taskMap.put(key, task);
			
	}
	
	/** 视图中断上传 */
	public void deleteUpload(int columnID,String columnType) {
		String key = columnID + columnType  ;
		Log.i(TAG, "key : " + key);
		UploadVideoTask task = taskMap.get(key);
		// Only cancels the task. The map entry stays, so getMediaBean and getStartTime keep
		// reporting it until startUpload replaces it.
		if(task != null){
			task.delete();
		}
	}
	
	/**
	 * Every callback filters on the column last passed to setTaskListenner; each task's events
	 * reach it only while that task's column is current.
	 */
	private UploadMediaFileListenner uploadManagerListenner = new UploadMediaFileListenner() {
		
		@Override
		public void uploading(UploadMediaBean object) {
			if(videoUplaodListenner != null){
				// Events arrive here only from tasks of the current key.
				String key = columnID + columnType  ;  
				UploadVideoTask task = taskMap.get(key);
				Log.i(TAG, "uploading  task : " + task);
				if(task != null){
					videoUplaodListenner.uploading(object);
				}
			}
		}
		
		@Override
		public void uploadFinish(boolean isImage) {
			// Locks on the relay object, so uploadFinish calls do not overlap each other. The
			// other callbacks do not take this lock.
			synchronized (this) {
				if(videoUplaodListenner != null){
					String key = columnID + columnType  ;
					UploadVideoTask task = taskMap.get(key);
					Log.i(TAG, "uploadFinish  task : " + task);
					if(task != null){
						videoUplaodListenner.uploadFinish(isImage);
					}
				}
			}
		}
		
		@Override
		public void uploadFileSuccess(UploadMediaBean object, boolean isImage) {
			if(videoUplaodListenner != null){
				String key = columnID + columnType  ;
				UploadVideoTask task = taskMap.get(key);
				Log.i(TAG, "uploadFileSuccess  task : " + task);
				if(task != null){
					videoUplaodListenner.uploadFileSuccess(object,isImage);
				}
			}
		}
		
		@Override
		public void uploadFileSpeed(UploadMediaBean object, boolean isImage) {
			if(videoUplaodListenner != null){
				String key = columnID + columnType  ;
				UploadVideoTask task = taskMap.get(key);
				Log.i(TAG, "uploadFileSpeed  task : " + task);
				if(task != null){
					videoUplaodListenner.uploadFileSpeed(object,isImage);
				}
			}
		}
		
		@Override
		public void uploadFileFail(UploadMediaBean object, boolean isImage) {
			if(videoUplaodListenner != null){
				String key = columnID + columnType  ;
				UploadVideoTask task = taskMap.get(key);
				Log.i(TAG, "uploadFileFail  task : " + task);
				if(task != null){
					videoUplaodListenner.uploadFileFail(object,isImage);
				}
			}
		}
		
		@Override
		public void uploadFileChange(UploadMediaBean object) {
			if(videoUplaodListenner != null){
				String key = columnID + columnType  ;
				UploadVideoTask task = taskMap.get(key);
				Log.i(TAG, "uploadFileChange  task : " + task);
				if(task != null){
					videoUplaodListenner.uploadFileChange(object);
				}
			}
		}
		
		@Override
		public void uploadChange(UploadMediaBean object) {
			if(videoUplaodListenner != null){
				String key = columnID + columnType  ;
				UploadVideoTask task = taskMap.get(key);
				Log.i(TAG, "uploadChange  task : " + task);
				if(task != null){
					videoUplaodListenner.uploadChange(object);
				}
			}
			
		}
		
		@Override
		public void timeOut(UploadMediaBean object) {
			if(videoUplaodListenner != null){
				String key = columnID + columnType  ;
				UploadVideoTask task = taskMap.get(key);
				Log.i(TAG, "timeOut  task : " + task);
				if(task != null){
					videoUplaodListenner.timeOut(object);
				}
			}
		}
		
		@Override
		public void start(UploadMediaBean object) {
			if(videoUplaodListenner != null){
				String key = columnID + columnType  ;
				UploadVideoTask task = taskMap.get(key);
				Log.i(TAG, "uploadFinish  task : " + task);
				if(task != null){
					videoUplaodListenner.start(object);
				}
			}
		}
		
		@Override
		public void pause(UploadMediaBean object) {
			if(videoUplaodListenner != null){
				String key = columnID + columnType  ;
				UploadVideoTask task = taskMap.get(key);
				Log.i(TAG, "uploadFinish  task : " + task);
				if(task != null){
					videoUplaodListenner.pause(object);
				}
			}
		}
	};
	
	/**
	 * Changes the current column as well as the listener: from now on only events from the task
	 * under columnID + columnType get through. Until the first call, columnType is null and the
	 * current key is "0null".
	 */
	public void setTaskListenner(UploadMediaFileListenner imageUplaodListenner,int columnID,String columnType) {
		this.videoUplaodListenner = imageUplaodListenner;
		this.columnID = columnID;
		this.columnType = columnType;
	}

	/** Forwards a task's events only while its column is the one currently listened to. */
	private UploadMediaFileListenner listennerForKey(final String taskKey) {
		return new UploadMediaFileListenner() {
			// The current column is read on every event, so a task's events flow again as soon as
			// its column is made current.
			private boolean isCurrent() {
				return taskKey.equals(columnID + columnType);
			}
			@Override
			public void uploading(UploadMediaBean object) {
				if (isCurrent()) uploadManagerListenner.uploading(object);
			}
			@Override
			public void uploadFinish(boolean isImage) {
				if (isCurrent()) uploadManagerListenner.uploadFinish(isImage);
			}
			@Override
			public void uploadFileSuccess(UploadMediaBean object, boolean isImage) {
				if (isCurrent()) uploadManagerListenner.uploadFileSuccess(object, isImage);
			}
			@Override
			public void uploadFileSpeed(UploadMediaBean object, boolean isImage) {
				if (isCurrent()) uploadManagerListenner.uploadFileSpeed(object, isImage);
			}
			@Override
			public void uploadFileFail(UploadMediaBean object, boolean isImage) {
				if (isCurrent()) uploadManagerListenner.uploadFileFail(object, isImage);
			}
			@Override
			public void uploadFileChange(UploadMediaBean object) {
				if (isCurrent()) uploadManagerListenner.uploadFileChange(object);
			}
			@Override
			public void uploadChange(UploadMediaBean object) {
				if (isCurrent()) uploadManagerListenner.uploadChange(object);
			}
			@Override
			public void timeOut(UploadMediaBean object) {
				if (isCurrent()) uploadManagerListenner.timeOut(object);
			}
			@Override
			public void start(UploadMediaBean object) {
				if (isCurrent()) uploadManagerListenner.start(object);
			}
			@Override
			public void pause(UploadMediaBean object) {
				if (isCurrent()) uploadManagerListenner.pause(object);
			}
		};
	}



}
