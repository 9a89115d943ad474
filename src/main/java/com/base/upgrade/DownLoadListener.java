package com.base.upgrade;

/**
 * Callbacks for downloading an upgrade package and checking its MD5, up to finish.
 */
public interface DownLoadListener {
	/**
	 * 开始
	 */
	void start();

	/**
	 * 正在下载
	 * 
	 * @param percent
	 * 该文件正在下载的百分比
	 */
	void downLoading(int percent, int code);

	/**
	 * SDCARD 不存在
	 */
	void errorNoSdcard();

	/**
	 * 下载错误
	 */
	void errorNetwork();

	/**
	 * 下载文件错误
	 */
	void errorFile();

	/**
	 * 下载链接错误
	 */
	void errorUrl(String url);

	/**
	 * 取消
	 */
	void cancel();

	/**
	 * 请求超时
	 */
	void timeOut();

	/**
	 * Reported for failures that fit none of the other callbacks.
	 */
	void errorUnknown();

	/**
	 * MD5校验
	 */
	void md5Checking();

	/**
	 * MD5校验失败
	 */
	void md5CheckFail();

	/**
	 * MD5校验成功
	 */
	void md5CheckSuccess(UpgradeBean upgradeBean, String oldVersion);

    /**
	 * 完成
	 */
	void finish(UpgradeBean upgradeBean,String oldVersion);

}
