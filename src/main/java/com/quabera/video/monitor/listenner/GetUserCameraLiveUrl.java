/*
 * Callback that receives either the fetched live stream URL or a failure message.
 */
package com.quabera.video.monitor.listenner;

/**
 * 描述：用户视频直播地址回调
 *
 */
public interface GetUserCameraLiveUrl {

	void onGetLiveUrlSuc(String liveUrl);

	/**
	 * @param error 错误信息
	 */
	void onGetLiveUrlFail(String error);
}
