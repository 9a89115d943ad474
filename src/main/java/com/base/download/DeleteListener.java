package com.base.download;

/**
 * Progress of a DelTask: each DlBean as it is deleted (current of total), then the end.
 */
public interface DeleteListener {
	public void deleting(DlMedia dlMedia, DlBean dlBean, long current, long total);

	public void deleteFinish();
}
