/*
 * Hosts a four-tab camera monitoring screen in which a bottom icon grid switches among live,
 * cloud-recording, share and "me" fragments. All four fragments share one container and are shown
 * or hidden one at a time. onCreate starts three background tasks on the thread pool:
 * GetUserCameraInfoList, GetUserCurCameraInfo (which reports back through onUserCurCameraGetSuc)
 * and a GetUserBuyCloud run that does not navigate. The cloud tab is gated: dealCloudRecord needs
 * a bound camera whose stored info marks the user as admin, then GetUserBuyCloud checks
 * subscriptions and either opens the recording list or shows the cloud fragment.
 */
package com.quabera.video.monitor;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.base.application.ActivityBase;
import com.base.application.FragmentBase;
import com.base.application.MyApplication;
import com.base.util.SWToast;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.base.widget.DialogProgress;
import com.base.widget.GridViewInScrollView;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClient;
import com.jalnotor.sdk.soap.SubscribeBean;
import com.quabera.video.monitor.adpter.ImgAdapter;
import com.quabera.video.monitor.bean.CameraInfoBean;
import com.quabera.video.monitor.bean.ImgItem;
import com.quabera.video.monitor.fragment.FragmentMonitorCloudVideo;
import com.quabera.video.monitor.fragment.FragmentMonitorLive;
import com.quabera.video.monitor.fragment.FragmentMonitorMe;
import com.quabera.video.monitor.fragment.FragmentMonitorShare;
import com.quabera.video.monitor.listenner.OnBackListenner;
import com.quabera.video.monitor.listenner.OnUserCurCameraGetListenner;
import com.quabera.video.monitor.task.GetUserCameraInfoList;
import com.quabera.video.monitor.task.GetUserCurCameraInfo;
import com.quabera.video.monitor.utils.PreferenceUtils;
import com.quabera.video.monitor.utils.SystemValue;
import com.privenor.niceplay.uhd.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import vstc2.nativecaller.NativeCaller;

/**
 * 监控
 *
 */
public class VideoMonitorMainActivity extends ActivityBase implements OnBackListenner ,OnUserCurCameraGetListenner{
	private static final String TAG = "VideoMonitorMainActivity";
	
	//底部底部TabIcon
	public static final int[] BOTTOMS = new int[]{
		R.drawable.selector_video_monitor_bottom_1,
		R.drawable.selector_video_monitor_bottom_2,
		R.drawable.selector_video_monitor_bottom_3,
		R.drawable.selector_video_monitor_bottom_4};
	
	//直播
	public static final int VEDIO_INDEX_LIVE = 0;
	//云录
	public static final int VEDIO_INDEX_CLOUD_VIDEO = 1;
	//分享
	public static final int VEDIO_INDEX_SHARE = 2;
	//我
	public static final int VEDIO_INDEX_ME = 3;
	
	//monitor fragment live
	private FragmentMonitorLive mFragmentMonitorLive = null;
	//monitor fragment cloud video
	private FragmentMonitorCloudVideo mFragmentMonitorCloudVideo = null;
	//monitor fragment share
	private FragmentMonitorShare mFragmentMonitorShare = null;
	//monitor fragment me
	private FragmentMonitorMe mFragmentMonitorMe = null;
	//当前Fragment  
	private FragmentBase mFragmentCur = null;
	
	//bottom gridview
	@ViewInject(R.id.video_monitor_bottom) private GridViewInScrollView mGridViewInScrollView = null;
	//bottom data
	private List<ImgItem> mListBottoms = null;
	//bottom adapter
	private ImgAdapter mImgAdapter = null;
	
	/**
	 * Built on the first showLoading(true) and reused after that.
	 */
	private DialogProgress mDialogProgress = null;
	
	private int isBuyProduct = -1;
	
	public int getIsBuyProduct() {
		return isBuyProduct;
	}
	
	/**
	 * True from onPreExecute to onPostExecute of GetUserBuyCloud. dealCloudRecord checks it so a
	 * second query cannot start while one runs. This includes the silent query from onCreate, so
	 * cloud taps during it are ignored.
	 */
	private boolean isReqRuningBuyPro;
	private String loadUrl;
	
	public String getLoadUrl() {
		return loadUrl;
	}
	public void setLoadUrl(String loadUrl) {
		this.loadUrl = loadUrl;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate, start");
		setContentView(R.layout.video_monitor_activity);
		// Injection must follow setContentView and precede initBottoms, which uses
		// mGridViewInScrollView right away.
		ViewUtils.inject(this);
		
		//初始化底部底部Bottom
		initBottoms();
		//初始化Fragment
		initFragment();
		
		//获取所有摄像头
		new GetUserCameraInfoList(getApplicationContext(),Parameter.getUser(), null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		//获取当前摄像头
		new GetUserCurCameraInfo(getApplicationContext(),Parameter.getUser(),this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		//查询是否已经买了云器套餐
		new GetUserBuyCloud(0, Parameter.getUser(), false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * 初始化Fragment
	 */
	private void initFragment() {
		mFragmentMonitorLive = new FragmentMonitorLive();
		mFragmentMonitorCloudVideo = new FragmentMonitorCloudVideo();
		mFragmentMonitorShare = new FragmentMonitorShare();
		mFragmentMonitorMe = new FragmentMonitorMe();
		
		// The first transaction adds all four fragments to the same container. The second hides
		// them all and shows only live, and mFragmentCur is set to match so setCurFragment knows
		// which one to hide next.
		getSupportFragmentManager().beginTransaction().add(R.id.container, mFragmentMonitorLive).add(R.id.container, mFragmentMonitorCloudVideo)
		.add(R.id.container, mFragmentMonitorShare).add(R.id.container, mFragmentMonitorMe).commitAllowingStateLoss();
		getSupportFragmentManager().beginTransaction().hide(mFragmentMonitorLive).hide(mFragmentMonitorCloudVideo)
		.hide(mFragmentMonitorShare).hide(mFragmentMonitorMe).show(mFragmentMonitorLive).commitAllowingStateLoss();
		mFragmentCur = mFragmentMonitorLive;
	}
	
	/**
	 * 初始化Bottom
	 */
	private void initBottoms() {
		List<ImgItem> list = new ArrayList<ImgItem>();
		// One item per drawable in BOTTOMS, so grid positions 0 to 3 line up with the VEDIO_INDEX
		// constants.
		for (int i = 0 ; i < BOTTOMS.length; i++) {
			list.add(new ImgItem(BOTTOMS[i]));
		}
		mListBottoms = list;
		mImgAdapter = new ImgAdapter();
		mGridViewInScrollView.setAdapter(mImgAdapter);
		mImgAdapter.setData(mListBottoms);
		mGridViewInScrollView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A tap on the already selected tab does nothing.
				if (mImgAdapter.getCurPos() != position) {
					// Moving to a higher index slides in from the right. For example, going from
					// position 0 to position 3 gives l2r true.
					boolean l2r = mImgAdapter.getCurPos() < position?true: false;
					// The cloud tab is not highlighted here. Only GetUserBuyCloud's
					// no-subscription branch selects it. When a subscription exists, an activity
					// opens instead and the highlight stays where it was.
					if(position!=VEDIO_INDEX_CLOUD_VIDEO){
					    mImgAdapter.setCurPos(position);
					}
					switch (position) {
					case VEDIO_INDEX_LIVE:
						if (mFragmentMonitorLive == null)
							mFragmentMonitorLive = (FragmentMonitorLive) getSupportFragmentManager().findFragmentById(R.id.fragment_home);
						setCurFragment(mFragmentMonitorLive, l2r);
						break;
						
					case VEDIO_INDEX_CLOUD_VIDEO:
						dealCloudRecord(position, l2r);
						break;
						
					case VEDIO_INDEX_SHARE:
						if (mFragmentMonitorShare == null)
							mFragmentMonitorShare = (FragmentMonitorShare) getSupportFragmentManager().findFragmentById(R.id.fragment_event);
						setCurFragment(mFragmentMonitorShare, l2r);
						break;
						
					case VEDIO_INDEX_ME:
						if (mFragmentMonitorMe == null)
							mFragmentMonitorMe = (FragmentMonitorMe) getSupportFragmentManager().findFragmentById(R.id.fragment_me);
						setCurFragment(mFragmentMonitorMe, l2r);
						break;
						
					default:
						break;
					}
				}
			}

		});
		
	}
	/**
	 * 处理云录
	 * @param position
	 * @param l2r
	 */
	private void dealCloudRecord(int position,boolean l2r){
		// The per-user stored camera id comes first, with SystemValue.deviceId as fallback. The
		// toast shows only when both are missing, and an empty stored string counts as missing.
		String deviceId = PreferenceUtils.getConfig(this,"cur_camera_"+Parameter.getUser());
		if((deviceId == null || "".equals(deviceId)) && SystemValue.deviceId == null){
			//提示未绑定摄像头
			SWToast.getToast().toast(R.string.not_bind_camera,false);
			return;
		}
		// If no per-user camera info JSON is stored, a new bean carrying SystemValue.deviceId is
		// used instead. A failed deserialization leaves the bean null, which gives the "not bound"
		// toast below.
		String json = PreferenceUtils.getConfig(this, "cameraInfolist_"+Parameter.getUser());
		CameraInfoBean curinfoBena = null;
		if(json==null){
			curinfoBena = new CameraInfoBean();
			curinfoBena.setCameraUid(SystemValue.deviceId);
		}else{
			try {
				curinfoBena = (CameraInfoBean) PreferenceUtils.String2SceneObject(json);
			} catch (Exception e) {
				Log.i(TAG, "getCurCameraInfo: "+e.toString());
			}
		}
		if(curinfoBena==null){
			SWToast.getToast().toast(R.string.not_bind_camera,false);
		}else{
			// Only an admin camera goes on to the subscription check, which runs with isDealPage
			// true so its result drives navigation.
			if(curinfoBena.isCameraAdmin()){
				if(!isReqRuningBuyPro){
					new GetUserBuyCloud(position, Parameter.getUser(), true).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			}else{
			//提示该摄像头不是管理员，没权限设置
				SWToast.getToast().toast(R.string.not_monitor_setting_cloud,false);
			}
		}
	}
	/**
	 * 设置当前fragmernt显示
	 */
	private synchronized void setCurFragment(FragmentBase fragment, boolean left2right) {
		// Does nothing for null or for the fragment already shown.
		if (fragment != null && mFragmentCur != fragment) {
			FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
			if (left2right) {
				fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
			} else {
				fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
			}
			if (mFragmentCur != null) {
				// The outgoing fragment's onPause is called by hand. onResume below resumes only
				// the current fragment, keeping the two in step.
				mFragmentCur.onPause();
				fragmentTransaction.hide(mFragmentCur);
			}
			mFragmentCur = fragment;
			// Fragments from initFragment are already added and just get shown. A fragment found
			// some other way is added to the container.
			if (fragment.isAdded()) {
				fragmentTransaction.show(fragment).commitAllowingStateLoss();
			} else {
				fragmentTransaction.add(R.id.container, fragment).commitAllowingStateLoss();
			}
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		Log.i(TAG, "onNewIntent");
		super.onNewIntent(intent);
		
	}
	
	@Override
	protected synchronized void onResume() {
		// Forwards resume to the visible fragment before the activity resumes.
		if (mFragmentCur != null)
			mFragmentCur.onResume();
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		Log.i("FragmentMonitorLive", "-----main activity onDestroy-----");
		EventBus.getDefault().unregister(this);
		// The map lookup may give null, so the native stop runs only for a known device recorded
		// as online. Exceptions from the native call are logged, not thrown.
		Boolean isOnline = MyApplication.cameras_onLine.get(SystemValue.deviceId);
		if(SystemValue.deviceId!=null&&isOnline!=null&&isOnline){
			try {
				NativeCaller.StopPPPP(SystemValue.deviceId);
			} catch (Exception e) {
				Log.i(TAG, "stopCameraPPPP Exception "+e.toString());
			}
		}
		// The entry is removed whether or not the stop ran.
		MyApplication.cameras_onLine.remove(SystemValue.deviceId);
		super.onDestroy();
	}
	/**
	 * 当前是否显示直播页面
	 * @return
	 */
	public boolean isFragmentMonitord(){
		// True when the current fragment is the live instance.
		return mFragmentCur==mFragmentMonitorLive;
	}
	
	@Override
	public void onBackClick() {
		// Back from a fragment closes the whole activity.
		finish();
	}
	
	@Override
	public void onFragmentBack(int whichFragment, boolean left2right) {
		// whichFragment is 1-based, tab positions are 0-based
		switch (whichFragment) {
		case 1:
			mImgAdapter.setCurPos(VEDIO_INDEX_LIVE);
			setCurFragment(mFragmentMonitorLive, left2right);
			break;
		case 2:
			// The cloud case goes through the same checks as a tap and does not set the position
			// itself.
			dealCloudRecord(VEDIO_INDEX_CLOUD_VIDEO, left2right);
			break;
		case 3:
			mImgAdapter.setCurPos(VEDIO_INDEX_SHARE);
			setCurFragment(mFragmentMonitorShare, left2right);
			break;
		case 4:
			mImgAdapter.setCurPos(VEDIO_INDEX_ME);
			setCurFragment(mFragmentMonitorMe, left2right);
			break;
		default:
			break;
		}
		// Redraws the grid so the highlight matches the new position.
		mImgAdapter.notifyDataSetChanged();
	}
	private void showLoading(boolean show){
		if(show){
			// Created once with a corner background. The negative vertical margin lifts it above
			// the window centre.
			if(mDialogProgress==null){
				mDialogProgress = DialogProgress.create(this, "", true, true, R.anim.highlight_spinner,null);
				mDialogProgress.setBackgroundResource(R.drawable.highlight_bg_dialog_corner);
				WindowManager.LayoutParams lp = mDialogProgress.getWindow().getAttributes();
				lp.verticalMargin = (float) -0.12;
				mDialogProgress.getWindow().setAttributes(lp);
			}
			mDialogProgress.show();
		}else{
			if(mDialogProgress!=null)
				mDialogProgress.dismiss();
		}
	}
	/**
	 * position is the tab to select if the user has no subscription. isDealPage says whether the
	 * result should navigate at all.
	 */
	private class GetUserBuyCloud extends AsyncTask<Void, Void, Boolean>{
		private String userid;
		private int position;
		private boolean isDealPage;
		public GetUserBuyCloud(int position,String userid,boolean isDealPage){
			this.position  = position;
			this.userid = userid;
			this.isDealPage = isDealPage;
		}
		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground, so the flag and the dialog are set
			// before any work starts.
			isReqRuningBuyPro = true;
			showLoading(true);
			super.onPreExecute();
		}
		@Override
		protected Boolean doInBackground(Void... params) {
			// Same device id lookup as dealCloudRecord: stored id first, then
			// SystemValue.deviceId.
			String deviceId = PreferenceUtils.getConfig(VideoMonitorMainActivity.this,"cur_camera_"+Parameter.getUser());
			Boolean resutl = false;
			Log.i(TAG, "GetUserBuyCloud doBack "+deviceId);
			if(deviceId==null||"".equals(deviceId)){
				deviceId  = SystemValue.deviceId;
				Log.i(TAG, "GetUserBuyCloud "+deviceId);
			}
			if(deviceId!=null &&!"".equals(deviceId)){
				// Returns true as soon as any subscription's service id contains "Camera". For
				// example, ids "Storage" then "CameraPlan" give true on the second entry. An empty
				// or null list gives false.
				ArrayList<SubscribeBean> list = SoapClient.getSubscribeList(Parameter.getUser(), deviceId, 0);
				Log.i(TAG, "list "+list);
				if(list!=null&&list.size()!=0){
					Log.i(TAG, "list "+list.size()+" list bean "+list.get(0).getService_id());
					for(int i=0;i<list.size();i++){
						SubscribeBean bean = list.get(i);
						if(bean.getService_id().contains("Camera")){
							resutl = true;
							break;
						}
					}
				}
			}else {
				Log.i(TAG, "GetUserBuyCloud systemValue deviceId "+deviceId);
				resutl = false;
			}
			return resutl;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			showLoading(false);
			isReqRuningBuyPro = false;
			// Only tab-triggered runs navigate. With a subscription, the recording list opens.
			// Without one, the cloud tab is selected and its fragment shown.
			if(isDealPage){
				if(result){
					Intent intent = new Intent(VideoMonitorMainActivity.this,VideoRecordListActivity.class);
					startActivity(intent);
				}else{
					//跳转开通服务
					boolean l2r = mImgAdapter.getCurPos() < position?true: false;
					mImgAdapter.setCurPos(position);
					if (mFragmentMonitorCloudVideo == null)
						mFragmentMonitorCloudVideo = (FragmentMonitorCloudVideo) getSupportFragmentManager().findFragmentById(R.id.fragment_navigation);
					setCurFragment(mFragmentMonitorCloudVideo, l2r);
				}
			}
			super.onPostExecute(result);
		}
	}

	
   @Override
   public void onUserCurCameraGetSuc(String cameraUID) {
	   // Sets the class-wide change flag on FragmentMonitorLive. It then calls
	   // onHiddenChanged(false) directly so the live fragment reacts as if it had just been shown.
	   if(this.mFragmentMonitorLive!=null){
		   FragmentMonitorLive.isCurCameraChange = true;
		   mFragmentMonitorLive.onHiddenChanged(false);
	   }
   }
	
}
