package com.base.download;

/**
 * Told by a DownloadTask when it has ended, whatever the outcome, so the manager can start the
 * next one.
 */
public interface DownLoadTaskListener {
	public void taskOver(DownloadTask downloadTask);
}
