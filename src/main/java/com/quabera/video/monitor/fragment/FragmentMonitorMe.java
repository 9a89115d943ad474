/*
 * Builds the monitor's "me" screen: an expandable list whose one group row shows the user's
 * current camera UID and whose children are the user's bound cameras, plus rows for settings,
 * shopping, alerts, unbinding, firmware upgrade, Wi-Fi setup and recommendations. The list is
 * first filled from per-user preference caches in initData, then refreshed by two background tasks
 * each time the fragment is unhidden, whose results arrive in onUserGetCameraListSuc and
 * onUserCurCameraGetSuc. Tapping a child stops the old camera's native connection, stores the new
 * UID in SystemValue.deviceId and preferences, and asks the server to switch; success restarts the
 * main activity. Firmware reports from BridgeService start a version lookup that may trigger a
 * device upgrade.
 */
package com.quabera.video.monitor.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.application.FragmentBase;
import com.base.application.MyApplication;
import com.base.util.JsonUtils;
import com.base.util.SWToast;
import com.base.util.UtilHttp;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.base.widget.CircleImageView;
import com.base.widget.DialogProgress;
import com.jalnotor.sdk.param.DefaultParam;
import com.jalnotor.sdk.param.Parameter;
import com.quabera.me.ui.WebViewActivity;
import com.quabera.video.monitor.AlertMessageActivity;
import com.quabera.video.monitor.CameraUpgradeActivity;
import com.quabera.video.monitor.MonitorRecommendActivity;
import com.quabera.video.monitor.VideoMonitorMainActivity;
import com.quabera.video.monitor.VideoMonitorSettingActivity;
import com.quabera.video.monitor.WifiConSettingActivity;
import com.quabera.video.monitor.adpter.ExpandableListViewAdapter;
import com.quabera.video.monitor.bean.CameraInfoBean;
import com.quabera.video.monitor.bean.CameraUpgradeVersionBean;
import com.quabera.video.monitor.bean.ExpandContentBean;
import com.quabera.video.monitor.http.CameraManager;
import com.quabera.video.monitor.listenner.OnBackListenner;
import com.quabera.video.monitor.listenner.OnSwitchCameraListenner;
import com.quabera.video.monitor.listenner.OnUserCurCameraGetListenner;
import com.quabera.video.monitor.listenner.OnUserGetCameraListListenner;
import com.quabera.video.monitor.service.BridgeService;
import com.quabera.video.monitor.task.GetUserCameraInfoList;
import com.quabera.video.monitor.task.GetUserCurCameraInfo;
import com.quabera.video.monitor.task.SwitchCurCaremaTask;
import com.quabera.video.monitor.utils.PreferenceUtils;
import com.quabera.video.monitor.utils.SystemValue;
import com.privenor.niceplay.uhd.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import vstc2.nativecaller.NativeCaller;

/**
 * Listens for its own clicks, for the camera-list, current-camera and switch-camera task
 * callbacks, and for BridgeService firmware reports; onAttach casts the host activity to
 * OnBackListenner.
 */
public class FragmentMonitorMe extends FragmentBase implements
		View.OnClickListener, OnUserGetCameraListListenner,
		OnUserCurCameraGetListenner, BridgeService.Firmware, OnSwitchCameraListenner {

	private static final String TAG = "FragmentMonitorMe";

	/**
	 * The root view is inflated once and reused by later onCreateView calls until onDestroyView
	 * clears it, so injection and list setup run once per view lifetime.
	 */
	private View mVRoot = null;

	@ViewInject(R.id.carema_set_layout)
	private ExpandableListView expandableListView = null;

	@ViewInject(R.id.normal_set_layout)
	private RelativeLayout normalSet = null;

	@ViewInject(R.id.buy_carema_layout)
	private RelativeLayout buyCarema = null;
	
	@ViewInject(R.id.unbind_camera_layout)
	private RelativeLayout unBindCameraLayout = null;
	@ViewInject(R.id.upgrade_camera_layout)
	private RelativeLayout upgradeLayout = null;
	@ViewInject(R.id.login_info)
	private TextView loginUser = null;
	
	@ViewInject(R.id.wifi_net_con_set_layout)
	private RelativeLayout wifiSetLayout = null;
	
	@ViewInject(R.id.recommend_camera_layout)
	private RelativeLayout recommendLayout = null;

	@ViewInject(R.id.image)
	private CircleImageView userImage = null;
	@ViewInject(R.id.message_id)
	private ImageView messageIV = null;

	private ExpandableListViewAdapter exAdapter;
	/**
	 * Group rows of the list; initData adds exactly one, at index 0, whose content is the current
	 * camera UID.
	 */
	private List<ExpandContentBean> groupBeans = new ArrayList<ExpandContentBean>();
	/**
	 * Children per group, parallel to groupBeans; setChildBeanData rebuilds it as a single inner
	 * list of camera UIDs, or empties it when there are no cameras.
	 */
	private List<List<ExpandContentBean>> childBeans = new ArrayList<List<ExpandContentBean>>();

	/**
	 * Index of the selected child; because children are built in camera order, it also indexes
	 * cameraInfoBeans, which UnbindCameraTask relies on when removing a camera.
	 */
	private int curChildPosition;
	private int curGroupPosition;

	private DialogProgress mDialogProgress = null;

	List<CameraInfoBean> cameraInfoBeans = null;

	/**
	 * UID treated as the current camera; empty or null means none, which blocks unbind and
	 * upgrade.
	 */
	private String curCameraId = "";

	private OnBackListenner backListenner;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate");
		super.onCreate(savedInstanceState);
	}

	/**
	 * Resets the group row and fills it from two per-user keys: "cur_camera_<user>" for the
	 * selected UID and "cameraInfolist__<user>" (two underscores) for the serialized camera list.
	 * initView must run first, since this ends with exAdapter.notifyDataSetChanged.
	 */
	private void initData() {

		groupBeans.clear();
		ExpandContentBean groupBean = new ExpandContentBean();
		groupBean.setTitle(getResources().getString(R.string.carema_setting));
		String curCameraUid = PreferenceUtils.getConfig(getActivity(),
				"cur_camera_" + Parameter.getUser());
		if (curCameraUid != null && !"".equals(curCameraUid)) {
			groupBean.setContent(curCameraUid);
			curCameraId = curCameraUid;
		} else {
			groupBean.setContent("");
		}
		groupBeans.add(groupBean);
		
		String cameraListStr = PreferenceUtils.getConfig(getActivity(), "cameraInfolist__" + Parameter.getUser());
		Log.i(TAG, "cameraListStr  " + cameraListStr);
		if(!TextUtils.isEmpty(cameraListStr)){
			try {
				// If deserialization throws, cameraInfoBeans keeps its earlier value, null on
				// first run, and setChildBeanData(null) then empties the children.
				cameraInfoBeans = (List<CameraInfoBean>) PreferenceUtils.String2SceneObject(cameraListStr);
				Log.v(TAG, "cameraInfoBeans  size:" + cameraInfoBeans.size());
			} catch (Exception e) {
				Log.i(TAG, "String2SceneObject exception: " + e.toString());
			}
			setChildBeanData(cameraInfoBeans);
		}

		exAdapter.notifyDataSetChanged();
	}

	/**
	 * The adapter holds the same list objects that the rest of the class mutates in place, so
	 * later changes only need notifyDataSetChanged to redraw.
	 */
	private void initView() {
		exAdapter = new ExpandableListViewAdapter(getActivity(), groupBeans,
				childBeans);
		expandableListView.setAdapter(exAdapter);
		expandableListView.setGroupIndicator(null);
		expandableListView.setDivider(null);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onAttach(Activity activity) {
		// A host activity that does not implement OnBackListenner makes this cast throw
		// ClassCastException.
		backListenner = (OnBackListenner) activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mVRoot == null) {
			mVRoot = LayoutInflater.from(getActivity()).inflate(
					R.layout.fragment_monitor_me, null);
			ViewUtils.inject(this, mVRoot);
			initView();
			initData();
			setListenner();
			// The default user is not shown by name; any other user replaces the login label text.
			if (!DefaultParam.user.equals(Parameter.getUser()))
				loginUser.setText(Parameter.getUser());
			// Registers this fragment for firmware-version reports, which arrive in
			// CallBack_UpdateFirmware.
			BridgeService.setFirmware(this);
		}
		Log.i(TAG, "onCreateView");
		return mVRoot;
	}

	/**
	 * Starts two independent tasks, each on its own new five-thread pool, so the list and
	 * current-camera callbacks may arrive in either order.
	 */
	private void GetCameraInfo() {
		new GetUserCameraInfoList(getActivity(), Parameter.getUser(), this)
				.executeOnExecutor(Executors.newFixedThreadPool(5));
		new GetUserCurCameraInfo(getActivity(), Parameter.getUser(), this)
				.executeOnExecutor(Executors.newFixedThreadPool(5));
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Data is refreshed only when the fragment becomes visible; hiding it triggers nothing
		// here.
		if (!hidden) {
			GetCameraInfo();
		}
		super.onHiddenChanged(hidden);
	}

	private void setListenner() {
		normalSet.setOnClickListener(this);
		buyCarema.setOnClickListener(this);
		messageIV.setOnClickListener(this);
		unBindCameraLayout.setOnClickListener(this);
		upgradeLayout.setOnClickListener(this);
		wifiSetLayout.setOnClickListener(this);
		recommendLayout.setOnClickListener(this);
		expandableListView
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						// Keeps one selected child per group by clearing every row's flag before
						// marking the tapped one.
						List<ExpandContentBean> list = childBeans
								.get(groupPosition);
						curChildPosition = childPosition;
						for (int j = 0; j < list.size(); j++) {
							(list.get(j)).setSelected(false);
						}
						ExpandContentBean bean = list.get(childPosition);
						bean.setSelected(true);
						String uid = bean.getContent();
						Log.i(TAG, "save uid: " + uid);
						// A switch starts only for a non-empty UID that differs from
						// SystemValue.deviceId; tapping the current camera just updates the header
						// and collapses. Example: deviceId "A", tap "B" → stop A's native
						// connection, store B, broadcast reconnect, show loading, run
						// SwitchCurCaremaTask.
						if (uid != null && !"".equals(uid)
								&& !uid.equals(SystemValue.deviceId)) {
							stopCameraPPPP(SystemValue.deviceId);
							SystemValue.deviceId = uid;
							curCameraId = uid;
							// Tells the live fragment its camera has changed.
							FragmentMonitorLive.isCurCameraChange = true;
							PreferenceUtils.saveConfig(getActivity(),
									"cur_camera_"
											+ Parameter.getUser(), uid);
							Log.i(TAG,
									"switch cameraID: "
											+ PreferenceUtils.getConfig(
													getActivity(),
													"cur_camera_"
															+ Parameter
																	.getUser()));
							// Sent before the server confirms the switch, so receivers already see
							// the new deviceId.
							getActivity().sendBroadcast(
									new Intent("user.change.reconnect.carema"));
							showLoading(true);
							 new SwitchCurCaremaTask(getActivity(),
							 Parameter.getUser(), uid,
							 FragmentMonitorMe.this).executeOnExecutor(Executors.newFixedThreadPool(5));
						}

						curGroupPosition = groupPosition;
						// The header shows the tapped UID whether or not a switch was started.
						groupBeans.get(groupPosition).setContent(bean.getContent());
						expandableListView.collapseGroup(groupPosition);
						exAdapter.notifyDataSetChanged();
						return true;
					}

				});
	}

	@Override
	public void onDestroyView() {
		// Clearing the cached root makes the next onCreateView inflate, inject and load data
		// again.
		mVRoot = null;
		Log.i(TAG, "-----------navigation destroyView");
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		// upgrade updateVersion
		case R.id.upgrade_camera_layout:
				// Upgrade needs a current camera, admin rights on it and an online entry in
				// MyApplication.cameras_onLine; each failed check shows its own toast.
				if(curCameraId != null && !"".equals(curCameraId)){
					CameraInfoBean curinfoBena= null;
					// Reads the current-camera record under "cameraInfolist_<user>" (one
					// underscore), not the list cache. With no stored value, a new bean holding
					// only the UID is used, so isCameraAdmin returns that bean's default.
					String curInfoStr = PreferenceUtils.getConfig(
							getActivity(), "cameraInfolist_"
							+ Parameter.getUser());
					if(curInfoStr == null){
						curinfoBena= new CameraInfoBean();
						curinfoBena.setCameraUid(SystemValue.deviceId);
					}else{
						try {
							curinfoBena = (CameraInfoBean)PreferenceUtils.String2SceneObject(curInfoStr);
						} catch (Exception e) {
							Log.i(TAG, "getCurCameraInfo: "+e.toString());
						}
					}
					// Null here only when the stored string failed to deserialize or produced
					// null; the missing-string branch always creates a bean.
					if(curinfoBena == null){
						SWToast.getToast()
						.toast(R.string.not_bind_camera, false);
						return;
					}
					if(curinfoBena.isCameraAdmin()){
						Boolean isOnLine = MyApplication.cameras_onLine
								.get(curCameraId);
						// A camera absent from the map gives null, which counts as offline instead
						// of being unboxed.
						if (isOnLine != null && isOnLine) {
							getActivity().startActivity(
									new Intent(getActivity(),CameraUpgradeActivity.class));
						}else{
							SWToast.getToast()
							.toast(R.string.please_bind_camera_online, false);
						}
					}else{
						SWToast.getToast()
						.toast(R.string.not_monitor_setting_up, false);
					}
				}else{
					SWToast.getToast()
					.toast(R.string.please_bind_camera_online, false);
				}
			break;
		case R.id.left:
			if (backListenner != null) {
				backListenner.onFragmentBack(1,false);
			}
			
		 case R.id.wifi_net_con_set_layout:
			 Intent intent = new Intent(getActivity(),WifiConSettingActivity.class);
			 startActivity(intent);
			break;
		// 常规设置
		case R.id.normal_set_layout:
			Intent settingIntent = new Intent();
			settingIntent.setClass(getActivity(),
					VideoMonitorSettingActivity.class);
			startActivity(settingIntent);
			break;

		// 消息
		case R.id.message_id:
			// Alerts open when either the stored current-camera value or SystemValue.deviceId is
			// non-null; otherwise the tap does nothing.
			String cuCameraId = PreferenceUtils.getConfig(getActivity(), "cur_camera_"
					+ Parameter.getUser());
			if(cuCameraId != null || SystemValue.deviceId != null){
				Intent messageIntent = new Intent();
				messageIntent.setClass(getActivity(), AlertMessageActivity.class);
				startActivity(messageIntent);
			}
			break;
		// buy camera
		case R.id.buy_carema_layout:
			Intent cartIntent = new Intent();
			cartIntent.putExtra("me_item", 2);
			// The shop URL comes from the host cast to VideoMonitorMainActivity; any other host
			// makes this throw ClassCastException.
			String loadUrl = ((VideoMonitorMainActivity) getActivity())
					.getLoadUrl();
			cartIntent.putExtra("LoadUrl", loadUrl);
			cartIntent.setClass(getActivity(),
					WebViewActivity.class);
			startActivity(cartIntent);
			break;
			
		case R.id.unbind_camera_layout:
			// Unbinding runs in the background; with no current camera only a toast appears.
			if(curCameraId != null && !"".equals(curCameraId)){
				new UnbindCameraTask().executeOnExecutor(Executors.newFixedThreadPool(5));
			}else{
				SWToast.getToast().toast(R.string.please_chose_cur_use_camera, false);
			}
			break;
		case R.id.recommend_camera_layout:
			String curCameraIdRecommend = PreferenceUtils.getConfig(getActivity(), "cur_camera_"
					+ Parameter.getUser());
			// && binds tighter than ||, so this passes when the stored UID is non-empty, or
			// whenever SystemValue.deviceId is non-null.
			if(curCameraIdRecommend != null && !"".equals(curCameraIdRecommend) || SystemValue.deviceId != null){
				CameraInfoBean curinfoBenaRecommend= null;
				String curInfoStrRecommend = PreferenceUtils.getConfig(
						getActivity(), "cameraInfolist_"
						+ Parameter.getUser());
				if(curInfoStrRecommend == null){
					curinfoBenaRecommend= new CameraInfoBean();
					curinfoBenaRecommend.setCameraUid(SystemValue.deviceId);
				}else{
					try {
						curinfoBenaRecommend = (CameraInfoBean)PreferenceUtils.String2SceneObject(curInfoStrRecommend);
					} catch (Exception e) {
						Log.i(TAG, "getCurCameraInfo: "+e.toString());
					}
				}
				if(curinfoBenaRecommend == null){
					SWToast.getToast()
					.toast(R.string.not_bind_camera, false);
					return;
				}
				// Only an admin of the current camera may open recommendations, read from the same
				// one-underscore record as the upgrade check.
				if(curinfoBenaRecommend.isCameraAdmin()){
					Intent Intent = new Intent();
					Intent.setClass(getActivity(), MonitorRecommendActivity.class);
					startActivity(Intent);
				}else{
					SWToast.getToast()
					.toast(R.string.not_monitor_setting_permission, false);
				}
			}else{
				SWToast.getToast()
				.toast(R.string.not_bind_camera, false);
			}
			break;
		}

	}

	@Override
	public void onUserGetCameraListSuc(List<CameraInfoBean> cameras) {
		if (getActivity() == null) {
			return;
		}
		if (cameras != null) {
			Log.i(TAG, "cameras: " + cameras.size());
			cameraInfoBeans = cameras;
		} else {
			if(cameraInfoBeans != null){
				cameraInfoBeans.clear();
			}
			Log.i(TAG, "cameras null: ");
		}
		setChildBeanData(cameras);
		exAdapter.notifyDataSetChanged();
	}

	/**
	 * Builds one child row per camera UID in list order and marks the row equal to curCameraId as
	 * selected, recording its index in curChildPosition; a non-empty stored "cur_camera_" value
	 * first overrides curCameraId and the header. Example: cameras [A,B,C], stored B → B selected,
	 * curChildPosition 1. Null or empty input clears all children.
	 */
	private void setChildBeanData(List<CameraInfoBean> cameras) {
		if (cameras != null && cameras.size() > 0) {
			ExpandContentBean bean = null;
			if (groupBeans != null) {
				// get(0) depends on initData having added the single group row.
				bean = groupBeans.get(0);
			}

			String curCameraUid = PreferenceUtils.getConfig(getActivity(),
					"cur_camera_" + Parameter.getUser());
			if (curCameraUid != null && !"".equals(curCameraUid)) {
				curCameraId = curCameraUid;
				if (bean != null)
					bean.setContent(curCameraId);
			}
			childBeans.clear();
			List<ExpandContentBean> exBeans = new ArrayList<ExpandContentBean>();
			Log.v(TAG, "cameras: size  " + cameras.size());
			for (int i = 0; i < cameras.size(); i++) {
				ExpandContentBean childBean = new ExpandContentBean();
				String beanUid = cameras.get(i).getCameraUid();
				childBean.setContent(beanUid);
				if (curCameraId != null && curCameraId.equals(beanUid)) {
					curChildPosition = i;
					childBean.setSelected(true);
				} else {
					childBean.setSelected(false);
				}
				exBeans.add(childBean);
			}
			Log.v(TAG, "exBeans: size  " + exBeans.size());
			childBeans.add(exBeans);
		} else {
			childBeans.clear();
		}
	}

	/**
	 * Creates one progress dialog lazily and reuses it on later calls; a hide request before it
	 * exists does nothing.
	 */
	private void showLoading(boolean show) {
		if (show) {
			if (mDialogProgress == null) {
				mDialogProgress = DialogProgress.create(getActivity(), "",
						true, true, R.anim.highlight_spinner, null);
				mDialogProgress
						.setBackgroundResource(R.drawable.highlight_bg_dialog_corner);
				WindowManager.LayoutParams lp = mDialogProgress.getWindow().getAttributes();
				lp.verticalMargin = -0.12f;
				mDialogProgress.getWindow().setAttributes(lp);
			}
			mDialogProgress.show();
		} else if (mDialogProgress != null) {
			mDialogProgress.dismiss();
		}
	}

	/**
	 * Ends the native peer connection for the given UID.
	 */
	private void stopCameraPPPP(String uid) {
		NativeCaller.StopPPPP(uid);
	}

	@Override
	public void onUserCurCameraGetSuc(String uid) {
		curCameraId = uid;

	}

	private void getStatus() {
		String msg = "get_status.cgi?loginuse=admin&loginpas="
				+ SystemValue.devicePass + "&user=admin&pwd="
				+ SystemValue.devicePass;
		NativeCaller.TransferMessage(SystemValue.deviceId, msg, 1);
	}

	/**
	 * Fetches the server's firmware record for the version the device reported and, when the names
	 * differ, tells the device to download and install it.
	 */
	private class UpgradeFirmWareTask extends
			AsyncTask<Void, Void, CameraUpgradeVersionBean> {
		private String sysver;
		private String did;

		public UpgradeFirmWareTask(String sysver, String did) {
			this.sysver = sysver;
			this.did = did;
		}

		@Override
		protected CameraUpgradeVersionBean doInBackground(Void... params) {
			// The URL joins the "firmware" parameter host, the device's version string and a fixed
			// "/cn" segment.
			String result = UtilHttp.executeGet("http://" + Parameter.get("firmware") + "/firmware/"
					+ sysver + "/cn", null);
			Log.i(TAG, "upgradeVersion task result: " + result);
			CameraUpgradeVersionBean versionBean = JsonUtils.fromJson(result,
					CameraUpgradeVersionBean.class);
			return versionBean;
		}

		@Override
		protected void onPostExecute(CameraUpgradeVersionBean versionBean) {
			if (versionBean != null) {
				String serverVersionName = versionBean.getName();
				// A case-insensitive name match means the device is up to date. Example: device
				// "1.2.3", server "1.2.3" → toast only, no upgrade.
				if (sysver.equalsIgnoreCase(serverVersionName)) {
					SWToast.getToast().toast(R.string.is_new_version, false);
				} else {
					String ser = versionBean.getDownload_server();
					String ser_file = versionBean.getDownload_file();
					Log.i(TAG, "server: " + sysver + " ser_file: " + ser_file);
					// The upgrade command goes out even when the fragment is detached; only the
					// dialog needs isAdded.
					setDownLoadAndUpgradeCGI(ser, ser_file, did);
					if (isAdded()) {
						showDialog();
					}
				}
			} else {
				Log.i(TAG, "versionBean is null ");
			}
			super.onPostExecute(versionBean);
		}
	}

	@Override
	public void CallBack_UpdateFirmware(String did, String sysver,
			String appver, String oemid) {
		Log.i(TAG, "update sysver: " + sysver);
		if (sysver != null && !"".equals(sysver)) {
			new UpgradeFirmWareTask(sysver, did)
					.executeOnExecutor(Executors.newFixedThreadPool(5));
		} else {
			Log.i(TAG, "update sysver is null");
		}
	}

	/**
	 * Sends the native upgrade with server and file to device did; the CGI string is built for the
	 * log only.
	 */
	private void setDownLoadAndUpgradeCGI(String server, String file, String did) {
		String msg = "auto_download_file.cgi?server=" + server + "&file="
				+ file + "&";
		NativeCaller.UpgradeFirmware(did, server, file, 0);
		Log.i(TAG, "setDownLoadAndUpgradeCGI msg: " + msg + " did: " + did);
	}

	/**
	 * Informational notice that the upgrade started; the confirm button just closes it.
	 */
	private void showDialog() {
		Dialog alertDialog = new AlertDialog.Builder(getActivity())
				.setTitle(getString(R.string.upgrade_title))
				.setMessage(getString(R.string.upgrade_tips))
				.setIcon(null)
				.setPositiveButton(getString(R.string.confirm),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).create();
		alertDialog.show();
	}

	@Override
	public void onSwitchCameraSuc(String userId, String uid) {
		showLoading(false);
		SWToast.getToast().toast(R.string.switch_ca_success, false);
		if (isAdded()) {
			startActivity(new Intent(getActivity(),VideoMonitorMainActivity.class));
			getActivity().finish();
		}
	}

	@Override
	public void onSwitchCameraFail(String userId, String uid) {
		showLoading(false);
		SWToast.getToast().toast(R.string.switch_ca_error, false);
	}
	
	/**
	 * Unbinds the current camera on the server, then removes it locally: native connection, list
	 * row, online map entry, SystemValue.deviceId, curCameraId and the preference keys.
	 */
	class UnbindCameraTask extends AsyncTask<Void, Void, Boolean>{

		@Override
		protected void onPreExecute() {
			showLoading(true);
			super.onPreExecute();
		}
		
		@Override
		protected Boolean doInBackground(Void... params) {
			// Reads curCameraId on the worker thread; it changes only afterwards in onPostExecute
			// on the UI thread.
			return CameraManager.unbindCarema(curCameraId, Parameter.getUser());
		}

		@Override
		protected void onPostExecute(Boolean result) {
			showLoading(false);
			// The loading dialog is hidden before the detach check so it is not left showing.
			if (getActivity() == null) {
				return;
			}
			if(result != null && result){
				stopCameraPPPP(curCameraId);
				// Removal is by curChildPosition, the row last marked selected; the size check
				// skips it when the index is out of range.
				if(cameraInfoBeans != null && cameraInfoBeans.size() > curChildPosition){
					cameraInfoBeans.remove(curChildPosition);
				}
				setChildBeanData(cameraInfoBeans);
				groupBeans.get(curGroupPosition).setContent("");
				exAdapter.notifyDataSetChanged();
				expandableListView.collapseGroup(curGroupPosition);
				SWToast.getToast().toast(R.string.unband_sucess, false);
				if(MyApplication.cameras_onLine.containsKey(curCameraId))
					MyApplication.cameras_onLine.remove(curCameraId);
				// The live fragment is flagged, as on a switch, so it drops the removed camera.
				SystemValue.deviceId = null;
				curCameraId = null;
				FragmentMonitorLive.isCurCameraChange = true;
				
				// All three keys are cleared, then the list key is rewritten from the remaining
				// cameras so the next initData shows them; with none left it stays cleared.
				PreferenceUtils.saveConfig(getActivity(),
						"cur_camera_"
								+ Parameter.getUser(), null);
				
				//搜索到的设备所有列表信息缓存
				PreferenceUtils.saveConfig(getActivity(), "cameraInfolist__" + Parameter.getUser(), null);
				//当前连接设备信息缓存
				PreferenceUtils.saveConfig(getActivity(), "cameraInfolist_" + Parameter.getUser(), null);
				if(cameraInfoBeans != null && cameraInfoBeans.size() >0){
					try {
						String cameraInfoStr = PreferenceUtils.SceneObject2String(cameraInfoBeans);
						PreferenceUtils.saveConfig(getActivity(), "cameraInfolist__" + Parameter.getUser(), cameraInfoStr);
					} catch (IOException e) {
						Log.i(TAG, "GetUserCameraInfoList SceneObject2String" + e.toString());
					}
				}
				
			}else{
				SWToast.getToast().toast(R.string.unband_fail, false);
			}
			super.onPostExecute(result);
		}
	}
}
