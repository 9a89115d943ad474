/*
 * Lifecycle and progress events for one uploading media bean, plus a batch-level finish.
 * UploadImageManager implements it internally to purge finished entries on uploadFinish, and it
 * forwards every event unchanged to a listener set through setTaskListenner.
 */
package com.base.upload.media.listenner;

import com.base.upload.db.UploadMediaBean;

public interface UploadMediaFileListenner {
	public void start(UploadMediaBean uploadObj);
	public void pause(UploadMediaBean uploadObj);
	public void uploading(UploadMediaBean uploadObj);
	public void uploadChange(UploadMediaBean uploadObj);
	public void uploadFinish(boolean isImage);
	public void uploadFileSuccess(UploadMediaBean uploadObj, boolean isImage);
	public void uploadFileSpeed(UploadMediaBean uploadObj, boolean isImage);
	public void uploadFileFail(UploadMediaBean uploadObj, boolean isImage);
	public void uploadFileChange(UploadMediaBean uploadObj);
	public void timeOut(UploadMediaBean uploadObj);
}
