/*
 * Callback that reports whether switching a user's current camera to the given id succeeded or
 * failed.
 */
package com.quabera.video.monitor.listenner;

/**
 * 描述：切换摄像头回调
 *
 */
public interface OnSwitchCameraListenner {

	void onSwitchCameraSuc(String userid, String switchCameraId);

	void onSwitchCameraFail(String userid, String switchCameraId);
}
