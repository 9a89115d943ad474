package com.lanvezo.app.videotracker;

/**
 * 视频跟踪回调接口
 */
public interface VideoTrackerCallback {

	/**
	 * 
	 * @param pktType A播放开始包  alive心跳包  B|C播放结束包
	 * @param params  请求参数串
	 */
	public String onNeedWebRequestSending(String pktType, String params);

}
