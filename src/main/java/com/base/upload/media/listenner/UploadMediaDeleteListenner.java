/*
 * Callbacks for deleting upload media: per-bean progress with total and current size, then a
 * finish call.
 */
package com.base.upload.media.listenner;

import com.base.upload.db.UploadMediaBean;

public interface UploadMediaDeleteListenner {
    public void meidaDeleting(UploadMediaBean uploadBean, long totalSize, long currentSize);

    public void meidaDeleteFinish(boolean isImage);
}
