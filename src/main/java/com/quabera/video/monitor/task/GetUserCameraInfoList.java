/*
 * Fetches a user's camera list through CameraManager on a background thread. It then serialises
 * the list with PreferenceUtils and caches it in preferences under a key built from the user id.
 * doInBackground keeps the list in a field that onPostExecute later reads on the UI thread. The
 * listener therefore sees the list only after both the fetch and the save succeed, and any failure
 * clears the cached entry instead.
 */
package com.quabera.video.monitor.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.quabera.video.monitor.bean.CameraInfoBean;
import com.quabera.video.monitor.http.CameraManager;
import com.quabera.video.monitor.listenner.OnUserGetCameraListListenner;
import com.quabera.video.monitor.utils.PreferenceUtils;

import java.io.IOException;
import java.util.List;

/**
 * 描述：获取摄像头列表
 *
 */
public class GetUserCameraInfoList extends AsyncTask<Void, Void, Boolean> {

	private static final String TAG = "GetUserCameraInfoList";

	private Context context;
	private String userid;
	private List<CameraInfoBean> cameraInfoBeans;

	private OnUserGetCameraListListenner listenner = null;

	/**
	 * @param userid   登录的id
	 * @param listenner 回调父类监听
	 */
	public GetUserCameraInfoList(Context context, String userid, OnUserGetCameraListListenner listenner) {
		this.userid = userid;
		this.context = context;
		this.listenner = listenner;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		boolean result;

		cameraInfoBeans = CameraManager.getUserCameraList(userid);

		if (cameraInfoBeans == null) {
			Log.i(TAG, "GetUserCameraInfoList CameraInfoBean null");
			return false;
		} else {

			Log.i(TAG, "GetUserCameraInfoList CameraInfoBean " + cameraInfoBeans.size());
			result = true;

			try {
				// A serialisation failure counts as a failed fetch. onPostExecute then clears the
				// cache and skips the listener, even though a list was downloaded.
				String cameraInfoStr = PreferenceUtils.SceneObject2String(cameraInfoBeans);
				// For userid "u1" the key is "cameraInfolist__u1"; onPostExecute clears this same
				// key when the result is false.
				PreferenceUtils.saveConfig(context, "cameraInfolist__" + userid, cameraInfoStr);
			} catch (IOException e) {
				Log.i(TAG, "GetUserCameraInfoList SceneObject2String" + e.toString());

				result = false;
				return result;
			}
		}

		return result;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// Saving null wipes any list cached earlier for this user. This covers both a null list
		// from the server and a serialisation error.
		if (!result) {
			PreferenceUtils.saveConfig(context, "cameraInfolist__" + userid, null);
		}
		if (result && listenner != null) {
			listenner.onUserGetCameraListSuc(cameraInfoBeans);
		}
		super.onPostExecute(result);
	}
}
