/*
 * Runs the camera screen of the video monitor for the signed-in user. When preferences hold no
 * current camera id under "cur_camera_" plus the user, it shows a step-by-step bind flow with
 * entry, QR, manual UID and installing steps; otherwise it shows the live panel with snapshot,
 * status, product list and the user's other cameras. BridgeService callbacks report connection
 * status and snapshot bytes. They are routed through two handlers, and a connected status for the
 * device being bound starts BindCameraTask, which registers it on the server, stores it as current
 * and swaps layouts. MyApplication.cameras_onLine and SystemValue.deviceId are static state shared
 * with the rest of the app. To play, the code sends stream URLs to the camera through
 * NativeCaller, fetches a live URL, then opens MonitorPlayActivity.
 */
package com.quabera.video.monitor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.base.application.FragmentBase;
import com.base.application.MyApplication;
import com.base.config.ConfigData;
import com.base.config.ConfigUtilManager;
import com.base.qr.CaptureActivity;
import com.base.util.SWToast;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.base.widget.DialogProgress;
import com.base.widget.RoundProgressBar;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClient;
import com.quabera.main.ui.UpLine;
import com.quabera.me.ui.WebViewActivity;
import com.quabera.video.monitor.ChangeCameraNameActivity;
import com.quabera.video.monitor.MonitorPlayActivity;
import com.quabera.video.monitor.VideoMonitorMainActivity;
import com.quabera.video.monitor.VideoMonitorSettingActivity;
import com.quabera.video.monitor.adpter.CaremaProAdpter;
import com.quabera.video.monitor.bean.Band2Event;
import com.quabera.video.monitor.bean.CameraInfoBean;
import com.quabera.video.monitor.bean.CameraProductItem;
import com.quabera.video.monitor.bean.EventChangeCameraName;
import com.quabera.video.monitor.bean.ResponseDataBean;
import com.quabera.video.monitor.http.CameraManager;
import com.quabera.video.monitor.listenner.GetUserCameraLiveUrl;
import com.quabera.video.monitor.listenner.OnBackListenner;
import com.quabera.video.monitor.listenner.OnSwitchCameraListenner;
import com.quabera.video.monitor.listenner.OnUserGetCameraListListenner;
import com.quabera.video.monitor.service.BridgeService;
import com.quabera.video.monitor.task.GetUserCameraInfoList;
import com.quabera.video.monitor.task.GetUserCameraLiveUrlTask;
import com.quabera.video.monitor.task.SwitchCurCaremaTask;
import com.quabera.video.monitor.utils.CaremaObServer;
import com.quabera.video.monitor.utils.CaremaSubjectImpl;
import com.quabera.video.monitor.utils.PreferenceUtils;
import com.quabera.video.monitor.utils.SystemValue;
import com.privenor.niceplay.uhd.R;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import vstc2.nativecaller.NativeCaller;

/**
 * The bind layout and the live panel are both kept inflated, and at most one is attached to
 * containLayout at a time; the code tests which one is attached with containLayout.findViewById on
 * bind_camare_id and binded_layout, so those ids must stay on the two layouts.
 */
public class FragmentMonitorLive extends FragmentBase implements View.OnClickListener,
		OnUserGetCameraListListenner, AdapterView.OnItemClickListener, CaremaObServer,
		OnSwitchCameraListenner,BridgeService.CameraPullStreamUrllistenner {
	private FragmentActivity activity;
	@ViewInject(R.id.live_contain)
	private FrameLayout containLayout;
	private LinearLayout mannalBindCaremaLayout,bindCaremaLayout;
	private LinearLayout myCaremaLayout, installCaremaLayout ;
	private EditText caremaUidEt;
	private Button manualBindBtn;
	private View mVRoot = null;
	@ViewInject(R.id.content)
	private LinearLayout mContent = null;
	@ViewInject(R.id.up_line)
	private View mUpLine = null;
	private View bindorInstallCaremaLayout,monitorVideoLayout;
	private TextView mainCameraName;
	private View tvOtherCamares;
	private Button cameraBuyBtn = null, scannerQrCodeBtn= null, cameraInstallBtn = null;
	private int currentProgress = 0;
	private ProgressBar installProgress;
	private UpLine upLine1;
	
	/**
	 * isMaunalBind and isBind record which step led to the installing screen, so back and bind
	 * failure can return there. isBinding is true while a BindCameraTask runs, which stops the
	 * handler from starting a second one. isAddCamera means the bind flow was opened from the live
	 * panel's add icon, so back returns to the panel.
	 */
	private boolean isMaunalBind ,isBind,isBinding, isAddCamera;
	private static final String STR_DID = "did";
	private static final String STR_MSG_PARAM = "msgparam";
	/**
	 * Id of the camera currently being bound; BSMsgNotifyData forwards its status to the handler
	 * even though it is not yet the current camera, and the handler clears it once a connected
	 * status arrives.
	 */
	private String bindDeciceId;
	private CaremaProAdpter caremaAdpter;
	private List<CameraProductItem> cameraPros = new ArrayList<CameraProductItem>();
	private int tag = 0;
	/**
	 * Static flag read by onHiddenChanged; this class only clears it, after the layout has been
	 * rebuilt for the new current camera.
	 */
	public static boolean isCurCameraChange;// 切换摄像机
	/**
	 * Pattern gives the date, the full weekday name and the hour and minute; the live panel and
	 * every online row of the other-camera list share this one formatter on the UI thread.
	 */
	private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd  EEEE  HH:mm");
	public final static int PLAY_CODE = 1;
	public static int CAREMA_STATE = 0;
	private ListView caremaList;
	private ImageView videoPlay, videoImage, backBtn, shareBtn, setBtn;
	private TextView currentTime,caremaState;
	private RoundProgressBar roundPro;
	private int screenWidth;
	private String curCameraId;
	private OnBackListenner backListenner;
	/**
	 * Set false just before the pull URLs are sent and true when there is no main server URL;
	 * GetCameraPullStreamUrlTask polls it up to 10 times at 500 ms, so it waits at most about 5
	 * seconds before asking for the live URL.
	 */
	private boolean isSetPullUrlSuc;
	private static final String TAG = "FragmentMonitorLive";
	/**
	 * Acts only when the fragment becomes visible and the current camera was changed elsewhere: it
	 * refreshes status and snapshot, reconnects if offline, rebuilds the layout, then clears the
	 * flag so later shows skip this work.
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		if (!this.isHidden() && isCurCameraChange) {
			refreshUi(true,true);

			dealCaremaConnect();

			if (isCurCameraChange) {
				setCameraData();
				isCurCameraChange = false;
			}
		}
	}
	/**
	 * Stamps the current time on the live panel and asks for a fresh snapshot when the current
	 * device is online; called on first view creation and on return from the player.
	 */
	private void setCurrentTimer() {
		long time = System.currentTimeMillis();
		Date d1 = new Date(time);
		String date = simpleDateFormat.format(d1);
		currentTime.setText(date);
		
		// A null entry means the device never reported a status, and it is treated like offline;
		// the same null-or-false test is used throughout the class.
		Boolean isOnLine = MyApplication.cameras_onLine.get(SystemValue.deviceId);
		if (isOnLine != null && isOnLine) {
			getSnapshot();
		}
	}

	/**
	 * 获取快照
	 */
	private void getSnapshot() {
		// Sends snapshot.cgi to SystemValue.deviceId; nothing is returned here, and the image
		// bytes come back later through BSSnapshotNotify.
		String msg = "snapshot.cgi?loginuse=" + "admin" + "&loginpas=" + SystemValue.devicePass + "&user=admin&pwd="+SystemValue.devicePass;
		NativeCaller.TransferMessage(SystemValue.deviceId, msg, 1);
	}
	/**
	 * Same snapshot request, aimed at a camera from the other-camera list; its reply lands in
	 * snapMap through BSSnapshotNotify.
	 */
	private void getSnapshotOther(String deviceIdOther) {
		String msg = "snapshot.cgi?loginuse=" + "admin" + "&loginpas=" + SystemValue.devicePass + "&user=admin&pwd="+SystemValue.devicePass;
		NativeCaller.TransferMessage(deviceIdOther, msg, 1);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i(TAG,"onCreate");
		// Registered in onCreate and unregistered in onDestroy, so Band2Event and
		// EventChangeCameraName reach the onEventMainThread methods for the fragment's whole life,
		// including while its view is torn down.
		EventBus.getDefault().register(this);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onResume() {
		CaremaSubjectImpl.getCaremaSubjectImplInstance().remove(this); // attached once: the activity resumes it too, onStop removes once
		CaremaSubjectImpl.getCaremaSubjectImplInstance().attach(this);
		// Reads the stored id again on each resume, so a camera bound or switched while the
		// fragment was paused gets its status, snapshot and connection refreshed.
		refreshUi(true,true);
		dealCaremaConnect();
		super.onResume();
	}
	/**
	 * Uses the id stored in preferences rather than the curCameraId field, so the result follows
	 * saves made by BindCameraTask or a switch. With no stored id it only logs. refreshStatus sets
	 * the online/offline label, and refreshImage requests a snapshot only when the camera is
	 * online.
	 */
	private void refreshUi(boolean refreshStatus,boolean refreshImage) {
		String curCaId = PreferenceUtils.getConfig(getActivity(), "cur_camera_"+ Parameter.getUser());
		if (curCaId == null) {
			Log.i(TAG,"refresh Ui return beacause CameraId　is Null");
		}else {
			// 更新离线状态及获取快照
			Boolean isOnLine = MyApplication.cameras_onLine.get(curCaId);
			if (refreshStatus) {
				if (isOnLine != null && isOnLine) {
					caremaState.setText(R.string.carema_online);
				}else {
					caremaState.setText(R.string.carema_offline);
				}
			}
			if (refreshImage) {
				if (isOnLine != null && isOnLine) {
					getSnapshot();
				}
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		// Pairs with the attach in onResume, so the observer is registered only while the fragment
		// is started.
		CaremaSubjectImpl.getCaremaSubjectImplInstance().remove(this);
		super.onStop();
	}

	@Override
	public void onAttach(Activity activity) {
		// The host activity must implement OnBackListenner, or this cast throws ClassCastException
		// when the fragment attaches.
		backListenner = (OnBackListenner)activity;
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view is built once and reused on later onCreateView calls; onDestroyView nulls
		// it, which forces a full rebuild, re-injection and reload the next time.
		if (mVRoot == null) {
			activity = getActivity();
			mVRoot = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_video_monitor_live, null);
			
			ViewUtils.inject(this, mVRoot);

			// Shorter side of the display, so the value does not depend on orientation; postSnap
			// later overwrites it.
			screenWidth = Math.min(getResources().getDisplayMetrics().heightPixels,
					getResources().getDisplayMetrics().widthPixels);
			// init top bar
			upLine1 = new UpLine(mUpLine, this);
			upLine1.mTxtVText.setText(getString(R.string.my_camera));
			upLine1.mImgQr.setVisibility(View.VISIBLE);
			upLine1.mImgQr.setImageDrawable(getResources().getDrawable(R.drawable.security_add));

			// Both layouts are inflated up front and kept in fields; setCameraData,
			// showBindCameraSucLayout and showToBindCameraLayout attach and detach these same
			// instances.
			bindorInstallCaremaLayout = LayoutInflater.from(getActivity()).inflate(
					R.layout.bind_carema_layout, null);
			monitorVideoLayout = LayoutInflater.from(getActivity()).inflate(
					R.layout.binded_carema_layout, null);
			
			// init bind carema and installing
			BridgeService.setCameraPullStreamUrllistenner(this);
			// initBindView already touches upLine1, so the top bar must be built first; the views
			// must also be found before the listener setters use them.
			initBindView();
			initBindedView();
			setbindListenner();
			setbindedListenner();
			
			// get camera products
			GetCameraProTask getCaremaPro = new GetCameraProTask();
			// onPostExecute notifies caremaAdpter, which intData creates further down; this works
			// because onPostExecute runs on the main thread, which cannot reach it until
			// onCreateView returns.
			getCaremaPro.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			
			// setCameraData sets SystemValue.deviceId from preferences and picks the layout;
			// dealCaremaConnect and setCurrentTimer rely on both being done.
			setCameraData();
			dealCaremaConnect();
			// 设置时间
			setCurrentTimer();

			intData();

			Log.i(TAG, "carema onLine device: "+curCameraId);
			
		}
		Log.i(TAG,"onCreateView");
		return mVRoot;
	}

	/**
	 * Picks the layout from the stored current camera id. With no id, it attaches the bind layout
	 * at its entry step. With an id, it attaches the live panel, pushes the pull URLs if the
	 * camera is online, starts loading the other cameras, wires their list and shows the stored
	 * title.
	 */
	public void setCameraData() {

		// 如果当前摄像机不为空，那么删除绑定摄像机的布局
		curCameraId = PreferenceUtils.getConfig(getActivity(), "cur_camera_"+ Parameter.getUser());
		// An empty or missing id leaves the previous SystemValue.deviceId in place.
		if(curCameraId != null && !"".equals(curCameraId)){
			SystemValue.deviceId = curCameraId;
		}
		View bindView = containLayout.findViewById(R.id.bind_camare_id);
		View bindedView = containLayout.findViewById(R.id.binded_layout);
		Log.i(TAG, "bindView "+ bindView +" bindedView "+bindedView);
		if (curCameraId == null || "".equals(curCameraId)) {
			// 删除binded 添加bind布局
			if (bindedView != null) {
				containLayout.removeView(bindedView);
			}
			// The bind steps are reset to the entry step only when the layout is freshly added; if
			// it is already attached, its current step is kept.
			if (bindView == null) {
				containLayout.addView(bindorInstallCaremaLayout);
				myCaremaLayout.setVisibility(View.VISIBLE);
				bindCaremaLayout.setVisibility(View.GONE);
				installCaremaLayout.setVisibility(View.GONE);
				mannalBindCaremaLayout.setVisibility(View.GONE);
			}
		}else {
			if (bindView != null) {
				containLayout.removeView(bindView);
			}
			if (bindedView == null) {
				containLayout.addView(monitorVideoLayout);
				setTitleRightTextShow(false);
				upLine1.mImgQr.setVisibility(View.VISIBLE);
			}

			// With no main server URL, the wait flag is set so GetCameraPullStreamUrlTask does not
			// wait, and the other-camera list and title are not loaded.
			if(MyApplication.mainServerUrl == null){
				isSetPullUrlSuc = true;
			}else {
				Boolean isOnLine = MyApplication.cameras_onLine.get(curCameraId);
				if(isOnLine != null && isOnLine){
					// 将推流地址设置到摄像机中
					if(MyApplication.mainServerUrl.contains(curCameraId)){
						isSetPullUrlSuc = false;
						
						setPullStreamUrl(curCameraId, MyApplication.mainServerUrl, MyApplication.secondServerUrl, SystemValue.deviceName, SystemValue.devicePass);
					}else {
						Log.i(TAG, "pull stream url no this camera url");
					}
				}
				
				
				// This fragment is the listener, so the result arrives in onUserGetCameraListSuc,
				// which fills the other-camera list.
				GetUserCameraInfoList getCamerasTask = new GetUserCameraInfoList(getActivity(),Parameter.getUser(), this);
				getCamerasTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				
				// Looked up through containLayout, so the list is found only after the live panel
				// has been attached above; one adapter instance is created and reused across
				// calls.
				ListView otherCaremaListview = (ListView) containLayout.findViewById(R.id.carema_other_list);
    			tvOtherCamares =  containLayout.findViewById(R.id.tv_other_camares);
				if (otherCaremaListview != null) {
					if(otherCaremaListViewAdapter == null){
						otherCaremaListViewAdapter = new OtherCaremaListViewAdapter();
					}
					otherCaremaListview.setAdapter(otherCaremaListViewAdapter);
				}
				
				// The stored bean is the one BindCameraTask serialised. When nothing is stored, a
				// bare bean with only the uid is used, which has no title. When decoding fails,
				// the bean stays null. In both cases the name label is left unchanged.
				CameraInfoBean curinfoBena = null;
				String curInfoStr = PreferenceUtils.getConfig(getActivity(),
						"cameraInfolist_" + Parameter.getUser());
				if (curInfoStr == null) {
					curinfoBena = new CameraInfoBean();
					curinfoBena.setCameraUid(SystemValue.deviceId);
				} else {
					try {
						curinfoBena = (CameraInfoBean) PreferenceUtils
								.String2SceneObject(curInfoStr);
					} catch (Exception e) {
						Log.i(TAG, "getCurCameraInfo: " + e.toString());
					}
				}
				if (curinfoBena != null && !TextUtils.isEmpty(curinfoBena.getTitle())) {
					mainCameraName.setText(curinfoBena.getTitle());
				}
			}
		}
		
	}
	/**
	 * Plays a camera from the other-camera list. If the id or either server URL is empty, it
	 * returns before showing the dialog. Its only caller builds mainServer ending in "/rtmp/" +
	 * id, so the contains test passes and the URLs and bitrate are sent first. It then requests
	 * the live URL and opens the player with PLAY_CODE.
	 */
	private void otherCamareStartPlay(final String caremaID,String mainServer,String secondServer) {
		Log.v(TAG, "otherCamareStartPlay");
		if(TextUtils.isEmpty(caremaID) || TextUtils.isEmpty(mainServer) || TextUtils.isEmpty(secondServer)){
			return;
		}
		showLoading(true);
		if (mainServer != null
				&& mainServer.contains(caremaID)) {
			setPullStreamUrlOther(caremaID, mainServer, secondServer,
					SystemValue.deviceName, SystemValue.devicePass);
			setPullCodeRateOther(caremaID,SystemValue.deviceName, SystemValue.devicePass);
		}
		
		showLoading(true);
		GetUserCameraLiveUrlTask getLiveUrlTask = new GetUserCameraLiveUrlTask(getActivity(),
				caremaID, Parameter.getUser(), new GetUserCameraLiveUrl() {

					@Override
					public void onGetLiveUrlSuc(String liveUrl) {
						showLoading(false);
						Intent intent = new Intent(getActivity(),
								MonitorPlayActivity.class);
						intent.putExtra("VideoUrl", liveUrl);
						intent.putExtra("camareId", caremaID);
						intent.putExtra("IsRecord", false);
						Log.v(TAG, "playUrl:"+liveUrl);
						startActivityForResult(intent, PLAY_CODE);
					}

					@Override
					public void onGetLiveUrlFail(String code) {
						Toast.makeText(
								getActivity(),
								R.string.get_live_url_fail,
								Toast.LENGTH_SHORT).show();
						showLoading(false);
					}
				});
		getLiveUrlTask.executeOnExecutor(Executors.newFixedThreadPool(5));
	}
	/**
	 * Sends camera_control.cgi with param=13 and a stream size taken from ConfigData, or "512"
	 * when no config is loaded. An empty id sends nothing.
	 */
	private void setPullCodeRateOther(String camareID ,String user,String pwd) {
		// param=13&value=streamSize
		if(!TextUtils.isEmpty(camareID)){
			ConfigData config = ConfigUtilManager.getInstance().getConfigDate();
			String streamSize = "512";
			if (config != null) {
				streamSize = config.getVideo_stream_size();
			}
			Log.i(TAG, "setPullCodeRate streamSize: " + streamSize);
			String msg = "/camera_control.cgi?" + "loginuse=" + user
					+ "&loginpas=" + pwd
					+ "&param=13&value=" + streamSize;
			NativeCaller.TransferMessage(camareID, msg, 1);
		}
	}
	/**
	 * Rebuilds the other-camera list. The rows and the snapshot and online caches are cleared and
	 * the adapter notified, so stale rows vanish first. Then every camera whose uid differs from
	 * the stored current id is added and gets a connection and a snapshot request. For cameras A
	 * (current), B and C, the list becomes B and C. Their status and images fill in later through
	 * the callbacks.
	 */
	@Override
	public void onUserGetCameraListSuc(List<CameraInfoBean> cameras) {
		if(cameras != null){
			Log.i(TAG, "cameras: " + cameras.size());
			if(cameraInfoBeans != null){
				cameraInfoBeans.clear();
				snapMap.clear();
				onlineMap.clear();
				if(otherCaremaListViewAdapter != null){
					otherCaremaListViewAdapter.notifyDataSetChanged();
				}
				for (int i = 0; i < cameras.size(); i++) {
					if(!cameras.get(i).getCameraUid().equals(PreferenceUtils.getConfig(getActivity(), "cur_camera_"+ Parameter.getUser()))){
						CameraInfoBean cameraInfoBean = cameras.get(i);
						cameraInfoBeans.add(cameraInfoBean);
						Log.v(TAG, "onUserGetCameraListSuc:去other截图信息");
						
						// startCameraPPPP sleeps 100 ms on the calling thread, so loading N other
						// cameras costs about N times 100 ms here.
						startCameraPPPP(cameraInfoBean.getCameraUid());
						getSnapshotOther(cameraInfoBean.getCameraUid());
					}
				}
			}
		}else {
			Log.i(TAG, "cameras null: ");
		}
		if(otherCaremaListViewAdapter != null){
			otherCaremaListViewAdapter.notifyDataSetChanged();
		}
	}

	// 处理摄像机链接问题
	private void dealCaremaConnect() {
		String curCaId = PreferenceUtils.getConfig(getActivity(), "cur_camera_"+ Parameter.getUser());
		
		Log.i(TAG, "dealCaremaConnect curCaid: " + curCaId);
		
		if (curCaId != null && !"".equals(curCaId)) {
			
			// 	1.获取当前摄像机的在线状态 2.不在线时重新链接摄像机
			Boolean isOnLine = MyApplication.cameras_onLine.get(curCaId);
			Log.i(TAG, "curentID isOnLine " + isOnLine);
			if (isOnLine == null || !isOnLine) {
				caremaConnect(curCaId, SystemValue.deviceName,SystemValue.devicePass);
			}
			
		}
	}

	/**
	 * The adapter wraps the cameraPros list itself; GetCameraProTask refills that same list with
	 * clear and addAll, so a notify is enough to show new products.
	 */
	private void intData() {
		caremaAdpter = new CaremaProAdpter(getActivity(), cameraPros);
		caremaList.setAdapter(caremaAdpter);
		// 获取摄像机在线状态

		refreshUi(true,false);
	}

	/**
	 * Looks up the four bind steps (entry, QR bind, installing and manual UID); the show helpers
	 * keep exactly one visible. It starts at the entry step with both source flags cleared.
	 */
	private void initBindView() {
		myCaremaLayout = (LinearLayout) bindorInstallCaremaLayout.findViewById(R.id.my_carema);
		bindCaremaLayout = (LinearLayout) bindorInstallCaremaLayout.findViewById(R.id.bind_carema);
		installCaremaLayout = (LinearLayout) bindorInstallCaremaLayout.findViewById(R.id.installing_carema_layout);
		mannalBindCaremaLayout = (LinearLayout) bindorInstallCaremaLayout.findViewById(R.id.manual_bind_carema_layout);
		caremaUidEt = (EditText) bindorInstallCaremaLayout.findViewById(R.id.carema_uid);
		manualBindBtn = (Button) bindorInstallCaremaLayout.findViewById(R.id.manual_bind_btn);
		
		cameraBuyBtn = (Button) bindorInstallCaremaLayout.findViewById(R.id.carema_buy_btn);
		cameraInstallBtn = (Button) bindorInstallCaremaLayout.findViewById(R.id.install_carema_btn);
		scannerQrCodeBtn = (Button) bindorInstallCaremaLayout.findViewById(R.id.bind_carema_btn);
		installProgress = (ProgressBar) bindorInstallCaremaLayout.findViewById(R.id.bind_carema_pro);
		myCaremaLayout.setVisibility(View.VISIBLE);
		bindCaremaLayout.setVisibility(View.GONE);
		installCaremaLayout.setVisibility(View.GONE);
		mannalBindCaremaLayout.setVisibility(View.GONE);
		upLine1.mImgQr.setVisibility(View.GONE);
		isMaunalBind = false;
		isBind = false;
	}

	/**
	 * The play icon and time stay hidden and the spinner shows until uiHandler receives the first
	 * snapshot of the current camera and swaps them.
	 */
	private void initBindedView() {
		caremaList = (ListView) monitorVideoLayout.findViewById(R.id.carema_product_list);
		videoImage = (ImageView) monitorVideoLayout.findViewById(R.id.video_photo);
		shareBtn = (ImageView) monitorVideoLayout.findViewById(R.id.video_share);
		backBtn = (ImageView) monitorVideoLayout.findViewById(R.id.video_Recording);
		setBtn = (ImageView) monitorVideoLayout.findViewById(R.id.video_setting);
		videoPlay = (ImageView) monitorVideoLayout.findViewById(R.id.video_player);
		currentTime = (TextView) monitorVideoLayout.findViewById(R.id.current_time);
		mainCameraName = (TextView) monitorVideoLayout.findViewById(R.id.tv_main_camera_name);
		roundPro = (RoundProgressBar) monitorVideoLayout.findViewById(R.id.video_progressBar);
		roundPro.setUseMin(true);
		caremaState = (TextView) monitorVideoLayout.findViewById(R.id.carema_status);
		
		videoPlay.setVisibility(View.GONE);
		currentTime.setVisibility(View.GONE);
		roundPro.setVisibility(View.VISIBLE);
	}
	
	private void setbindListenner() {
		cameraBuyBtn.setOnClickListener(this);
		cameraInstallBtn.setOnClickListener(this);
		scannerQrCodeBtn.setOnClickListener(this);
		manualBindBtn.setOnClickListener(this);
	}
	
	private void setbindedListenner() {
		shareBtn.setOnClickListener(this);
		backBtn.setOnClickListener(this);
		setBtn.setOnClickListener(this);
		mainCameraName.setOnClickListener(this);
		videoPlay.setOnClickListener(this);
		caremaList.setOnItemClickListener(this);
	}

	 @Override
	 public void onDestroyView() {
		// Clearing the cached root makes the next onCreateView inflate and initialise everything
		// again.
		mVRoot= null; 
		Log.i(TAG, "-----------navigation destroyView");
		super.onDestroyView();
		
	 }
	 @Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
        super.onDestroy();
		
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Back walks the bind steps in reverse. On the live panel or the entry step, it goes to
		// the host's onBackClick. From the QR step, it returns to the live panel when opened via
		// the add icon, otherwise to the entry step. From installing, it returns to the manual or
		// QR step by isMaunalBind. From manual, it returns to the QR step.
		case R.id.left:
			View bindedView = containLayout.findViewById(R.id.binded_layout);
			View bindView = containLayout.findViewById(R.id.bind_camare_id);
			Log.i(TAG, "bindedView "+bindedView +" bindView "+bindView);
			if(bindedView != null){
				backListenner.onBackClick();
			} else if (myCaremaLayout.getVisibility() == View.VISIBLE) {
				backListenner.onBackClick();
			} else if (bindCaremaLayout.getVisibility() == View.VISIBLE) {
				if(isAddCamera){
					showBindCameraSucLayout();
					isAddCamera = false;
				}else{
					myCaremaLayout.setVisibility(View.VISIBLE);
					bindCaremaLayout.setVisibility(View.GONE);
					installCaremaLayout.setVisibility(View.GONE);
					mannalBindCaremaLayout.setVisibility(View.GONE);
					setTitleRightTextShow(false);
					upLine1.mImgQr.setVisibility(View.VISIBLE);
				}
				
			} else if (installCaremaLayout.getVisibility() == View.VISIBLE) {
				if(isMaunalBind){
					showManualBindLayout();
				}else {
					showBindCameraLayout();
				}
			}else if(mannalBindCaremaLayout.getVisibility() == View.VISIBLE){
				showBindCameraLayout();
				
			}else if (monitorVideoLayout.getVisibility() == View.VISIBLE || bindedView!= null) { 
				backListenner.onBackClick();
			}
			break;
		case R.id.install_carema_btn:
			showBindCameraLayout();
			break;
		case R.id.carema_buy_btn:
			// 跳转到商城
			Intent cartIntent = new Intent();
			cartIntent.putExtra("me_item", 2);
			// The cast requires VideoMonitorMainActivity as host; its load URL is the one
			// GetCameraProTask stored from the first product.
			String loadUrl = ((VideoMonitorMainActivity)getActivity()).getLoadUrl();
			cartIntent.putExtra("LoadUrl", loadUrl);
			cartIntent.setClass(getActivity(), WebViewActivity.class);
			startActivity(cartIntent);
			break;
		case R.id.bind_carema_btn:
			// 启动扫描二维码 
			Intent codeIntent = new Intent(getActivity(), CaptureActivity.class);
			codeIntent.putExtra("From", "Video_Record");
			// Request code 15126 is matched in onActivityResult, which starts the bind; the flag
			// is cleared so a failure returns to the QR step.
			startActivityForResult(codeIntent, 15126);
			isMaunalBind = false;
			break;
		case R.id.manual_bind_btn:
			String uid = caremaUidEt.getText().toString();
			if(TextUtils.isEmpty(uid)){
				SWToast.getToast().toast(R.string.input_uid_null, true);
				return;
			}else {
				// Dashes are stripped, so "AB-12-CD" becomes "AB12CD" before comparing and
				// binding.
				uid = uid.replace("-", "");
			}
			Boolean onLine = MyApplication.cameras_onLine.get(SystemValue.deviceId);
			// Refuses only when the UID is the current device and it is online; an offline current
			// camera can be bound again.
			if(onLine != null && onLine && SystemValue.deviceId.equals(uid)){
				SWToast.getToast().toast(R.string.this_camera_binded, false);
				return;
			}
			startBindCarema(uid);
			break;

		// Plays the current camera. When it is online and the app-wide URL names it, the pull URLs
		// and bitrate are sent first. The live URL is then requested for SystemValue.deviceId, and
		// the player opens only if that device is still online when the URL arrives; otherwise the
		// dialog just closes.
		case R.id.video_player:
			showLoading(true);
			String curId = PreferenceUtils.getConfig(getActivity(), "cur_camera_"	+ Parameter.getUser());
			Boolean isOnLine = MyApplication.cameras_onLine.get(curId);
			Log.i(TAG, "isOnline MyApplication.mainServerUrl " + MyApplication.mainServerUrl);
			if (isOnLine != null && isOnLine && MyApplication.mainServerUrl != null && MyApplication.mainServerUrl.contains(curId  )) {
				// step 1：将推流地址设置到摄像机中
				setPullStreamUrl(curCameraId,MyApplication.mainServerUrl, MyApplication.secondServerUrl, SystemValue.deviceName, SystemValue.devicePass);
				// step 2 ： 设置编码率
				setPullCodeRate(SystemValue.deviceName,SystemValue.devicePass);
			}
			
			showLoading(true);
			GetUserCameraLiveUrlTask getLiveUrlTask = new GetUserCameraLiveUrlTask(getActivity(), SystemValue.deviceId, Parameter.getUser(), new GetUserCameraLiveUrl() {
				
				@Override
				public void onGetLiveUrlSuc(String liveUrl) {
					showLoading(false);
					Boolean isOnLine = MyApplication.cameras_onLine.get(SystemValue.deviceId);
					if (isOnLine != null && isOnLine) {
						Intent intent = new Intent(getActivity(), MonitorPlayActivity.class);
						intent.putExtra("VideoUrl", liveUrl);
						intent.putExtra("camareId", SystemValue.deviceId);
						intent.putExtra("IsRecord", false);
						startActivityForResult(intent, PLAY_CODE);
					} 
				}
				
				@Override
				public void onGetLiveUrlFail(String code) {
					// If the fragment has been detached, getActivity() returns null and the toast
					// would throw; the catch keeps showLoading(false) reachable.
					try {
						Toast.makeText(getActivity(), R.string.get_live_url_fail, Toast.LENGTH_SHORT).show();
					} catch (Exception e) {
					}
					showLoading(false);
				}
			});
			getLiveUrlTask.executeOnExecutor(Executors.newFixedThreadPool(5));
			
			break;
		// Opens the rename screen with the stored bean; renames are applied here when an
		// EventChangeCameraName arrives.
		case R.id.tv_main_camera_name:
			CameraInfoBean curinfoBenaName = null;
			String curInfoStrName = PreferenceUtils.getConfig(getActivity(),
					"cameraInfolist_" + Parameter.getUser());
			if (curInfoStrName == null) {
				curinfoBenaName = new CameraInfoBean();
				curinfoBenaName.setCameraUid(SystemValue.deviceId);
			} else {
				try {
					curinfoBenaName = (CameraInfoBean) PreferenceUtils
							.String2SceneObject(curInfoStrName);
				} catch (Exception e) {
					Log.i(TAG, "getCurCameraInfo: " + e.toString());
				}
			}
			// The bean is null only when the stored string failed to decode; a missing string
			// yields a bare bean instead.
			if (curinfoBenaName == null) {
				SWToast.getToast().toast(R.string.not_bind_camera, false);
				break;
			}
			Intent intent = new Intent(getActivity(),ChangeCameraNameActivity.class);
			intent.putExtra("CAMERAINFO",curinfoBenaName);
			startActivity(intent);
			
			break;
		case R.id.video_share:
			if(backListenner != null){
				backListenner.onFragmentBack(3, true);
			}
			break;
		case R.id.video_Recording:
			if(backListenner != null){
				backListenner.onFragmentBack(2, true);
			}
			break;
		case R.id.video_setting:
			String curCameraId = PreferenceUtils.getConfig(getActivity(), "cur_camera_"+ Parameter.getUser());
			// The check passes whenever SystemValue.deviceId is set, even with no stored id.
			// Settings open only if the bean reports admin, and a bare bean built from scratch
			// depends on CameraInfoBean's default for that flag.
			if ((curCameraId != null && !"".equals(curCameraId)) || 
					SystemValue.deviceId != null) {
				// 查看是否是管理员
				CameraInfoBean curinfoBena = null;
				String curInfoStr = PreferenceUtils.getConfig(getActivity(),
						"cameraInfolist_" + Parameter.getUser());
				if (curInfoStr == null) {
					curinfoBena = new CameraInfoBean();
					curinfoBena.setCameraUid(SystemValue.deviceId);
				} else {
					try {
						curinfoBena = (CameraInfoBean) PreferenceUtils
								.String2SceneObject(curInfoStr);
					} catch (Exception e) {
						Log.i(TAG, "getCurCameraInfo: " + e.toString());
					}

				}
				if(curinfoBena != null && curinfoBena.isCameraAdmin()){
					Intent settingIntent = new Intent();
					settingIntent.setClass(getActivity(), VideoMonitorSettingActivity.class);
					startActivity(settingIntent);
				}else{
					SWToast.getToast().toast(R.string.not_monitor_setting_permission, false);
				}
			}else {
				SWToast.getToast().toast(R.string.not_bind_camera, false);
			}
			
			break;
		case R.id.qr:
			// Swaps the live panel for the bind layout and goes straight to the QR step;
			// isAddCamera makes back return to the live panel.
			isAddCamera = true;
			showToBindCameraLayout();
			showBindCameraLayout();
			break;
		case R.id.right_txt:
			// The manual-bind text is shown only on the QR step; this marks the manual path and
			// hides the text again.
			isMaunalBind = true;
			showManualBindLayout();
			setTitleRightTextShow(false);
			break;
		default:
			break;
		}
	}

	/**
	 * Acts only when the bind layout is attached and the installing step is showing. It returns to
	 * the manual step or the QR step by the source flags, and when neither flag is set it stays on
	 * installing.
	 */
	private void showBindFailBackLayout() {
		View bindView = containLayout.findViewById(R.id.bind_camare_id);
		Log.v(TAG, "showBindFailBackLayout bindView:"+bindView);
		if(bindView != null && installCaremaLayout.getVisibility() == View.VISIBLE){
			if(isMaunalBind){
				showManualBindLayout();
			}else if(isBind){
				showBindCameraLayout();
			}
		}
	}

	/**
	 * QR step; sets isBind so failures return here, and shows the manual-bind text on the top bar,
	 * which also hides the add and search icons.
	 */
	private void showBindCameraLayout() {
		myCaremaLayout.setVisibility(View.GONE);
		bindCaremaLayout.setVisibility(View.VISIBLE);
		installCaremaLayout.setVisibility(View.GONE);
		mannalBindCaremaLayout.setVisibility(View.GONE);
		isBind = true;
		setTitleRightTextShow(true);
	}
	/**
	 * Manual step; clears isBind and leaves isMaunalBind to the caller, which decides where back
	 * and failure return.
	 */
	private void showManualBindLayout() {
		myCaremaLayout.setVisibility(View.GONE);
		bindCaremaLayout.setVisibility(View.GONE);
		installCaremaLayout.setVisibility(View.GONE);
		mannalBindCaremaLayout.setVisibility(View.VISIBLE);
		isBind = false;
	}
	/**
	 * Replaces the bind layout with the live panel and restores the add icon. It refreshes status
	 * and snapshot, pushes the pull URLs when the current camera is online and named by the
	 * app-wide URL, and reloads products. It does not reload the other-camera list or the title;
	 * setCameraData does that.
	 */
	private void showBindCameraSucLayout() {
		View bindView = containLayout.findViewById(R.id.bind_camare_id);
		if(bindView != null){
			containLayout.removeView(bindorInstallCaremaLayout);
		}
		View bindedView = containLayout.findViewById(R.id.binded_layout);
		Log.i(TAG, "showBindCameraSucLayout bindView "+ bindView +" bindedView "+bindedView);
		if(bindedView == null){
			containLayout.addView(monitorVideoLayout);
		}
		setTitleRightTextShow(false);
		upLine1.mImgQr.setVisibility(View.VISIBLE);
		refreshUi(true,true);
		String curCaId = PreferenceUtils.getConfig(getActivity(), "cur_camera_"	+ Parameter.getUser());
		Boolean isOnLine = MyApplication.cameras_onLine.get(curCaId);
		if (isOnLine != null && isOnLine && MyApplication.mainServerUrl != null
				&& MyApplication.mainServerUrl.contains(curCaId)  ) {
			
			isSetPullUrlSuc = false;
			setPullStreamUrl(curCaId, MyApplication.mainServerUrl, MyApplication.secondServerUrl, SystemValue.deviceName, SystemValue.devicePass);
		}
		GetCameraProTask getCaremaPro = new GetCameraProTask();
		getCaremaPro.executeOnExecutor(Executors.newFixedThreadPool(5));
	}
	/**
	 * Reverse swap from the live panel to the bind layout; it leaves the step visibility as it
	 * was, so callers pick the step next.
	 */
	private void showToBindCameraLayout() {
		View bindedView = containLayout.findViewById(R.id.binded_layout);
		if(bindedView != null){
			containLayout.removeView(monitorVideoLayout);
		}
		View bindView = containLayout.findViewById(R.id.bind_camare_id);
		
		if(bindView == null){
			containLayout.addView(bindorInstallCaremaLayout);
		}
		setTitleRightTextShow(false);
		upLine1.mImgQr.setVisibility(View.GONE);
	}
	/**
	 * Showing the text also hides the add and search icons, but hiding it touches only the text,
	 * so callers restore the add icon themselves.
	 */
	private void setTitleRightTextShow(boolean isShow){
		if(isShow){
			upLine1.rightTxt.setVisibility(View.VISIBLE);
			upLine1.rightTxt.setText(R.string.manual_bind_carema);
			upLine1.mImgQr.setVisibility(View.GONE);
			upLine1.mImgSearch.setVisibility(View.GONE);
		}else {
			upLine1.rightTxt.setVisibility(View.GONE);
		}
	}
	// 开始绑定及设置
	// 利用异步和handler处理任务
	private void startBindCarema(String deviceId) {
		bindDeciceId = deviceId;
		currentProgress = 0;
		if(installProgress != null){
			installProgress.setProgress(0);
		}
		ProgressAsync asyncProgress = new ProgressAsync();
		asyncProgress.executeOnExecutor(Executors.newFixedThreadPool(5));
		Log.i(TAG, "startBindCarema: " + getActivity());
		caremaConnect(deviceId, SystemValue.deviceName,SystemValue.devicePass);
		myCaremaLayout.setVisibility(View.GONE);
		bindCaremaLayout.setVisibility(View.GONE);
		installCaremaLayout.setVisibility(View.VISIBLE);
		mannalBindCaremaLayout.setVisibility(View.GONE);
		Log.i(TAG, "startBindCarema end: " + getActivity());
	}

	/**
	 * Cosmetic progress ticker: it adds 10 per second through currentProgress, the same field the
	 * handler sets to 90. Tracing it, it publishes 10, 20 and so on, and after the one-second
	 * sleep that follows 80 the bar reads 80 and the task ends, about 8 seconds in.
	 */
	private class ProgressAsync extends AsyncTask<Void, Integer, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			do {
				Log.d("handleMessage", "id:" + Thread.currentThread().getId()
						+ " name:" + Thread.currentThread().getName());
				currentProgress = currentProgress + 10;
				try {
					publishProgress(currentProgress);
					Thread.sleep(1000);
					if (installProgress.getProgress() >= 80) {
						return null;
					}
				} catch (Exception e) {
				}
			} while (installProgress.getProgress() <= 80);
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			installProgress.setProgress(values[0]);
			Log.d("updateThread",
					"id:" + Thread.currentThread().getId() + " name:"
							+ Thread.currentThread().getName());
		}

	}
	/**
	 * Binds a UID on the server and reports a result string to onPostExecute. "0" means no
	 * response or the data could not be read. "1" means bound as admin and made current. "2" means
	 * bound but not admin. Any other value is the server's message.
	 */
	private class BindCameraTask extends AsyncTask<Void, Integer, String>{
		private String uid;
		public BindCameraTask(String uid) {
			this.uid = uid;
		}
		@Override
		protected void onPreExecute() {
			// Set in onPreExecute on the main thread, so the handler sees it before the background
			// work starts.
			isBinding = true;
			super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(Void ... params) {
			
			ResponseDataBean responseDataBean = CameraManager.bindCarema(uid, Parameter.getUser());
			Log.i(TAG, "BindCameraTask ResponseDataBean "+responseDataBean);
			Log.i(TAG, "rrrr getActivity "+getActivity());
			if(responseDataBean != null){
				Log.i(TAG, "BindCameraTask ResponseDataBean1 "+responseDataBean.toString());
				CameraInfoBean cInfoBean;
				try {
					cInfoBean = responseDataBean.getData();
				} catch (Exception e) {
					Log.i(TAG, "change object Exception: "+e.toString());
					return "0";
				}
				// A bind counts only with a bean, a success flag and bindState 1; any other
				// response disconnects the UID, marks it offline and returns the server message.
				if(cInfoBean != null && responseDataBean.isSuccess() && cInfoBean.getBindState() == 1){
					if(cInfoBean.isCameraAdmin()){
						Log.i(TAG, "BindCameraTask details "+cInfoBean.toString());
						String mainServerUrlIp = cInfoBean.getSrsServerMaster();
						String secondServerUrlIp = cInfoBean.getSrsServerSlave();
						
						// The switch runs only when uid is another camera than the current one.
						if(!TextUtils.equals(uid, SystemValue.deviceId)){
							Boolean isOnline = MyApplication.cameras_onLine.get(SystemValue.deviceId);
							if(SystemValue.deviceId != null && isOnline != null && isOnline){
								try {
									stopCameraPPPP(SystemValue.deviceId);
								} catch (Exception e) {
									Log.i(TAG, "stopCameraPPPP Exception "+cInfoBean.toString());
								}
							}
							MyApplication.cameras_onLine.put(SystemValue.deviceId, false);
							SystemValue.deviceId = uid;
							PreferenceUtils.saveConfig(MyApplication.getInstance(), "cur_camera_"
									+ Parameter.getUser(), uid);
							if(mainServerUrlIp != null && !"".equals(mainServerUrlIp)){
								MyApplication.mainServerUrl = "rtmp://" + mainServerUrlIp +":1935/rtmp/"+SystemValue.deviceId;
								MyApplication.secondServerUrl = "rtmp://" + secondServerUrlIp +":1935/rtmp/"+SystemValue.deviceId;
							}
						}
                         
						Log.i(TAG, "getActivity "+getActivity());
						// The server switch runs for every admin bind, including a rebind of the
						// camera that is already current.
						CameraManager.switchCamera(uid, Parameter.getUser());
						
						String cameraInfoStr;
						try {
							// Saved under "cameraInfolist_" plus the user, where setCameraData and
							// the click handlers read it; a serialisation failure still reports
							// success.
							cameraInfoStr = PreferenceUtils.SceneObject2String(cInfoBean);
						} catch (IOException e) {
							Log.i(TAG, "SceneObject2String exception: "+e.toString());
							return "1";
						}
						if(cameraInfoStr != null){
							PreferenceUtils.saveConfig(MyApplication.getInstance(), "cameraInfolist_"+ Parameter.getUser(), cameraInfoStr);
						}
						return "1";
					}else{
						// 断开链接
						Boolean isOnline = MyApplication.cameras_onLine.get(uid);
						if(uid != null && isOnline != null && isOnline){
							stopCameraPPPP(uid);
						}
						if(MyApplication.cameras_onLine.containsKey(uid)){
							MyApplication.cameras_onLine.remove(uid);
						}
						return "2";
					}
				}		
				Boolean isOnline = MyApplication.cameras_onLine.get(uid);
				if(uid != null && isOnline != null && isOnline){
					stopCameraPPPP(uid);
				}
				
				MyApplication.cameras_onLine.put(uid, false);
				return responseDataBean.getMessage();
			}else {
				Boolean isOnline = MyApplication.cameras_onLine.get(uid);
				if(uid != null && isOnline != null && isOnline){
					stopCameraPPPP(uid);
				}
				MyApplication.cameras_onLine.put(uid, false);
			}
			return "0";
		}
		@Override
		protected void onPostExecute(String result) {
			
			Log.i(TAG, "bindCamera isVisible: " + isVisible());
			isBinding = false; // 执行完成后取消绑定正在执行标志位。
			Log.i(TAG, "bindCamera result: " + result);
			if("0".equals(result)){
				if(isAdded()){
					SWToast.getToast().toast(R.string.bind_fail, false);
					showBindFailBackLayout();
				}else {
					SWToast.getToast().toast(R.string.bind_fail, false);
					EventBus.getDefault().post(new Band2Event(true));
				}
			} else if("1".equals(result)){
				Log.i(TAG, "bindCamera result: " + isDetached());
				if(isAdded()){
					myCaremaLayout.setVisibility(View.VISIBLE);
					bindCaremaLayout.setVisibility(View.GONE);
					installCaremaLayout.setVisibility(View.GONE);
					mannalBindCaremaLayout.setVisibility(View.GONE);
					SWToast.getToast().toast(R.string.bind_success, false);
					showBindCameraSucLayout();
				}else {
					SWToast.getToast().toast(R.string.bind_success, false);
					EventBus.getDefault().post(new Band2Event(true));
				}
			} else if("2".equals(result)){
				Log.i(TAG, "bindCamera result: " + isDetached());
				if(isAdded()){
					// For a non-admin result, the live panel comes back if the previous current
					// camera is still online; otherwise the flow steps back to the bind step it
					// came from.
					Boolean isOnline = MyApplication.cameras_onLine.get(SystemValue.deviceId);
					if(SystemValue.deviceId != null && isOnline != null && isOnline){
						// show bindAndPlay layout
						myCaremaLayout.setVisibility(View.VISIBLE);
						bindCaremaLayout.setVisibility(View.GONE);
						installCaremaLayout.setVisibility(View.GONE);
						mannalBindCaremaLayout.setVisibility(View.GONE);
						showBindCameraSucLayout();
					}else {
						// show back layout
						showBindFailBackLayout();
					}
					Log.i(TAG, "bindCamera result  2:isAdded "+isAdded()+"      --isOnline"+isOnline);
					SWToast.getToast().toast(R.string.bind_fail_notadmin, false);
				}else {
					SWToast.getToast().toast(R.string.bind_fail_notadmin, false);
					EventBus.getDefault().post(new Band2Event(false));
				}
			} else{
				if(isAdded()){
					if(result != null){
						SWToast.getToast().toast(result, false);
					}
					showBindFailBackLayout();
				}else {
					if(result != null){
						SWToast.getToast().toast(result, false);
					}
					EventBus.getDefault().post(new Band2Event(false));
				}
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Returns the "data" object only when "success" is true. For example,
	 * {"success":true,"data":{}} gives the inner object, while {"success":false}, null input or
	 * malformed JSON give null.
	 */
	private static JSONObject parserDataObject(String result) {
		Log.i(TAG, "response result: " + result);
		if (result == null) {
			return null;
		}
		JSONObject resultObject = null;
		boolean dataState = false;
		try {
			resultObject = new JSONObject(result);
			dataState = resultObject.getBoolean("success");
			if (dataState) {
				return resultObject.getJSONObject("data");
			}
		} catch (JSONException e) {
			Log.i(TAG, "parserDataObject exception: " + e.toString());
		}

		return null;
	}
	
	/**
	 * Loads the product list. The first product's URL is stored on the host as the buy page URL,
	 * and getActivity is checked because the fragment may detach while this runs. A non-null list,
	 * even an empty one, reports "1" and replaces the adapter contents.
	 */
	private class GetCameraProTask extends AsyncTask<Void, Integer, String> {
		List<CameraProductItem> products = null;
		@Override
		protected String doInBackground(Void ... params) {
			products = CameraManager.getCameraProList();
			if (products != null) {
				if(products.size() > 0){
					CameraProductItem cameraItem = products.get(0);
					FragmentActivity hostActivity = getActivity();
					if(cameraItem != null && hostActivity != null){
						((VideoMonitorMainActivity)hostActivity).setLoadUrl(cameraItem.getUrl());
					}
				}
				return "1";
			}
			return "0";
		}
		@Override
		protected void onPostExecute(String result) {
			if ("1".equals(result)) {
				cameraPros.clear();
				cameraPros.addAll(products);
				caremaAdpter.notifyDataSetChanged();
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * EventBus delivers this on the main thread; it relaunches VideoMonitorMainActivity and
	 * finishes the current one, so the screen is rebuilt from stored state whatever the event
	 * holds.
	 */
	public void onEventMainThread(Band2Event event) {
		FragmentActivity activity = getActivity();
		if (activity != null) {
				activity.startActivity(new Intent(activity, VideoMonitorMainActivity.class));
	    		activity.finish();
		}
	}
	
	/**
	 * A rename of the current camera updates the name label. For any other camera, it updates the
	 * title of the matching row in memory and redraws the list. Events with an empty id or name
	 * are ignored.
	 */
	public void onEventMainThread(EventChangeCameraName event) {
		if(event == null || TextUtils.isEmpty(event.getCameraId()) 
				|| TextUtils.isEmpty(event.getCameraName())){
			return;
		}
		if(event.getCameraId().equals(SystemValue.deviceId)){
			if(mainCameraName != null){
				mainCameraName.setText(event.getCameraName());
			}
		}else {
			if(cameraInfoBeans == null){
				return;
			}
			for (int i = 0; i < cameraInfoBeans.size(); i++) {
				CameraInfoBean cameraInfoBean = cameraInfoBeans.get(i);
				if(event.getCameraId().equals(cameraInfoBean.getCameraUid())){
					cameraInfoBean.setTitle(event.getCameraName());
					if(otherCaremaListViewAdapter != null){
						otherCaremaListViewAdapter.notifyDataSetChanged();
					}
					break;
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("Fymn", "call PLAY_CODE----" + "resultCode " + resultCode
				+ " requestCode " + requestCode);
		if (Activity.RESULT_OK == resultCode) {
			if(requestCode == 15126){
				String qrStr = data.getStringExtra("QrString");
				Log.i("Fymn", "call PLAY_CODE---" + "codestr " + qrStr);
				switch (requestCode) {
				case 15126:
					if (qrStr != null ){
						if(qrStr.startsWith("http://")){
							SWToast.getToast().toast(R.string.pppp_status_invalid_id, false);
							return;
						}
						String uid = qrStr.replace("-", "");
						Boolean isOnLine = MyApplication.cameras_onLine.get(SystemValue.deviceId);
						if(isOnLine != null && isOnLine && SystemValue.deviceId.equals(uid)){
							SWToast.getToast().toast(R.string.this_camera_binded, false);
							return;
						}
						if(TextUtils.isEmpty(uid)){
							SWToast.getToast().toast(R.string.input_uid_null, true);
							return;
						}
						startBindCarema(uid);
					}
					break;
				}
			}
			if (PLAY_CODE == requestCode) {
				Log.i("Fymn", "call PLAY_CODE----");
				setCurrentTimer();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	/**
	 * Any product row opens the web page with me_item 2; unlike the buy button, no LoadUrl extra
	 * is passed.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent cartIntent = new Intent();
		cartIntent.putExtra("me_item", 2);
		cartIntent.setClass(getActivity(), WebViewActivity.class);
		startActivity(cartIntent);
	}
	
	/******************************************************************************/
	/****************************BSMonitor Photo relation**************************/

	private Map<String, String> curCameraLiveUrl = new HashMap<String, String>();
	/**
	 * Created lazily by showLoading and reused for every later loading display.
	 */
	private DialogProgress mDialogProgress = null;
	/**
	 * Built in a field initializer, so this handler runs on the Looper of the thread that
	 * constructed the fragment. msg.what carries the status type and the bundle carries the
	 * parameter and the device id. Only type 0 is handled. Parameter 2 is the value
	 * BSMsgNotifyData also treats as online.
	 */
	private Handler PPPPMsgHandler = new Handler() {
		public void handleMessage(Message msg) {

			Bundle bd = msg.getData();
			int msgParam = bd.getInt(STR_MSG_PARAM);
			int msgType = msg.what;
			String did = bd.getString(STR_DID);
			Log.i(TAG, "====" + msgType + "--msgParam:" + msgParam + " did "
					+ did);
			int resid = 0;
			
			switch (msgType) {
			case 0:
				switch (msgParam) {
				case 0:
					tag = 2;
					break;
				case 1:
					tag = 2;
					break;
				case 2:
					// On a connected status, the bind id is cleared so later statuses route
					// normally. If the current camera is online and this is its id, the handler
					// only pushes the pull URLs and returns. Otherwise binds are throttled: with
					// bindTime 10000 and now 12500, the gap of 2500 is under 3000, so it returns.
					// Both returns skip the system-params request below.
					bindDeciceId = null;
					
					Boolean isOnLine = MyApplication.cameras_onLine.get(SystemValue.deviceId);
					if(isOnLine != null && isOnLine && did.equals(SystemValue.deviceId)){
						setPullStreamUrl(curCameraId,MyApplication.mainServerUrl, MyApplication.secondServerUrl, SystemValue.deviceName, SystemValue.devicePass);
						return;
					}else {
						long curentBindTime = System.currentTimeMillis();
						Log.i(TAG, "curentBindTime " + curentBindTime + " bindTime "
								+ MyApplication.bindTime);
						long resultTime = curentBindTime - MyApplication.bindTime;
						Log.i(TAG, "resultTime " + resultTime);
						if (curentBindTime - MyApplication.bindTime < 3000) {
							return;
						}
						Log.i(TAG, "resultTime is lager 3000 to bind camera");
						MyApplication.bindTime = System.currentTimeMillis();
						
						// isBinding stops a second BindCameraTask while one runs; the bar jumps to
						// 90 to show that the server step has started.
						if (!isBinding) {
							BindCameraTask task = new BindCameraTask(did);
							task.executeOnExecutor(Executors.newFixedThreadPool(5));
							Log.i(TAG, "====???" + msgType + "--msgParam:" + msgParam);
							currentProgress = 90;
							installProgress.setProgress(90);
						}
						tag = 1;
					}
					break;
				case 3:
					tag = 0;
					break;
				case 4:
					tag = 0;
					break;
				case 5:
					tag = 0;
					resid = R.string.pppp_status_invalid_id;
					break;
				case 6:
					tag = 0;
					resid = R.string.device_not_on_line;
					break;
				case 7:
					tag = 0;
					resid = R.string.pppp_status_connect_timeout;
					break;
				case 8:
					tag = 0;
					resid = R.string.pppp_status_pwd_error;
					break;
				}
				
				// Statuses that carry a message send the bind flow back a step, and show a toast
				// only while the fragment is added.
				if(resid != 0) {
					showBindFailBackLayout();
					if(isAdded()){
						SWToast.getToast().toast(getString(resid), false);
					}
				}
				if(msgParam == 2) {
					NativeCaller.PPPPGetSystemParams(did, 4);
				}
				// Statuses 3, 5, 6, 7 and 8 close the connection for that device; 0, 1 and 4 keep
				// it open.
				if(msgParam == 5 || 3 == msgParam || 6 == msgParam || 7 == msgParam || 8 == msgParam) {
					// 获取信息失败断开连接
					stopCameraPPPP(did);
				}
				break;
				default:
					break;
			}
		}
	};
	// 设置Handler 为ui线程处理
	private Handler uiHandler = new Handler() {
		public void handleMessage(Message msg) {
			Bitmap bitmap = (Bitmap) msg.obj;
			videoImage.setImageBitmap(bitmap);
			videoPlay.setVisibility(View.VISIBLE);
			caremaState.setText(R.string.carema_online);
			currentTime.setVisibility(View.VISIBLE);
			roundPro.setVisibility(View.GONE);
		}
	};

	/**
	 * Routes status by device. The id being bound and the current id go to the handler. Any other
	 * id updates onlineMap (true only for type 0 with parameter 2) and redraws the list on the UI
	 * handler. An empty id is dropped.
	 */
	@Override
	public void BSMsgNotifyData(String did, int type, int param) {
		if(TextUtils.isEmpty(did)){
			return;
		}
		Log.i(TAG, "BSMsgNotifyData bindDeciceId: " + bindDeciceId);
		if (!TextUtils.isEmpty(bindDeciceId)
				&& bindDeciceId.equals(did)) {
			
			poastMsg(did, type, param);
			Log.i(TAG,"执行了绑定操作"+" BSMsgNotifyData type: " + type+" --- did："+did);
		}else {
			if(did.equals(PreferenceUtils.getConfig(getActivity(), "cur_camera_"	+ Parameter.getUser()))){
				// 执行当前的方法
				poastMsg(did, type, param);
			}else if(TextUtils.isEmpty("cur_camera_" + Parameter.getUser())){
				poastMsg(did, type, param);
			}else {
				if(type == 0 && param == 2){
					onlineMap.put(did, true);
				}else {
					onlineMap.put(did, false);
				}
				uiHandler.post(new Runnable() {
					public void run() {
						if(otherCaremaListViewAdapter != null){
							otherCaremaListViewAdapter.notifyDataSetChanged();
						}
					}
				});
			}
			Log.i(TAG," BSMsgNotifyData type: " + type+" --- did："+did);
		}
	}
	/**
	 * The literal keys must equal STR_MSG_PARAM and STR_DID, which the handler uses to read them
	 * back.
	 */
	private void poastMsg(String did, int type, int param) {
		Bundle bd = new Bundle();
		Message msg = this.PPPPMsgHandler.obtainMessage();
		msg.what = type;
		bd.putInt("msgparam", param);
		bd.putString("did", did);
		msg.setData(bd);
		this.PPPPMsgHandler.sendMessage(msg);
		
	}
	/**
	 * Image bytes for the current camera go to the large preview via postSnap. Bytes for any other
	 * camera are decoded on the calling thread, cached in snapMap by id, and the list is redrawn
	 * on the UI handler.
	 */
	@Override
	public void BSSnapshotNotify(String did, byte[] bImage, int len) {
		if(TextUtils.isEmpty(did)){
			return;
		}
		if(did.equals(PreferenceUtils.getConfig(getActivity(), "cur_camera_"	+ Parameter.getUser()))){
			postSnap(bImage, len);
		}else if(TextUtils.isEmpty("cur_camera_" + Parameter.getUser())){
			postSnap(bImage, len);
		}else {
			Bitmap videoBitmap = BitmapFactory.decodeByteArray(bImage, 0, len);
			snapMap.put(did, videoBitmap);
			uiHandler.post(new Runnable() {
				public void run() {
					if(otherCaremaListViewAdapter != null){
						otherCaremaListViewAdapter.notifyDataSetChanged();
					}
				}
			});
		}
		
		Log.v(TAG, "BSSnapshotNotify"+did);
	}

	/**
	 * BitmapFactory returns null for bytes it cannot decode, and in that case the preview is
	 * cleared rather than left unchanged.
	 */
	private void postSnap( byte[] bImage, int len) {
		Log.i("Feynman", "BSSnapshotNotify snapshot: " + bImage);
		screenWidth = 300;
		int scaledWidth = screenWidth * 3 / 4;
		Bitmap videoBitmap = BitmapFactory.decodeByteArray(bImage, 0, len);
		Message message = uiHandler.obtainMessage();
		message.obj = videoBitmap;
		uiHandler.sendMessage(message);
	}

	@Override
	public void callBackUserParams(String did, String user1, String pwd1,
			String user2, String pwd2, String user3, String pwd3) {
		
	}

	@Override
	public void CameraStatus(String did, int status) {
		
	}

	/**
	 * Saves the new current id for that user and ignores an empty one; onSwitchCameraFail below
	 * does nothing.
	 */
	@Override
	public void onSwitchCameraSuc(String userId, String uid) {
		Log.i(TAG, "onSwitchCameraSuc " + uid);
		if (uid != null && !"".equals(uid)) {
			PreferenceUtils.saveConfig(getActivity(), "cur_camera_" + userId, uid);

		}
	}

	@Override
	public void onSwitchCameraFail(String userId, String uid) {
		
	}
	
	/**
	 * Sends trans_cmd_string.cgi with cmd=2019 and enable=1 carrying both URLs. The target is
	 * always SystemValue.deviceId, whatever uid is passed.
	 */
	private void setPullStreamUrl(String uid,String mainServerUrl,String secondServerUrl,String user, String pwd){
		Log.i(TAG, "set pull Stream Url mainServerUrl "+mainServerUrl + " secondServerUrl  "+secondServerUrl);
		String msg = "trans_cmd_string.cgi?" + "loginuse=" + user
				+ "&loginpas=888888"
				+ "&cmd=2019&command=0&enable=1&" + "&mainUrl="+mainServerUrl+"&reserveUrl="+secondServerUrl+"&";
		Log.i(TAG, "set pull Stream Url msg "+msg);
		NativeCaller.TransferMessage(SystemValue.deviceId, msg, 1);
	}
	/**
	 * Same command as setPullStreamUrl, sent to the given uid instead of the current device.
	 */
	private void setPullStreamUrlOther(String uid,String mainServerUrl,String secondServerUrl,String user, String pwd){
		Log.i(TAG, "set pull Stream Url mainServerUrl "+mainServerUrl + " secondServerUrl  "+secondServerUrl);
		String msg = "trans_cmd_string.cgi?" + "loginuse=" + user
				+ "&loginpas=888888"
				+ "&cmd=2019&command=0&enable=1&" + "&mainUrl="+mainServerUrl+"&reserveUrl="+secondServerUrl+"&";
		Log.i(TAG, "set pull Stream Url msg "+msg);
		NativeCaller.TransferMessage(uid, msg, 1);
	}
	/**
	 * Same bitrate command as setPullCodeRateOther, sent to SystemValue.deviceId without an id
	 * check.
	 */
	private void setPullCodeRate(String user,String pwd) {
		// param=13&value=streamSize
		ConfigData config = ConfigUtilManager.getInstance().getConfigDate();
		String streamSize = "512";
		if (config != null) {
			streamSize = config.getVideo_stream_size();
		}
		Log.i(TAG, "setPullCodeRate streamSize: " + streamSize);
		String msg = "/camera_control.cgi?" + "loginuse=" + user
				+ "&loginpas=" + pwd
				+ "&param=13&value=" + streamSize;
		NativeCaller.TransferMessage(SystemValue.deviceId, msg, 1);
	}
	
	@Override
	public void callbackCameraPullResult(String did, String cgi_str) {
		Log.i(TAG, "callbackCameraPullResult " + cgi_str);
	}
	
	/**
	 * The dialog is built once and offset vertically by 12% of the screen through the window's
	 * verticalMargin; hiding it dismisses only a dialog that exists.
	 */
	private void showLoading(boolean show){
		if(show){
			if(mDialogProgress == null){
				mDialogProgress = DialogProgress.create(
						getActivity(), "",
						true, true, R.anim.highlight_spinner, null);
				mDialogProgress.setBackgroundResource(R.drawable.highlight_bg_dialog_corner);
				WindowManager.LayoutParams lp = mDialogProgress.getWindow().getAttributes();
				lp.verticalMargin = -0.12f;
				mDialogProgress.getWindow().setAttributes(lp); 
			}
			mDialogProgress.show();
		} else {
			if (mDialogProgress != null) {
				mDialogProgress.dismiss();
			} 
		}
	}
	
	 /**
	  * Waits up to 5 seconds for the pull-URL flag, then asks SoapClient for the current device's
	  * live URL. A non-empty result opens the player while the device is online; an empty one
	  * shows a failure toast.
	  */
	 class GetCameraPullStreamUrlTask extends
		AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			for (int i = 0; i < 10; i++) {
				Log.i(TAG, "check setPullUrl is success"+isSetPullUrlSuc);
				if(isSetPullUrlSuc){
					break;
				}
				SystemClock.sleep(500);
			}
			return SoapClient.getUserCameraLiveUrl(Parameter.getUser(), SystemValue.deviceId);
		}

		@Override
		protected void onPostExecute(String result) {
			if(result != null && !"".equals(result)){
				if(MyApplication.cameras_onLine.get(SystemValue.deviceId)){
					// play
					Intent intent = new Intent(getActivity(), MonitorPlayActivity.class);
					intent.putExtra("VideoUrl", result);
					intent.putExtra("camareId", SystemValue.deviceId);
					intent.putExtra("IsRecord", false);
					startActivityForResult(intent, PLAY_CODE);
				}
			}else {
				SWToast.getToast().toast(R.string.get_live_url_fail, false);
			}
			
			super.onPostExecute(result);
		}
		
		
		
	}
	
	
	/**
	 * The credential arguments are not forwarded; startCameraPPPP reads SystemValue.deviceName and
	 * devicePass itself.
	 */
	private void caremaConnect(String uid,String user, String pwd) {
		
		Log.i(TAG, "start to connect camera!!!");
		startCameraPPPP(uid);

	}
	
	/**
	 * Runnable form of startCameraPPPP that adds its own 100 ms delay before the call.
	 */
	class StartPPPPThread implements Runnable {
		private String uid ;

		public StartPPPPThread(String uid) {
			this.uid = uid;
		}

		@Override
		public void run() {
			try {
				Thread.sleep(100);
				startCameraPPPP(uid);
			} catch (Exception e) {
			}
		}

	}
	
	/**
	 * Sleeps 100 ms, then picks the native start call by a case-insensitive id prefix. "VSTA12"
	 * lowercases to "vsta12" and uses StartPPPPExt with the first fixed string, "ygnc" ids use the
	 * second, and all others use StartPPPP. All three use SystemValue's credentials.
	 */
	private void startCameraPPPP(String uid) {
		Log.i(TAG, "startCameraPPPP " + uid);
		try {
			Thread.sleep(100);
		} catch (Exception e) {
		}

		if (uid.toLowerCase().startsWith("vsta")) {
			Log.i(TAG, "Native startCameraPPPP " + uid);
			NativeCaller.StartPPPPExt(
					uid,
					SystemValue.deviceName,
					SystemValue.devicePass,1,
					"",
					"EFGFFBBOKAIEGHJAEDHJFEEOHMNGDCNJCDFKAKHLEBJHKEKMCAFCDLLLHAOCJPPMBHMNOMCJKGJEBGGHJHIOMFBDNPKNFEGCEGCBGCALMFOHBCGMFK");
		} else if (uid.toLowerCase().startsWith("ygnc")) {
			NativeCaller.StartPPPPExt(uid,
					SystemValue.deviceName,
					SystemValue.devicePass,1,
					"",
					"ECGCEKBKKDJJHMJMEJGFEBEBHHMBGDNHGLEDAMCDBKIMKFLBCCBODMOGHNKEIDKNBJNNKNCJPKNEBHDLIOMOJABINHOMAACI");
		} else {
			NativeCaller.StartPPPP(uid, SystemValue.deviceName,
					SystemValue.devicePass, 1, "");
		}
	}
	private void stopCameraPPPP(String uid) {
		NativeCaller.StopPPPP(uid);
	}

	// ***************other camera****************
	private OtherCaremaListViewAdapter otherCaremaListViewAdapter;
	private List<CameraInfoBean> cameraInfoBeans = new ArrayList<CameraInfoBean>();
	private HashMap<String, Bitmap> snapMap = new HashMap<String, Bitmap>();
	private HashMap<String, Boolean> onlineMap = new HashMap<String, Boolean>();

	
	/**
	 * getCount also shows or hides the "other cameras" header, so the header follows the row count
	 * on every layout pass.
	 */
	public class OtherCaremaListViewAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			if (cameraInfoBeans != null && cameraInfoBeans.size() > 0) {
				if (tvOtherCamares != null) {
					tvOtherCamares.setVisibility(View.VISIBLE);
				}
				return cameraInfoBeans.size();
			} else {
				if (tvOtherCamares != null) {
					tvOtherCamares.setVisibility(View.GONE);
				}
				return 0;
			}
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The view holder keeps the row's child views on the recycled view's tag, so
			// findViewById runs only when a row is first inflated.
			OtherHolderView holderView;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_binded_camera_list_other, null);
				holderView = new OtherHolderView();
				holderView.tv_title = (TextView) convertView
						.findViewById(R.id.tv_title);
				holderView.tv_carema_status = (TextView) convertView
						.findViewById(R.id.carema_status);
				holderView.current_time_item = (TextView) convertView
						.findViewById(R.id.current_time_item);
				holderView.tv_switch_to_main = (TextView) convertView
						.findViewById(R.id.tv_switch_to_main);
				holderView.videoPhoto = (ImageView) convertView
						.findViewById(R.id.video_photo_item);
				holderView.video_player_item = (ImageView) convertView.findViewById(R.id.video_player_item);
				holderView.progressBar = (RoundProgressBar) convertView
						.findViewById(R.id.video_progressBar_item);
				convertView.setTag(holderView);
			} else {
				holderView = (OtherHolderView) convertView.getTag();
			}
			final CameraInfoBean cameraInfoBean = cameraInfoBeans.get(position);

			// A row without a bean or uid is returned without binding any data or listeners.
			if (cameraInfoBean == null
					|| TextUtils.isEmpty(cameraInfoBean.getCameraUid())) {
				return convertView;
			}
			if (!TextUtils.isEmpty(cameraInfoBean.getTitle())) {
				holderView.tv_title.setText(cameraInfoBean.getTitle());
			} else {
				holderView.tv_title.setText(cameraInfoBean.getCameraUid());
			}

			Bitmap bitmap = snapMap.get(cameraInfoBean.getCameraUid());
			if (bitmap != null) {
				holderView.videoPhoto.setImageBitmap(bitmap);
			} else {
				holderView.videoPhoto.setImageResource(R.color.black);
			}
			
			// Captured when the row is bound, so the play click uses the status from the last
			// getView, not the current one.
			final Boolean isOnLine = onlineMap.get(cameraInfoBean.getCameraUid());

			// Online rows show the play icon and current time, and push pull URLs to that camera.
			// The URLs are built from the bean's own servers, or taken from the app-wide URL when
			// it names this camera. This runs on every getView, so each redraw resends the
			// command.
			if (isOnLine != null && isOnLine) {
				holderView.tv_carema_status.setText("在线");
				holderView.progressBar.setVisibility(View.GONE);
				holderView.video_player_item.setVisibility(View.VISIBLE);
				long time = System.currentTimeMillis();
				Date d1 = new Date(time);
				String date = simpleDateFormat.format(d1);
				holderView.current_time_item.setVisibility(View.VISIBLE);
				holderView.current_time_item.setText(date);
				
				// 设置推流地址
				if(!TextUtils.isEmpty(cameraInfoBean.getCameraUid()) && !TextUtils.isEmpty(cameraInfoBean.getSrsServerMaster()) && !TextUtils.isEmpty(cameraInfoBean.getSrsServerSlave())){
					Log.v(TAG, "设置其他摄像机的推流地址");
					String mainServer = "rtmp://" + cameraInfoBean.getSrsServerMaster()
							+ ":1935/rtmp/" + cameraInfoBean.getCameraUid();
					String secondServer = "rtmp://" + cameraInfoBean.getSrsServerSlave()
							+ ":1935/rtmp/" + cameraInfoBean.getCameraUid();
					setPullStreamUrlOther(cameraInfoBean.getCameraUid(), mainServer, secondServer, SystemValue.deviceName,
							SystemValue.devicePass);
					Log.v(TAG, "mainServer:"+mainServer+" - secondServer:"+secondServer);
				}else if (MyApplication.mainServerUrl != null
						&& MyApplication.mainServerUrl.contains(cameraInfoBean.getCameraUid())) {

					setPullStreamUrlOther(cameraInfoBean.getCameraUid(),MyApplication.mainServerUrl, MyApplication.secondServerUrl, SystemValue.deviceName, SystemValue.devicePass);
				}
			} else {
				holderView.tv_carema_status.setText("离线");
				holderView.progressBar.setVisibility(View.VISIBLE);
				holderView.video_player_item.setVisibility(View.GONE);
				holderView.progressBar.setUseMin(true);
				holderView.current_time_item.setVisibility(View.GONE);
			}
			holderView.tv_title.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), ChangeCameraNameActivity.class);
					intent.putExtra("CAMERAINFO", cameraInfoBean);
					startActivity(intent);
				}
			});

			// Switches the server-side current camera. On success, it saves the id and relaunches
			// the main activity, so the whole screen is rebuilt around the new camera.
			holderView.tv_switch_to_main.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					final String cameraUid = cameraInfoBean.getCameraUid();
					showLoading(true);
					SwitchCurCaremaTask mSwitchCurCaremaTask = new SwitchCurCaremaTask(
							getActivity(), Parameter.getUser(), cameraUid,
							new OnSwitchCameraListenner() {

								@Override
								public void onSwitchCameraSuc(String userId,
										String uid) {
									Log.i(TAG, "onSwitchCameraSuc " + uid);
									showLoading(false);
									SWToast.getToast().toast(R.string.switch_ca_success, false);
									if (uid != null && !"".equals(uid)) {
										PreferenceUtils.saveConfig(getActivity(), "cur_camera_" + userId, uid);
										startActivity(new Intent(getActivity(),VideoMonitorMainActivity.class));
					            		getActivity().finish();
									}
								}

								@Override
								public void onSwitchCameraFail(String userId,
										String uid) {
									showLoading(false);
									SWToast.getToast().toast(R.string.switch_ca_error, false);
								}
							});
					mSwitchCurCaremaTask.executeOnExecutor(Executors.newFixedThreadPool(5));
				}
			});
			// Builds URLs from the bean's servers and plays only when both are set; otherwise it
			// just logs.
			holderView.video_player_item.setOnClickListener(new View.OnClickListener() {
				
				
				@Override
				public void onClick(View v) {
					if(cameraInfoBean != null && isOnLine 
							&& !TextUtils.isEmpty(cameraInfoBean.getCameraUid())){
						Log.v(TAG, "other start play");
						String mainServer2 = null;
						String secondServer2 = null;
						if(!TextUtils.isEmpty(cameraInfoBean.getSrsServerMaster()) && !TextUtils.isEmpty(cameraInfoBean.getSrsServerSlave())){
							Log.v(TAG, "设置其他摄像机的推流地址");
							mainServer2 = "rtmp://" + cameraInfoBean.getSrsServerMaster()
									+ ":1935/rtmp/" + cameraInfoBean.getCameraUid();
							secondServer2 = "rtmp://" + cameraInfoBean.getSrsServerSlave()
									+ ":1935/rtmp/" + cameraInfoBean.getCameraUid();
							Log.v(TAG, "mainServer2:"+mainServer2+" - secondServer2:"+secondServer2);
						}
						if(!TextUtils.isEmpty(cameraInfoBean.getCameraUid()) && !TextUtils.isEmpty(mainServer2) && !TextUtils.isEmpty(secondServer2)){
							otherCamareStartPlay(cameraInfoBean.getCameraUid(),mainServer2,secondServer2);
						}else {
							Log.v(TAG, "other start play null");
						}
					}
				}
			});
			return convertView;
		}
		
	}
	class OtherHolderView {
		TextView tv_title;
		TextView tv_carema_status;
		TextView current_time_item;
		TextView tv_switch_to_main;
		RoundProgressBar progressBar;
		ImageView videoPhoto;
		ImageView video_player_item;
	}
	/**
	 * Closes the connection of each listed other camera; the current camera's connection is not
	 * stopped here.
	 */
	@Override
	public void onDetach() {
		Log.i(TAG, "----onDetach() --------");
		if(cameraInfoBeans != null){
			for (int i = 0; i < cameraInfoBeans.size(); i++) {
				CameraInfoBean cameraInfoBean = cameraInfoBeans.get(i);
				stopCameraPPPP(cameraInfoBean.getCameraUid());						
			}
		}
		super.onDetach();
	}
}
