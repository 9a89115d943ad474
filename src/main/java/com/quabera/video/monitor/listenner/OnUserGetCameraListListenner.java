/*
 * Callback that receives a user's fetched camera list; GetUserCameraInfoList calls it only after
 * both the fetch and the local caching succeed.
 */
package com.quabera.video.monitor.listenner;

import com.quabera.video.monitor.bean.CameraInfoBean;

import java.util.List;

/**
 * 描述：获取摄像头列表回调
 *
 */
public interface OnUserGetCameraListListenner {

	void onUserGetCameraListSuc(List<CameraInfoBean> cameraInfoBeans);

}
