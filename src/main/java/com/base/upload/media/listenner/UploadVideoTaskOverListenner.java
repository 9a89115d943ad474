/*
 * Callback through which an UploadVideoTask reports to its owner that it is over.
 */
package com.base.upload.media.listenner;

import com.base.upload.media.task.UploadVideoTask;

public interface UploadVideoTaskOverListenner {
    public void uploadTaskOver(UploadVideoTask uploadTask);
}
