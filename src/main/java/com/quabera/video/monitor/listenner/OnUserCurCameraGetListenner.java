/*
 * Callback that receives the uid of the user's current camera once it has been fetched.
 */
package com.quabera.video.monitor.listenner;

/**
 * 描述： 获取当前设备id回调
 *
 */
public interface OnUserCurCameraGetListenner {

	void onUserCurCameraGetSuc(String curCameraUid);

}
