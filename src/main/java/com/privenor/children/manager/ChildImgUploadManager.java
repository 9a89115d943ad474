/*
 * Runs at most one image upload at a time through a lazily created shared instance. startUpload or
 * startUploadTemp first deletes any running UploadImageTask, then builds a new one aimed at the
 * child image upload URL and executes it. The task reports to a private relay listener, which
 * forwards each event to whatever listener setTaskListenner last installed and drops the event
 * while none is set. The listener is read when each event fires, so replacing it mid-upload sends
 * the remaining events to the new one.
 */
package com.privenor.children.manager;

import android.content.Context;

import com.base.upload.db.UploadMediaBean;
import com.base.upload.media.listenner.UploadMediaFileListenner;

public class ChildImgUploadManager extends ChildUploadManager {
	private static final String TAG = "ChildImgUploadManager";
	private static ChildImgUploadManager uploadImageManager = null;
	private UploadImageTask mUploadImageTask;//上传图片对象
	private Object syncObj = new Object();
	private UploadMediaFileListenner imageUplaodListenner;
	int mouldId = -1;//判断是什么模板的id 
	
	private ChildImgUploadManager() {
	}

	/**
	 * Lazy null-check creation; the constructor is private, so this is the only way to obtain the
	 * instance.
	 */
	public static ChildImgUploadManager getUploadImageManagerIntance() {
		if (uploadImageManager == null)
			uploadImageManager = new ChildImgUploadManager();
		return uploadImageManager;
	}

	/**
	 * 初始化开始上传
	 */
	public void startUpload(UploadMediaBean bean,Context context,String marked) {
		
		// Deleting and clearing the previous task before building the next keeps a single active
		// upload, so a second call cancels the first.
		if(mUploadImageTask!=null){
			mUploadImageTask.delete();
			mUploadImageTask = null;
		}
		
		mUploadImageTask = new UploadImageTask(false, context, bean, getFileUpserver()
				+ ChildUploadManager.IMG_UPLOADURL_CHILD, uploadManagerListenner,marked);

			mUploadImageTask.execute();
	}
	
	/**
	 * 模板上传图片用的
	 * @param bean
	 * @param context
	 * @param marked
	 * @param mouldId
	 */
	public void startUploadTemp(UploadMediaBean bean,Context context,String marked,int mouldId) {
		// Performs the same replace-and-execute steps with the same image URL as startUpload.
		if(mUploadImageTask!=null){
			mUploadImageTask.delete();
			mUploadImageTask = null;
		}
		mUploadImageTask = new UploadImageTask(false, context, bean, getFileUpserver()
				+ ChildUploadManager.IMG_UPLOADURL_CHILD, uploadManagerListenner,marked);
 
			mUploadImageTask.execute();
	}
	
	/** 视图中断上传 */
	public void deleteUpload() {
		if(mUploadImageTask!=null){
			mUploadImageTask.delete();
			mUploadImageTask = null;
		}
	}
	
	/**
	 * Both start methods hand this relay to their task. Each callback checks imageUplaodListenner
	 * for null at the moment the event arrives.
	 */
	private UploadMediaFileListenner uploadManagerListenner = new UploadMediaFileListenner() {
		
		@Override
		public void uploading(UploadMediaBean object) {
			if(imageUplaodListenner != null)
				imageUplaodListenner.uploading(object);
		}
		
		@Override
		public void uploadFinish(boolean isImage) {
			// Locks on the relay object itself, not on the manager.
			synchronized (this) {
				if(imageUplaodListenner != null){
					imageUplaodListenner.uploadFinish(isImage);
				}
			}
		}
		
		@Override
		public void uploadFileSuccess(UploadMediaBean object, boolean isImage) {
			if(imageUplaodListenner != null)
				imageUplaodListenner.uploadFileSuccess(object,isImage);
		}
		
		@Override
		public void uploadFileSpeed(UploadMediaBean object, boolean isImage) {
			if(imageUplaodListenner != null)
				imageUplaodListenner.uploadFileSpeed(object,isImage);
		}
		
		@Override
		public void uploadFileFail(UploadMediaBean object, boolean isImage) {
			if(imageUplaodListenner != null)
				imageUplaodListenner.uploadFileFail(object,isImage);
		}
		
		@Override
		public void uploadFileChange(UploadMediaBean object) {
			if(imageUplaodListenner != null)
				imageUplaodListenner.uploadFileChange(object);
		}
		
		@Override
		public void uploadChange(UploadMediaBean object) {
			if(imageUplaodListenner != null)
				imageUplaodListenner.uploadChange(object);
		}
		
		@Override
		public void timeOut(UploadMediaBean object) {
			if(imageUplaodListenner != null)
				imageUplaodListenner.timeOut(object);
		}
		
		@Override
		public void start(UploadMediaBean object) {
			if(imageUplaodListenner != null)
				imageUplaodListenner.start(object);
		}
		
		@Override
		public void pause(UploadMediaBean object) {
			if(imageUplaodListenner != null)
				imageUplaodListenner.pause(object);
		}
	};
	
	public void setTaskListenner(UploadMediaFileListenner imageUplaodListenner) {
		this.imageUplaodListenner = imageUplaodListenner;
	}



}
