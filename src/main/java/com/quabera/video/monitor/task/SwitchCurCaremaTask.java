/*
 * Switches the user's current camera through CameraManager in the background. It then re-reads the
 * current camera to rebuild the main and secondary RTMP URLs on MyApplication. Only the outcome of
 * switchCamera decides which listener method runs in onPostExecute. The follow-up fetch only
 * refreshes the URLs and never changes that result.
 */
package com.quabera.video.monitor.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.base.application.MyApplication;
import com.jalnotor.sdk.param.Parameter;
import com.quabera.video.monitor.bean.CameraInfoBean;
import com.quabera.video.monitor.bean.ResponseDataBean;
import com.quabera.video.monitor.http.CameraManager;
import com.quabera.video.monitor.listenner.OnSwitchCameraListenner;
import com.quabera.video.monitor.utils.PreferenceUtils;
import com.quabera.video.monitor.utils.SystemValue;

/**
 * 描述: 切换摄像头
 *
 */
public class SwitchCurCaremaTask extends AsyncTask<Void, Void, Boolean> {

	private static final String TAG = "SwitchCurCaremaTask";

	private Context context;
	private String userid;
	private String toSwitchUid;

	private OnSwitchCameraListenner listenner;

	public SwitchCurCaremaTask(Context context, String userid, String toSwitchUid,
							   OnSwitchCameraListenner listenner) {
		this.userid = userid;
		this.toSwitchUid = toSwitchUid;
		this.context = context;
		this.listenner = listenner;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// switchState is returned unchanged as the task result; nothing after this line alters it.
		boolean switchState = CameraManager.switchCamera(toSwitchUid, userid);
		Log.i(TAG, TAG + " toSwitchUid " + toSwitchUid);
		// The target id is cached whenever it is non-empty, whatever switchState is, under a key
		// built from Parameter.getUser() rather than the userid field.
		if (toSwitchUid != null && !"".equals(toSwitchUid))
			PreferenceUtils.saveConfig(context, "cur_camera_" + Parameter.getUser(), toSwitchUid);
		ResponseDataBean responseBean = CameraManager.getUserCurCamera(userid);
		if (responseBean != null) {
			long code = responseBean.getCode();
			// Only a 100 code with data and a non-empty master host updates the URLs; any other
			// response leaves them as they were.
			if (100L == code) {

				CameraInfoBean cameraInfoBean = responseBean.getData();
				if (cameraInfoBean != null) {
					String mainServerUrlIp = cameraInfoBean.getSrsServerMaster();
					String secondServerUrlIp = cameraInfoBean.getSrsServerSlave();
					if (mainServerUrlIp != null && !"".equals(mainServerUrlIp)) {
						// Uses toSwitchUid, or the current SystemValue.deviceId when it is empty.
						String streamId = (toSwitchUid != null && !"".equals(toSwitchUid))
								? toSwitchUid : SystemValue.deviceId;
						MyApplication.mainServerUrl = "rtmp://" + mainServerUrlIp + ":1935/rtmp/"
								+ streamId;
						MyApplication.secondServerUrl = "rtmp://" + secondServerUrlIp + ":1935/rtmp/"
								+ streamId;
					}
				}
			}
		}
		Log.i(TAG, TAG + " switchState" + switchState);
		return switchState;
	}

	@Override
	protected void onPostExecute(Boolean result) {

		if (listenner != null) {
			if (result) {
				// Both callbacks receive the user id and target camera id that were passed to the
				// constructor.
				listenner.onSwitchCameraSuc(userid, toSwitchUid);
			} else {
				listenner.onSwitchCameraFail(userid, toSwitchUid);
			}
		}
		super.onPostExecute(result);
	}
}
