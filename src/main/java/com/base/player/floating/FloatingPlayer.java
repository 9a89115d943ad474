/*
 * Shows video in a small window laid over the screen through WindowManager, draggable and
 * pinch-resizable, by adding and removing the root view of one VideoPlayer. The constructor builds
 * the window parameters and the membership prompt dialog. Each startPlay overload adds the window
 * if it is not yet added and then starts playback. For paid media, authen checks the user and, on
 * failure, posts MSGSHOW_AUTHEN; the handler then schedules a stop-and-prompt for when playback
 * reaches 300 seconds. The gesture listener rewrites mParams for zoom and drag, the mAdded flag
 * guards addView and removeView, and destroy releases the player.
 */
package com.base.player.floating;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsSeekBar;

import com.base.eventbus.BusContent;
import com.base.player.PlayerListener;
import com.base.player.VideoClickCallBack;
import com.base.player.VideoPlayer;
import com.base.player.VideoPlayerMedia;
import com.base.player.gesture.GestureProcess;
import com.base.player.media.DetailProvider;
import com.base.widget.DialogPromptWhite;
import com.jalnotor.sdk.epg.EPGBean;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.param.DefaultParam;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClient;
import com.quabera.me.ui.OpenMenberActivity;
import com.privenor.niceplay.uhd.R;

import de.greenrobot.event.EventBus;

public class FloatingPlayer
{
	private final static String TAG = "FloatingPlayer";
	/** 标识功能是否被锁定 */
	public final static String LOCKED = "locked";//true锁定,false未锁定

	/** 消息：禁播的标题*/
	private final static int MSGSHOW_AUTHEN_TITLE = 1003;
	/** 消息：禁播视频*/
	private final static int MSGSHOW_AUTHEN = 1001;
	/**
	 * Sentinel start value for the touch fields, so the first move event sees a changed down point
	 * and resets its drag reference.
	 */
	private final static float INVALID_VALUE = -9999;

	private WindowManager mWindowManager = null;//获得系统Service
	private WindowManager.LayoutParams mParams = null;//管理悬浮窗
	private Activity mActivity = null;
	/**
	 * Last raw touch position already applied to the window; move shifts the window by the
	 * difference between the new raw position and this one.
	 */
	private float mRawX = INVALID_VALUE;//移动到View新位置上的原始值、该点旧做标系数值、触屏上该点y坐标(点击、移动等瞬间值)
	private float mRawY = INVALID_VALUE;//移动到View新位置上的原始值、该点旧做标系数值、触屏上该点y坐标(点击、移动等瞬间值)
	/**
	 * Down point of the drag being tracked; a different down point in move marks a new gesture.
	 */
	private float mDownX = INVALID_VALUE;
	private float mDownY = INVALID_VALUE;
	/**
	 * Shorter side of the display in pixels, so the zoom cap fits in either orientation.
	 */
	private int mScreenWidth;
	/**
	 * 260dp in pixels; the smallest window width, which is also the divisor for the aspect ratio
	 * during zoom.
	 */
	private int mMinWidth;
	private int mMinHeight;
	/**
	 * Window width when the last gesture ended; zoom multiplies this, so pinches build on each
	 * other.
	 */
	private int mZoomWidth;
	/**
	 * True while the player's root view is attached to WindowManager; show and gone check and set
	 * it.
	 */
	private volatile boolean mAdded = false;
	private VideoPlayer mVideoPlayerMedia = null;//视频播放器
	private Point mPoint = new Point();//移动浮动窗口限制

	private DialogPromptWhite mDialogPromptAuthenWhite = null;//无法播放的对话框

	/**
	 * Created with the no-argument constructor, so messages run on the looper of the thread that
	 * built this object; the authen thread posts to it from the background.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Clearing both pending messages first keeps only the latest request, so repeated
			// authen failures cannot queue several prompts.
			mHandler.removeMessages(MSGSHOW_AUTHEN_TITLE);
			mHandler.removeMessages(MSGSHOW_AUTHEN);
			switch (msg.what)
			{
				case MSGSHOW_AUTHEN:
					{
						if(mVideoPlayerMedia != null)
						{
							int second = mVideoPlayerMedia.getCurSecond();
							Log.i(TAG, "MSGSHOW_AUTHEN getCurSecond second :"+second);
							// Unauthorized playback may run until second 300. For example, at
							// second 120 the prompt is delayed (300-120)*1000 = 180000 ms, while
							// at 300 or later it comes at once.
							if(second >= 300)
							{
								mHandler.sendEmptyMessage(MSGSHOW_AUTHEN_TITLE);
							}
							else
							{
								mHandler.sendEmptyMessageDelayed(MSGSHOW_AUTHEN_TITLE, (300-second)*1000);
							}
						}
						else
						{
							mHandler.sendEmptyMessage(MSGSHOW_AUTHEN_TITLE);
						}
					}
					break;
				case MSGSHOW_AUTHEN_TITLE:
                    // Playback stops before the prompt; the isShowing check keeps an open dialog
                    // from being shown again.
                    if (mVideoPlayerMedia != null)
                        mVideoPlayerMedia.stop();

					if (mDialogPromptAuthenWhite != null && !mDialogPromptAuthenWhite.isShowing())
					{
						mDialogPromptAuthenWhite.setTitle(R.string.play_need_vip);
						mDialogPromptAuthenWhite.show();
					}
					break;
			}
		}
	};

	private PlayerListener mPlayerListenerOutSide = new PlayerListener()
	{
		@Override
		public void onPlayerStoped()
		{
			
		}
		@Override
		public void beforeStartPlay()
		{

		}

		@Override
		public void mediaChange()
		{

		}

		@Override
		public void serialChange(int serial)
		{

		}

		@Override
		public void onPlayerPlaying()
		{

		}

		@Override
		public void onPlayerPaused()
		{

		}

		@Override
		public void onPlayerEncounteredError()
		{

		}

		@Override
		public void onPlayerBuffering(float buffeRate)
		{

		}

		@Override
		public void onPlayerEndReached(boolean needPlayNext)
		{
			
		}
		
		@Override
		public void onVideoSizeChanged(int width, int height)
		{
			if(width > 0 && height > 0)
			{
				// Keeps the window at the minimum width and derives the height from the video's
				// aspect, multiplying before the integer divide. For example, 780 * 1080 / 1920 =
				// 438 for a 1920x1080 video. Zoom then scales from this updated mMinHeight.
				mMinHeight = mMinWidth * height/width;
				mParams.width = mMinWidth;
				mParams.height = mMinHeight;
				mVideoPlayerMedia.setSmallScreenSize(mMinWidth, mMinHeight);
				try
				{
					// updateViewLayout throws when the view is not attached, and that failure is
					// ignored.
					mWindowManager.updateViewLayout(mVideoPlayerMedia.mVRoot, mParams);
				}
				catch(Exception e) {}
			}
		}
	};

	private VideoClickCallBack mVideoClickCallBack = new VideoClickCallBack()
	{
		@Override
		public void clickFullScreen()
		{

		}

		@Override
		public void clickBack()
		{

		}

		@Override
		public void seekTo(AbsSeekBar seekBar, int postion) {}

		@Override
		public void muti2FullScreen(VideoPlayerMedia media)
		{
			
		}

		@Override
		public void clickDlna()
		{

		}

		@Override
		public void clickPlayPause()
		{

		}

		@Override
		public void requestFocus(VideoPlayerMedia VideoPlayerMedia)
		{
			
		}

		@Override
		public void seekToStopTouch(AbsSeekBar seekBar, int postion)
		{

		}

		@Override
		public void seekbarStopTouch(AbsSeekBar seekBar)
		{

		}

		@Override
		public void seekbarStartTouch(AbsSeekBar seekBar)
		{

		}

		@Override
		public void clickUndefine(View v)
		{
			switch (v.getId())
			{
				case R.id.player_float_playpause:
					if (mVideoPlayerMedia != null)
					{
						// The icon is set from the state before the toggle, so it matches the new
						// state.
						if (mVideoPlayerMedia.isPlaying())
						{
							mVideoPlayerMedia.pause();
							mVideoPlayerMedia.setPlayPauseIcon(false);
						}
						else
						{
							mVideoPlayerMedia.resume();
							mVideoPlayerMedia.setPlayPauseIcon(true);
						}
					}
					break;
				case R.id.player_float_fullscreen:
					if(mVideoPlayerMedia != null)
					{
						if(mVideoPlayerMedia.getMediaBean() != null )
						{
							// The current position is read here, before gone() below stops the
							// player, so the receiver of the event can resume from the same
							// second.
							BusContent bus = new BusContent();
							bus.action = 3;
							Intent intent = new Intent().
									putExtra("mediabean", mVideoPlayerMedia.getMediaBean()).
									putExtra("epgbean", mVideoPlayerMedia.getEPGBean()).
									putExtra("serial", mVideoPlayerMedia.getSerial()).
									putExtra("shiyi", mVideoPlayerMedia.getShiYiSecond()).
									putExtra("lastsecond", mVideoPlayerMedia.getCurSecond());
							bus.intent = intent;
							EventBus.getDefault().post(bus);
						}
					}
					// The window is hidden even when there is no media bean to hand over.
					gone();
					break;
				case R.id.player_float_close:
					if (mVideoPlayerMedia != null)
					{
						mVideoPlayerMedia.stop();
						//关闭的时候清空
						mVideoPlayerMedia.setProviderMap(null);
						mVideoPlayerMedia.setMediaBean(null);
						mVideoPlayerMedia.setEpgBean(null);
					}
					gone();
					// Dropping the pending authen messages keeps a closed window from later
					// stopping playback and showing the prompt.
					mHandler.removeMessages(MSGSHOW_AUTHEN_TITLE);
					mHandler.removeMessages(MSGSHOW_AUTHEN);
					break;
				default:
					break;
			}

		}

		@Override
		public void clickPlaySound(boolean isPlaySound)
		{

		}

		@Override
		public void clickLock(boolean lock)
		{

		}
	};

	public FloatingPlayer(Activity activity)
	{
		Log.i(TAG, "new init");
		this.mActivity = activity;
		mWindowManager = (WindowManager) mActivity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        //设置LayoutParams(全局变量)相关参数
		mParams = new WindowManager.LayoutParams();
        // 设置窗口显示的type
		mParams.type = WindowManager.LayoutParams.TYPE_TOAST;

        // 设置图片格式，效果为背景透明
		mParams.format = PixelFormat.TRANSLUCENT;

        // 设置浮动窗口不可聚焦（实现操作除浮动窗口外的其他可见窗口的操作）
		mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES;
		// With FLAG_NOT_FOCUSABLE, touches outside the window go to the windows behind it, and
		// this flag still reports them to this window as outside events.
		mParams.flags |=  WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;

		mParams.alpha = 1.0f;     // 设置透明度

        mScreenWidth = Math.min(mActivity.getResources().getDisplayMetrics().widthPixels, mActivity.getResources().getDisplayMetrics().heightPixels);
        // For example, at density 3.0 this is 780 px wide and 780*9/16 = 438 px high.
        mMinWidth = (int) (260 * mActivity.getResources().getDisplayMetrics().density);
        mMinHeight = mMinWidth * 9 / 16;
        mZoomWidth = mMinWidth;

        // 设置悬浮窗口长宽数据
        mParams.width = mMinWidth;
        mParams.height = mMinHeight;

        // Must come after width and height are set, because the position is computed from them.
        initPosition();

        // 以左上角为原点定位
		mParams.gravity = Gravity.LEFT | Gravity.TOP;

		mVideoPlayerMedia = new VideoPlayer(mActivity, false, true);

		mVideoPlayerMedia.setSmallScreenSize(mMinWidth, mMinHeight);
		mVideoPlayerMedia.setDisplayMode(0);
		mVideoPlayerMedia.setState(VideoPlayer.STATE_FLOAT);
		mVideoPlayerMedia.setGestureEnable(true);
		mVideoPlayerMedia.setVideoClickCallBackOutSide(mVideoClickCallBack);
		mVideoPlayerMedia.setGestureListenerOutSide(mGestureListenerOutSide);

        mVideoPlayerMedia.setSmallScreenSize(mParams.width, mParams.height);
        mVideoPlayerMedia.setPlayerListenerOutSide(mPlayerListenerOutSide);

		mAdded = false;//没有添加到WindowManager上

        String title = activity.getResources().getString(R.string.notice);
        String content = activity.getResources().getString(R.string.authen_notice);
        // Either button stops playback, clears the media state and hides the window; only the yes
        // button also opens OpenMenberActivity.
        mDialogPromptAuthenWhite = DialogPromptWhite.create(activity, title, content, new DialogPromptWhite.DialogClickListener()
        {
            @Override
            public void click(boolean isYes)
            {
                if (mVideoPlayerMedia != null)
                {
                    mVideoPlayerMedia.stop();
                    mVideoPlayerMedia.setProviderMap(null);
                    mVideoPlayerMedia.setMediaBean(null);
                    mVideoPlayerMedia.setEpgBean(null);
                }
                //收起悬浮窗
                gone();
                if (isYes)
                {
                    Intent intent = new Intent(mActivity, OpenMenberActivity.class);
                    mActivity.startActivity(intent);
                }
            }
        }, false);
        mDialogPromptAuthenWhite.setYesBtnText(activity.getResources().getString(R.string.order_Menber));
        // The dialog can be dismissed only through its buttons, so the click handler above always
        // runs.
        mDialogPromptAuthenWhite.setCancelable(false);
        mDialogPromptAuthenWhite.setCanceledOnTouchOutside(false);
	}

    /**
     * Centers the window horizontally and leaves the same gap below it as at each side. For
     * example, on a 1080x1920 display with a 780x438 window, x = 150 and y = 1920-438-150 = 1332.
     */
    private void initPosition() {
        // 窗口的初始位置
        mActivity.getWindowManager().getDefaultDisplay().getSize(mPoint);
        mParams.x = (mPoint.x - mParams.width) / 2;
        mParams.y = mPoint.y - mParams.height - mParams.x;
    }

	public void startPlay(MediaBean mediaBean, EPGBean epgBean, int serial,int lastSecond,int shiyi)
	{
		//设置可以播放流地址
		if (mVideoPlayerMedia != null)
		{
			// URL checking is switched on for media-bean playback; the URL overload switches it
			// off.
			mVideoPlayerMedia.setCheckUrl(true);
			mVideoPlayerMedia.setState(VideoPlayer.STATE_FLOAT);
		}

		// Size and position are reset only when the window is hidden, so a visible window keeps
		// its dragged place and zoomed size.
		if (!mAdded)
		{
			mParams.width = mMinWidth;
			mParams.height = mMinHeight;
            initPosition();
			mVideoPlayerMedia.setSmallScreenSize(mParams.width, mParams.height);
			show();
		}
		if (mVideoPlayerMedia != null && mediaBean != null)
		{
			mVideoPlayerMedia.startPlay(mediaBean, epgBean, serial, lastSecond, shiyi);
			// Authentication runs after playback has started, so an unauthorized user sees a
			// preview until the 300-second limit.
			authen(mediaBean,lastSecond);
		}
	}

	/**
	 * Plays a raw address: the previous media state is cleared and stopped first, no
	 * authentication is done, and only addresses containing "rtmp" are played. Any other address
	 * leaves the window shown but idle.
	 */
	public void startPlay(String url){
		if (mVideoPlayerMedia != null)
		{
			mVideoPlayerMedia.setProviderMap(null);
			mVideoPlayerMedia.setMediaBean(null);
			mVideoPlayerMedia.setEpgBean(null);
			mVideoPlayerMedia.stop();
			mVideoPlayerMedia.setCheckUrl(false);
		}

		if (!mAdded)
		{
			mParams.width = mMinWidth;
			mParams.height = mMinHeight;
            initPosition();
			mVideoPlayerMedia.setSmallScreenSize(mParams.width, mParams.height);
			show();
		}
		if(url!=null)
		{
			if(url.contains("rtmp"))
			{
				mVideoPlayerMedia.startPlay(url, 0, true);
			}
		}
	}

	/**
	 * Hides the window, releases the player and cancels any pending prompt; afterwards
	 * mVideoPlayerMedia is null.
	 */
	public void destroy()
	{
		// 将悬浮窗从整个屏幕中删除
		gone();

		if (mVideoPlayerMedia != null)
		{
			mVideoPlayerMedia.onDestroy();
			mVideoPlayerMedia = null;
		}
		mHandler.removeMessages(MSGSHOW_AUTHEN_TITLE);
		mHandler.removeMessages(MSGSHOW_AUTHEN);
	}
	
	public DetailProvider getProviderMap()
	{
		return mVideoPlayerMedia.getProviderMap();
	}
	
	/**
	 * Synchronized with show so adding and removing the view cannot interleave. The flag is
	 * cleared before removeView, so it reads false even if removeView throws.
	 */
	private synchronized void gone()
	{
		if (mVideoPlayerMedia != null && mAdded)
		{
			try
			{
				mVideoPlayerMedia.stop();
				mAdded = false;
				mWindowManager.removeView(mVideoPlayerMedia.mVRoot);
			}
			catch (Exception e) {}
		}
	}

	private synchronized void show()
	{
		if (mVideoPlayerMedia != null && !mAdded)
		{
			try
			{
				// The flag is set before addView and cleared again if addView throws, so a later
				// show() can try again.
				mAdded = true;
				mWindowManager.addView(mVideoPlayerMedia.mVRoot, mParams);
			}
			catch (Exception e)
			{
				mAdded = false;
				Log.e(TAG, "addView failed", e);
			}
		}
	}

	private GestureProcess.GestureListener mGestureListenerOutSide = new GestureProcess.GestureListener()
	{
		@Override
		public void zoom(float percentWeight)
		{
			// Zoom applies only at 0 and 180 degree rotation; the 90 and 270 degree cases return
			// without resizing.
			int rotation = mWindowManager.getDefaultDisplay().getRotation();

            // 仅在竖屏方向（0 或 180 度）时缩放
			switch (rotation)
			{
				case Surface.ROTATION_90:
				case Surface.ROTATION_270:
					return;
				case Surface.ROTATION_0:
				case Surface.ROTATION_180:
					break;
			}

            // Width is clamped between the minimum width and the shorter screen side, and the
            // height keeps the minimum aspect ratio. For example, with mZoomWidth 780 and weight
            // 1.5, 1170 is clamped to 1080, giving a height of 438*1080/780 = 606.
            int absWidth = (int) (percentWeight * mZoomWidth);
            absWidth = Math.max(absWidth, mMinWidth);
            absWidth = Math.min(absWidth, mScreenWidth);
            int absHeight = mMinHeight * absWidth / mMinWidth;
            mParams.width = absWidth;
			mParams.height = absHeight;
			mVideoPlayerMedia.setSmallScreenSize(mParams.width ,mParams.height);
			try
			{
				mWindowManager.updateViewLayout(mVideoPlayerMedia.mVRoot, mParams);
			}
			catch (Exception e)
			{

			}
		}

		@Override
		public void clickDouble()
		{

		}

		@Override
		public void click()
		{

		}

		@Override
		public void fingerUpVerticalRight(long utcMsDown, float remoteX)
		{

		}

		@Override
		public void fingerUpVerticalLeft(long utcMsDown, float remoteX)
		{

		}

		@Override
		public void fingerUpHorizontal(long utcMsDown, float remoteX)
		{

		}

		@Override
		public void fingerUp(int moveType)
		{
            // Records the final width so the next pinch scales from the current size instead of
            // the original.
            mZoomWidth = mParams.width;
		}

		@Override
		public void verticalRight(float levelPercent)
		{
		}

		@Override
		public void verticalLeft(float levelPercent)
		{
		}

		@Override
		public void horizontal(float timePercent)
		{
		}

		@Override
		public void move(float rawX, float downX, float rawY, float downY)
		{
            // A new down point starts a new drag, so the reference resets to that point; otherwise
            // the drag continues from the last move.
            if (mDownX != downX || mDownY != downY) {
                mDownX = downX;
                mDownY = downY;
                mRawX = downX;
                mRawY = downY;
            }

            // 更新浮动窗口位置参数
            mParams.x += rawX - mRawX;
            mParams.y += rawY - mRawY;

            // Keeps the window inside the current display; if the window is wider than the
            // display, the left-edge check runs last and x ends at 0.
            mActivity.getWindowManager().getDefaultDisplay().getSize(mPoint);
            if (mParams.x > mPoint.x - mParams.width) {
                mParams.x = mPoint.x - mParams.width;
            }
            if (mParams.x < 0) {
                mParams.x = 0;
            }
            if (mParams.y > mPoint.y - mParams.height) {
                mParams.y = mPoint.y - mParams.height;
            }
            if (mParams.y < 0) {
                mParams.y = 0;
            }
            // 更新悬浮窗位置
            try {
                mWindowManager.updateViewLayout(mVideoPlayerMedia.mVRoot, mParams);
            } catch (Exception e) {
            }
            // Stored so the next move applies only the distance moved since this event.
            mRawX = rawX;
            mRawY = rawY;
		}
	};

    /**
     * Free media (price below 1) and null beans skip the check. The default user gets the prompt
     * path without a network call, and other users are checked through SoapClient, where a null or
     * false result counts as a failure.
     */
    private void authen(final MediaBean mBean,int lastSecond){
        // Cancels a prompt still pending from earlier media, so a new item starts without it.
        mHandler.removeMessages(MSGSHOW_AUTHEN_TITLE);

        if (mBean == null)
        {
            return;
        }

        Log.i(TAG, "price "+mBean.getPrice());
        if (mBean.getPrice() < 1)
        {
            // 免费视频
            return;
        }

        if (!DefaultParam.user.equals(Parameter.getUser()))//非默认用户时才去认证
        {
            // The SOAP call runs on its own thread, and its failure reaches the UI only through
            // mHandler.
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {

                    SoapClient.AuthenResponse authenResponse = SoapClient.authen(Parameter.getUser(), Parameter.get("terminal_id"), mBean.getId());
                    if (authenResponse == null || !authenResponse.result)
                    {
                        mHandler.sendEmptyMessage(MSGSHOW_AUTHEN);
                    }
                }
            }).start();
        }
        else
        {
            mHandler.sendEmptyMessage(MSGSHOW_AUTHEN);
        }
    }
}
