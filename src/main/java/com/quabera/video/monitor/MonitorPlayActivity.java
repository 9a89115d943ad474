/*
 * Shows a camera's live stream (or a recording, when the "IsRecord" extra is set) in a 16:9 inline
 * player that can switch to fullscreen. The switch can come from the orientation sensor, the back
 * key or the player's own controls. BridgeService delivers frames and audio through the
 * PlayInterface callbacks, which feed snapshots, local recording and audio playback. The mic feeds
 * a talk channel. Listening and talking are kept mutually exclusive. Vertical and horizontal
 * swipes become timed pan/tilt commands. onCreate must compute the small size before createPlayer
 * and checkState use it. initData registers this activity with BridgeService before it starts the
 * stream.
 */
package com.quabera.video.monitor;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.base.application.MyApplication;
import com.base.eventbus.BusContent;
import com.base.player.BackListener;
import com.base.player.FullScreenListener;
import com.base.player.MonitorVideoPlayer;
import com.base.player.gesture.GestureProcess;
import com.base.util.SWToast;
import com.jalnotor.sdk.param.Parameter;
import com.quabera.main.ui.UpLine;
import com.quabera.video.monitor.bean.CameraInfoBean;
import com.quabera.video.monitor.listenner.OnCtrlCheckedChangeListenner;
import com.quabera.video.monitor.listenner.OnCtrlClickListenner;
import com.quabera.video.monitor.listenner.VideoRecorder;
import com.quabera.video.monitor.service.BridgeService;
import com.quabera.video.monitor.utils.AudioBuffer;
import com.quabera.video.monitor.utils.AudioPlayer;
import com.quabera.video.monitor.utils.CustomAudioRecorder;
import com.quabera.video.monitor.utils.CustomBufferData;
import com.quabera.video.monitor.utils.CustomBufferHead;
import com.quabera.video.monitor.utils.CustomVideoRecord;
import com.quabera.video.monitor.utils.PreferenceUtils;
import com.quabera.video.monitor.utils.SystemValue;
import com.privenor.niceplay.uhd.R;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;

import vstc2.nativecaller.NativeCaller;

/**
 * One object receives clicks, checkbox changes, native stream callbacks, microphone data and
 * gesture events, so all the shared flags below live in this single instance.
 */
public class MonitorPlayActivity extends Activity implements View.OnClickListener, CustomAudioRecorder.AudioRecordResult, BridgeService.PlayInterface, CompoundButton.OnCheckedChangeListener, GestureProcess.GestureListener, OnCtrlCheckedChangeListenner{

	/*本地播放*/
	private final static String TAG = "MonitorPlayActivity";
	/**
	 * Built once by createPlayer; its root view mVRoot is attached to mVPlayer by the first
	 * checkState call.
	 */
	private MonitorVideoPlayer player;
	/**
	 * Container whose layout params setPlayerSize switches between the small size and
	 * MATCH_PARENT.
	 */
	private FrameLayout mVPlayer;
	/**
	 * From the "IsRecord" extra; when true the bottom bar is hidden and the player is not muted by
	 * default.
	 */
	private boolean  isRecord ;
	/**
	 * Taken from the "camareId" extra, falling back to SystemValue.deviceId when empty; every
	 * NativeCaller call in this class passes it.
	 */
	private String playCamareId;
	/*全屏流程控制的参数*/
	private static final int STATE_SMALL = 0;
	private static final int STATE_FULLSREEN = 1;
	/**
	 * Times of the last fullscreen exit and entry; the orientation listener ignores the sensor for
	 * 5000 ms after either, so a manual switch is not undone at once.
	 */
	private long mUtcMsExitFullScreen = 0;
	private long mUtcMsEnterFullScreen = 0;
	private View mUpLine = null;
	private BackListener mBackListener = null;
	/**
	 * Small width is the shorter screen side and height is 9/16 of it, e.g. 1080x1920 gives 1080 x
	 * 607 (9720/16 truncated).
	 */
	private int mWidthSmall = 0;
	private int mHeightSmall = 0;
	/**
	 * Either STATE_SMALL or STATE_FULLSREEN; small2FullScreen, fullScreen2Small and the notice
	 * methods change it, and checkState lays out the player from it.
	 */
	private int mState = STATE_SMALL;
	private OrientationEventListener mOrientationEventListener = null;
	
	/**
	 * Played only when it contains playCamareId; floating play is refused when it is null or
	 * empty.
	 */
	private String videoUrl;
	
	/**
	 * Last frame buffer from callBackVideoData, read later on the UI thread with videoDataLen to
	 * decode a JPEG snapshot.
	 */
	private byte[] videodata = null;;
	
	private int videoDataLen = 0;
	
	/**
	 * Snapshot request set by the clip buttons and consumed by the next frame callback.
	 */
	private boolean isTakepic = false;
	/*判断图片是否正在存储*/
	private boolean isPictSave = false;
	
	private CheckBox recordBtn; /*录像*/
	
	private ImageView clipBtn; /*截图*/
	
	private CheckBox callBtn; /*通话*/
	
	private CheckBox muteBtn; /*静音*/
	
	private CheckBox muenBtn; /*更多*/
	
	/**
	 * isPhoneOpen (talking) and isVoiceOpen (listening) are never both set by callPhone or
	 * goAudio; each turns the other off first.
	 */
	private boolean isPhoneOpen = false; 
	
	private boolean isVoiceOpen = false;
	
	/**
	 * Set by the frame callbacks; isJpeg decides the recorder mode and whether RecordLocal is
	 * called.
	 */
	public boolean isH264 = false;
	
	public boolean isJpeg = false;
	
	private boolean isTakeVideo = false;
	
	/**
	 * Time of the previous recorded frame, used to compute each frame's tspan in milliseconds.
	 */
	private long videotime = 0;
	
	/**
	 * Assigned only through setVideoRecord; while null, recorded frames are not forwarded
	 * anywhere.
	 */
	public VideoRecorder videoRecorder;

	/*声音相关,用来播放接收到的声音*/
	private AudioBuffer audioBuffer = null;
	private AudioPlayer audioPlayer = null;
	
	/*录音相关*/
	private CustomAudioRecorder customAudioRecorder;
	
	private CustomVideoRecord myvideoRecorder;
	
	/**
	 * Stamped into the head of every audio chunk queued in callBackAudioData.
	 */
	private static final int AUDIO_BUFFER_START_CODE = 0xFF00FF;
	
	private LinearLayout bottomLayout;
	/*接收到视频开始回调*/
	private static final int MSG_H264_FRAME = 1;
	private static final int MSG_JPEG_FRAME = 2;
	/**
	 * Created on the thread that builds the activity, so handleMessage runs on the UI thread after
	 * callBackVideoData posts the frame type.
	 */
	private Handler mHandler = new Handler(){


		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_H264_FRAME:


				break;
				
			case MSG_JPEG_FRAME:

				// A JPEG snapshot is decoded from the shared buffer here; the flag is cleared even
				// when decoding returns null, so a failed snapshot is not retried.
				if(isTakepic){
		
					Bitmap curShotPic = BitmapFactory.decodeByteArray(videodata, 0, videoDataLen);
					if (curShotPic != null) {
						
						takePicture(curShotPic);
					}
					isTakepic = false;
				}
				break;
				
			default:
				break;
			}
		}
		
	};
		
	 // 点击事件
    OnCtrlClickListenner ctrlClickListenner = new OnCtrlClickListenner() {
    	
		@Override
		public void onCtrlClick(View v) {
			switch (v.getId()) {
			case R.id.video_clip:// 截图
				if (existSdcard()){
					// Nothing is captured here; the next frame callback sees the flag and saves
					// that frame.
					isTakepic = true;
					Log.i(TAG, "");
				} 
				break;
			case R.id.video_call:// 通话
				callPhone();
				break;
			case R.id.video_mute:// 静音
				goAudio();
				break;
			case R.id.play_float: // 浮动播放
				if (videoUrl == null || "".equals(videoUrl)) {
					return;
				}
				floatingReal(); // 悬浮
				break;
			}
			
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: views and listeners first, then the extras, then the small size, which
		// createPlayer and checkState both read.
		setContentView(R.layout.activity_video_monitor);
		mUpLine = findViewById(R.id.up_line);
		UpLine upLine = new UpLine(mUpLine, this);
		upLine.mTxtVText.setText(getString(R.string.my_intelligence_camera));
		upLine.mImgQr.setVisibility(View.VISIBLE);
		upLine.mImgQr.setImageDrawable(getResources().getDrawable(R.drawable.security_camera_zoom));
		
		mVPlayer = (FrameLayout) findViewById(R.id.video_contain);
		bottomLayout = (LinearLayout) findViewById(R.id.video_bottom_layout);
		
		initView();
		setListenner();
		

		videoUrl = getIntent().getStringExtra("VideoUrl");
		playCamareId = getIntent().getStringExtra("camareId");
		
		if (TextUtils.isEmpty(playCamareId)) {
			playCamareId = SystemValue.deviceId;
		}
		
		isRecord = getIntent().getBooleanExtra("IsRecord", false);
		// Uses the shorter side so the inline size is the same whether the activity starts in
		// portrait or landscape.
		int min = Math.min(getResources().getDisplayMetrics().heightPixels, getResources().getDisplayMetrics().widthPixels);
		mWidthSmall = min;
		mHeightSmall = (mWidthSmall * 9 / 16);
		setPlayerSize(false);
		
		// Within 15 degrees of 90 or 270 counts as landscape; otherwise 346-359 or 166-194 counts
		// as portrait; any other reading returns early. For example 80 is landscape, 350 is
		// portrait, and 45 or -1 (unknown) is ignored.
		mOrientationEventListener = new OrientationEventListener(this)
		{
			@Override
			public void onOrientationChanged(int orientation)
			{
				Log.i("MonitorTrace", "orientation change!!!");
				boolean bLandscape = false;
				boolean bPortaint = false;
				if (orientation > 180)
				{
					if (Math.abs(270 - orientation) < 15)
					{
						bLandscape = true;
					} else
					{
						bLandscape = false;
					}
				} else
				{
					if (Math.abs(90 - orientation) < 15)
					{
						bLandscape = true;
					} else
					{
						bLandscape = false;
					}
				}
				if (bLandscape == false)
				{
					if (orientation > 270)
					{
						if (Math.abs(360 - orientation) < 15)
						{
							bPortaint = true;
						} else
						{
							bPortaint = false;
						}
					} else
					{
						if (Math.abs(180 - orientation) < 15)
						{
							bPortaint = true;
						} else
						{
							bPortaint = false;
						}
					}
					if (bPortaint == false)
					{
						return;
					}
				}

				if (bLandscape == true)
				{
					// Sensor entry into fullscreen waits 5000 ms after the last exit, e.g. exit at
					// t and tilt at t+3000 does nothing; the 0 clears the opposite guard.
					mUtcMsEnterFullScreen = 0;
					if (System.currentTimeMillis() - mUtcMsExitFullScreen > 5000)
					{
						if (isNeedSensorToFullScreen() == false)
						{
							return;
						}
						enterNormalFullScreen();
					}
				} else
				{
					// Symmetric to the landscape branch: sensor exit waits 5000 ms after the last
					// entry.
					mUtcMsExitFullScreen = 0;
					if (System.currentTimeMillis() - mUtcMsEnterFullScreen > 5000)
					{
						if (isNeedSensorToExitFullScreen() == false)
						{
							return;
						}
						fullScreen2Small();
					}
				}
			}
        };
        // createPlayer must run after mWidthSmall/mHeightSmall are set; checkState then adds
        // mVRoot to the container.
        createPlayer();
        
        checkState();
        initData();
        Log.i("MonitorTrace", "VideoUrl: " + videoUrl);
        
        if (videoUrl != null && !"".equals(videoUrl)) {
        	// A URL that does not contain the camera id is not played and an error toast is shown
        	// instead.
        	if (!TextUtils.isEmpty(playCamareId) && videoUrl.contains(playCamareId)) {
				player.startPlay(videoUrl, 0, true);
				Log.v(TAG, "videoUrl:" + videoUrl);
			}else{
				SWToast.getToast().toast(R.string.error_server, false);
			}
		}
		
		super.onCreate(savedInstanceState);
	}
	
	private void initView() {
		recordBtn = (CheckBox) findViewById(R.id.video_record);
		clipBtn = (ImageView) findViewById(R.id.video_clip);
		callBtn = (CheckBox) findViewById(R.id.video_call);
		muteBtn = (CheckBox) findViewById(R.id.video_mute);
		muenBtn = (CheckBox) findViewById(R.id.video_menu);
		
	}
	
	private void setListenner() {
		recordBtn.setOnCheckedChangeListener(this);
		clipBtn.setOnClickListener(this);
		callBtn.setOnCheckedChangeListener(this);
		muteBtn.setOnCheckedChangeListener(this);
		muenBtn.setOnCheckedChangeListener(this);

		recordBtn.setOnClickListener(this);
		muteBtn.setOnClickListener(this);
		callBtn.setOnClickListener(this);
		muenBtn.setOnClickListener(this);
		
	}
	
	/**
	 * Hides the control bar for recorded playback and builds the audio pipeline. It then registers
	 * this activity for BridgeService callbacks before starting the stream, so frames produced by
	 * StartPPPPLivestream reach this instance.
	 */
	private void initData() {
		if (isRecord) {
			bottomLayout.setVisibility(View.INVISIBLE);
		}else{
			bottomLayout.setVisibility(View.VISIBLE);
		}
		audioBuffer = new AudioBuffer();
		audioPlayer = new AudioPlayer(audioBuffer);
		customAudioRecorder = new CustomAudioRecorder(this);
		myvideoRecorder = new CustomVideoRecord(this, playCamareId);
		BridgeService.setPlayInterface(this);
		NativeCaller.StartPPPPLivestream(playCamareId, 10, 1);
		
		
	}
	
	public void setVideoRecord(VideoRecorder videoRecorder) {
		this.videoRecorder = videoRecorder;
	}
	
	@Override
	protected void onResume() {
		// The orientation listener is enabled only between onResume and onPause, so the sensor is
		// not read while the activity is in the background.
		mOrientationEventListener.enable();
		player.onResume();
		player.mVRoot.setVisibility(View.VISIBLE);
		
		super.onResume();
	}
	
	@Override
	protected void onStop() {
		player.onStop();
		super.onStop();
	}
	
	@Override
	protected void onPause() {
		mOrientationEventListener.disable();
		// The player is paused only when it reports that it is playing; otherwise nothing is done.
		if (false == player.isPlaying()) {
			
		}else {
			player.onPause();
		}
		
		super.onPause();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.i("MonitorTrace", "orientation change!!!---");
	    super.onConfigurationChanged(newConfig);
	}
	
	/**
	 * Builds the player only on the first call and returns the same instance afterwards; live view
	 * (not isRecord) starts muted.
	 */
	private MonitorVideoPlayer createPlayer(){
        if (player == null) {
        	player = new MonitorVideoPlayer(this,false);
            player.setFullScreenListener(mFullScreenListener); // 全屏监听
            player.setBackListener(mBackListener);
            player.setonCtrlClickListennerOutSide(ctrlClickListenner);
            player.setSmallScreenSize(mWidthSmall, mHeightSmall);
            player.setonCtrlCheckedChangeListennerOutSide(this);
            player.setIsRecord(isRecord);
            if (!isRecord) { // 实况默认静音
            	player.setPlayerMute(true);
			}
            player.setCheckUrl(false);
            player.setGestureListenerOutSide(this);
        }
        return player;
    }

	
	/**
	 * Leaves fullscreen, then posts a BusContent with action 2 and an intent carrying isMonitor
	 * and playUrl on the default EventBus, and re-lays out the player through checkState.
	 */
	public void floatingReal() {
		fullScreen2Small();
		
		if (player != null) {
			BusContent busContent = new BusContent();
    		busContent.action = 2;
    		Intent intent = new Intent();
    		intent.putExtra("isMonitor", true);
    		intent.putExtra("playUrl", videoUrl);
    		busContent.intent = intent;
    		EventBus.getDefault().post(busContent);
		}
		
		checkState();
	}
	
	/* 判断是否存在sd卡 */
	private boolean existSdcard() {
		// Snapshots are allowed only while external storage reports MEDIA_MOUNTED.
		if (android.os.Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			return true;

		} else {
			return false;
		}
	}
	

	/**
	 * Toggles talking. If listening is on, it stops listening and always starts talking, so
	 * pressing call while listening never leaves both or neither active.
	 */
	private void callPhone() {
		if (!isVoiceOpen) {
			if (isPhoneOpen) {
				Log.d("tag", "phone open now to close");
				isPhoneOpen = false;
				StopTalk();
				
			}else {
				Log.d("info", "phone closed now to open");
				isPhoneOpen = true;
				StartTalk();
			}
		}else {
			isVoiceOpen = false;
			StopAudio();
			isPhoneOpen = true;
			StartTalk();
		}

		
	}
	
	/**
	 * The recorder starts first, then talk is opened; mic chunks then arrive through
	 * AudioRecordData.
	 */
	private void StartTalk() {
		
		if(customAudioRecorder != null){		
			Log.i("info", "startTalk");
			customAudioRecorder.StartRecord();
			NativeCaller.PPPPStartTalk(playCamareId);
		}
	}
	
	private void StopTalk() {
		
		if(customAudioRecorder != null)
		{
			
			Log.i("info", "stopTalk");
			customAudioRecorder.StopRecord();
			
			NativeCaller.PPPPStopTalk(playCamareId);
		}
	}
	
	/**
	 * Locked on the activity so start and stop do not interleave; the buffer is cleared before
	 * playback starts so stale audio is not played.
	 */
	private void StartAudio(){

		synchronized (this) {

			audioBuffer.ClearAll();			
			audioPlayer.AudioPlayStart();
			NativeCaller.PPPPStartAudio(playCamareId);
		}
				
	}
	
	/**
	 * Playback stops before the buffer is cleared, so the player does not read a half-cleared
	 * queue.
	 */
	private void StopAudio(){

		synchronized (this) {
		
			audioPlayer.AudioPlayStop();
			audioBuffer.ClearAll();
			NativeCaller.PPPPStopAudio(playCamareId);

		}	
	}
	/**
	 * Mirror of callPhone: toggles listening, and if talking is on it stops talking and starts
	 * listening.
	 */
	private void goAudio() {
		if (!isPhoneOpen) {
			if (isVoiceOpen) {

				Log.d("info", "opened now to close");
				isVoiceOpen = false;
				StopAudio();

			}else {
				Log.d("info", "closed now to open");
				isVoiceOpen = true;
				StartAudio();
			}
		}else{
			isPhoneOpen = false;
			StopTalk();
			isVoiceOpen = true;
			StartAudio();
			
		}
		
		

	}
	
	/**
	 * Toggles local recording. RecordLocal is called only for non-JPEG streams. The recorder runs
	 * in mode 2 for JPEG and mode 1 otherwise. videotime is reset on start so the first tspan is
	 * measured from the start time.
	 */
	private void goTakeVideo() {
		
		if (isTakeVideo) {
			Log.d(TAG, "=========Stop Record Video=========");
			SWToast.getToast().toast(R.string.start_record_video, false);
			if (!isJpeg) {
				NativeCaller.RecordLocal(playCamareId, 0);
			}
			isTakeVideo = false;
			myvideoRecorder.stopRecordVideo();
				
			
		}else {
			isTakeVideo = true;

			Log.d(TAG, "=========Strat Record Video=========");
			SWToast.getToast().toast(R.string.stop_record_video, false);
			videotime = new Date().getTime();
			if (!isJpeg) {
				NativeCaller.RecordLocal(playCamareId, 1);
			}
			if (isJpeg) {
				myvideoRecorder.startRecordVideo(2);
			}else {
				myvideoRecorder.startRecordVideo(1);

			}
			
		}
		
	}
	
	@Override
	protected void onDestroy() {
		// The stream is stopped first, then playback, talk and any recording are shut down.
		NativeCaller.StopPPPPLivestream(playCamareId);
		StopAudio();
		StopTalk();
		stopTakevideo();
		super.onDestroy();
		super.onDestroy();
	}
	
	/**
	 * 	停止录像
	 */	
	private void stopTakevideo() {
		// Does nothing unless a recording is running, so it is harmless to call from onDestroy.
		if (isTakeVideo) {
			Log.d("tag", "停止录像");
			isTakeVideo = false;
			myvideoRecorder.stopRecordVideo();
		}
		
	}
	// 全屏监听
	
	private FullScreenListener mFullScreenListener = new FullScreenListener(){

		@Override
		public void exitStart(){
			// Marks the exit time so the orientation listener does not re-enter fullscreen for
			// 5000 ms.
			mUtcMsExitFullScreen = System.currentTimeMillis();
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			showUpLine();
			bottomLayout.setVisibility(View.VISIBLE);
			setPlayerSize(false);
		}

		@Override
		public void exitEnd() {
			noticeExitFullScreen();
		}

		
		@Override
		public void enterStart() {
			Log.i("TTTT", "enterStart enter fullScreen enterStart");
			mUpLine.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
			mUtcMsEnterFullScreen = System.currentTimeMillis();
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			// SENSOR_LANDSCAPE allows both landscape directions while in fullscreen.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			setPlayerSize(true);

		}

		@Override
		public void enterEnd() {

			noticeEnterFullScreen();
		}
	};
	
private void showUpLine()
{
	mUpLine.setVisibility(View.VISIBLE);
}

/**
 * 根据状态设置播放器的大小 width height 是有效数据
 * @param fullscreen
 */
private void setPlayerSize(boolean fullscreen)
{
	// Changes only the outer container; checkState sizes the player's root view inside it.
	ViewGroup.LayoutParams params = mVPlayer.getLayoutParams();
	if (fullscreen)
	{		
		params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		params.height = ViewGroup.LayoutParams.MATCH_PARENT;
	} else
	{
		params.width = mWidthSmall;
		params.height = mHeightSmall;
	}
	mVPlayer.setLayoutParams(params);
}

/**
 * Called when the player finishes entering fullscreen; records the state and re-lays out the
 * player.
 */
public void noticeEnterFullScreen()
{
	mState = STATE_FULLSREEN;
	checkState();
}

public void noticeExitFullScreen()
{
	mState = STATE_SMALL;
	checkState();
}

/**
 * 根据当前的状态设置 外层容器以及视频的成员的大小
 */
private void checkState()
{
	// Both branches attach mVRoot on the first call (no parent yet) and otherwise only replace its
	// layout params. Only the frame size and the flag passed to changeScreenModeJustFlag differ:
	// small uses mWidthSmall x mHeightSmall centered, fullscreen uses MATCH_PARENT.
	int width = Math.max(getResources().getDisplayMetrics().heightPixels, getResources().getDisplayMetrics().widthPixels);
	int height = Math.min(getResources().getDisplayMetrics().heightPixels, getResources().getDisplayMetrics().widthPixels);
	int[] xs = new int[2];

	int[] ys = new int[2];
	xs[0] = 0;
	xs[1] = width / 2;
	int x = width / 2;
	int y = height / 2;

	int w;
	int h;

	if (mState == STATE_FULLSREEN)
	{
		w = ViewGroup.LayoutParams.MATCH_PARENT;
		h = ViewGroup.LayoutParams.MATCH_PARENT;

	} else
	{
		w = this.mWidthSmall;
		h = this.mHeightSmall;
	}
	ys[0] = 0;
	ys[1] = 0;

	switch (mState)
	{
		case STATE_SMALL:
		{
			FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(mWidthSmall, mHeightSmall);

			frameParams.leftMargin = 0;
			frameParams.topMargin = 0;			
			frameParams.gravity = Gravity.CENTER;
			if (player.mVRoot.getParent() == null)
			{
				mVPlayer.addView(player.mVRoot, frameParams);
			} else
			{
				player.mVRoot.setLayoutParams(frameParams);
			}
			player.changeScreenModeJustFlag(false);
			player.mVRoot.setVisibility(View.VISIBLE);
			player.setSmallScreenSize(mWidthSmall, mHeightSmall);
			break;
		}
		case STATE_FULLSREEN:
		{
			FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(w, h);

			frameParams.leftMargin = 0;
			frameParams.topMargin = 0;
			frameParams.gravity = Gravity.CENTER;
			if (player.mVRoot.getParent() == null)
			{
				mVPlayer.addView(player.mVRoot, frameParams);
			} else
			{
				player.mVRoot.setLayoutParams(frameParams);
			}
			player.changeScreenModeJustFlag(true);
			player.mVRoot.setVisibility(View.VISIBLE);
			player.setSmallScreenSize(mWidthSmall, mHeightSmall);

			if (player != null)
			{
			}
			break;
		}
	}
}

/**
 * The sensor may enter fullscreen only from the small state.
 */
public boolean isNeedSensorToFullScreen()
{
	if (mState == STATE_SMALL)
	{
		return true;
	}
	return false;
}

/**
 * Public entry used by the sensor and the header button; does nothing if already fullscreen.
 */
public void enterNormalFullScreen()
{
	if (mState == STATE_SMALL)
	{
		small2FullScreen();
	}
}

/**
 * Synchronized and guarded by mState, so repeated sensor or back-key calls only act once; mState
 * is set even when player is null.
 */
public synchronized void fullScreen2Small()
{
	if (STATE_FULLSREEN == mState)
	{

		if (player != null)
		{

			player.exitFullScreen();
		}
		mState = STATE_SMALL;

	}
}

synchronized private void small2FullScreen()
{
	if (mState == STATE_SMALL)
	{

		if (player != null)
		{
			player.enterFullScreen();
		}
		mState = STATE_FULLSREEN;

	}
}

/**
 * The sensor may leave fullscreen only from the fullscreen state.
 */
public boolean isNeedSensorToExitFullScreen()
{
	if (mState == STATE_FULLSREEN)
	{
		return true;
	}
	return false;
}

/**
 * In fullscreen, back returns to the small layout and consumes the key; in the small state it sets
 * result 1 and lets the activity handle back normally.
 */
@Override
public boolean onKeyDown(int keyCode, KeyEvent event)
{
	boolean handle = true;
	switch (keyCode)
	{
		case KeyEvent.KEYCODE_BACK:
		{
			Log.i("MonitorTrace", "onKeyDown back" + mState);
			switch (mState)
			{
				case STATE_FULLSREEN:
				{
					fullScreen2Small();
					checkState();
					break;
				}
				default:
				{
					this.setResult(1);
					handle = super.onKeyDown(keyCode, event);
					break;
				}
			}
			break;
		}
		default:
		{
			handle = super.onKeyDown(keyCode, event);
		}
	}
	return handle;
}

/* (non-Javadoc)
 * @see android.view.View.OnClickListener#onClick(android.view.View)
 */
@Override
public void onClick(View v) {
	Log.i("MonitorTrace11", "onClick view id" + v.getId());
	switch (v.getId()) {
	//返回
	case R.id.left:
		this.setResult(RESULT_OK);
		this.finish();
		break;
	//截图
	case R.id.video_clip:
		if (existSdcard()){
			
			isTakepic = true;
			Log.i("MonitorTrace11", "R.id.video_clip ");
		}else {
			Log.i("MonitorTrace11", "save fail no sdcard");
		}
				
		break;
		
	//通话
	case R.id.video_call:
		callPhone();

		break;
		
	//静音	
	case R.id.video_mute:
		goAudio();
	break;
		
	//设置
	case R.id.video_menu:
		// curCameraId can be null and still pass the check when SystemValue.deviceId is set; the
		// camera is then treated as not being the main camera.
		String curCameraId = PreferenceUtils.getConfig(this, "cur_camera_" + Parameter.getUser());
		if (((curCameraId != null && !"".equals(curCameraId)) || SystemValue.deviceId != null)) {
			
			// Settings open only when the played camera is the one stored as the user's current
			// camera; any other camera gets a toast.
			if (curCameraId != null && curCameraId.equals(playCamareId)) {
				
				String curInfoStr = PreferenceUtils.getConfig(this, "cameraInfolist_" + Parameter.getUser());
				CameraInfoBean curinfoBena = null;
				// With no stored camera info list, a fresh bean holding SystemValue.deviceId is
				// used, and the admin check below decides access.
				if(curInfoStr == null)
				{
					curinfoBena = new CameraInfoBean();
					curinfoBena.setCameraUid(SystemValue.deviceId);
				}else {
					try {
						curinfoBena = (CameraInfoBean) PreferenceUtils.String2SceneObject(curInfoStr);
					} catch (Exception e) {
						Log.i(TAG, "getCurCameraInfo: " + e.toString());
					}
				}
				
				// curinfoBena stays null when deserialization threw, which is treated the same as
				// having no admin rights.
				if (curinfoBena == null || !curinfoBena.isCameraAdmin()) { // 没有权限
					SWToast.getToast().toast(R.string.not_monitor_setting_permission, false);
					return ;
				}
				Intent inte = new Intent();
				inte.setClass(MonitorPlayActivity.this, VideoMonitorSettingActivity.class);
				startActivity(inte);
			}else {
				SWToast.getToast().toast("该摄像机不是主摄像机，无法进行该操作，可在我的-主摄像机设置中进行切换", false);
			}
		}else {
			SWToast.getToast().toast(R.string.not_bind_camera, false);
			return;
		}
		break;
			
			case R.id.qr:
				enterNormalFullScreen();
		break;

	default:
		break;
	}
}


/**
 * The native call converts the frame buffer into RGB_565, 2 bytes per pixel, e.g. 1280x720 needs
 * 1,843,200 bytes, which then fill a bitmap of the same size.
 */
private Bitmap createPicByH264Data(byte[] videobuf, int width, int height) {
	
	int size = width*height*2;
	byte[] data = new byte[size];
	NativeCaller.YUV4202RGB565(videobuf, data, width, height);
	ByteBuffer temp = ByteBuffer.wrap(data);
	Bitmap shotPic = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
	shotPic.copyPixelsFromBuffer(temp);
	
	return shotPic;
}

/**
 * A request made while a save is running is dropped. The JPEG write runs on a new thread so the
 * frame callback is not blocked by file I/O.
 */
private void takePicture(final Bitmap bmp) {
	if (!isPictSave) {
		isPictSave = true;
		new Thread(){
			@Override
			public void run() {
				savePicToSDcard(bmp);
			}
		}.start();
	}
}

/**
 * Writes to <external storage>/uhd/takepic/<date>_<camera id>_<millis>.jpg at quality 100. On
 * success it shows a toast and sends a media scan broadcast on the UI thread. The finally block
 * always clears isPictSave and closes the stream.
 */
private synchronized void savePicToSDcard(final Bitmap bmp){
	FileOutputStream fos = null;	
	try {
		final File file;
		String strDate = getStrDate();
		File div = new File(Environment.getExternalStorageDirectory(), "uhd/takepic");
		if (!div.exists()) {
			div.mkdirs();
		}									
		file = new File(div, strDate + "_" + playCamareId + "_" + System.currentTimeMillis() + ".jpg");
		
		fos = new FileOutputStream(file);
		if (bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {									
			fos.flush();
			Log.d(TAG, "takepicture success");
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					SWToast.getToast().toast(R.string.take_phote_ok, false);
					Intent scanIntent = new Intent(
							"android.intent.action.MEDIA_SCANNER_SCAN_FILE");
					Uri fileUri = Uri.fromFile(file);
					scanIntent.setData(fileUri);
					sendBroadcast(scanIntent);
				}
			});		            			            	
		}		            	
	} catch (Exception e) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
			}
		});
		Log.d(TAG, "savePicToSDcard exception:" + e.getMessage());
		e.printStackTrace();
	}finally{
		isPictSave = false;
		if (fos != null) {
			try {
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}

/**
 * Minute resolution only, which is why savePicToSDcard also appends the current milliseconds to
 * the file name.
 */
private String getStrDate() {
	Date date = new Date();
	SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH_mm");
	return sdf.format(date);
}

/*录音相关*/
@Override
public void AudioRecordData(byte[] data, int len) {
	if(isPhoneOpen && len>0)
	{
		NativeCaller.PPPPTalkAudioData(playCamareId, data, len);
	}
	
}

@Override
public void callBackCameraParamNotify(String did, int resolution,
		int brightness, int contrast, int hue, int saturation, int flip,
		int mode) {
	
}


@Override
public void callBackVideoData(byte[] videobuf, int h264Data, int len,
		int width, int height) {
	// The buffer is shared with the handler, which decodes it later on the UI thread for JPEG
	// snapshots.
	videodata = videobuf;
	videoDataLen = len;
	Message msg = new Message();
	// For h264Data == 1 the snapshot is taken right here on the callback thread from the raw
	// frame; other frames count as JPEG and the snapshot is left to the handler.
	if (h264Data == 1) { // h264
		if(isTakepic){
			isTakepic = false;
			
			Bitmap curShotPic = createPicByH264Data(videobuf, width, height);
			takePicture(curShotPic);
			Log.i("MonitorTrace11", "save picture");
		}
		
		isH264 = true;
		
		msg.what = MSG_H264_FRAME ;
	}else {// jpg
		isJpeg = true;
		
		msg.what = MSG_JPEG_FRAME;
	}
	mHandler.sendMessage(msg);
	
	// tspan is the milliseconds since the previous frame. Only JPEG frames are forwarded from
	// here, with type 2 and the frame size; H.264 frames are forwarded from callBackH264Data.
	if (isTakeVideo) {
		Date date = new Date();
		long times = date.getTime();
		int tspan = (int)(times - videotime);
		Log.d("tag", "play  tspan:" + tspan);
		videotime = times;
		if(videoRecorder != null)
		{
			if (isJpeg) {
				videoRecorder.VideoRecordData(2, videobuf, len, width, height);
			}
			
		}
			
	}
		
}

@Override
public void callBackMessageNotify(String did, int msgType, int param) {
	if (msgType == 2)//接受到的是码流数据，不是图片
	{
		MyApplication.nStreamCodecType = param;
	}
}

@Override
public void callBackAudioData(byte[] pcm, int len) {
	
		
	// Audio is queued only while the player is running; chunks that arrive while listening is off
	// are dropped.
	if (audioPlayer.isAudioPlaying()) {
		CustomBufferHead head = new CustomBufferHead();
		CustomBufferData data = new CustomBufferData();
		head.length = len;
		head.startcode = AUDIO_BUFFER_START_CODE;
		data.head = head;
		data.data = pcm;
		audioBuffer.addData(data);
	}
}


@Override
public void callBackH264Data(byte[] h264, int type, int size) {
	// Forwards the stream with its own type, passing 0 and tspan where the JPEG path passes width
	// and height.
	if (isTakeVideo) {
		Date date = new Date();
		long time = date.getTime();
		int tspan = (int)(time - videotime);
		Log.d(TAG, "play  tspan:" + tspan);
		videotime = time;
		if(videoRecorder != null)
			videoRecorder.VideoRecordData(type, h264, size, 0, tspan);
	}
	
}

@Override
public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
	Log.i("MonitorTrace11", "id :" + buttonView.getId());
	switch (buttonView.getId()) {
	case R.id.video_record:
		player.setRecordChecked(isChecked);
		goTakeVideo();
		break;
	case R.id.video_call:
		if (isChecked && muteBtn.isChecked()) {
			muteBtn.setChecked(false);
		}
		player.setCallChecked(isChecked);
		break;
		
	case R.id.video_mute:
		
		if (isChecked && callBtn.isChecked()) {
			callBtn.setChecked(false);
		}
		player.setMuteChcked(isChecked);
		break;
	default:
		break;
	}
}

/**
 * Sends a start command, sleeps controlTime, then sends the paired stop command (0/1, 2/3, 4/5,
 * 6/7); any other type sends nothing. isControlDevice is set in onPreExecute and cleared in
 * onPostExecute, so new swipes are ignored until the move ends.
 */
private class ControlDeviceTask extends AsyncTask<Void, Void, Integer>{
	private long controlTime;
	private int type;
	
	public ControlDeviceTask(int type, long controlTime) {
		this.type = type; this.controlTime = controlTime;
	}
	
	@Override
	protected void onPreExecute() {
		isControlDevice = true;
		super.onPreExecute();
	}

	// 发送云台指令，等待 controlTime 后发送下一条指令
	@Override
	protected Integer doInBackground(Void... params) {
		Log.i("PtzTrace", "start do control----");
		if (type == 6) {
			NativeCaller.PPPPPTZControl(playCamareId, 6);
			try {
				Thread.sleep(controlTime);
			}catch (InterruptedException e) {
				e.printStackTrace();
			} 
			NativeCaller.PPPPPTZControl(playCamareId, 7);
		}else if (type == 4){
			NativeCaller.PPPPPTZControl(playCamareId, 4);
			try {
				Thread.sleep(controlTime);
			}catch (InterruptedException e) {
				e.printStackTrace();
			} 
			NativeCaller.PPPPPTZControl(playCamareId, 5);
			
		}else if (type == 0) {
			NativeCaller.PPPPPTZControl(playCamareId, 0);
			try {
				Thread.sleep(controlTime);
			}catch (InterruptedException e) {
				e.printStackTrace();
			} 
			NativeCaller.PPPPPTZControl(playCamareId, 1);
			
		}else if (type == 2) {
			NativeCaller.PPPPPTZControl(playCamareId, 2);
			try {
				Thread.sleep(controlTime);
			}catch (InterruptedException e) {
				e.printStackTrace();
			} 
			NativeCaller.PPPPPTZControl(playCamareId, 3);
		}
		
		return 0;
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		isControlDevice = false;
	}
}

@Override
public void click() {
	
}

@Override
public void clickDouble() {
	
}

/**
 * Set and cleared only by ControlDeviceTask; while true, controlCaremaRirection starts no new
 * move.
 */
private boolean isControlDevice;// 是否是在控制摄像机移动
/**
 * Maps swipe size to move time: ±1 gives 4000 ms, 0.3 up to 1 (exclusive) gives 3800, above 0.1
 * and below 0.3 gives 3500, and anything else, including exactly ±0.1, gives 2000. For example 0.4
 * gives 3800 and -0.2 gives 3500.
 */
private void controlCaremaRirection(int type, double percent) {

	if (!isControlDevice) {
		long sleepTime = 0;
		if (percent == 1 || percent == -1) {// 100%
			sleepTime = 4000;
		}else if ((percent < 1 && percent >= 0.5) || (percent > -1 && percent <= -0.5)) {
			sleepTime = 3800;
		}else if ((percent < 0.5 && percent >= 0.3) || (percent > -0.5 && percent <= -0.3)) {
			sleepTime = 3800;
		}else if ((percent < 0.3 && percent > 0.1) || (percent > -0.3 && percent < -0.1)) {  // 30%
			sleepTime = 3500;
		}else {  // 10%
			sleepTime = 2000;
		}
		Log.i("PtzTrace", "controlTime " + sleepTime);
		// Each move runs on the shared AsyncTask thread pool.
		new ControlDeviceTask(type,sleepTime).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{});
	}
}

@Override
public void move(float startx, float moveStartx, float starty,
		float moveStarty) {
	
}

/**
 * Negative percent sends type 2, otherwise type 0; the left-side handler below behaves the same.
 */
@Override
public void fingerUpVerticalRight(long time, float percent) {
	Log.i("MonitorTrace", "fingerUpVerticalRight percent " + percent);
	if (percent < 0) {
		controlCaremaRirection(2, percent);
	}else {
		controlCaremaRirection(0, percent);
	}
	
}

@Override
public void fingerUpVerticalLeft(long time, float percent) {
	Log.i("MonitorTrace", "fingerUpVerticalLeft percent " + percent);
	if (percent < 0) {
		controlCaremaRirection(2, percent);
	}else {
		controlCaremaRirection(0, percent);
	}
	
}

@Override
public void fingerUpHorizontal(long time, float percent) {
	// Negative percent sends type 4, otherwise type 6.
	Log.i("MonitorTrace", "fingerUpHorizontal percent " + percent);
	if (percent < 0) {
		controlCaremaRirection(4, percent);
	}else {
		controlCaremaRirection(6, percent);
	}
	
}

@Override
public void fingerUp(int type) {
	
}

@Override
public void zoom(float distance) {
	
}

@Override
public void horizontal(float distance) {
	Log.i("MonitorTrace", "horizontal percent " + distance);
}

@Override
public void verticalLeft(float distance) {
	Log.i("MonitorTrace", "verticalLeft percent " + distance);
	
}

@Override
public void verticalRight(float distance) {
	Log.i("MonitorTrace", "verticalRight percent " + distance);
}

/**
 * Syncs the bottom-bar checkboxes from the player's overlay (1 record, 2 call, 3 mute). setChecked
 * is called only when the state differs, because it triggers onCheckedChanged, which pushes the
 * state back to the player.
 */
@Override
public void onCtrlCheckedChange(boolean isChecked, int witchCheckBox) {
	Log.i(TAG, "FullScreen ctrl Button State Change isChecked: " + isChecked + " viewNum: " + witchCheckBox + " recordBtn.isChecked()" + recordBtn.isChecked() + " callBtn.isChecked() " + callBtn.isChecked() + " muteBtn.isChecked() " + muteBtn.isChecked());
	switch (witchCheckBox) {
	case 1: // 录像
		if (recordBtn.isChecked() != isChecked) {
			recordBtn.setChecked(isChecked);
		}
		
		break;
	case 2:  // 通话
		if (callBtn.isChecked() != isChecked) {
			callBtn.setChecked(isChecked);
		}
		break;
		
	case 3://静音
		if (muteBtn.isChecked() != isChecked) {
			muteBtn.setChecked(isChecked);
		}
		break;
	default:
		break;
	}
}
}
