/*
 * Plays one URL through libVLC onto either a SurfaceView or a TextureView, whichever the
 * constructor got. mStatus gates play, pause and stop, so repeated calls do nothing. A seek is
 * stored and applied on the next PositionChanged event. The end of media is reported to the
 * listener 200 ms later through a handler on the main looper. onNewLayout records the video
 * geometry, which changeSurfaceSize turns into layout sizes for the view according to the display
 * mode.
 */
package com.privenor.player;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.util.VLCInstance;

public class SoftPlayer extends MediaPlayer
		implements
			IVLCVout.Callback,
			LibVLC.HardwareAccelerationError {

	private LibVLC mLibVlc;
	private TextureView mTextureView = null;
	private SurfaceView mSurfaceView = null;
	private Context mContext;
	private IVLCVout vout;
	private TextureView.SurfaceTextureListener mSurfaceTextureListener = null;
	private String mUrl;
	private boolean mIsHardCodec;
	private boolean isMute = false;
	private float mPos = 0.f;
	/**
	 * -1 means no pending seek; seekTo sets a time in ms and the next PositionChanged event uses
	 * it and resets it.
	 */
	private long mSeek = -1;
	/**
	 * Gates the overridden play, pause and stop; EndReached and startPlay reset it to INIT_STATUS
	 * so a new play() is accepted.
	 */
	private int mStatus = INIT_STATUS;
	private static final int INIT_STATUS = 0;
	private static final int PLAY_STATUS = 1;
	private static final int PAUSE_STATUS = 2;
	private static final int STOP_STATUS = 3;
	private static final int DESTROY_STATUS = 4;
	/**
	 * Sample aspect ratio reported by onNewLayout; changeSurfaceSize uses mSarNum/mSarDen to widen
	 * or narrow the visible width.
	 */
	private int mDisplayHeight, mSarNum, mSarDen;
	private int mVideoHeight;
	private int mVideoVisibleHeight;
	private int mVideoVisibleWidth;
	private int mVideoWidth;
	private int mDisplayWidth;
	private int mDisplayMode;
	private Handler mHandler;
	protected static final String TAG = "SoftPlayer";
	protected YoongooplayerListener mPlayerListener;
	/**
	 * Built in init on the main looper, so its messages run on the UI thread.
	 */
	class PlayerHandler extends Handler {
		public PlayerHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			Log.i(TAG, "handleMessage " + msg.what);
			switch (msg.what) {
				case MSG_CHANGESURFACESIZE :
					changeSurfaceSize();
					break;
				case MSG_CLEARSCREEN :
					clearScreen0();
					break;
				case MSG_NOTICE_END:
					// Drops any end notice still queued so one burst yields a single
					// onPlayerEndReached.
					removeMessages(MSG_NOTICE_END);	
					noticePlayEnd();
					break;
			}
		}
	}
	private static final int MSG_CHANGESURFACESIZE = 0x000;
	private static final int MSG_CLEARSCREEN = 0x001;
	private static final int MSG_NOTICE_END = 0x002;

	private MediaPlayer.EventListener eventListener = new MediaPlayer.EventListener() {
		@Override
		public void onEvent(MediaPlayer.Event event) {
			Log.d(TAG, "onEvent " + event.type + " " + event.getTimeChanged() + " " + event.getPositionChanged());
			if (event.type == MediaPlayer.Event.EndReached) {
				// Reset even without a listener, so a later play() passes its status guard and
				// restarts.
				mStatus = INIT_STATUS;
			}
			// Without a listener, other events are dropped, including the pending seek and the
			// position update.
			if (mPlayerListener == null) {
				return;
			}
			switch (event.type) {
				case MediaPlayer.Event.EndReached :
					// Re-arming the delay folds repeated EndReached events into one notice; pause,
					// stop and seekTo remove it, which cancels the notice if they come within 200
					// ms.
					mHandler.removeMessages(MSG_NOTICE_END);
					// 延迟通知播放结束
					mHandler.sendEmptyMessageDelayed(MSG_NOTICE_END, 200);
					Log.i(TAG, "send MSG_NOTICE_END aaa");
					break;
				case MediaPlayer.Event.EncounteredError :
					mPlayerListener.onPlayerEncounteredError();
					break;
				case MediaPlayer.Event.PositionChanged :
					// 有待定位的时间时，先定位再清除
					if (mSeek >= 0) {
						// With no known length the pending seek is dropped, not retried.
						if (getDuration() > 0) {
							setTime(mSeek);
						}
						mSeek = -1;
					}
					mPlayerListener.onPlayerPositionChanged();
					mPos = event.getPositionChanged();
					break;
				case MediaPlayer.Event.Paused :
					mPlayerListener.onPlayerPaused();
					break;
				case MediaPlayer.Event.Stopped :
					mPlayerListener.onPlayerStoped();
					break;
				case MediaPlayer.Event.Buffering :
					mPlayerListener.onPlayerBuffering(event
							.getBuffering());
					break;
			}
		}
	};

	/**
	 * 带surfaceview
	 * 
	 * @param context
	 * @param surfaceView
	 * @param listener
	 */
	public SoftPlayer(Context context, SurfaceView surfaceView,
			YoongooplayerListener listener) {
		// VLCInstance.get supplies the LibVLC instance passed to the player; init fetches the same
		// one for building Media.
		super(VLCInstance.get(context));
		mContext = context;
		mSurfaceView = surfaceView;
		mPlayerListener = listener;
		init();
	}

	/**
	 * 带textureView
	 * 
	 * @param context
	 * @param textureView
	 * @param listener
	 * @param surfaceTextureListener
	 */
	public SoftPlayer(Context context, TextureView textureView,
			YoongooplayerListener listener,
			TextureView.SurfaceTextureListener surfaceTextureListener) {
		super(VLCInstance.get(context));
		mContext = context;
		mTextureView = textureView;
		mPlayerListener = listener;
		mSurfaceTextureListener = surfaceTextureListener;
		init();
	}
	
	/**
	 * Exactly one of mSurfaceView and mTextureView must be non-null here. The view size read now
	 * may still be 0 before layout, and onSurfacesCreated and changeSurfaceSize fill it in later.
	 */
	private void init(){
		mLibVlc = VLCInstance.get(mContext);
		mHandler = new PlayerHandler(Looper.getMainLooper());
		vout = getVLCVout();

		if (mSurfaceView != null) {
			mDisplayWidth = mSurfaceView.getWidth();
			mDisplayHeight = mSurfaceView.getHeight();
			vout.setVideoView(mSurfaceView);

		} else {
			mDisplayWidth = mTextureView.getWidth();
			mDisplayHeight = mTextureView.getHeight();
			vout.setVideoView(mTextureView);
			vout.setSurfaceTextureListener(mSurfaceTextureListener);
		}
		
		vout.addCallback(this);
		// Views are attached only after the video view and, for a TextureView, its listener are
		// set.
		vout.attachViews();
		this.setEventListener(eventListener);
		mStatus = INIT_STATUS;
	}

	/**
	 * 变更surfaceview、textureview
	 * @param surfaceView	传了指定surfaceview
	 * @param textureView
	 */
	public void setDisplay(SurfaceView surfaceView, TextureView textureView){
		// A non-null surfaceView takes precedence; textureView is used only when surfaceView is
		// null.
		mSurfaceView = surfaceView;
		mTextureView = textureView;
		if (mSurfaceView != null) {
			mDisplayWidth = mSurfaceView.getWidth();
			mDisplayHeight = mSurfaceView.getHeight();
			// Views are detached on both paths. The callback is added again on each
			// call.
			vout.detachViews();
			vout.setVideoView(mSurfaceView);
		} else {
			mDisplayWidth = mTextureView.getWidth();
			mDisplayHeight = mTextureView.getHeight();
			vout.detachViews();
			vout.setVideoView(mTextureView);
			vout.setSurfaceTextureListener(mSurfaceTextureListener);
		}
		
		vout.addCallback(this);
		vout.attachViews();
		this.setEventListener(eventListener);
	}

	public void setHardCodec(boolean isHardCodec) {
		this.mIsHardCodec = isHardCodec;
	}

	// / 开始播放
	/**
	 * 启动播放
	 * @param uri
	 * @return
	 */
	public int startPlay(String uri) {
		final Media media;
		mUrl = uri;
		media = new Media(mLibVlc, Uri.parse(uri));
		if (mIsHardCodec) {
			// The flag comes from setHardCodec, so it must be set before startPlay to affect this
			// Media.
			media.setHWDecoderEnabled(true, false);
		} else {
			media.setHWDecoderEnabled(false, false);
		}
		this.setMedia(media);
		// The local Media reference is released once setMedia has taken it.
		media.release();
		this.setVideoTitleDisplay(MediaPlayer.Position.Disable, 0);
		// Forced to INIT_STATUS so the play() guard lets this start through even if the previous
		// media was playing.
		mStatus = INIT_STATUS;
		play();
		Log.i(TAG, "startPlay " + uri);
		// Set after play(), whose own guard already set PLAY_STATUS.
		mStatus = PLAY_STATUS;
		return 0;
	}

	@Override
	public void play() {
		Log.i(TAG, "play start");
		// Without a URL, or while already playing, the call does nothing.
		if (mUrl != null && mStatus != PLAY_STATUS) {
			super.play();
			mStatus = PLAY_STATUS;
		}
		Log.i(TAG, "play end");
	}

	@Override
	public void stop() {
		Log.i(TAG, "stop start");
		// Any status other than STOP_STATUS, including DESTROY_STATUS, reaches super.stop.
		if (mStatus != STOP_STATUS ) {
			super.stop();
			// 确认关闭播放提示
			mHandler.removeMessages(MSG_NOTICE_END);
			mStatus = STOP_STATUS;
		}
		Log.i(TAG, "stop end");
	}

	/**
	 * 播放暂停
	 */
	@Override
	public void pause() {
		Log.i(TAG, "pause start");
		// Only a playing player pauses; from INIT, STOP or PAUSE this is a no-op.
		if (mStatus == PLAY_STATUS) {
			super.pause();
			//确认关闭播放提示
			mHandler.removeMessages(MSG_NOTICE_END);
			mStatus = PAUSE_STATUS;
		}
		Log.i(TAG, "pause end");
	}

	/**
	 * 播放任意时间
	 * @param time
	 */
	public void seekTo(final long time) {
		Log.i(TAG, "seekTo " + time);
		//确认关闭播放提示
		mHandler.removeMessages(MSG_NOTICE_END);
		//设置新的时间time，播放之后定位到time
		mSeek = time;
		Log.i(TAG, "seekTo end");
	}

	@Override
	public boolean isPlaying() {
		return super.isPlaying();
	}
/**
 * 媒体播放长度
 * @return
 */
	public long getDuration() {
		return super.getLength();
	}
/**
 * 返回当前时间戳
 * @return	时间戳
 */
	public long getCurrentPlayTime() {
		return getTime();
	}
	/**
	 * 多媒体显示样式
	 * @param mode
	 */
	public void setDisplayMode(int mode) {
		// A negative mode keeps the previous mode, but the surface is still resized, e.g.
		// setDisplayMode(-1) just recomputes the layout.
		if (mode >= 0) {
			mDisplayMode = mode;
		}
		changeSurfaceSize();
		Log.i(TAG, "setDisplayMode " + mode);
	}
/**
 * 多媒体播放静音
 * @param mute
 */
	@Override
	public void setMute(boolean mute) {
		isMute = mute;
		super.setMute(isMute);
	}
/**
 * 设置屏幕显示
 * @param screenWidth
 * @param screenHeight
 */
	public void setScreen(int screenWidth, int screenHeight) {
		// Only stores the size; the view is resized on the next changeSurfaceSize, which the
		// manager's setDisplay triggers through setDisplayMode.
		mDisplayWidth = screenWidth;
		mDisplayHeight = screenHeight;
	}
/**
 * 清屏
 */
	public void clearScreen() {
		mHandler.sendEmptyMessage(MSG_CLEARSCREEN);
	}
/**
 * 播放截图
 * @param path
 * @param width
 * @param height
 * @return
 */
	public boolean takeSnapShot(String path, int width, int height) {
		return false;
	}
/**
 * 销毁方法
 */
	public void destroy() {
		mUrl = null;
		// DESTROY_STATUS makes onNewLayout ignore later layouts, and the null URL makes play()
		// refuse to start.
		mStatus = DESTROY_STATUS;
		IVLCVout vout = getVLCVout();
		if (vout != null) {
			vout.removeCallback(this);
			vout.setSurfaceTextureListener(null);
		}
	}

	@Override
	public void eventHardwareAccelerationError() {
		final SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		final SharedPreferences.Editor editor = pref.edit();
		final String string = pref.getString("hardware_acceleration", "0");
		editor.putString("hardware_acceleration", "" + string);
		editor.putString("aout", "0");
		editor.apply();

		// The flipped flag affects only the next startPlay, which builds a new Media.
		mIsHardCodec = !mIsHardCodec;
		if (mPlayerListener != null) {
			mPlayerListener.onPlayerEncounteredError();
		}
	}

	@Override
	public void onNewLayout(IVLCVout vout, int width, int height,
			int visibleWidth, int visibleHeight, int sarNum, int sarDen) {
		// After destroy, layout reports are ignored so no stale size or playing notice reaches the
		// listener.
		if (mStatus == DESTROY_STATUS) {
			return;
		}
		mVideoWidth = width;
		mVideoHeight = height;
		mVideoVisibleWidth = visibleWidth;
		mVideoVisibleHeight = visibleHeight;
		mSarNum = sarNum;
		mSarDen = sarDen;

		if (mPlayerListener != null) {
			mPlayerListener.onVideoSizeChanged(visibleWidth, visibleHeight);
			mPlayerListener.onPlayerPlaying();
			// The stored mute flag is sent to the player again each time a layout arrives.
			setMute(isMute);
		}
	}

	private void changeSurfaceSize() {
		// A stored display size wins; the view's current size is used only where the stored value
		// is 0 or less.
		if (mSurfaceView != null) {
			mDisplayWidth = mDisplayWidth > 0
					? mDisplayWidth
					: mSurfaceView.getWidth();
			mDisplayHeight = mDisplayHeight > 0
					? mDisplayHeight
					: mSurfaceView.getHeight();
		} else {
			mDisplayWidth = mDisplayWidth > 0
					? mDisplayWidth
					: mTextureView.getWidth();
			mDisplayHeight = mDisplayHeight > 0
					? mDisplayHeight
					: mTextureView.getHeight();
		}
		Log.i(TAG, "changeSurfaceSize start " + mDisplayWidth + " "
				+ mDisplayHeight + " " + mVideoWidth + " " + mVideoHeight
				+ " " + mDisplayMode);
		int displayWidth = mDisplayWidth;
		int displayHeight = mDisplayHeight;

		final boolean videoSwapped;
		// The size is swapped to match the device orientation: in portrait 1920x1080 becomes
		// 1080x1920, in landscape 1080x1920 becomes 1920x1080.
		if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			videoSwapped = true;
		} else {
			videoSwapped = false;
		}
		if ((displayWidth > displayHeight && videoSwapped)
				|| (displayWidth < displayHeight && !videoSwapped)) {
			int i = displayWidth;
			displayWidth = displayHeight;
			displayHeight = i;
		}

		// Aborts before any division by zero, e.g. before onNewLayout has set the video size.
		if (displayWidth * displayHeight == 0
				|| mVideoWidth * mVideoHeight == 0) {
			Log.e(TAG, "Invalid surface size");
			return;
		}
		// compute the aspect ratio
		double ar, vw;
		// Example: visible 720x576 with SAR 16/15 gives vw = 768 and ar = 768/576 ≈ 1.333; SAR 1/1
		// keeps vw = 720.
		double density = (double) mSarNum / (double) mSarDen;
		if (density == 1.0) {
			/* No indication about the density, assuming 1:1 */
			vw = mVideoVisibleWidth;
			ar = (double) mVideoVisibleWidth / (double) mVideoVisibleHeight;
		} else {
			/* Use the specified aspect ratio */
			vw = mVideoVisibleWidth * density;
			ar = vw / mVideoVisibleHeight;
		}

		// compute the display aspect ratio
		double dar = (double) displayWidth / displayHeight;

		// the sizes computed below are set as the view's size
		switch (mDisplayMode) {
			case MediaPlayerParams.DISPLAYMODE_BEST_FIT :
				// Letterboxes inside the display: 1920x1080 (dar ≈ 1.778) with ar ≈ 1.333 keeps
				// the height and sets width to 1440.
				if (dar < ar) {
					displayHeight = (int) (displayWidth / ar);
				} else {
					displayWidth = (int) (displayHeight * ar);
				}
				break;
			case MediaPlayerParams.DISPLAYMODE_FILL :
				break;
			case MediaPlayerParams.DISPLAYMODE_FIT_HORIZONTAL :
				displayHeight = (int) (displayWidth / ar);
				break;
			case MediaPlayerParams.DISPLAYMODE_FIT_VERTICAL :
				displayWidth = (int) (displayHeight * ar);
				break;
			case MediaPlayerParams.DISPLAYMODE_16_9 :
				// Uses a fixed ratio regardless of the video's own aspect.
				ar = 16 / 9.0;
				if (dar < ar) {
					displayHeight = (int) (displayWidth / ar);
				} else {
					displayWidth = (int) (displayHeight * ar);
				}
				break;
			case MediaPlayerParams.DISPLAYMODE_4_3 :
				ar = 4 / 3.0;
				if (dar < ar) {
					displayHeight = (int) (displayWidth / ar);
				} else {
					displayWidth = (int) (displayHeight * ar);
				}
				break;
			case MediaPlayerParams.DISPLAYMODE_ORIGINAL :
				int videoHeight = mVideoVisibleHeight;
				// Uses the aspect-corrected width and the visible height, which can be larger than
				// the display.
				int videoWidth = (int) vw;
				displayWidth = videoWidth;
				displayHeight = videoHeight;
				break;

			default :
				break;
		}
		View view = mSurfaceView != null ? mSurfaceView : mTextureView;
		// The view must already have layout parameters, i.e. be attached to a parent, since they
		// are changed in place.
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		lp.width = displayWidth;
		lp.height = displayHeight;
		view.setLayoutParams(lp);
	}
/**
 * 播放结束，通知
 */
	private void noticePlayEnd() {
		if (mPlayerListener != null) {
			mPlayerListener.onPlayerEndReached();
		}
	}
/**
 * handleMessage调用的清屏函数
 */
	private void clearScreen0() {
	}

	@Override
	public void onSurfacesCreated(IVLCVout vlcVout) {

		// Fills in the display size from the view only if it is still unknown when the surfaces
		// become ready.
		if (mDisplayWidth <= 0 || mDisplayHeight <= 0) {
			if (mSurfaceView != null) {
				mDisplayWidth = mSurfaceView.getWidth();
				mDisplayHeight = mSurfaceView.getHeight();
			} else {
				mDisplayWidth = mTextureView.getWidth();
				mDisplayHeight = mTextureView.getHeight();
			}
		}
	}

	@Override
	public void onSurfacesDestroyed(IVLCVout vlcVout) {
	}

}
