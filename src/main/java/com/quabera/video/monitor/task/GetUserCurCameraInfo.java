/*
 * Fetches the user's current camera from CameraManager in the background and syncs global and
 * cached state with the answer. On code 100 it records the camera uid in SystemValue.deviceId and
 * in preferences, caches the serialised bean, and rebuilds the main and secondary RTMP URLs on
 * MyApplication. On code -2022 or -2020 it stops the cached camera if that camera is marked
 * online, then clears both cache entries. onPostExecute hands the camera uid to the listener only
 * when a bean was produced.
 */
package com.quabera.video.monitor.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.base.application.MyApplication;
import com.quabera.video.monitor.bean.CameraInfoBean;
import com.quabera.video.monitor.bean.ResponseDataBean;
import com.quabera.video.monitor.http.CameraManager;
import com.quabera.video.monitor.listenner.OnUserCurCameraGetListenner;
import com.quabera.video.monitor.utils.PreferenceUtils;
import com.quabera.video.monitor.utils.SystemValue;

import java.io.IOException;

import vstc2.nativecaller.NativeCaller;

/**
 * 描述：获取当前摄像头的信息
 *
 */
public class GetUserCurCameraInfo extends AsyncTask<Void, Void, CameraInfoBean> {

	private static final String TAG = "GetUserCurCameraInfo";

	private Context context;
	private String userid;

	private OnUserCurCameraGetListenner listenner = null;

	public GetUserCurCameraInfo(Context context, String userid, OnUserCurCameraGetListenner listenner) {
		this.userid = userid;
		this.context = context;
		this.listenner = listenner;
	}

	@Override
	protected CameraInfoBean doInBackground(Void... params) {
		ResponseDataBean responseBean = CameraManager.getUserCurCamera(userid);
		CameraInfoBean cameraInfoBean = null;
		if (responseBean != null) {
			long code = responseBean.getCode();
			// Only code 100 can yield a bean. Every other code, and a null response, leave
			// cameraInfoBean null, so no callback fires.
			if (100L == code) {

				cameraInfoBean = responseBean.getData();
				if (cameraInfoBean == null) {
					Log.i(TAG, TAG + " CameraInfoBean null");
					return null;
				} else {
					String mainServerUrlIp = cameraInfoBean.getSrsServerMaster();
					String secondServerUrlIp = cameraInfoBean.getSrsServerSlave();
					try {
						// The user id is set before serialising so that the cached copy carries
						// it.
						cameraInfoBean.setUserId(userid);
						String curCameraId = cameraInfoBean.getCameraUid();
						if (curCameraId != null && !"".equals(curCameraId)) {
							Log.i(TAG, TAG + " save perference " + curCameraId);
							// Serialising happens before any state is written. An IOException here
							// therefore leaves deviceId and the preferences unchanged, yet the
							// bean is still returned and reported to the listener.
							String cameraInfoStr = PreferenceUtils.SceneObject2String(cameraInfoBean);

							// deviceId must be set first because the RTMP URLs below are built
							// from it.
							SystemValue.deviceId = curCameraId;
							PreferenceUtils.saveConfig(context, "cur_camera_" + userid, curCameraId);
							if (cameraInfoStr != null)
								PreferenceUtils.saveConfig(context, "cameraInfolist_" + userid, cameraInfoStr);

							if (mainServerUrlIp != null && !"".equals(mainServerUrlIp)) {
								MyApplication.mainServerUrl = "rtmp://" + mainServerUrlIp + ":1935/rtmp/"
										+ SystemValue.deviceId;
								MyApplication.secondServerUrl = "rtmp://" + secondServerUrlIp + ":1935/rtmp/"
										+ SystemValue.deviceId;
								Log.i(TAG, TAG + " CameraInfoBean " + cameraInfoBean.toString());
							}
						}

					} catch (IOException e) {
						Log.i(TAG, TAG + " SceneObject2String" + e.toString());
					}
				}
			} else if (-2022L == code || -2020L == code) {
				// The log below treats these codes as no bound camera. The cached current camera
				// id is looked up so its connection can be stopped before the cache is cleared.
				String curId = PreferenceUtils.getConfig(context, "cur_camera_" + userid);
				if (curId != null && !"".equals(curId)) {
					// A camera id missing from cameras_onLine gives null, which the next check
					// treats as offline.
					Boolean isOnLine = MyApplication.cameras_onLine.get(curId);
					if (isOnLine != null && isOnLine) {
						MyApplication.cameras_onLine.remove(curId);

						try {
							// Any exception from the native stop call is swallowed so that the
							// cache is still cleared below.
							NativeCaller.StopPPPP(curId);
						} catch (Exception e) {
						}
						Log.i(TAG, "NO current carame and local cache camera online to stop camera ");
					}
				}

				Log.i(TAG, TAG + " not bind carema clear local data!! ");
				// Saving null clears both the current camera id and the cached camera info for
				// this user.
				PreferenceUtils.saveConfig(context, "cur_camera_" + userid, null);
				PreferenceUtils.saveConfig(context, "cameraInfolist_" + userid, null);
			}
		}

		return cameraInfoBean;
	}

	@Override
	protected void onPostExecute(CameraInfoBean result) {

		// A null result produces no callback at all. It comes from a failed request, a code other
		// than 100, or missing data.
		if (result != null) {
			if (listenner != null) {
				Log.i(TAG, TAG + " onPostExecute " + result.toString());
				listenner.onUserCurCameraGetSuc(result.getCameraUid());
			}
		}
		super.onPostExecute(result);
	}
}
