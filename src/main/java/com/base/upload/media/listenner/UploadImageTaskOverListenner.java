/*
 * Callback passed to each UploadImageTask; UploadImageManager's version drops the task and starts
 * the next.
 */
package com.base.upload.media.listenner;

import com.base.upload.media.task.UploadImageTask;

public interface UploadImageTaskOverListenner {
	public void uploadTaskOver(UploadImageTask uploadTask);
}
