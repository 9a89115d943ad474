package com.base.download;

import com.jalnotor.sdk.media.UrlBean;

import java.util.List;

/**
 * What happens to the downloads: each state a DownloadTask reports for its DlBean, and the
 * DownloadManager's adding and deleting of downloads.
 */
public interface DownLoadListener {
	public void start(DlBean dlBean);

	public void pause(DlBean dlBean);

	public void downloading(DlBean dlBean);

	public void analyze(DlBean dlBean);

	public void finish(DlBean dlBean);

	public void timeOut(DlBean dlBean);

	public void errorUrl(DlBean dlBean);

	public void errorUnknown(DlBean dlBean);

	public void errorSdcardFull(DlBean dlBean);

	public void errorNoSdcard(DlBean dlBean);

	public void errorNetWork(DlBean dlBean);

	public void errorFile(DlBean dlBean);

	public void addDownloads(DlMedia dlMedia, List<UrlBean> urlBeans);

	public void delDlBean(List<DlBean> dlBeans);
}
