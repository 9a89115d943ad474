/*
 * Runs a live-stream recording screen. onCreate checks the login, the passed detail response,
 * 640x480 camera support and device support, then builds a WlRecord and starts two things side by
 * side: a three-step start animation and a background miniStart request. Recording begins only
 * after both have finished, because whichever finishes last calls StartRecord; that sets
 * mUploading and schedules a 500 ms task that shows elapsed time and upload rate. Leaving needs
 * two StopRecord calls within 2000 ms. exit then stops the timer, resets audio, destroys the
 * recorder, sends miniStop and sets the result from mUploading.
 */
package com.quabera.ui.weilive;

import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.base.application.ActivityBase;
import com.base.util.SWToast;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.base.widget.DialogPromptWhite;
import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.jalnotor.sdk.param.DefaultParam;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClient;
import com.jalnotor.wlsdk.Size;
import com.jalnotor.wlsdk.VideoListener;
import com.jalnotor.wlsdk.WlRecord;
import com.jalnotor.wlsdk.WlUtil;
import com.privenor.niceplay.uhd.R;

import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**录制页面.*/
public class ActivityRecord extends ActivityBase implements View.OnClickListener {
	/**上一页面传递过来: MiniMyDetailResponse. */
	public static final String MINI_DETAIL_RES = "minidetailres";
	/** 摄像头. 为true表示前置.*/
	public static final String CAMERA_FRONT = "camerafront";//为true表示前置
	
	/** LOG TAG. */
	private static final String TAG = "ActivityRecord";
	/** 直播视频宽度.*/
	private static final int VIDEO_WIDTH = 640;
	/** 直播视频高度.*/
	private static final int VIDEO_HEIGHT = 480;
	/** 直播视频码率.*/
	private static final int VIDEO_BITRATE = 700000;
	/** 视频录制方向是否为竖屏. */
	private static final boolean PORTRAIT = true;
	
	/** root. */
	@ViewInject(R.id.root)
	private View mVRoot = null;
	/** 输出视频的控件. */
	@ViewInject(R.id.surfaceview)
	private SurfaceView mSurfaceView = null;
	/** 控制层. */
	@ViewInject(R.id.ctrl_parent)
	private View mVCtrl = null;
	/** 关闭. */
	@ViewInject(R.id.close)
	private View mVClose = null;
	/** 摄像头. */
	@ViewInject(R.id.camera)
	private ImageView mCamera = null;
	/** 麦克风. */
	@ViewInject(R.id.mic)
	private ImageView mV = null;
	/** 时间显示 */
	@ViewInject(R.id.time_text)
	private TextView mTimerText = null;
	/** 时间点 */
	@ViewInject(R.id.time_dot)
	private View mViewTimeDot = null;
	/** 开始特效. */
	@ViewInject(R.id.anim_start)
	private View mViewAnimStart = null;
	/** 正在上传数据的速率. */
	@ViewInject(R.id.upload_speed)
	private TextView mTextVieUploadSpeed = null;
	/** 是否正在上传. */
	private boolean mUploading = false;
	/** 时间更新线程. */
	private Timer mTimer = null;
	/** 用于状态提示. */
	private int mConnectCount = 0;
	/** 开始录制时间. */
	private long mStartRecordUtcMs = 0;
	/** 更新视频录制时间. */
	private TimeRecordTimerTask mTimeRecordTimerTask = null;
	
	/**
	 * Loaded in onCreate; only the exit animation gets mAnimationListener attached.
	 */
	private Animation mAnimationExitRightBtnParent = null;
	private Animation mAnimationEnterRightBtnParent = null;
	
	/**按后退键退出的时间.*/
	private long mKeyBackUtcMs = 0;
	
	/**
	 * Set on the UI thread when miniStart returns status 200. Step 3 of the start animation checks
	 * it to choose between StartRecord and the connecting-dots timer, and exit checks it before
	 * sending miniStop.
	 */
	private boolean mCreatedSuccess = false;
	/** 开始直播body. */
	private SoapClient.MiniStartResponse mResStart = null;
	/** 录制直播. */
	private WlRecord mWlRecord = null;
	/** 开始直播请求参数. */
	private SoapClient.MiniMyDetailResponse mMiniMyDetailResponse = null;
	/** 摄像头. 为true表示前置.*/
	private boolean mCameraFront = false;
	/** 提示. */
	private DialogPromptWhite mDialogFail = null;
	/** 网络不好的时间戳. */
	private long mUtcNotice = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The do/while(false) lets the size and device checks leave with break after finish(), so
		// no recorder is built for an unsupported setup.
		do {
			// 登录提醒
			if (DefaultParam.user.equals(Parameter.getUser())) {
				mRunning = false;
				SWToast.getToast().toast(R.string.login_request, true);
				finish();
			} else {
				//解析上一个界面传过来的参数:开始直播参数.
				mMiniMyDetailResponse = (SoapClient.MiniMyDetailResponse) getIntent().getSerializableExtra(MINI_DETAIL_RES);
				//如果传过来的参数为空.
				if (mMiniMyDetailResponse == null) {
					mRunning = false;
					SWToast.getToast().toast(R.string.weilive_record_param_fail, true);
					finish();
				} else {
					//获取其他的参数.
					Intent intent = getIntent();
					//解析摄像头参数.
					mCameraFront = intent.getBooleanExtra(CAMERA_FRONT, mCameraFront);
					//视频尺寸.
					int videoWidth = VIDEO_WIDTH;
					int videoHeight = VIDEO_HEIGHT;
					//设置显示的layout.
					setContentView(R.layout.weilive_record_uhd);
					// Must follow setContentView so the annotated fields resolve against this
					// layout; initView and every later view access depend on it.
					ViewUtils.inject(this);
					
					mSurfaceView.setKeepScreenOn(true);
					mTimer = new Timer();
					
					mAnimationExitRightBtnParent = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_bottom_alpha_exit);
					mAnimationEnterRightBtnParent = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.anim_bottom_alpha_enter);
					mAnimationExitRightBtnParent.setAnimationListener(mAnimationListener);
					initView();
					//默认设置声音非静音.
					AudioManager audioManager = ((AudioManager) getSystemService(AUDIO_SERVICE));
					audioManager.setMicrophoneMute(false);
					// The microphone is unmuted and call mode is set for the session; exit puts
					// the mode back to MODE_NORMAL.
					audioManager.setMode(AudioManager.MODE_IN_CALL);
					//支持的视频尺寸.
					List<Size> sizeList = WlUtil.getSupportedSizes(false);
					{
						boolean videoSizeSupported = false;
						// A null or empty size list leaves videoSizeSupported false, so the
						// activity finishes.
						if (sizeList != null && sizeList.size() > 0) {
							for (Size size : sizeList) {
								// Only an exact match passes: a list holding just 1280x720 fails
								// the 640x480 request.
								if (size.width == videoWidth && size.height == videoHeight) {
									videoSizeSupported = true;
									break;
								}
							}
						}
						if (!videoSizeSupported) {
							mRunning = false;
							SWToast.getToast().toast(
									getString(R.string.weilive_create_fail_size_unsupport, videoWidth, videoHeight),
									true);
							finish();
							break;
						}
					}
					{
						if (!WlUtil.isMobileSupport()) {
							mRunning = false;
							SWToast.getToast().toast(R.string.weilive_create_fail_android_version_to_old, true);
							finish();
							break;
						}
					}
					//创建录制对象.
					mWlRecord = new WlRecord(mVideoListener, mSurfaceView, false, mCameraFront,
							PORTRAIT, videoWidth, videoHeight, VIDEO_BITRATE);
					// Set before tryStart and the animation, because the polling thread, the UI
					// callbacks and onClick all check mRunning.
					mRunning = true;
					
					mAnimationStart = AnimationUtils.loadAnimation(this, R.anim.weilive_start);
					mAnimationStart.setAnimationListener(mAnimationListenerStart);
					
					mViewAnimStart.setVisibility(View.VISIBLE);
					// Step 0 starts the countdown; each end of mAnimationStart advances it through
					// mAnimationListenerStart.
					setAnimationStart(0);
					tryStart();
					// onStart connects this client and starts the indexing action; onStop ends the
					// action and disconnects.
					client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
					
				}// else
			}
		} while (false);
	}
	/** 开始直播的http请求. */
	private void tryStart(){
		// The blocking network call runs on its own thread, and its result is posted back with
		// runOnUiThread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				//等待ocsToken的生成.
				while (mRunning && TextUtils.isEmpty(SoapClient.getOcsToken())) {
					try {
						Thread.sleep(10);
					} catch (Exception e) {
					}
				}
				if(mRunning){
					//开始直播.
					final SoapClient.MiniStartResponse resStart = SoapClient.miniStart(
							Parameter.get("user"),  mMiniMyDetailResponse.id, 1);
					// Checked again because exit may have run during the blocking request; after
					// exit no UI is touched.
					if (mRunning) {
						runOnUiThread(new Runnable() {
							public void run() {
								//开始直播成功.
								if(resStart != null && resStart.statusCode == 200){
									mResStart = resStart;
									Log.i(TAG, "soap startSuccess");
									mCreatedSuccess = true;
									//设置上传链接.
									mWlRecord.setUploadUrl(WlUtil.getUploadUrl(mResStart));

									// If the animation has already reached step 3, recording
									// starts here; if not, step 3 will start it.
									if(mAnimationStartCount == 3){
										StartRecord();
									}
								}
								else{
									if(resStart != null && resStart.statusCode == 402){
										SWToast.getToast().toast(R.string.weilive_start_fail_no_rights, true);
										mDialogFail = DialogPromptWhite.create(ActivityRecord.this, "",
												getString(R.string.weilive_start_fail_no_rights),
												new DialogPromptWhite.DialogClickListener() {
													@Override
													public void click(boolean confirm) {
														exit();
													}
												}, true);
									}
									else if(resStart != null && resStart.statusCode == 406){
										// No dialog is created here, so mDialogFail stays unset
										// and the user leaves through back or close.
										SWToast.getToast().toast(R.string.weilive_startlive_living, true);
									}
									else{
										SWToast.getToast().toast(R.string.weilive_send_livestream_connect_server_fail, true);
										mDialogFail = DialogPromptWhite.create(ActivityRecord.this,
												getString(R.string.weilive_send_livestream_connect_server_fail_title),
												getString(R.string.weilive_send_livestream_connect_server_fail),
												new DialogPromptWhite.DialogClickListener() {
													@Override
													public void click(boolean confirm) {
														exit();
													}
												}, true);
									}
									// Back and outside taps cannot dismiss the dialog, so
									// confirming it, which calls exit, is the only way out.
									if(mDialogFail != null){
										mDialogFail.setCancelable(false);
									}
									if(mDialogFail != null){
										mDialogFail.setCanceledOnTouchOutside(false);
									}
									if(mDialogFail != null){
										mDialogFail.show();
									}
								}
							}
						});
					}
				}
			}
		}).start();
	}
	/** 开始动画的数量. */
	private int mAnimationStartCount = 0;
	/**
	 * One Animation object drives every step: each end adds one to mAnimationStartCount and
	 * replays setAnimationStart, giving steps 0, 1, 2, 3.
	 */
	private Animation.AnimationListener mAnimationListenerStart = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
				
		@Override
		public void onAnimationEnd(Animation animation) {
			mAnimationStartCount += 1;
			setAnimationStart(mAnimationStartCount);
		}
	};
	
	/** 开始特效. */
	private Animation mAnimationStart = null;
	/**
	 * Steps 0 to 2 clear the background, then after 200 ms set the next image (weilive_start_3,
	 * _2, _1) and replay mAnimationStart. Step 3 hides the view and either starts recording or, if
	 * miniStart has not yet succeeded, schedules the task that shows connecting dots. Other values
	 * do nothing.
	 */
	private synchronized void setAnimationStart(int nStartCount){
		switch (nStartCount) {
		case 0:
		{
			mViewAnimStart.setBackgroundColor(Color.TRANSPARENT);
			mViewAnimStart.postDelayed(new Runnable() {
				@Override
				public void run() {
					mViewAnimStart.setBackgroundResource(R.drawable.weilive_start_3);
					mViewAnimStart.startAnimation(mAnimationStart);
			}}, 200);
		}break;
		case 1:
		{
			mViewAnimStart.setBackgroundColor(Color.TRANSPARENT);
			mViewAnimStart.postDelayed(new Runnable() {
				@Override
				public void run() {
					mViewAnimStart.setBackgroundResource(R.drawable.weilive_start_2);
					mViewAnimStart.startAnimation(mAnimationStart);
			}}, 200);
		}break;
		case 2:
		{
			mViewAnimStart.setBackgroundColor(Color.TRANSPARENT);
			mViewAnimStart.postDelayed(new Runnable() {
				@Override
				public void run() {
					mViewAnimStart.setBackgroundResource(R.drawable.weilive_start_1);
					mViewAnimStart.startAnimation(mAnimationStart);
			}}, 200);
		}break;
		case 3:
		{
			mViewAnimStart.setBackgroundColor(Color.TRANSPARENT);
			mViewAnimStart.setVisibility(View.GONE);
			if(mRunning){
				if(mCreatedSuccess){
					StartRecord();
				}
				else{
					// Any earlier task is cancelled, so only one ticks on mTimer at a time.
					if (mTimeRecordTimerTask != null) {
						mTimeRecordTimerTask.cancel();
					}
					mTimeRecordTimerTask = new TimeRecordTimerTask();
					// The first run is immediate, then one run every 500 ms.
					mTimer.schedule(mTimeRecordTimerTask, new Date(System.currentTimeMillis()), 500);
				}
			}
		}break;
		default:
			break;
		}//switch
	}
	private void initView() {
		mVClose.setOnClickListener(this);
		mCamera.setOnClickListener(this);
		mV.setOnClickListener(this);
		mVRoot.setOnClickListener(this);
		
		
		if(!mCreatedSuccess){
		}
	}
	/**
	 * 退出直播.
	 */
	private void exit(){
		// Guarded by mRunning, so a second call (a dialog confirm, onStop, a second back press)
		// does nothing.
		if (mRunning) {
			mRunning = false;
			mAnimationStart.cancel();
			mViewTimeDot.clearAnimation();
			if (mTimeRecordTimerTask != null) {
				mTimeRecordTimerTask.cancel();
			}
			if (mTimer != null) {
				// Stops every scheduled tick task; purge removes the cancelled ones from the
				// queue.
				mTimer.cancel();
				mTimer.purge();
			}
			//取消静音.
			AudioManager audioManager = ((AudioManager) getSystemService(AUDIO_SERVICE));
			audioManager.setMicrophoneMute(false);
			audioManager.setMode(AudioManager.MODE_NORMAL);
			//发送结束直播的请求.
			if(mCreatedSuccess){
				// miniStop needs wlId from the start response, so it is sent only after a
				// successful start, on its own thread.
				if(mResStart != null){
					new Thread(new Runnable() {
						@Override
						public void run() {
							SoapClient.miniStop(Parameter.get("user"), mResStart.wlId, 1, "", "");
						}
					}).start();
				}
			}
			
			if (mWlRecord != null) {
				mWlRecord.destroy();
				mWlRecord = null;
			}
			// RESULT_OK only if StartRecord actually ran; leaving during the countdown or after a
			// failed start gives RESULT_CANCELED.
			if (mUploading) {
				setResult(RESULT_OK);
			}
			else{
				setResult(RESULT_CANCELED);
			}
			finish();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		// Setting mKeyBackUtcMs to now makes StopRecord see a gap under 2000 ms, so leaving the
		// screen while running always calls exit.
		if(mRunning){
			mKeyBackUtcMs = System.currentTimeMillis();
			StopRecord();
		}
		super.onStop();
		
		AppIndex.AppIndexApi.end(client, getIndexApiAction());
		client.disconnect();
	}

	@Override
	public void onBackPressed() {
		//如果提示窗口不是显示，则直接退出.
		do{
			// Back is ignored while the failure dialog shows; otherwise StopRecord applies the
			// two-press rule.
			if (mDialogFail != null && mDialogFail.isShowing()) {
				break;
			}
			//退出界面.
			StopRecord();
		}while (false);
	}

	/** 获取视频数据的回调. */
	private VideoListener mVideoListener = new VideoListener() {
		@Override
		public void videoSize(int width, int height) {
			// Sizes the surface to the screen's short side in portrait and scales the height by
			// the video aspect. Example: a 1080 px short side with a 480x640 callback gives a
			// height of 1080*640/480 = 1440.
			ViewGroup.LayoutParams params = mSurfaceView.getLayoutParams();
			if (params != null) {
				final DisplayMetrics displayMetrics = mSurfaceView.getResources().getDisplayMetrics();
				int fullLength = PORTRAIT ? 
						Math.min(displayMetrics.widthPixels, displayMetrics.heightPixels) 
						: 
						Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
				
				params.width = fullLength;
				params.height = fullLength * height / width;
				mSurfaceView.setLayoutParams(params);
			}
		}
		@Override
		public void uploadStart() {
			SWToast.getToast().toast(R.string.weilive_start_upload_really, true);
		}
		@Override
		public void bufferChange(int leftSizeRatio) {
			// Above 70 the network toast shows at most once per 5000 ms. Below 40 the timestamp is
			// refreshed, so after recovery the toast waits a full 5 s. Values from 40 to 70 change
			// nothing. Example: 80 at t=10000 with mUtcNotice=3000 gives 7000 > 5000, so the toast
			// shows.
			if(leftSizeRatio > 70){
				long utc = System.currentTimeMillis();
				if(utc - mUtcNotice > 5000){
					SWToast.getToast().toast(R.string.weilive_network_block, true);
					mUtcNotice = utc;
				}
			}
			else if(leftSizeRatio < 40){
				mUtcNotice = System.currentTimeMillis();
			}
		}
	};

	
	private Animation.AnimationListener mAnimationListener = new Animation.AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}
				
		@Override
		public void onAnimationEnd(Animation animation) {
		}
	};
	
	/**开始录制.*/
	private void StartRecord(){
		// mUploading makes this run only once, even if both tryStart and step 3 reach it.
		if (!mUploading) {
			mUploading = true;
			// A nonzero start time switches setRecordTime from connecting dots to elapsed time and
			// rate.
			mStartRecordUtcMs = System.currentTimeMillis();
			if (mTimeRecordTimerTask != null) {
				mTimeRecordTimerTask.cancel();
			}
			mTimeRecordTimerTask = new TimeRecordTimerTask();
			mTimer.schedule(mTimeRecordTimerTask, new Date(System.currentTimeMillis()), 500);
			/** 渐变动画. */
			Animation animation = new AlphaAnimation(0, 1);
			animation.setDuration(500);
			animation.setInterpolator(this, android.R.interpolator.accelerate_decelerate);
			animation.setRepeatCount(Animation.INFINITE);
			animation.setRepeatMode(Animation.REVERSE);
			mViewTimeDot.startAnimation(animation);
			mWlRecord.start();
		}
	}
	/**退出录制.*/
	private void StopRecord() {
		// The first press, or any press more than 2000 ms after the last, only shows the exit
		// prompt and stores the time. A press within 2000 ms exits: presses at t=0 and t=1500 exit
		// on the second. mKeyBackUtcMs starts at 0, so the first press always prompts.
		if((System.currentTimeMillis() - mKeyBackUtcMs) > 2000){
			mKeyBackUtcMs = System.currentTimeMillis();
			SWToast.getToast().toast(R.string.weilive_record_exit_prompt, Toast.LENGTH_SHORT);
		}
		else{
			exit();
		}
	}
	
	@Override
	public void onClick(View v) {
		// All clicks are ignored once mRunning is false.
		if(mRunning){
			switch (v.getId()) {
			case R.id.close:{
				
				StopRecord();
				
			}break;
			case R.id.root:{
				// Tapping the root toggles the control layer between shown and gone.
				if(mVCtrl.getVisibility() == View.VISIBLE){
					mVCtrl.setVisibility(View.GONE);
				}
				else{
					mVCtrl.setVisibility(View.VISIBLE);
				}
			}break;
			case R.id.camera:{
				mWlRecord.switchCamera();
			}break;
			case R.id.mic:{
				AudioManager audioManager = ((AudioManager) getSystemService(AUDIO_SERVICE));
				// Flips the mute state and reapplies call mode; the icon and toast follow the
				// state read back afterwards.
				audioManager.setMicrophoneMute(audioManager.isMicrophoneMute() ? false
						: true);
				audioManager.setMode(AudioManager.MODE_IN_CALL);
				
				if(audioManager.isMicrophoneMute()){
					mV.setImageResource(R.drawable.wl_icon_mic_disable);
					SWToast.getToast().toast(R.string.weilive_mic_close_success, false);
				}
				else{
					mV.setImageResource(R.drawable.wl_icon_mic_enable);
					SWToast.getToast().toast(R.string.weilive_mic_open_success, false);
				}
			}break;
			default:
				break;
			}
		}
	}

	/**
	 * 控制更新视频录制时间.
	 *
	 */
	private class TimeRecordTimerTask extends TimerTask {
		@Override
		public void run() {// 线程要运行的内容
			// run is called on the Timer thread, so the view updates are posted to the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					setRecordTime();
				}
			});
		}
	}
	/**
	 * 获取格式化后的带宽字符串.
	 * 类似1.10M,2.00K等.
	 * @param contentBytes 字节数.
	 * @return
	 */
	public static String getShowContentBytes(long contentBytes) {
		// Uses 1024-based units with two decimals: 500 gives 500B, 1536 gives 1.50K, 1048576 gives
		// 1.00M. Values below 1024, negatives included, take the B branch unformatted.
		String rtStr = "";
		DecimalFormat df = new DecimalFormat("0.00");
		double k = 1024.0;
		double m = 1024 * k;
		if (contentBytes >= m) {
			rtStr = df.format(((double) contentBytes) / m) + "M";
		} 
		else if (contentBytes >= k) {
			rtStr = df.format(((double) contentBytes) / k) + "K";
		} 
		else {
			rtStr = contentBytes + "B";
		}
		return rtStr;
  	}
	
	/**更新视频录制时间.*/
	private void setRecordTime() {
		// mStartRecordUtcMs stays 0 until StartRecord, so until then the connecting text with
		// cycling dots shows and the rate stays empty.
		if(mStartRecordUtcMs > 0){
			if(mWlRecord != null){
				// Elapsed seconds use "." as separator: 3725 s gives 01.02.05.
				mTimerText.setText(formatPlayTime((System.currentTimeMillis()-mStartRecordUtcMs)/1000L, "."));
				mTextVieUploadSpeed.setText(getShowContentBytes(mWlRecord.getSendRates()) + "/S");
			}
		}
		else{
			String tt = mTimerText.getResources().getString(R.string.weilive_send_livestream_connectting_server);
			
			// The count cycles 0, 1, 2 to give ".  ", ".. " and "...", each padded to three
			// characters.
			switch (mConnectCount % 3) {
			case 0:
				tt = tt += ".  ";
				break;
			case 1:
				tt = tt += ".. ";
				break;
			case 2:
				tt = tt += "...";
				break;
			default :
				break;
			}
			mTimerText.setText(tt);
			mConnectCount += 1;
			mTextVieUploadSpeed.setText("");
		}
	}
	/**
	 * 格式化秒数为00: 00 : 00。
	 * @param seconds 
	 * @param split ":"或"."
	 * @return
	 */
	public static String formatPlayTime(long seconds, String split) {
		// An empty or null separator falls back to ":". Example: 3725 gives hour 1, minutes 2,
		// seconds 5, so 01:02:05. Hours do not wrap at 24, and values above 9 print all their
		// digits.
		if (TextUtils.isEmpty(split)) {
			split = ":";
		}
		int hour = (int) (seconds / 60 / 60);
		int minutes = (int) (seconds % (60 * 60) / 60);
		int seconds_ = (int) (seconds % 60);
		return (hour > 9 ? ("" + hour) : ("0" + hour)) + split
				+ (minutes > 9 ? ("" + minutes) : ("0" + minutes)) + split
				+ (seconds_ > 9 ? ("" + seconds_) : ("0" + seconds_));
	}
	
	/** App Indexing API client. */
	private GoogleApiClient client;

	/** App Indexing action for this page. */
	public Action getIndexApiAction() {
		// Builds the view action for this page; onStart starts it on client and onStop ends it.
		Thing object = new Thing.Builder().setName("ActivityRecord Page")
				.setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]")).build();
		return new Action.Builder(Action.TYPE_VIEW).setObject(object).setActionStatus(Action.STATUS_TYPE_COMPLETED)
				.build();
	}

	@Override
	public void onStart() {
		super.onStart();

		// The client connects before the action starts; onStop ends the action before
		// disconnecting.
		client.connect();
		AppIndex.AppIndexApi.start(client, getIndexApiAction());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
