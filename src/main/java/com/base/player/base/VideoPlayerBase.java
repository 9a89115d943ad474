/*
 * Wraps the SoftPlayer engine in a self-built view tree with a video surface, a black cover
 * overlay, a loading animation, a speed label, an audio-mode panel and a one-time guide image, and
 * relays the engine's listener callbacks to a PlayerListener. Playback starts through startPlay,
 * which for one EPG token value and a network URL may first probe candidate CDS hosts on a
 * background thread before calling play. play rebuilds the engine at once when the surface exists,
 * or sets a flag so the surface callback starts it later with mUrl and mLastPosSecond. The host
 * activity must forward onPause, onResume, onStop and onDestroy; together with timestamps and the
 * surface flags, these decide whether to resume the engine or rebuild it. The on-screen size is
 * recalculated from the display or small-screen size, the video size and the display mode each
 * time one of them changes.
 */
package com.base.player.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.application.MyApplication;
import com.base.player.FullScreenListener;
import com.base.player.PlayerListener;
import com.base.player.gesture.GestureProcess;
import com.base.util.SWToast;
import com.base.util.UtilHttps;
import com.base.widget.CircleImageView;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.soap.SoapClientJustLogin;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quabera.video.monitor.utils.PreferenceUtils;
import com.privenor.niceplay.uhd.R;
import com.privenor.player.SoftPlayer;
import com.privenor.player.YoongooplayerListener;

import java.text.DecimalFormat;

public class VideoPlayerBase implements YoongooplayerListener {
	private static final String TAG = "VideoPlayerBase";
	
	/**
	 * Counts every instance created in the process; each constructor increments it and copies the
	 * result into index, so the first player gets 1.
	 */
	public static int INDEX = 0;
	private Activity mActivity = null;
	public View mVRoot = null;
	private SurfaceView mSfV = null;
	private TextureView textureView = null;
	private View mVCleanScreen = null;

	private View mVLoadingFirst = null;
	private View mVLoadingFirst2 = null;
	
	private TextView mVTxtSpeed = null;
	private RelativeLayout mVRelToAdd = null;
	protected TextView videoCurrentTime = null;

	private AnimationDrawable mAnimationLoading = null;

	private LinearLayout mLnVSurfaceParent = null;

	private GestureProcess mGestureProcess = null;
	private PlayerListener mPlayerListener = null;

	public String mUrl = null;

	private SoftPlayer mMediaPlayer = null;
	
	/**
	 * Set by the surface-destroyed callbacks and cleared when a surface is created or when
	 * onResume restarts playback; onResume uses it to choose between a full restart and resume().
	 */
	private boolean mSurfaceDestroy = false;
	private boolean mSurfaceCreated = false;
	/**
	 * Set by play() when no surface exists yet; the surface-created callbacks then build the
	 * engine and clear it, and stop() clears it so a stopped player does not start later.
	 */
	private boolean mSurfaceCreatedNeedPlay = false;
	/**
	 * Set by onPause/onStop when they pause the engine, so onResume only restarts playback that
	 * was running before.
	 */
	private boolean mPauseOnPause = false;
	
	public int mLastPosSecond = 0;

	/**
	 * Wall-clock time of the first playing callback for the current URL; 0 means no frame yet,
	 * which isFirstFrameOk reports.
	 */
	private long mUtcMsFirstFrame = 0;
	public long mUtcMsFirstFrameLast = 0;

	private int mSmallScreenWidth = 0;
	private int mSmallScreenHeight = 0;
	private int mVideoWidth = 0;
	private int mVideoHeight = 0;
	/**
	 * Volatile, like the other flags marked so, because playback callbacks and UI calls may read
	 * them from different threads.
	 */
	private volatile boolean mIsFullScreen = true;

	private volatile boolean mIsSeeking = false;

	/**
	 * Target of the last seek; getCurSecond returns it instead of the engine position while
	 * mIsSeeking is true.
	 */
	public int mSeekingSecond = 0;
	public int mDurSecond = 0;
	public int mCurSecond = 0;
	private boolean mReachEnd = false;

	private boolean mIsFullScreenLandscape = true;
	private final static int DISPLAY_MODE = 0;// 0是适应容器，1是填充容器，4是16:9，5是4:3

	private int mDisPlayMode = DISPLAY_MODE;

	private FullScreenListener mFullScreenListener = null;
	private volatile boolean mPlayerMute = false;
	
	private int index = 0;
	
	/**
	 * Receives beforeStop whenever playback is about to halt (pause, stop, or surface destroyed),
	 * after mDurSecond and mCurSecond have been refreshed where a player exists.
	 */
	private PlayerBaseCallBack mPlayerBaseCallBack = null;
	
	//再次进入页面
	private long mUtcMsOnPause = 0;  
	private long mUtcMsOnResume = 0;
	
	/**
	 * True when onStop found the engine already paused; resume() then rebuilds the engine and
	 * seeks back instead of calling play().
	 */
	private boolean isPauseOnStop = false;

	public int getIndex() {
		return index;
	}

	public void setCheckUrl(boolean isCheckUrl) {
		this.isCheckUrl = isCheckUrl;
	}
	
	/**
	 * When false, surface and resume paths skip beforeStartPlay, and the TextureView and resume
	 * paths also skip seeking to the saved position.
	 */
	private boolean isCheckUrl = true;
	
	/**
	 * TextureView path: the same deferred-start logic as the SurfaceView callback, except the
	 * restore seek also requires isCheckUrl.
	 */
	private TextureView.SurfaceTextureListener msurfaceTextureback = new TextureView.SurfaceTextureListener(){

		@Override
		public void onSurfaceTextureAvailable(
				SurfaceTexture surface, int width,
				int height) {
			 mSurfaceCreated = true;
             mSurfaceDestroy = false;
             // A fresh surface is shown black with a null tag; the null tag lets the buffering and
             // size callbacks schedule the switch to transparent later.
             mSfV.setBackgroundColor(Color.BLACK);
             mSfV.setTag(null);
             
         	// Only a start deferred by play() runs here; destroy() first drops any old engine so
         	// exactly one SoftPlayer is bound to the new surface.
         	if (mSurfaceCreatedNeedPlay) {
    			destroy();
    			if (isFloatingPlayer) {
    				mMediaPlayer = new SoftPlayer(mActivity, mSfV, VideoPlayerBase.this);
				}else {
					mMediaPlayer = new SoftPlayer(mActivity,textureView, VideoPlayerBase.this,msurfaceTextureback);
				}
    			mMediaPlayer.setMute(mPlayerMute);
    			if (isCheckUrl) {
    				if (mPlayerListener != null) {
    					mPlayerListener.beforeStartPlay();
    				}
    				
				}
    			mMediaPlayer.startPlay(mUrl);
    			if (mLastPosSecond > 0 && isCheckUrl) {
    				seekToSecond(mLastPosSecond);
    				mLastPosSecond = 0;
    			}
    			mSurfaceCreatedNeedPlay = false;
    			isPauseOnStop = false;
    		}
			
		}

		@Override
		public void onSurfaceTextureSizeChanged(
				SurfaceTexture surface, int width,
				int height) {
		}

		@Override
		public boolean onSurfaceTextureDestroyed(
				SurfaceTexture surface) {
			Log.i(TAG, "onSurfaceTextureDestroyed .....");
            mSurfaceDestroy = true;
            mSurfaceCreated = false;
            if (mPlayerBaseCallBack != null) {
            	mPlayerBaseCallBack.beforeStop();
            }
            // Returning true lets the TextureView release the SurfaceTexture itself after this
            // callback.
            return true;
		}

		@Override
		public void onSurfaceTextureUpdated(
				SurfaceTexture surface) {
			
		}
	
	};

	/**
	 * SurfaceView path used for floating players and forced on newer API levels; the flags it sets
	 * drive play() and onResume.
	 */
	private SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			Log.i(TAG, "surfaceDestroyed .....");
            mSurfaceDestroy = true;
            mSurfaceCreated = false;
            if (mPlayerBaseCallBack != null) {
            	mPlayerBaseCallBack.beforeStop();
            }
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			Log.i(TAG, "surfaceCreated .....");
            mSurfaceCreated = true;
            mSurfaceDestroy = false;
            mSfV.setBackgroundColor(Color.BLACK);
            mSfV.setTag(null);
            
    		if (mSurfaceCreatedNeedPlay) {
    			destroy();
    			if (isFloatingPlayer) {
    				mMediaPlayer = new SoftPlayer(mActivity, mSfV, VideoPlayerBase.this);
				}else {
					mMediaPlayer = new SoftPlayer(mActivity,textureView, VideoPlayerBase.this,msurfaceTextureback);
				}
    			
    			mMediaPlayer.setMute(mPlayerMute);
    			if (isCheckUrl) {
    				if (mPlayerListener != null) {
    					mPlayerListener.beforeStartPlay();
    				}
    				
				}
    			mMediaPlayer.startPlay(mUrl);
				// mLastPosSecond is consumed once: after the seek it goes back to 0 so a later
				// surface recreation does not seek again.
				if (mLastPosSecond > 0) {
					seekToSecond(mLastPosSecond);
					mLastPosSecond = 0;
				}
				mSurfaceCreatedNeedPlay = false;
				isPauseOnStop = false;
        	}
            
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
		}

	};

	/**
	 * Rebinds the existing engine to this instance's views without restarting it; does nothing if
	 * no engine exists.
	 */
	public void setDisplay() {
		Log.i(TAG, " setDisplay ");
		if(mMediaPlayer!=null)
			mMediaPlayer.setDisplay(mSfV,textureView);
	}
	/**
	 * Null view or params is ignored; views go into the overlay container above the surface.
	 */
	public void addView(View view, RelativeLayout.LayoutParams params) {
		if (view == null || params == null) {
			return;
		}
		mVRelToAdd.addView(view, params);
	}

	public void removeView(View view) {
		if (view == null) {
			return;
		}
		mVRelToAdd.removeView(view);
	}

	/**
	 * A negative speed hides the label; otherwise the speed is shown in bytes per second, e.g.
	 * 1536 becomes "1.50K/S".
	 */
	public void setSpeed(long speed) {
		if (speed < 0) {
			dismissSpeed();
		}else {
			mVTxtSpeed.setText(getShowContentBytes(speed) + "/S");
			mVTxtSpeed.setVisibility(View.VISIBLE);
		}
	}
	public void dismissSpeed() {
		mVTxtSpeed.setVisibility(View.GONE);
	}

	public void setPlayerBaseCallBack(PlayerBaseCallBack playerBaseCallBack) {
		mPlayerBaseCallBack = playerBaseCallBack;
	}

	/**
	 * Hiding also clears the speed text, so a stale rate is not shown when the loading view
	 * returns. mAnimationLoading must already be assigned.
	 */
	public void showLoadingFirst(boolean show){
		if (show) {
			mVLoadingFirst.setVisibility(View.VISIBLE);
			mAnimationLoading.start();
		}else {
			mVTxtSpeed.setText("");
			mAnimationLoading.stop();
			mVLoadingFirst.setVisibility(View.GONE);
		}
	}

	public boolean isLocked() {
		return false;
	}

	/**
	 * Formats with two decimals in binary units: 2097152 gives "2.00M", 1536 gives "1.50K", 500
	 * gives "500B".
	 */
	public static String getShowContentBytes(long allSize) {
		DecimalFormat df = new DecimalFormat("0.00");
		String sContentBytes = "0B";
		if (allSize >= 1024*1024) {
			sContentBytes = df.format(allSize/(1.0*1024*1024)) + "M";
		}else if(allSize >= 1024){
			sContentBytes = df.format(allSize/(1.0*1024)) + "K";
		}else{
			sContentBytes = allSize + "B";
		}
		return sContentBytes;
	}

	
	public boolean isReachEnd() {
		return mReachEnd;
	}

	public boolean isLoadingFirstShowing() {
		return mVLoadingFirst.getVisibility() == View.VISIBLE;
	}

	public void setPlayerListener(PlayerListener playerListener) {
		mPlayerListener = playerListener;
	}

	public void setFullScreenListener(FullScreenListener fullScreenListener) {
		mFullScreenListener = fullScreenListener;
	}

	/**
	 * The mode is stored for setViewSize and also forwarded to a live engine; the layout itself is
	 * not recalculated here.
	 */
	public void setDisplayMode(int displayMode) {
		mDisPlayMode = displayMode;
		if (null != mMediaPlayer) {
			mMediaPlayer.setDisplayMode(mDisPlayMode);
		}
	}

	public void setSmallScreenSize(int width, int height) {
		mSmallScreenWidth = width;
		mSmallScreenHeight = height;
		setViewSize();
	}

	/**
	 * The listener's start and end calls bracket the layout change, so callers can adjust their
	 * own views around the resize.
	 */
	public void exitFullScreen() {
		if (mFullScreenListener != null) {
			mFullScreenListener.exitStart();
		}
		mIsFullScreen = false;
		setViewSize();

		if (mFullScreenListener != null) {
			mFullScreenListener.exitEnd();
		}
	}

	public void enterFullScreen() {
		if (mFullScreenListener != null) {
			mFullScreenListener.enterStart();
		}
		mIsFullScreen = true;
		setViewSize();

		if (mFullScreenListener != null) {
			mFullScreenListener.enterEnd();
		}
	}
	public void changeScreenMode() {
		if (isFullScreen()) {
			exitFullScreen();
		}else {
			enterFullScreen();
		}
	}
	/**
	 * Changes only the flag: no resize and no listener calls, for callers that manage the layout
	 * themselves.
	 */
	public void changeScreenModeJustFlag(boolean isFullScreen) {
		mIsFullScreen = isFullScreen;
	}
	public boolean isFullScreen() {
		return mIsFullScreen;
	}

	public void setFullScreenLandscape(boolean isLandscape) {
		mIsFullScreenLandscape = isLandscape;
		setViewSize();
	}

	/**
	 * Computes the surface parent's size from the container and video sizes and applies it; every
	 * size, mode or orientation change calls it.
	 */
	private void setViewSize() {
		// In full screen the longer display side is taken as the width and the shorter as the
		// height, so the result does not depend on the current rotation.
		int maxW = Math.max(mSfV.getContext().getResources().getDisplayMetrics().heightPixels, mSfV.getContext().getResources().getDisplayMetrics().widthPixels);
		int maxH = Math.min(mSfV.getContext().getResources().getDisplayMetrics().heightPixels, mSfV.getContext().getResources().getDisplayMetrics().widthPixels);
		// For portrait full screen the box is swapped, e.g. a 1920x1080 display becomes 1080 wide
		// and 1920 tall.
		if (!mIsFullScreenLandscape) {
			int tmp = maxW;
			maxW = maxH;
			maxH = tmp;
		}

		// Small-screen mode uses the size set by setSmallScreenSize; until a height of at least 10
		// is known, the layout is left unchanged.
		if (!isFullScreen()) {
			if (mSmallScreenHeight < 10) {//解决小屏高度获得无效的bug.避免被0除
				return;
			}
			maxW = mSmallScreenWidth;
			maxH = mSmallScreenHeight;
		}
		int w = maxW;
		int h = maxH;

		// Before any video size arrives, the surface simply fills the box.
		if (mVideoHeight > 0) {
			switch (mDisPlayMode) {
			case 0:
				// Fit mode compares aspect ratios by cross-multiplying integers: video 640x480 in
				// 1920x1080 gives 640*1080 = 691200, not more than 480*1920 = 921600, so h = 1080
				// and w = 640*1080/480 = 1440.
				if (mVideoWidth * maxH > mVideoHeight * maxW) {
					w = maxW;
					h = mVideoHeight * w / mVideoWidth;
				} else {
					h = maxH;
					w = mVideoWidth * h / mVideoHeight;
				}
				break;
			case 1:
				w = maxW;
				h = maxH;
				break;
			// Modes 4 and 5 ignore the video and force 16:9 or 4:3 from the width: a width of 1920
			// gives height 1080 or 1440. Any other mode keeps the full box.
			case 4:
				w = maxW;
				h = w * 9 / 16;
				break;
			case 5:
				w = maxW;
				h = w * 3 / 4;
				break;
			}
		}
		setViewSizeReal(w, h);
	}

	/**
	 * Resizes the LinearLayout that holds the surface, not the surface itself; its layout params
	 * must already exist.
	 */
	private void setViewSizeReal(int w, int h) {
		ViewGroup.LayoutParams params = mLnVSurfaceParent.getLayoutParams();
		params.width = w;
		params.height = h;
		Log.i(TAG,"setSurfaceViewSize: w = " + w
				+ ", h = " + h + ", w1 = " + mSmallScreenWidth
				+ ", h1 = " + mSmallScreenHeight + ", full = " + isFullScreen()
		);
		mLnVSurfaceParent.setLayoutParams(params);
	}

	public void cleanScreen(boolean clean) {
		if (mVCleanScreen != null) {
			if (clean) {
				mVCleanScreen.setBackgroundColor(Color.BLACK);
			}else{
				mVCleanScreen.setBackgroundColor(Color.TRANSPARENT);
			}
		}
	}
	private boolean isPlaySound;
	private RelativeLayout musicBgView;
	private CircleImageView circleView;
	private ImageView liverView;
	private TextView musicTV;
	/**
	 * Switches the audio-only panel on or off. isPlaySound stops onPlayerPlaying from hiding the
	 * cover and the loading view, and the panel's animations are cleared on exit.
	 */
	public void cleanScreenByPlaySound(boolean clean, com.jalnotor.sdk.media.MediaBean bean,int serial) {//专为音乐服务
		isPlaySound = clean;
		if (clean) {
			musicBgView.setVisibility(View.VISIBLE);
			mVCleanScreen.setBackgroundColor(Color.TRANSPARENT);
			String title = "";
			if (bean!=null) {
				title = bean.getTitle();
				// Meta 2 appends the formatted serial to the title and spins the round image; meta
				// 0 shows and spins the separate live image over a white circle; any other value
				// spins the round image with the bean's picture.
				if (bean.getMeta() == 2) {
					liverView.setVisibility(View.GONE);
					title+="("+mVRoot.getResources().getString(R.string.home_drama_play_serial, serial)+")";
					
					ImageLoader.getInstance().displayImage(bean.getImage(), circleView);
					Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.music_animation);
					LinearInterpolator lip= new LinearInterpolator();
					animation.setInterpolator(lip);
					circleView.startAnimation(animation);
				}else if(bean.getMeta() == 0){//电台
					liverView.setVisibility(View.VISIBLE);
					circleView.setImageResource(R.color.white);
					ImageLoader.getInstance().displayImage(bean.getImage(), liverView);
					Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.music_animation);
					LinearInterpolator lip= new LinearInterpolator();
					animation.setInterpolator(lip);
					liverView.startAnimation(animation);
				}else {
					liverView.setVisibility(View.GONE);
					ImageLoader.getInstance().displayImage(bean.getImage(), circleView);
					Animation animation = AnimationUtils.loadAnimation(mActivity, R.anim.music_animation);
					LinearInterpolator lip= new LinearInterpolator();
					animation.setInterpolator(lip);
					circleView.startAnimation(animation);
				}
			}
			musicTV.setText(title);
		}else{
			musicBgView.setVisibility(View.GONE);
			mVCleanScreen.setBackgroundColor(Color.TRANSPARENT);
			circleView.clearAnimation();
			liverView.clearAnimation();
		}
	}
	
	private ImageView viewGuide;
	
	/**
	 * Inflates the player layout, picks SurfaceView or TextureView rendering and registers the
	 * matching surface callback; the caller still has to attach mVRoot to a window for the surface
	 * to be created.
	 */
	@SuppressLint("InflateParams")
	public VideoPlayerBase(Activity activity, boolean full, boolean fullLandscape,boolean isFloating) {
		mActivity = activity;
		INDEX++;
		index = INDEX;
		isFloatingPlayer = isFloating;
		mIsFullScreenLandscape = fullLandscape;
		mVRoot = LayoutInflater.from(mActivity).inflate(
				R.layout.baseplayer_main, null);
		
		mSfV = (SurfaceView) mVRoot.findViewById(R.id.surface);
		textureView = (TextureView) mVRoot.findViewById(R.id.small_textureview);
		
		int sdk = Build.VERSION.SDK_INT;
		Log.i(TAG, "sdk : " + sdk);
		// Above API 23 (Marshmallow) the SurfaceView path is forced even when a TextureView player
		// was requested.
		if (sdk > Build.VERSION_CODES.M){//API 23以上强制使用SurfaceView
			isFloatingPlayer = true;
		}
		if (isFloatingPlayer){
			mSfV.setVisibility(View.VISIBLE);
			textureView.setVisibility(View.GONE);
			this.mSfV.getHolder().addCallback(mSurfaceCallback);
		}else {
			textureView.setSurfaceTextureListener(msurfaceTextureback);
			mSfV.setVisibility(View.GONE);
			textureView.setVisibility(View.VISIBLE);
		}
		
		videoCurrentTime = (TextView)mVRoot.findViewById(R.id.monitor_video_time);
		mVRelToAdd = (RelativeLayout) mVRoot.findViewById(R.id.view_to_add);
		mVCleanScreen = mVRoot.findViewById(R.id.surface_cleanscreen);
		mVLoadingFirst = mVRoot.findViewById(R.id.player_loadingfirst);
		mVLoadingFirst2 = mVRoot.findViewById(R.id.player_loadingfirst2);
		mVTxtSpeed = (TextView) mVRoot.findViewById(R.id.speed);
		musicBgView = (RelativeLayout) mVRoot.findViewById(R.id.view_music);
		circleView = (CircleImageView) mVRoot.findViewById(R.id.img_music);
		liverView = (ImageView) mVRoot.findViewById(R.id.img_music_live);
		musicTV = (TextView) mVRoot.findViewById(R.id.tv_title_music);
		viewGuide = (ImageView) mVRoot.findViewById(R.id.view_guide);

		// The loading animation is the background drawable of the second loading view; it must be
		// read before showLoadingFirst, which starts and stops it.
		mAnimationLoading = (AnimationDrawable) mVLoadingFirst2
				.getBackground();
		showLoadingFirst(false);

		mLnVSurfaceParent = (LinearLayout) mVRoot
				.findViewById(R.id.surface_parent);
		mSfV.setKeepScreenOn(true);
		// Starts with the black cover so nothing from the surface shows before the first frame.
		cleanScreen(true);

		mIsFullScreen = full;
		
		viewGuide.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				viewGuide.setVisibility(View.GONE);
			}
		});
	}
	/**
	 * Message 1, sent 10 seconds after a guide is shown, hides the guide; the handler is bound to
	 * the looper of the thread that creates the player.
	 */
	private Handler mHandler = new Handler() {

		@Override
	    public void handleMessage(Message msg) {
	        switch (msg.what) {
	        case 1:
	        	dissGuide();//隐藏引导
	            break;
	        default:
	            break;
	        }
	    }

	};
	
	/***************************** OCS源地址检测 ***********************************/
	private boolean cdsSured = false;
	/**
	 * True while a probe thread is running; repeated startPlay calls during that time only update
	 * the saved position and clean-screen flag.
	 */
	private boolean searhCdsRunning = false;
	/**
	 * 遍历cds地址进行检测
	 * 注意：以某一个url测试成功，就以该url为数据播放源。
	 * @param url
	 */
	private void loopeRealCds(final String url){
		// Probes each CDS host from SoapClientJustLogin in order on a new thread: rewrites the URL
		// onto the host and issues a GET. The first "200" posts startPlay with that URL to the
		// main handler; if none succeeds or an exception occurs, the finally block plays the
		// original URL instead.
		try {
			new Thread(){
				@Override
				public void run() {
					boolean played = false;
					try {
						if (SoapClientJustLogin.cdsList != null) {
							
							for (int i = 0; i< SoapClientJustLogin.cdsList.length ; i++ ) {
								if ("guoziyun".equals(SoapClientJustLogin.getEpgsToken())) {
									String replaceDomainAndPort = VideoPlayerBase.replaceDomainAndPort(SoapClientJustLogin.cdsList[i],url);
									Log.v(TAG, "loopeRealCds:url"+replaceDomainAndPort);
									if (!TextUtils.isEmpty(replaceDomainAndPort)) {
										String status = UtilHttps.executeGetStatus(replaceDomainAndPort,null);
										// cdsSured is set before the status is checked, so the
										// posted startPlay call goes straight to play() and resets
										// it.
										cdsSured = true;
										searhCdsRunning = false;
										if (!TextUtils.isEmpty(status) && status.equals("200")) {
											SWToast.getToast().getHandler().post(new Runnable() {
												@Override
												public void run() {
													Log.v(TAG, "loopeRealCds:url_success"+replaceDomainAndPort);
													startPlay(replaceDomainAndPort, lastPosSecond4OcsError, isNeedCleanScreen4OcsError);
												}
											});
											played = true;
											break;
										}
									}
								}
							}
						}
					} catch (Exception e) {
						
					} finally {
						// Runs for success, failure and exceptions alike, so the running flag is
						// always released and the original URL is played when no host answered.
						searhCdsRunning = false;
						if (!played) {
							SWToast.getToast().getHandler().post(new Runnable() {
								@Override
								public void run() {
									play(url, lastPosSecond4OcsError, isNeedCleanScreen4OcsError);
								}
							});
						}
					}
				}
			}.start();
		} catch (Exception e) {
		}
		
	}
		
	/**
	 * Saved by startPlay while a probe runs, and reused when the probe thread calls startPlay or
	 * play.
	 */
	int lastPosSecond4OcsError;
	boolean isNeedCleanScreen4OcsError;
	private boolean isFloatingPlayer;
	
	/**
	 * Polls the engine every 2 seconds on the SWToast handler until a positive duration is known;
	 * onPlayerPlaying starts it and onDestroy cancels it.
	 */
	private Runnable mRunnableGetDuration = new Runnable() {
		@Override
		public void run() {

			if (mDurSecond == 0) {
				mDurSecond = getDurationSecond();
			}

			if (mDurSecond <= 0) {
				if (mVRoot != null) {
					SWToast.getToast().getHandler()
							.postDelayed(mRunnableGetDuration, 2000);
				}
			}
		}
	};
	
	
	/**
	 * Makes the surface transparent after the first frames; the "" tag marks this as done so later
	 * buffering or size callbacks do not schedule it again.
	 */
	private Runnable transparencyRunable = new Runnable() {
		
		@Override
		public void run() {
			mSfV.setBackgroundResource(R.color.transparency);
			mSfV.setTag("");//设置为透明
		}
	};
	/**
	 * Shows the full-screen guide only while the "need_guide_for_full" preference is true, clears
	 * it at once, and hides the image after 10 seconds.
	 */
	public void showGuide(){
		if (isNeedGudie()) {
			viewGuide.setBackgroundResource(R.drawable.guide);
			viewGuide.setVisibility(View.VISIBLE);
			viewGuide.requestFocus();
			mHandler.sendEmptyMessageDelayed(1, 10000);
			saveState();
		}
	}
	
	/**
	 * Same flow as showGuide, but remembered through PreferenceUtils under "isShowGuide"; any
	 * stored value other than "false" shows it.
	 */
	public void showMonitorGuide(){
		String isShow = PreferenceUtils.getConfig(mActivity, "isShowGuide");
		if (!"false".equals(isShow)) {
			viewGuide.setBackgroundResource(R.drawable.monitor_guide);
			viewGuide.setVisibility(View.VISIBLE);
			viewGuide.requestFocus();
			mHandler.sendEmptyMessageDelayed(1, 10000);
			PreferenceUtils.saveConfig(mActivity, "isShowGuide", "false");
		}
	}
	
	/**
	 * 是否正在显示引导页
	 * @return
	 */
	public boolean isShowGuide(){
		return viewGuide.getVisibility() == View.VISIBLE;
	}
	
	public void dissGuide(){
		viewGuide.setVisibility(View.GONE);
	}
	
	
	/**
	 * Defaults to true, so the guide shows until saveState has committed false.
	 */
	private boolean isNeedGudie(){
		return mActivity.getSharedPreferences("privenor_gudie", Context.MODE_PRIVATE).getBoolean("need_guide_for_full",true);
	}
	
	private void saveState(){
		SharedPreferences preferences = mActivity.getSharedPreferences("privenor_gudie", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = preferences.edit();
		edit.putBoolean("need_guide_for_full", false);
		edit.commit();
	}
	
	/**
	 * Gestures go to the cover view unless a view is given; setEnable, isEnabled and
	 * setGestureEnable only work after one of these calls.
	 */
	public void setTouchListener(GestureProcess.GestureListener gestureListener) {
		mGestureProcess = new GestureProcess(mVCleanScreen, gestureListener);
	}
	public void setTouchListener(View view,GestureProcess.GestureListener gestureListener) {
		if (view==null) {
			mGestureProcess = new GestureProcess(mVCleanScreen, gestureListener);
		}else {
			mGestureProcess = new GestureProcess(view, gestureListener);
		}
		
	}
	public void setEnable(boolean enable) {
		if (mGestureProcess != null) {
			mGestureProcess.setEnabled(enable);
		}
	}
	public boolean isEnabled() {
		boolean ret = false;
		if (mGestureProcess != null) {
			ret = mGestureProcess.isEnabled();
		}
		return ret;
	}
	/**
	 * The flag is kept so that each newly built engine gets the same mute state.
	 */
	public void setPlayerMute(boolean mute) {
		mPlayerMute = mute;
		if (mMediaPlayer != null) {
			mMediaPlayer.setMute(mPlayerMute);
		}
	}

	/**
	 * Public entry for playback. For one EPG token value and a non-empty URL that is not a file
	 * URL, the CDS probe runs first unless the previous probe just resolved a host; any other case
	 * reports 0% buffering and plays directly.
	 */
	public void startPlay(String url, int lastPosSecond, boolean isNeedCleanScreen) {
		if ("guoziyun".equals(SoapClientJustLogin.getEpgsToken()) && !TextUtils.isEmpty(url) && !url.contains("file://")) {//只有第一次进行cds地址检测
			if (!cdsSured) {
				cleanScreen(true);//第一次cds地址未知，取消上一个视频的截图
				lastPosSecond4OcsError = lastPosSecond;
				isNeedCleanScreen4OcsError = isNeedCleanScreen;
				// Only one probe thread at a time; the cover is still shown and the arguments
				// saved on each call.
				if (!searhCdsRunning) {
					searhCdsRunning = true;
					Log.v(TAG,"需要去遍历cds地址匹配播放地址");
					if (mPlayerListener != null) {
						mPlayerListener.onPlayerBuffering(0);
					}
					loopeRealCds(url);
				}
			}else{
				// Resetting cdsSured after the resolved play means the next startPlay call probes
				// again.
				play(url,lastPosSecond,isNeedCleanScreen);
				cdsSured = false;
			}
		}else {
			if (mPlayerListener != null) {
				mPlayerListener.onPlayerBuffering(0);
			}
			play(url,lastPosSecond,isNeedCleanScreen);
		}
		
	}
	/**
	 * Resets seek, end and first-frame state, records the URL and start position, then either
	 * rebuilds the engine now or defers to the surface callback.
	 */
	private void play(String url, int lastPosSecond, boolean isNeedCleanScreen) {

		mDurSecond = getDurationSecond();
		mCurSecond = getCurSecond();
		mIsSeeking = false;
		mReachEnd = false;
		// URLs for the local proxy or local files skip the loading view.
		if ( url != null && !url.contains("127.0.0.1") && !url.contains("file://")) {//本地代理不显示
			showLoadingFirst(true);
		}
		
		mLastPosSecond = lastPosSecond;
		mUrl = url;

		// If the previous URL never reached its first frame, mUtcMsFirstFrameLast is moved to now
		// before the first-frame time is reset.
		if (mUtcMsFirstFrame == 0) {
			mUtcMsFirstFrameLast = System.currentTimeMillis();
		}
		mUtcMsFirstFrame = 0;
		

		if (isNeedCleanScreen) {
			cleanScreen(true);
		}else {
			cleanScreen(false);
		}

		mSurfaceCreatedNeedPlay = false;

		// With a surface ready, any old engine is stopped and released before a new SoftPlayer is
		// built, so listeners see onPlayerStoped first.
		if (mSurfaceCreated) {
			Log.i(TAG, "mSurfaceCreated start");
			destroy();
			if (isFloatingPlayer) {
				mMediaPlayer = new SoftPlayer(mActivity, mSfV, this);
			}else {
				mMediaPlayer = new SoftPlayer(mActivity,textureView, this,msurfaceTextureback);
			}
			mMediaPlayer.setMute(mPlayerMute);
			if (isCheckUrl) {
				if (mPlayerListener != null) {
					mPlayerListener.beforeStartPlay();
				}
			}
			Log.v("mUrl", "mUrl_play"+mUrl);
			mMediaPlayer.startPlay(mUrl);
			
			if (mLastPosSecond > 0 ) {
				seekToSecond(mLastPosSecond);
				mLastPosSecond = 0;
			}
		} else {
			// The surface callback will start mUrl and seek to mLastPosSecond once the surface
			// exists.
			mSurfaceCreatedNeedPlay = true;
		}
	
	}

	/**
	 * Only a playing engine is paused; position and duration are snapshotted before beforeStop is
	 * called.
	 */
	public void pause() {
		if (isPlaying() && mMediaPlayer !=null) {
			Log.i(TAG,"pauseindex, " + index);
			mMediaPlayer.pause();
			
			mDurSecond = getDurationSecond();
			mCurSecond = getCurSecond();
			
			if (mPlayerBaseCallBack != null) {
				Log.i(TAG, "stop " +"    mCurSecond:" +mCurSecond);
				mPlayerBaseCallBack.beforeStop();
			}
		}
	}

	/**
	 * Only acts when an engine exists and is not playing.
	 */
	public void resume() {
		if (!isPlaying() && mMediaPlayer != null) {
			Log.i(TAG,"resumeindex, " + index);
			Log.i(TAG,"resumeindex, isPauseOnStop " + isPauseOnStop);
			
			if (isPauseOnStop) {//stop后需要重新创建播放器并seek到当前进度
				// The position is read before destroy(), which would null the engine and make
				// getCurSecond return 0.
				int last = getCurSecond();
				Log.i(TAG,"resumeindex, last: == " + last);

				destroy();
				if (isFloatingPlayer) {
					mMediaPlayer = new SoftPlayer(mActivity, mSfV, this);
				}else {
					mMediaPlayer = new SoftPlayer(mActivity,textureView, this,msurfaceTextureback);
				}
				
    			mMediaPlayer.setMute(mPlayerMute);
    			if (isCheckUrl) {
    				if (mPlayerListener != null) {
    					mPlayerListener.beforeStartPlay();
    				}
				}
    			// The rebuilt engine gets DISPLAY_MODE, not the value stored by setDisplayMode.
    			mMediaPlayer.setDisplayMode(DISPLAY_MODE);
    			mMediaPlayer.startPlay(mUrl);
    			mLastPosSecond = last;
    			Log.i(TAG,"resumeindex, mLastPosSecond: === " + mLastPosSecond);
    			if (mLastPosSecond > 0 && isCheckUrl) {
    				seekToSecond(mLastPosSecond);
    				mLastPosSecond = 0;
    			}
    			isPauseOnStop = false;
			}else {
				mMediaPlayer.play();
				isPauseOnStop = false;
			}
			
			
		}
	}

	/**
	 * Notifies the listener and hides loading even with no engine; the engine, if present, is
	 * stopped but kept until release().
	 */
	public void stop() {
		mSurfaceCreatedNeedPlay = false;
		if (mPlayerListener != null) {
			mPlayerListener.onPlayerStoped();
		}

		showLoadingFirst(false);
		
	
		if (mMediaPlayer != null) {
			mDurSecond = getDurationSecond();
			mCurSecond = getCurSecond();
			
			if (mPlayerBaseCallBack != null) {
				Log.i(TAG, "stop " +"    mCurSecond:" +mCurSecond);
				mPlayerBaseCallBack.beforeStop();
			}
			mMediaPlayer.stop();
		}
	}

	/**
	 * Stops, then frees the engine; play, resume and the surface callbacks call it before building
	 * a replacement.
	 */
	private void destroy() {
		stop();
		release();
	}

	private void release() {
		if (mMediaPlayer != null) {
			mMediaPlayer.destroy();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	/**
	 * When MyApplication.isNeedOrder is set, an ACTION_SHOW_ORDER broadcast with the target second
	 * is sent before seeking. The seek goes to the engine in milliseconds, e.g. 90 becomes 90000.
	 */
	public void seekToSecond(int second) {
		if (mMediaPlayer != null) {
			Log.i(TAG, "seekToSecond second : " + second +"and MyApplication.isNeedOrder :"+MyApplication.isNeedOrder);
			if (MyApplication.isNeedOrder) {
				Intent intent = new Intent(MyApplication.ACTION_SHOW_ORDER);
				intent.putExtra("second", second);
				mActivity.sendBroadcast(intent);
			}
			
			mSeekingSecond = second;
			mIsSeeking = true;

			mMediaPlayer.seekTo(second * 1000);
		}
	}

	/**
	 * While a seek is pending the target is returned so a progress bar does not jump back;
	 * otherwise it is the engine time in whole seconds, or 0 without an engine.
	 */
	public int getCurSecond() {
		return (mIsSeeking ? mSeekingSecond :(mMediaPlayer != null ? (int) (mMediaPlayer
				.getCurrentPlayTime() / 1000) : 0));
	}

	public int getDurationSecond() {
		return (mMediaPlayer != null ? (int) (mMediaPlayer.getDuration() / 1000)
				: 0);
	}
	
	public boolean isPlaying() {
		return (mMediaPlayer != null ? (mMediaPlayer.isPlaying())
				: false);
	}

	public boolean isFirstFrameOk() {
		return (mUtcMsFirstFrame > 0);
	}

	public boolean isSeekable() {
		return (mMediaPlayer != null ? mMediaPlayer.isSeekable() : false);
	}

	public void setHardCodec(boolean isHardCodec) {
		if (mMediaPlayer != null) {
			mMediaPlayer.setHardCodec(isHardCodec);
		}
	}

	/*--------------------------YoongoplayerListener-----------------------------------------------------------------*/
	
	@Override
	public void onPlayerPlaying() {
		// Global play state is updated first; a local proxy or file URL marks playback as a
		// download.
		MyApplication.isPlaying = true;
		if (mUrl!=null) {//解决当url为空时状态不再准
			if (mUrl.contains("127.0.0.1") || mUrl.contains("file://")) {
				MyApplication.isDownLoad = true;
			}else {
				MyApplication.isDownLoad = false;
			}
		}
		
		mIsSeeking = false;
		if (!isPlaySound) {
			cleanScreen(false);
			showLoadingFirst(false);
		}

		// Only the first playing callback per URL records the first-frame time; play() resets it
		// to 0.
		if (mUtcMsFirstFrame <= 0) {
			mUtcMsFirstFrame = System.currentTimeMillis();
			mUtcMsFirstFrameLast = mUtcMsFirstFrame;
		}

		if (mPlayerListener != null) {
			mPlayerListener.onPlayerPlaying();
		}
		
		// Duration polling starts here because the engine may only know it once playback begins.
		if (mVRoot != null) {
			SWToast.getToast().getHandler()
			.postDelayed(mRunnableGetDuration, 2000);
		}
		
	}

	@Override
	public void onPlayerPaused() {
		if (mPlayerListener != null) {
			mPlayerListener.onPlayerPaused();
		}
		MyApplication.isPlaying = false;
	}

	@Override
	public void onPlayerStoped() {
		if (mPlayerListener != null) {
			mPlayerListener.onPlayerStoped();
		}
		MyApplication.isPlaying = false;
	}

	@Override
	public void onPlayerEndReached() {
		// The engine is stopped at the end; the listener gets false as its argument.
		mReachEnd = true;
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
		}
		if (mPlayerListener != null) {
			mPlayerListener.onPlayerEndReached(false);
		}	
	}

	@Override
	public void onPlayerPositionChanged() {
		mIsSeeking = false;
	}

	@Override
	public void onPlayerBuffering(float percent) {
		Log.i(TAG, "onPlayerBuffering, " + percent);

		// Full buffering ends any pending seek and, once per fresh surface, schedules the switch
		// to a transparent background after one second.
		if (percent == 100) {
			mIsSeeking = false;
			// removeCallbacks stops repeated buffering callbacks from stacking several delayed
			// runs.
			if (mSfV.getTag() == null) {
				mSfV.removeCallbacks(transparencyRunable);
				mSfV.postDelayed(transparencyRunable, 1000);
			}
		}

		if (mPlayerListener != null) {
			mPlayerListener.onPlayerBuffering(percent);
		}
		
		MyApplication.isPlaying = true;
		if (mUrl!=null) {//解决当url为空时状态不再准
			if (mUrl.contains("127.0.0.1") || mUrl.contains("file://")) {
				MyApplication.isDownLoad = true;
			}else {
				MyApplication.isDownLoad = false;
			}
		}
	}

	@Override
	public void onPlayerEncounteredError() {
		if (mPlayerListener != null) {
			mPlayerListener.onPlayerEncounteredError();
		}
		MyApplication.isPlaying = false;
	}

	@Override
	public void onVideoSizeChanged(int width, int height) {
		
		Log.i(TAG, "onVideoSizeChanged, w = " + width + ", h = " + height);

		if (mPlayerListener != null) {
			mPlayerListener.onVideoSizeChanged(width, height);
		}

		// The new size feeds setViewSize's aspect calculation, then the transparent switch is
		// scheduled after 1.5 s if it has not already happened.
		mVideoWidth = width;
		mVideoHeight = height;
		setViewSize();
		if (mSfV.getTag() == null) {
			mSfV.removeCallbacks(transparencyRunable);
			mSfV.postDelayed(transparencyRunable, 1500);
		}
	}

	/**
	 * Acts only if a pause was recorded after the last resume and more than 500 ms have passed
	 * since that resume, and only if onPause or onStop paused playback.
	 */
	public void onResume() {
		Log.i(TAG, "onResumeindex, " + index);
		Log.i(TAG, "onResumeindex, mUtcMsOnResume" + mUtcMsOnResume);
		Log.i(TAG, "onResumeindex, mUtcMsOnPause" + mUtcMsOnPause);
		//再次进入页面
		if (mUtcMsOnResume <= mUtcMsOnPause) {
			if ((System.currentTimeMillis() - mUtcMsOnResume > 500)) {
				if (mPauseOnPause) {
					Log.i(TAG, "onResumeindex, mPauseOnPause" + mPauseOnPause);
					Log.i(TAG, "onResumeindex, mSurfaceDestroy" + mSurfaceDestroy);
					
					// With the surface gone, playback restarts from position 0 through startPlay,
					// then mLastPosSecond is restored so the surface callback seeks back when the
					// new surface arrives.
					if (mSurfaceDestroy) {
						int last = mLastPosSecond;
						startPlay(mUrl, 0 , true);
						mLastPosSecond = last;
						mSurfaceDestroy = false;
					}else {
						resume();
					}
					
					mPauseOnPause = false;
				}
			}
		}
		mUtcMsOnResume = System.currentTimeMillis();
	}

	public void onPause() {
		Log.i(TAG, "onPause");

		// Same debounce as onResume: only the first pause after a resume, and at least 500 ms
		// after the previous pause. A pending mLastPosSecond is kept while no player shows it.
		if (mUtcMsOnPause <= mUtcMsOnResume) {
			if ((System.currentTimeMillis() - mUtcMsOnPause > 500)) {
				mPauseOnPause = true;
				if (mLastPosSecond == 0 || (mMediaPlayer != null && !mSurfaceCreatedNeedPlay)) {
					mLastPosSecond = getCurSecond();
				}
				pause();
				
				
			}
		}
		mUtcMsOnPause = System.currentTimeMillis();
	}

	/**
	 * If still playing, applies the same debounced pause as onPause; afterwards a paused engine is
	 * marked so resume() rebuilds it instead of calling play().
	 */
	public void onStop() {
		Log.i(TAG, "onStop");
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			Log.i(TAG, "onStop mMediaPlayer.isPlaying() ");
			// Unlike onPause, an existing mLastPosSecond is kept here even when a live player is
			// showing.
			if (mUtcMsOnPause <= mUtcMsOnResume) {
				if ((System.currentTimeMillis() - mUtcMsOnPause > 500)) {
					mPauseOnPause = true;
					if (mLastPosSecond == 0) {
						mLastPosSecond = getCurSecond();
					}
					pause();
				}
			}
			mUtcMsOnPause = System.currentTimeMillis();
		}
		if (mMediaPlayer != null  && !mMediaPlayer.isPlaying()) {//pause后stop 
			isPauseOnStop = true;
		}
		
		Log.i(TAG, "onStop isPauseOnStop " + isPauseOnStop);
		
		MyApplication.isPlaying = false;
	}

	/**
	 * Cancels duration polling, hides loading and frees the engine, then clears the global play
	 * and download flags.
	 */
	public void onDestroy() {
		Log.i(TAG, "onDestroy");
		SWToast.getToast().getHandler().removeCallbacks(mRunnableGetDuration);
		showLoadingFirst(false);
		destroy();
		
		MyApplication.isPlaying = false;
		MyApplication.isDownLoad = false;
	}

	public void setSurfaceViewShow(boolean visibility) {
		if(mSfV==null)return;
	}
	/**
	 * Requires setTouchListener to have been called first.
	 */
	public void setGestureEnable(boolean isEnable){
		mGestureProcess.setTouchEnable(isEnable);
	}
	
	/**
	 * Never returns null; "" when no URL has been set.
	 */
	public String getUrl() {
		return mUrl == null ? "" : mUrl;
	}
	
	
	public static String replaceDomainAndPort(String domain,String url){//将CDS域替代进来
		String url_bak="";
		try {
			if (url.indexOf("//")!=-1) {
				String[] splitTemp = url.split("//");
				url_bak = splitTemp[0]+"//";
				url_bak += domain;
				
				// A URL with only a host after "//" gets just the scheme and the new domain, with
				// no path.
				if (splitTemp.length>=1 && splitTemp[1].indexOf("/")  != -1) {//过滤掉只有域名信息
					String[] urlTemp2 = splitTemp[1].split("/");
					if (urlTemp2.length>1) {
						for (int i = 1; i < urlTemp2.length; i++) {
							url_bak+="/"+urlTemp2[i];
						}
					}
					System.out.println("url_bak:" + url_bak);
					Log.v("mUrl", "url_bak:"+url_bak);
				}else {
					Log.v("mUrl", "url_bak:"+url_bak);
				}
			}
			
		} catch (Exception e) {
			
		}
		return url_bak;
	}
}
