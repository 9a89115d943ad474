package com.quabera.video.monitor.utils;

/**
 * 意见发表者通知方法实现的位置
 */
public interface CaremaObServer {
	/*
	 * 返回用户参数
	 */
	public void callBackUserParams(String did,String user1, String pwd1,
			String user2, String pwd2,String user3, String pwd3);
	/*
	 * 返回摄像头状态
	 */
	public void CameraStatus(String did, int status);
	/*
	 * 返回抓拍图片
	 */
	public void BSSnapshotNotify(String did, byte[] bImage, int len);
	/*
	 * 返回其它参数
	 */
	public void BSMsgNotifyData(String did, int type, int param);
}
