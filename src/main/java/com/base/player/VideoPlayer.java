/*
 * Adds an on-screen control layer, gesture handling and several playback routes to the media
 * player it extends. Both constructors build the overlays on mVRoot, attach the gesture listener,
 * start traffic sampling, bind the music service and register a serial broadcast receiver.
 * Gestures (mGestureListener), control clicks (mVideoClickCallBack) and player events
 * (mPlayerListenerSon) act on one of three targets: local playback, MtHandler while
 * MultiScreenConstant.IsMulting is set, or the bound MusicServerManager while the lock control is
 * in play-sound mode. mState (normal, float, muti, not-use) decides which overlays show and how
 * mute is applied. Timed hiding and play-time refresh run as Runnables on SWToast's handler, and
 * onDestroy releases the service, receiver and sampler.
 */
package com.base.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsSeekBar;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.base.db.DBManager;
import com.base.player.base.MusicServerManager;
import com.base.player.ctrl.BottomCtrl;
import com.base.player.ctrl.FloatCtrl;
import com.base.player.ctrl.LoadingCtrl2;
import com.base.player.ctrl.LockCtrl;
import com.base.player.ctrl.TopCtrl;
import com.base.player.ctrl.VolVerticalCtrl;
import com.base.player.gesture.BrightnessCtrl;
import com.base.player.gesture.GestureProcess;
import com.base.player.gesture.GestureProcess.GestureListener;
import com.base.player.gesture.SeekPopWnd;
import com.base.player.gesture.VolBrtPopWnd;
import com.base.player.gesture.VolCtrl;
import com.base.player.media.UrlUtil;
import com.base.sharesdk.ShareUrl;
import com.base.sharesdk.ShareUtil;
import com.base.util.SWToast;
import com.base.util.Traffics;
import com.base.util.TrafficsListener;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.media.UrlBean;
import com.jalnotor.sdk.param.Parameter;
import com.quabera.base.multiscreen.MtHandler;
import com.quabera.main.ui.DialogShare;
import com.quabera.main.ui.MultiScreenConstant;
import com.quabera.main.ui.original.FragmentOriginal;
import com.quabera.main.ui.original.OriginalActivity;
import com.quabera.main.ui.original.OriginalCategoryListPlayerActivity;
import com.privenor.niceplay.MediaDisplayConfig;
import com.privenor.niceplay.uhd.R;

/**
 * Callbacks inside this class are also passed on to the optional outside listeners set by the
 * setters below, so host screens can react after the player has handled an event.
 */
public class VideoPlayer extends VideoPlayerMedia {

    private static final String TAG = "VideoPlayer";
    /**
     * The four mState values. Every switch in this class handles each of them, and STATE_NORMAL is
     * the only one in which gestures change volume, brightness or position.
     */
    public static final int STATE_NORMAL = 100;
    public static final int STATE_FLOAT = 101;
    public static final int STATE_MUTI = 102;
    public static final int STATE_NOT_USE = 103;
    /**
     * Starts as STATE_NORMAL, so the constructors' setFocus, setMute and checkState calls run the
     * normal-state branches.
     */
    private int mState = STATE_NORMAL;
    /**
     * Cap, in seconds, on the getShiYiSecond value. It clamps the seek popup while paused, the
     * live pause counter in clickPlayPause and the bottom bar maximum in checkDuration.
     */
    private static final int liveMaxShiyiSecond=3600;
    private VolCtrl mVolCtrl = null;
    private VolVerticalCtrl mVolVerticalCtrl = null;
    private BottomCtrl mBottomCtrl = null;
    private TopCtrl mTopCtrl = null;
    public LoadingCtrl2 mLoadingCtrl2 = null;
    private FloatCtrl mFloatCtrl = null;
    private LockCtrl mLockCtrl = null;
    private BrightnessCtrl mBrightnessCtrl = null;
    private VolBrtPopWnd mVolBrtPopWnd = null;
    private SeekPopWnd mSeekPopWnd = null;
    private BackListener mBackListener = null;
    private VideoClickCallBack mVideoClickCallBackOutSide = null;// 外部需要控制的点击事件监听器
    private GestureProcess.GestureListener mGestureListenerOutSide = null;//外部手势监听器
    private PlayerListener mPlayerListenerOutSide = null;//外部播放器监听器
    private boolean mRunning = true;
    private TextView mTxtVPrompt = null;
    private View mVFocus = null;
    private View mVSeveral = null;
    private ImageView mImgVVolSeveral = null;
    private View mVShareVol = null;
    private ImageView mImgVVol = null;
    private ImageView mImgVShare = null;
    private int mSecondTouchSeek = 0;//手指触摸seek时的起始位置
    private int mSecondToSeek = 0;//seek目标位置
    private Traffics mTraffics = null;
    private DialogShare mDialogShare = null;
    /**
     * While true, checkDuration leaves the bottom bar's current second alone, so a drag in
     * progress is not overwritten by the 300 ms refresh.
     */
    private boolean mIsSeeking = false;
    /**
     * Offset chosen by a horizontal drag on content whose duration is not positive. A drag on
     * content with a known duration sets it back to 0, so fingerUp takes the ordinary seek path.
     * It is also passed to the music service when play-sound mode starts.
     */
    private int mChangeShiyiSecond = 0;
    /**
     * Set only by the second constructor. showTouchView uses it as the parent of a rebuilt bottom
     * control for the two original-page activities.
     */
    private View fullview1 = null;

    @SuppressLint("InflateParams")
    public VideoPlayer(Activity activity, boolean isFullScreen, boolean isFloat) {
        super(activity, isFullScreen, true, isFloat);
        // Registers the internal player listener with the base class. Its methods run first and
        // then pass events on to mPlayerListenerOutSide.
        setPlayerListenerSon(mPlayerListenerSon);
        this.mActivity = activity;

        mVolCtrl = new VolCtrl(activity);
        // The vertical volume control shares mVolCtrl with the right-side swipe gesture, so both
        // change the same volume value.
        mVolVerticalCtrl = new VolVerticalCtrl(mVRoot,
                mVideoClickCallBack, mVolCtrl);
        mBottomCtrl = new BottomCtrl(mVRoot, mVideoClickCallBack);
        mBottomCtrl.setIsFullScreen(isFullScreen());
        mTopCtrl = new TopCtrl(mVRoot, mVideoClickCallBack);
        mLoadingCtrl2 = new LoadingCtrl2(mVRoot);
        // The loading view starts hidden. Only showLoading makes it visible, and only when the URL
        // is not local and the first-loading view is not already up.
        mLoadingCtrl2.dismiss();
        mFloatCtrl = new FloatCtrl(mVRoot, mVideoClickCallBack);
        mLockCtrl = new LockCtrl(mVRoot, mVideoClickCallBack);
        mBrightnessCtrl = new BrightnessCtrl(activity);
        mVolBrtPopWnd = new VolBrtPopWnd(mVRoot);
        mSeekPopWnd = new SeekPopWnd(mVRoot);
        // For OriginalActivity, touches are taken from that activity's fFullView instead of the
        // player root, so gestures work over its full-screen container.
        if(activity instanceof OriginalActivity) {
            setTouchListener(((OriginalActivity)activity).fFullView, mGestureListener);
        }else {
            setTouchListener(mGestureListener);
        }
        // The overlay is inflated with no parent and then added to mVRoot at match-parent size. It
        // holds the focus stroke, the several-mode mute icon and the prompt text that setAdded
        // toggles.
        final RelativeLayout relV = (RelativeLayout) LayoutInflater.from(activity)
                .inflate(R.layout.player_fragment, null);
        mVFocus = relV.findViewById(R.id.stroke);
        mVSeveral = relV.findViewById(R.id.all_several);
        mImgVVolSeveral = (ImageView) relV.findViewById(R.id.volume);
        // The several-mode panel stays hidden until checkState runs in STATE_MUTI.
        mVSeveral.setVisibility(View.GONE);
        mTxtVPrompt = (TextView) relV.findViewById(R.id.text);
        ((ViewGroup) mVRoot).addView(relV,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The loading view is a square whose width and height both come from the same dimension,
        // centred in the root.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                mVRoot.getResources().getDimensionPixelSize(
                        R.dimen.baseplayer_loading_width2),
                mVRoot.getResources().getDimensionPixelSize(
                        R.dimen.baseplayer_loading_width2));
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        ((RelativeLayout) mVRoot).addView(mLoadingCtrl2.getViewRoot(), lp);
        // 屏幕半屏后，添加分享和声音按钮
        mVShareVol = LayoutInflater.from(mVRoot.getContext()).inflate(
                R.layout.player_live_share, null);
        mImgVShare = (ImageView) mVShareVol.findViewById(R.id.share);
        mImgVVol = (ImageView) mVShareVol.findViewById(R.id.volume);
        RelativeLayout.LayoutParams lpshare = new RelativeLayout.LayoutParams(
                mVRoot.getResources().getDimensionPixelSize(
                        R.dimen.player_live_share_width),
                mVRoot.getResources().getDimensionPixelSize(
                        R.dimen.player_live_share_height));
        lpshare.addRule(RelativeLayout.CENTER_VERTICAL);
        lpshare.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Converts 6 dp to pixels through the display density; at density 2.0 the right margin is
        // 12 px, and the int cast drops any fraction.
        lpshare.rightMargin = (int) (6 * mVRoot.getResources()
                .getDisplayMetrics().density);
        ((RelativeLayout) mVRoot).addView(mVShareVol, lpshare);
        // Sharing does nothing until a media bean has been set.
        mImgVShare.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (getMediaBean() != null) {
                    ShareUtil.ShowShare(mVRoot.getContext(), getMediaBean());
                }
            }
        });
        // Both mute icons toggle through setMute, which sets the selected state on both, so they
        // always show the same value.
        mImgVVol.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                setMute(!isMute());
            }
        });
        mImgVVolSeveral.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                setMute(!isMute());
            }
        });

        // These run after every view above exists because they touch mVFocus, mImgVVol, mVShareVol
        // and mVSeveral. With mState at normal, checkState hides the share strip and the several
        // panel.
        setFocus(false);
        setMute(false);
        checkState();
        // The sampler reports receive and send amounts to mTrafficsListener. onPlayerBuffering
        // later stops it at 100 percent and restarts it below that.
        mTraffics = new Traffics(mTrafficsListener);
        mTraffics.start();

        // Binds only while not already bound. isBandServer becomes true in onServiceConnected, and
        // until then manager stays null.
        if(!isBandServer) {
            Intent intent = new Intent("com.yoogoo.music.aidl");
            // Limiting the intent to this app's package makes the bind resolve only to a service
            // inside the same app.
            intent.setPackage(mActivity.getPackageName());
            activity.bindService(intent, musicServer, Context.BIND_AUTO_CREATE);
        }
        // Listens for serial numbers sent with this action. onDestroy unregisters it.
        mChangeSerialRecever = new ChangeSerialRecever();
        IntentFilter filter = new IntentFilter("com.privenor.music.serial");
        activity.registerReceiver(mChangeSerialRecever, filter);
    }

    @SuppressLint("InflateParams")
    public VideoPlayer(View view, Activity activity, boolean isFullScreen, boolean isFloat) {
        super(activity, isFullScreen, true, isFloat);
        setPlayerListenerSon(mPlayerListenerSon);
        fullview1 = view;
        this.mActivity = activity;

        mVolCtrl = new VolCtrl(activity);
        mVolVerticalCtrl = new VolVerticalCtrl(mVRoot,
                mVideoClickCallBack, mVolCtrl);
        mBottomCtrl = new BottomCtrl(mVRoot, mVideoClickCallBack);
        mBottomCtrl.setIsFullScreen(isFullScreen());
        mTopCtrl = new TopCtrl(mVRoot, mVideoClickCallBack);
        mLoadingCtrl2 = new LoadingCtrl2(mVRoot);
        mLoadingCtrl2.dismiss();
        mFloatCtrl = new FloatCtrl(mVRoot, mVideoClickCallBack);
        mLockCtrl = new LockCtrl(mVRoot, mVideoClickCallBack);
        mBrightnessCtrl = new BrightnessCtrl(activity);
        mVolBrtPopWnd = new VolBrtPopWnd(mVRoot);
        mSeekPopWnd = new SeekPopWnd(mVRoot);
        // Both original-page activities take touches from the passed view. All other activities
        // use the player's own root.
        if(activity instanceof OriginalActivity) {
            setTouchListener(view, mGestureListener);
        }else if(activity instanceof OriginalCategoryListPlayerActivity) {
            setTouchListener(view, mGestureListener);
        }else {
            setTouchListener(mGestureListener);
        }
        final RelativeLayout relV = (RelativeLayout) LayoutInflater.from(activity)
                .inflate(R.layout.player_fragment, null);
        mVFocus = relV.findViewById(R.id.stroke);
        mVSeveral = relV.findViewById(R.id.all_several);
        mImgVVolSeveral = (ImageView) relV.findViewById(R.id.volume);
        mVSeveral.setVisibility(View.GONE);
        mTxtVPrompt = (TextView) relV.findViewById(R.id.text);
        ((ViewGroup) mVRoot).addView(relV,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                mVRoot.getResources().getDimensionPixelSize(
                        R.dimen.baseplayer_loading_width2),
                mVRoot.getResources().getDimensionPixelSize(
                        R.dimen.baseplayer_loading_width2));
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        ((RelativeLayout) mVRoot).addView(mLoadingCtrl2.getViewRoot(), lp);
        // 屏幕半屏后，添加分享和声音按钮
        mVShareVol = LayoutInflater.from(mVRoot.getContext()).inflate(
                R.layout.player_live_share, null);
        mImgVShare = (ImageView) mVShareVol.findViewById(R.id.share);
        mImgVVol = (ImageView) mVShareVol.findViewById(R.id.volume);
        RelativeLayout.LayoutParams lpshare = new RelativeLayout.LayoutParams(
                mVRoot.getResources().getDimensionPixelSize(
                        R.dimen.player_live_share_width),
                mVRoot.getResources().getDimensionPixelSize(
                        R.dimen.player_live_share_height));
        lpshare.addRule(RelativeLayout.CENTER_VERTICAL);
        lpshare.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lpshare.rightMargin = (int) (6 * mVRoot.getResources()
                .getDisplayMetrics().density);
        ((RelativeLayout) mVRoot).addView(mVShareVol, lpshare);
        mImgVShare.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (getMediaBean() != null) {
                    ShareUtil.ShowShare(mVRoot.getContext(), getMediaBean());
                }
            }
        });
        mImgVVol.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                setMute(!isMute());
            }
        });
        mImgVVolSeveral.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                setMute(!isMute());
            }
        });

        setFocus(false);
        setMute(false);
        checkState();
        mTraffics = new Traffics(mTrafficsListener);
        mTraffics.start();

        if(!isBandServer) {
            Intent intent = new Intent("com.yoogoo.music.aidl");
            intent.setPackage(mActivity.getPackageName());
            activity.bindService(intent, musicServer, Context.BIND_AUTO_CREATE);
        }
        mChangeSerialRecever = new ChangeSerialRecever();
        IntentFilter filter = new IntentFilter("com.privenor.music.serial");
        activity.registerReceiver(mChangeSerialRecever, filter);
    }

    /**
     * Routes the measured receive amount to whichever loading display is active. The first-loading
     * view takes priority, then mLoadingCtrl2 if it is showing; otherwise -1 is passed to
     * mLoadingCtrl2.
     */
    private TrafficsListener mTrafficsListener = new TrafficsListener() {

        @Override
        public void change(long receive, long send) {
            Log.i(TAG, "mTrafficsListener change receive " + receive + " send "
                    + send);
            if (isLoadingFirstShowing()) {
                setSpeed(receive);
            } else {
                if (mLoadingCtrl2.isShowing()) {
                    mLoadingCtrl2.setSpeed(receive);
                } else {
                    mLoadingCtrl2.setSpeed(-1);
                }
            }

        }
    };

    /**
     * Turns raw gestures into player actions according to mState. Zoom, move, fingerUp and the
     * un-guided click and double click are also forwarded to mGestureListenerOutSide.
     */
    private GestureListener mGestureListener = new GestureListener() {
        @Override
        public void zoom(float scale) {
            if (mGestureListenerOutSide != null) {
                mGestureListenerOutSide.zoom(scale);
            }
        }

        @Override
        public void verticalRight(float percent) {
            // Right-side vertical swipes set volume only in normal full screen. The popup shows an
            // integer percentage, for example current 7 of max 15 gives 700 / 15 = 46.
            switch (mState) {
                case STATE_NORMAL:
                    if (isFullScreen()) {
                        mVolCtrl.setVolume(percent);
                        mVolBrtPopWnd.show(true, ""
                                + (mVolCtrl.getCur() * 100 / mVolCtrl.getMax()));
                    }
                    break;
                case STATE_FLOAT:
                    break;
                case STATE_MUTI:
                    break;
                case STATE_NOT_USE:
                    mVSeveral.setVisibility(View.GONE);
                    break;
            }
        }

        @Override
        public void verticalLeft(float percent) {
            // Left-side vertical swipes change screen brightness with the same state and
            // full-screen rule, and the popup shows the brightness value reported by
            // mBrightnessCtrl.
            switch (mState) {
                case STATE_NORMAL:
                    if (isFullScreen()) {
                        mBrightnessCtrl.change(percent);
                        mVolBrtPopWnd.show(false, ""
                                + mBrightnessCtrl.getBrightNess());
                    }
                    break;
                case STATE_FLOAT:
                    break;
                case STATE_MUTI:
                    break;
                case STATE_NOT_USE:
                    mVSeveral.setVisibility(View.GONE);
                    break;
            }
        }

        @Override
        public void horizontal(float percent) {
            // Needs only a media bean, so live content reaches this point as well. Without media,
            // horizontal drags do nothing in any state.
            if (!isLivSeekable()) {
                return;
            }
            switch (mState) {
                case STATE_NORMAL:
                    if (isFullScreen()) {
                        int dur = getDurationSecond();
                        // A duration that is not positive selects the offset branch: the drag
                        // changes the getShiYiSecond offset instead of a position. Under
                        // multi-screen this branch does nothing and returns.
                        if (dur <= 0) {
                            int shiyisecond=getShiYiSecond();
                            if(!MultiScreenConstant.IsMulting) {
	                            // A negative current offset hides the seek popup and ignores the
	                            // drag.
	                            if(shiyisecond<0) {
	                            	mSeekPopWnd.dismiss();
	                            	return;
	                            }else {
	                            	// At offset 0 a positive drag is ignored. It could only
	                            	// produce a negative offset, which would be clamped back to 0
	                            	// anyway.
	                            	if(shiyisecond==0&&percent>0) {
	                            		return;
	                            	}
	                                mIsSeeking = true;
	                                // A full drag (percent 1.0) spans 180 seconds. For example,
	                                // with offset 300 and percent 0.5, the seek value is 90 and
	                                // the new offset is 210; with percent -0.5 the new offset is
	                                // 390. Results below 0 are clamped to 0.
	                                mSecondToSeek=(int)(180*percent);
	                                Log.i(TAG, "mSecondToSeek " + mSecondToSeek+" mChangeShiyiSecond "+mChangeShiyiSecond+" shiyisecond "+shiyisecond);
	                                mChangeShiyiSecond=shiyisecond-mSecondToSeek;
	                                if(mChangeShiyiSecond<0) {
	                                	mChangeShiyiSecond=0;
	                                }
	                                // While paused, the popup value is capped at
	                                // liveMaxShiyiSecond; while playing, the uncapped offset is
	                                // shown.
	                                if(!isPlaying()) {
	                                    mSeekPopWnd.show(percent < 0,
	                                    		mChangeShiyiSecond>liveMaxShiyiSecond?liveMaxShiyiSecond:mChangeShiyiSecond, liveMaxShiyiSecond);
	                                }else {
	                                    mSeekPopWnd.show(percent < 0,
	                                    		mChangeShiyiSecond, liveMaxShiyiSecond);
	                                }
	                            }
                            }
                            return;
                        }
                        mIsSeeking = true;
                        // The start position is captured once per gesture, from the music service
                        // in play-sound mode or from the player otherwise. fingerUp resets it to
                        // 0, so the next drag captures a fresh value.
                        if (mSecondTouchSeek == 0) {
                            if(mLockCtrl.isPlaySound()) {
                                try {
                                    mSecondTouchSeek = manager.getCurSecond();
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }
                            }else {
                                mSecondTouchSeek = getCurSecond();
                            }
                        }
                        // Step size is dur / 20 seconds per full drag, using integer division
                        // first. With dur 3600, start 1000 and percent 0.5 the target is 1000 + 90
                        // = 1090. Any dur under 20 gives a step of 0. The result is clamped to
                        // 0..dur.
                        mSecondToSeek = Math.max(Math.min(dur, mSecondTouchSeek
                                + (int) (dur / 20 * percent)), 0);
                        if(mSecondToSeek>dur) {
                            mSecondToSeek = dur;
                        }
                        mSeekPopWnd.show(percent < 0,
                                mSecondToSeek, dur);
                        Log.i(TAG, "mSecondToSeek " + mSecondToSeek + " dur " + dur);
                        // Clearing the offset here stops fingerUp from treating this drag as an
                        // offset change.
                        mChangeShiyiSecond = 0;
                        setShiYiSecond(mChangeShiyiSecond);
                    }
                    break;
                case STATE_FLOAT:
                    break;
                case STATE_MUTI:
                    break;
                case STATE_NOT_USE:
                    // In not-use state the several panel is hidden only for seekable content.
                    if (isSeekable()) {
                        mVSeveral.setVisibility(View.GONE);
                    }
                    break;
            }
        }

        @Override
        public void fingerUp(final int mode) {
            switch (mState) {
                case STATE_NORMAL:
                    if (isFullScreen()) {
                        Log.i(TAG, "fingerUp");
                        // Ends any volume or brightness move and fades both popups after 500 ms.
                        mBrightnessCtrl.stopMove();
                        mVolCtrl.stopMove();
                        mVolBrtPopWnd.hide(500);
                        mSeekPopWnd.hide(500);
                        
                        // Offset commit: runs when a positive offset is pending, or when the
                        // offset is 0 while the player still holds a nonzero offset. Under
                        // multi-screen this branch is skipped.
                        if((mChangeShiyiSecond>0||(getShiYiSecond()!=0&&mChangeShiyiSecond==0))&&mode==0&&!MultiScreenConstant.IsMulting) {
	                    	// In play-sound mode the service receives the drag seconds together
	                    	// with the new offset; local playback is not changed.
	                    	if(mLockCtrl.isPlaySound()) {
	                    		setShiYiSecond(mChangeShiyiSecond);
	                    		final int second=mChangeShiyiSecond;
								try {
		                    		manager.seekTo(mSecondToSeek, second);
								}catch(Exception e) {
									Log.e(TAG, "seekTo e:"+e.toString());
								}
	                        }else if(isPlaying()) {
	                        	setShiYiSecond(mChangeShiyiSecond);
	                        	startPlay(false);
	                        }else if(mChangeShiyiSecond>liveMaxShiyiSecond){
                        		setShiYiSecond(liveMaxShiyiSecond);
	                        }else {
	                        	setShiYiSecond(mChangeShiyiSecond);
	                        }
                        	mIsSeeking = false;
                        	// This break skips the position seek below. The outside fingerUp
                        	// forward and the field reset after the switch still run.
                        	break;
                        }
                        // mSecondToSeek is -1 after any earlier fingerUp, so a tap without a drag
                        // never seeks.
                        if (mSecondToSeek >= 0 && mode == 0) {
                            if (MultiScreenConstant.IsMulting) {
                                // Multi-screen seeks go through MtHandler instead of the local
                                // player.
                                MtHandler.getIntance().seek(mSecondToSeek);
                                mIsSeeking = false;
                            } else {
                                if (mLockCtrl.isPlaySound()) {
                                    final int second = mSecondToSeek;
                                    try {
                                        manager.seekTo(second, mChangeShiyiSecond);
                                        // Records the target in the inherited mSeekingSecond after
                                        // the service call succeeds; if the call throws, the field
                                        // is left as it was.
                                        mSeekingSecond = mSecondToSeek;
                                    } catch (Exception e) {
                                        Log.e(TAG, "seekTo e:" + e.toString());
                                    }
                                } else {
                                    seekToSecond(mSecondToSeek);
                                }
                                mIsSeeking = false;
                            }
                        }
                    }
                    break;
                case STATE_FLOAT:
                    break;
                case STATE_MUTI:
                    break;
                case STATE_NOT_USE:
                    mVSeveral.setVisibility(View.GONE);
                    break;
            }
            if (mGestureListenerOutSide != null) {
                mGestureListenerOutSide.fingerUp(mode);
            }
            // Reset for the next gesture; -1 marks that no seek target is pending.
            mSecondTouchSeek = 0;
            mSecondToSeek = -1;
        }

        @Override
        public void clickDouble() {
            if (isShowGuide()) {
                dissGuide();
            } else {
                switch (mState) {
                    case STATE_NORMAL:
                        if (isFullScreen()) {
                            // In full screen a double tap uses the same play/pause logic as the
                            // button; in half screen it enters full screen.
                            mVideoClickCallBack.clickPlayPause();
                        } else {
                            enterFullScreen();
                        }
                        break;
                    case STATE_FLOAT:
                        break;
                    case STATE_MUTI:
                        // In muti state a double tap asks the outside callback to make this player
                        // full screen.
                        if (mVideoClickCallBackOutSide != null) {
                            mVideoClickCallBackOutSide
                                    .muti2FullScreen(VideoPlayer.this);
                        }
                        break;
                    case STATE_NOT_USE:
                        mVSeveral.setVisibility(View.GONE);
                        break;
                }
                if (mGestureListenerOutSide != null) {
                    mGestureListenerOutSide.clickDouble();
                }
            }
        }

        @Override
        public void click() {
            if (isShowGuide()) {
                dissGuide();
            } else {
                switch (mState) {
                    case STATE_NORMAL:
                        showTouchView(!mLockCtrl.isShowing());
                        break;
                    case STATE_FLOAT:
                        showTouchView(!mLockCtrl.isShowing());
                        break;
                    case STATE_MUTI:
                        // In muti state a tap asks the outside callback to give this player focus
                        // and does not show controls.
                        if (mVideoClickCallBackOutSide != null) {
                            mVideoClickCallBackOutSide
                                    .requestFocus(VideoPlayer.this);
                        }
                        break;
                    case STATE_NOT_USE:
                        mVSeveral.setVisibility(View.GONE);
                        break;
                }
                if (mGestureListenerOutSide != null) {
                    mGestureListenerOutSide.click();
                }
            }
        }

        // The three finger-up-with-distance callbacks are left empty; fingerUp handles gesture
        // completion.
        @Override
        public void fingerUpVerticalRight(long utcMsDown, float pixelDiff) {
        }

        @Override
        public void fingerUpVerticalLeft(long utcMsDown, float pixelDiff) {
        }

        @Override
        public void fingerUpHorizontal(long utcmsdown, float pixelDiff) {
        }

        @Override
        public void move(float x, float rawx, float y, float rawy) {
            // Movement is only forwarded; no local action depends on it.
            if (mGestureListenerOutSide != null) {
                mGestureListenerOutSide.move(x, rawx, y, rawy);
            }
        }
    };

    /**
     * Refreshes the bottom bar's times every 300 ms for as long as the bottom control is showing
     * and the player is running. showTouchView removes any pending run before posting, so only one
     * loop is active.
     */
    private Runnable mRunnableRefreshPlayTime = new Runnable() {

        @Override
        public void run() {
            if (mRunning) {
                checkDuration();
                if (mBottomCtrl.isShowing()) {
                    SWToast.getToast().getHandler()
                            .postDelayed(mRunnableRefreshPlayTime, 300);
                }
            }
        }
    };

    /**
     * While a seek bar is held, this cancels the pending auto-hide and reposts itself every 1000
     * ms, keeping the controls visible. seekbarStopTouch removes it and schedules the hide again.
     */
    private Runnable mRunnableRemoveDismissTouchView = new Runnable() {
        @Override
        public void run() {
            SWToast.getToast().getHandler()
                    .removeCallbacks(mRunnableDismissTouchView);
            SWToast.getToast().getHandler()
                    .postDelayed(mRunnableRemoveDismissTouchView, 1000);
        }
    };
    /**
     * Delay in milliseconds before the controls hide themselves.
     */
    public static final int CTRL_DISMISS = 4000;
    /**
     * Hides all controls unless destroy has already cleared mRunning.
     */
    private Runnable mRunnableDismissTouchView = new Runnable() {

        @Override
        public void run() {
            if (mRunning) {
                showTouchView(false);
            }
        }
    };

    /**
     * Handles clicks and seek bar events from the control overlays and routes each to the local
     * player, MtHandler or the music service.
     */
    private VideoClickCallBack mVideoClickCallBack = new VideoClickCallBack() {

        @Override
        public void seekTo(final AbsSeekBar seekBar, final int second) {
        }

        @Override
        public void seekToStopTouch(final AbsSeekBar seekBar, final int second) {
            if (getMediaBean() == null) {
                return;
            }
            // For live content without an EPG bean, the bar value is an offset, so playback
            // restarts with it. Otherwise it is a position in seconds, seeked locally or through
            // MtHandler, followed by resume.
            if(MediaDisplayConfig.isLive(getMediaBean()) && getEPGBean() == null && !MultiScreenConstant.IsMulting) {
            	setShiYiSecond(second);
                startPlay(false);
            }else {
                if (MultiScreenConstant.IsMulting) {
                    MtHandler.getIntance().seek(second);
                } else {
                    seekToSecond(second);
                }
                mIsSeeking = false;
                resume();
            }
        }

        @Override
        public void seekbarStopTouch(AbsSeekBar seekBar) {
            // Only a SeekBar changes mIsSeeking; other AbsSeekBar types only reschedule the hide
            // timers.
            if (seekBar instanceof SeekBar) {
                mIsSeeking = false;
            }
            SWToast.getToast().getHandler()
                    .removeCallbacks(mRunnableRemoveDismissTouchView);
            SWToast.getToast().getHandler()
                    .postDelayed(mRunnableDismissTouchView, CTRL_DISMISS);
        }

        @Override
        public void seekbarStartTouch(AbsSeekBar seekBar) {
            if (seekBar instanceof SeekBar) {
                mIsSeeking = true;
            }
            SWToast.getToast().getHandler()
                    .removeCallbacks(mRunnableDismissTouchView);
            SWToast.getToast().getHandler()
                    .postDelayed(mRunnableRemoveDismissTouchView, 1000);
        }

        @Override
        public void clickUndefine(View view) {
            if (view.getId() == R.id.player_ctrl_top_share) {
                MediaBean mediaBean = getMediaBean();
                if (mediaBean != null) {
                    if(mDialogShare==null) {
                        mDialogShare = DialogShare.create(mVRoot.getContext());
                    }
                    mDialogShare.show(mediaBean.getDescription(), ShareUrl.getShareUrlMedia(mediaBean), mediaBean.getImage(), mediaBean.getTitle());
                }
            } else if (view.getId() == R.id.player_float_volume) {
                setPlayerMute(!view.isSelected());
                view.setSelected(!view.isSelected());
            } else {
                if (mVideoClickCallBackOutSide != null) {
                    mVideoClickCallBackOutSide.clickUndefine(view);
                }
            }
        }

        @Override
        public void clickPlayPause() {
        	if (MediaDisplayConfig.isLive(getMediaBean()) && getEPGBean() == null) {
                Log.i(TAG, "Live pause enter clickPlayPause isPlaying: "+isPlaying());
                if (isPlaying()) {
                	// Clearing isLiveResume lets the counter thread run. Setting it true on resume
                	// stops the thread at its next check.
                	isLiveResume=false;
                    if (MultiScreenConstant.IsMulting) {
                        MtHandler.getIntance().pause();
                    } else {
                        pause();
                        new Thread() {
                            @Override
                            public void run() {
                                // Each second the offset grows by one; for example, 10 seconds of
                                // pause starting from offset 0 gives 10. The loop stops once
                                // livePauseTime reaches liveMaxShiyiSecond + 1 or resume is
                                // pressed.
                                while (livePauseTime <= liveMaxShiyiSecond && !isLiveResume) {
                                    SystemClock.sleep(1000);
                                    livePauseTime = getShiYiSecond() + 1;
                                    setShiYiSecond(livePauseTime);
                                }
                            }
                        }.start();
                    }
	                } else {
	                    isLiveResume=true;
	                    // Past the cap, the dialog resets the offset to 0 and restarts. Otherwise
	                    // playback restarts at the accumulated offset, or MtHandler resumes under
	                    // multi-screen.
	                    if(livePauseTime>liveMaxShiyiSecond) {
	                    	showShiyiTimeoutDialog();
	                    }else {
		                    if (MultiScreenConstant.IsMulting) {
		                        MtHandler.getIntance().resume();
		                    } else {
								setShiYiSecond(livePauseTime);
								startPlay(false);
	                    	}
	                    }
	                }
	            } else {
	                // After playback has ended, the current mUrl restarts from second 0.
	                if (isReachEnd()) {
	                    //完播状态时从头开始播
						startPlay(mUrl,0,true);
	                } else {
	                    if (getDurationSecond() > 0) {
	                        if (isPlaying()) {
	                            if (MultiScreenConstant.IsMulting) {
	                                MtHandler.getIntance().pause();
	                            } else {
	                                pause();
	                            }
	                        } else {
	                            if (MultiScreenConstant.IsMulting) {
	                                MtHandler.getIntance().resume();
	                            } else {
	                                resume();
	                                // The outside listener hears about playing only after a local
	                                // resume, not after a multi-screen resume.
	                                if(mPlayerListenerOutSide!=null) {
	                                	mPlayerListenerOutSide.onPlayerPlaying();
	                                }
	                            }
	                        }
	                    }
	                }

	            }
        }
        
		@Override
		public void clickDlna() {
		}

		@Override
        public void clickBack() {
            if (isFullScreen()) {
                exitFullScreen();
            } else {
                if (mBackListener != null) {
                    mBackListener.back();
                }
            }
            if (mVideoClickCallBackOutSide != null) {
                mVideoClickCallBackOutSide.clickBack();
            }
        }

        @Override
        public void clickFullScreen() {
            if (isFullScreen()) {
                exitFullScreen();
            } else {
                enterFullScreen();
            }
            if (mVideoClickCallBackOutSide != null) {
                mVideoClickCallBackOutSide.clickFullScreen();
            }
        }

        @Override
        public void requestFocus(VideoPlayerMedia videoPlayer) {
        }

        @Override
        public void muti2FullScreen(VideoPlayerMedia videoPlayer) {
        }

        @Override
        public void clickLock(final boolean lock) {
            showTouchView(!mLockCtrl.isLocked());
        }

        @Override
        public void clickPlaySound(boolean isPlaySound) {
            Log.i(TAG, "playSound : "+isPlaySound);
            if (isPlaySound) {
                try {
                	MediaBean media=getMediaBean();
                	Log.i(TAG, "manager : "+manager);
                    manager.startPlay(getMusicUrl(), getCurSecond(),mChangeShiyiSecond,getSerial(), media.getMeta(), media.getColumnId(), media.getId());
                } catch (Exception e) {
                    Log.e(TAG, "startplay e "+e.toString());
                }
                pause();
            } else {
                Log.i(TAG, "mLastPosSecond : "+getCurSecond());
                Log.i(TAG, "mChangeShiyiSecond : "+mChangeShiyiSecond);
                int serial = getSerial();
                Log.i(TAG, "getSerial : "+serial);
                try {
                    int second = manager.getCurSecond();
                    Log.i(TAG, "second : "+second);
                    serial = manager.getSerial();
                    Log.i(TAG, "serial : "+serial);
                    // A position of 0 from the service is ignored, so mLastPosSecond keeps its
                    // earlier value.
                    if (second != 0) {
                        mLastPosSecond = second;
                    }
                    manager.stopPlay();
                } catch (Exception e) {
                    Log.e(TAG, "stopplay e "+e.toString());
                }
                // If the service moved to another serial, playback starts that serial at the
                // service's position and reports the change. Otherwise it seeks when the duration
                // is known, or restarts with the offset when it is not.
                if (serial != getSerial()) {
                    startPlay(mLastPosSecond, serial,
                            Parameter.getQuality(), true);
                    serialChange(serial);
                } else {
                    int durSecond = getDurationSecond();
                    Log.i(TAG, "durSecond : "+durSecond);
                    if (durSecond > 0) {
                        seekToSecond(mLastPosSecond);
                        resume();
                    } else {
                    	setShiYiSecond(mChangeShiyiSecond);
                    	startPlay(false);
                    }
                }
            }
            // Controls are shown only when not in play-sound mode. The screen is then updated for
            // the new mode, and a broadcast announces the switch.
            showTouchView(!mLockCtrl.isPlaySound());
            cleanScreenByPlaySound(isPlaySound, getMediaBean(), getSerial());
            mActivity.sendBroadcast(new Intent("com.privenor.playsound"));
        }
    };

    /**
     * Receives events from the base player, updates this overlay, then passes some of them to
     * mPlayerListenerOutSide.
     */
    private PlayerListener mPlayerListenerSon = new PlayerListener() {

        @Override
        public void onPlayerPlaying() {
            setPlayPauseIcon(true);
            checkDuration();
            showLoading(false, 0);
        }

        @Override
        public void onPlayerStoped() {
            resetDuration();
        }

        @Override
        public void onPlayerBuffering(float buffering) {
            // buffering is a percentage, passed to showLoading as a fraction: 45 becomes 0.45. At
            // 100 or above, loading hides and the traffic sampler stops; below that, sampling
            // restarts.
            if (buffering >= 100) {
                Log.i(TAG, "onPlayerBuffering buffering " + buffering);
                showLoading(false, buffering / 100);
                mTraffics.stop();
            } else {
                Log.i(TAG, "onPlayerBuffering buffering " + buffering);
                mTraffics.start();
                showLoading(true, buffering / 100);
            }
            if(mPlayerListenerOutSide!=null) {
            	mPlayerListenerOutSide.onPlayerBuffering(buffering);
            }
        }

        @Override
        public void onPlayerPaused() {
            // The icon follows the actual isPlaying result, which under multi-screen comes from
            // MtHandler's state.
            setPlayPauseIcon(isPlaying());
            if(mPlayerListenerOutSide!=null) {
            	mPlayerListenerOutSide.onPlayerPaused();
            }
        }
        
        @Override
        public void onVideoSizeChanged(int width, int height) {
        	if(mPlayerListenerOutSide!=null) {
        		mPlayerListenerOutSide.onVideoSizeChanged(width, height);
        	}
        }

        @Override
        public void onPlayerEndReached(boolean have2play) {
            // When have2play is true, only the local UI resets. When it is false, the event goes
            // to the outside listener only.
            if (have2play) {
                showLoading(false, 1.0f);
                setPlayPauseIcon(false);
                resetDuration();
            } else {
                if(mPlayerListenerOutSide!=null) {
                	mPlayerListenerOutSide.onPlayerEndReached(have2play);
                }
            }
        }

        @Override
        public void onPlayerEncounteredError() {
        }

        @Override
        public void beforeStartPlay() {
            if(mPlayerListenerOutSide!=null) {
            	mPlayerListenerOutSide.beforeStartPlay();
            }
            // The URL is passed through UrlUtil.checkUrlToken before every start, after the
            // outside listener has been told.
            mUrl = UrlUtil.checkUrlToken(mUrl);
            setPlayPauseIcon(false);
            resetDuration();
        }

        @Override
        public void serialChange(final int newSerial) {
            setTopTitle();
            if(mPlayerListenerOutSide!=null) {
            	mPlayerListenerOutSide.serialChange(newSerial);
            }
        }

        // A new media item refreshes the title and the favorite mark from the database.
        @Override
        public void mediaChange() {
            setTopTitle();
            checkCollect();
        }
    };

    /**
     * manager is set only on connect. Disconnect clears isBandServer but keeps the old manager
     * reference, so service calls elsewhere stay inside try blocks.
     */
    private ServiceConnection musicServer = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i(TAG, "service onServiceDisconnected");
            isBandServer = false;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i(TAG, "service onServiceConnected");
            manager = MusicServerManager.Stub.asInterface(service);
            isBandServer = true;

        }
    };

    public BottomCtrl getmBottomCtrl() {
        return mBottomCtrl;
    }

    public TopCtrl getmTopCtrl() {
        return mTopCtrl;
    }

    /**
     * Hides the lock and vertical volume controls by giving them width 0, and hides the float,
     * share and TV-list buttons on the top bar.
     */
    public void setCtrlModeOriginal() {
        mLockCtrl.setWidth(0);
        mVolVerticalCtrl.setWidth(0);
        mTopCtrl.mVFloat.setVisibility(View.GONE);
        mTopCtrl.mVShare.setVisibility(View.GONE);
        mTopCtrl.mVTvList.setVisibility(View.GONE);
    }

    public void setPlayerListenerOutSide(PlayerListener playerListenerOutSide) {
        mPlayerListenerOutSide = playerListenerOutSide;
    }

    @Override
    public boolean isLocked() {
        Log.i(TAG, "isLocked : " + (mLockCtrl.isLocked()||mLockCtrl.isPlaySound()));
        return mLockCtrl.isLocked();
    }
    
    public boolean isPlaySound() {
        return mLockCtrl.isPlaySound();
    }
    
    /**
     * Applies overlay visibility for mState. In muti state the prompt text shows when no media
     * bean is set, and the several panel is visible. In normal full screen, sound is unmuted.
     */
    public void checkState() {
        boolean isAdded = true;
        switch (mState) {
            case STATE_NORMAL:
                setFocus(false);
                setAdded(true);
                mVShareVol.setVisibility(View.GONE);
                mVSeveral.setVisibility(View.GONE);
                if (isFullScreen()) {
                    setMute(false);
                }
                break;
            case STATE_FLOAT:
                mVSeveral.setVisibility(View.GONE);
                mVShareVol.setVisibility(View.GONE);
                break;
            case STATE_MUTI:
                isAdded = getMediaBean() == null ? false : true;
                setAdded(isAdded);
                mVSeveral.setVisibility(View.VISIBLE);
                mVShareVol.setVisibility(View.GONE);
                break;
            case STATE_NOT_USE:
                mVSeveral.setVisibility(View.GONE);
                mVShareVol.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * The prompt text doubles as the "nothing loaded" flag: showing it also clears focus and hides
     * the first-loading view.
     */
    private void setAdded(boolean isAdded) {
        if (isAdded) {
            mTxtVPrompt.setVisibility(View.GONE);
        } else {
            mTxtVPrompt.setVisibility(View.VISIBLE);
            setFocus(false);
            showLoadingFirst(false);
        }

    }

    /**
     * No separate flag exists; content counts as added exactly when the prompt text is gone.
     */
    public boolean isAdded() {
        return mTxtVPrompt.getVisibility() == View.GONE;
    }

    /**
     * Focus is stored as the selected state of the stroke view. In muti state, focus unmutes this
     * player and shows its mute icon, and losing focus mutes it. checkPlayerMute then reapplies
     * the mute rule for the state.
     */
    public void setFocus(boolean isFocus) {
        mVFocus.setSelected(isFocus);
        switch (mState) {
            case STATE_NORMAL:
                mImgVVolSeveral.setVisibility(View.VISIBLE);
                break;
            case STATE_FLOAT:
                mImgVVolSeveral.setVisibility(View.GONE);
                break;
            case STATE_MUTI:
                if (isFocus) {
                    setMute(false);
                    mImgVVolSeveral.setVisibility(View.VISIBLE);
                } else {
                    setMute(true);
                    mImgVVolSeveral.setVisibility(View.GONE);
                }
                break;
            case STATE_NOT_USE:
                mVSeveral.setVisibility(View.GONE);
                break;
        }
        checkPlayerMute();
    }

    /**
     * Enforces the mute rule for mState. Normal keeps the icon's state, float forces the player
     * unmuted without changing the icons, muti mutes unfocused players, and not-use always mutes.
     */
    private void checkPlayerMute() {
        switch (mState) {
            case STATE_NORMAL:
                setMute(isMute());
                break;
            case STATE_FLOAT:
                setPlayerMute(false);
                break;
            case STATE_MUTI:
                setMute(isFocus() ? false : true);
                break;
            case STATE_NOT_USE:
                setMute(true);
                mVSeveral.setVisibility(View.GONE);
                break;
        }
    }

    public boolean isFocus() {
        return mVFocus.isSelected();
    }

    /**
     * The mute state lives in the icons' selected flags, which isMute reads back, and it is then
     * applied to the player.
     */
    public void setMute(boolean isMute) {
        mImgVVol.setSelected(isMute);
        mImgVVolSeveral.setSelected(isMute);
        setPlayerMute(isMute);
    }

    public boolean isMute() {
        return mImgVVol.isSelected();
    }

    /**
     * Order matters: set the default mute, hide overlays and the share dialog, apply visibility,
     * then apply the mute rule. Muti state sets no default and relies on checkPlayerMute to mute
     * by focus.
     */
    public void setState(int state) {
        Log.i(TAG, "setState, " + state);
        mState = state;
        switch (mState) {
            case STATE_NORMAL:
                setMute(false);
                break;
            case STATE_FLOAT:
                setMute(false);
                break;
            case STATE_MUTI:
                break;
            case STATE_NOT_USE:
                setMute(true);
                break;
        }
        dismissAll();
        checkState();
        checkPlayerMute();
    }

    public int getState() {
        return mState;
    }

    /**
     * Hides every overlay and the share dialog if one was created.
     */
    public void dismissAll() {
        showTouchView(false);
        if (mDialogShare != null) {
            mDialogShare.dismiss();
        }
    }

    /**
     * 非全屏时点击返回的回调
     */
    public void setBackListener(BackListener backListener) {
        mBackListener = backListener;
    }

    /**
     * 外部需要处理的点击回调
     */
    public void setVideoClickCallBackOutSide(
            VideoClickCallBack videoClickCallBack) {
        mVideoClickCallBackOutSide = videoClickCallBack;
    }

    /**
     * The float control receives the same listener so its gestures also reach the outside.
     */
    public void setGestureListenerOutSide(GestureListener gestureListener) {
        mGestureListenerOutSide = gestureListener;
        if (mFloatCtrl != null) {
            mFloatCtrl.setGestureListenerOutSide(mGestureListenerOutSide);
        }
    }

    /**
     * Unlocks and hides the controls before the base class switches layout, then reapplies
     * visibility for the new size and shows the guide.
     */
    @Override
    public void enterFullScreen() {
        mLockCtrl.setLock(false);
        dismissAll();
        super.enterFullScreen();
        checkState();
        showGuide();
    }

    @Override
    public void exitFullScreen() {
        mLockCtrl.setLock(false);
        dismissAll();
        super.exitFullScreen();
        checkState();
        dissGuide();
    }

    public void showLoading(boolean isShow, float process) {

        Log.i(TAG, "showLoading show " + isShow + " and buffering " + process);
        final UrlBean urlBean = getUrlBean();
		if (urlBean != null) {
			String url = getUrlBean().getUrl();
			// 本地地址不显示加载
			if (url != null && (url.contains("127.0.0.1") || url.contains("file://"))) {
				isShow = false;
			}
		}
        if (isShow) {
            if (isLoadingFirstShowing() || !mRunning) {
                isShow = false;
            }
        }
        if (isShow) {
            mLoadingCtrl2.setProgress(process);
            mLoadingCtrl2.show();
        } else {
            if (process > 0) {
                mLoadingCtrl2.setProgress(0f);
            }
            mLoadingCtrl2.dismiss();
            if(mPlayerListenerOutSide!=null) {
            	mPlayerListenerOutSide.onPlayerPlaying();
            }
        }
    }

    /**
     * Under multi-screen, position and duration come from MtHandler instead of the local player.
     */
    @Override
    public int getCurSecond() {
        return MultiScreenConstant.IsMulting ? MtHandler.getIntance().getCur()
                : super.getCurSecond();
    }

    @Override
    public int getDurationSecond() {
        return MultiScreenConstant.IsMulting ? MtHandler.getIntance().getDur()
                : super.getDurationSecond();
    }

    @Override
    public boolean isPlaying() {
        // Under multi-screen, playing means MtHandler is in the start-play, resume or seek state.
        boolean ret = true;
        if (MultiScreenConstant.IsMulting) {
            if (MtHandler.getIntance().getState() == MtHandler.STATE_STARTPLAY
                    || MtHandler.getIntance().getState() == MtHandler.STATE_RESUME
                    || MtHandler.getIntance().getState() == MtHandler.STATE_SEEK) {
                ret = true;
            } else {
                ret = false;
            }
        } else {
            ret = super.isPlaying();
        }
        return ret;
    }

    /**
     * Clearing mRunning stops the refresh and auto-hide runnables from acting and blocks later
     * showTouchView and showLoading calls from showing anything.
     */
    public void destroy() {
        mRunning = false;
        dismissAll();
        mTraffics.stop();
    }

    /**
     * Items with meta 2 get the serial appended from a formatted string resource in parentheses.
     * Without media or root the title is empty.
     */
    public void setTopTitle() {
        String title = "";
        final MediaBean mb = getMediaBean();
        if (mb != null && mVRoot != null) {
            title = mb.getTitle();
            if (mb.getMeta() == 2) {
                title += "(" + mVRoot.getResources().getString(R.string.home_drama_play_serial, getSerial()) + ")";
            }
        }
        mTopCtrl.setTitle(title);
    }

    /**
     * Without media the favorite mark is cleared; otherwise it follows the database lookup.
     */
    private void checkCollect() {
        final MediaBean mb = getMediaBean();
        if (mb == null) {
            setFavorite(false);
        } else {
            setFavorite(DBManager.getInstance(mVRoot.getContext())
                    .isFavorite(mb));
        }

    }

    /**
     * Shows or hides the controls for mState. Showing restarts the 300 ms time refresh, chooses
     * the full-screen or half-screen layout, and schedules the 4-second auto-hide except in
     * half-screen play-sound mode. Hiding cancels both runnables and dismisses every overlay,
     * including loading.
     */
    public void showTouchView(boolean isShow) {

        // Nothing shows after destroy, whatever the caller asks.
        isShow = isShow && mRunning;
        if (isShow) {
            setPlayPauseIcon(isPlaying());
            switch (mState) {
                case STATE_NORMAL:
                    SWToast.getToast().getHandler()
                            .removeCallbacks(mRunnableDismissTouchView);
                    SWToast.getToast().getHandler()
                            .removeCallbacks(mRunnableRefreshPlayTime);
                    SWToast.getToast().getHandler()
                            .post(mRunnableRefreshPlayTime);
                    if (isFullScreen()) {
                        if (!mLockCtrl.isLocked()&&!mLockCtrl.isPlaySound()) {
                            mLockCtrl.show();
                            mTopCtrl.setPlaySound(mLockCtrl.isPlaySound());
                            mTopCtrl.setIsLive(MediaDisplayConfig.isLive(getMediaBean()));
                            {
                                // A new volume control is built on every full-screen show. It is
                                // shown only outside the two original-page activities, which
                                // instead get a new bottom control on fullview1.
                                mVolVerticalCtrl = null;
                                mVolVerticalCtrl = new VolVerticalCtrl(mVRoot,
                                        mVideoClickCallBack, mVolCtrl);
                                if (mActivity instanceof OriginalActivity) {
                                    FragmentOriginal fragment = (FragmentOriginal) ((OriginalActivity) mActivity).fragmentList.get(((OriginalActivity) mActivity).mCurindex);
                                    if (mBottomCtrl!=null){
                                        if (mBottomCtrl.isShowing()) {
                                            mBottomCtrl.dismiss();
                                        }
                                    }
                                    mBottomCtrl = new BottomCtrl(fullview1, mVideoClickCallBack);
                                } else if (mActivity instanceof OriginalCategoryListPlayerActivity) {
                                    if (mBottomCtrl != null){
                                        if (mBottomCtrl.isShowing()) {
                                            mBottomCtrl.dismiss();
                                        }
                                    }
                                    mBottomCtrl = new BottomCtrl(fullview1, mVideoClickCallBack);
                                } else {
                                    mVolVerticalCtrl.show();
                                }
                                mBottomCtrl.setIsFullScreen(true);
                                    // isSeekable already requires a media bean, so both branches
                                    // together show the bottom bar exactly when a media bean
                                    // exists and hide it otherwise.
                                    if(isSeekable()) {
                                        mBottomCtrl.show();
                                    } else {
                                        MediaBean mBean = getMediaBean();
                                        if (mBean != null) {
                                            mBottomCtrl.show();
                                        } else {
                                            mBottomCtrl.dismiss();
                                        }
                                    }
                            }
                            //原创页面中隐藏部分控制按钮
                            setTopTitle();
                            // The original-page activities hide the lock, vertical volume and
                            // several top buttons after the top bar is configured.
                            if (mActivity instanceof OriginalActivity || mActivity instanceof OriginalCategoryListPlayerActivity) {
                                setCtrlModeOriginal();
                            }
                            mTopCtrl.show();
                        } else {
                            mLockCtrl.show();
                            if(!mLockCtrl.isLocked()) {
                                mTopCtrl.setPlaySound(mLockCtrl.isPlaySound());
                                mTopCtrl.show();
                            }
                        }
                    } else {
                        // In half screen, play-sound mode shows nothing and skips the auto-hide
                        // scheduling below.
                        if (mLockCtrl.isPlaySound()) {
                            break;
                        }
                        if (mActivity instanceof OriginalActivity) {
                            if (mBottomCtrl != null){
                                if (mBottomCtrl.isShowing()) {
                                    mBottomCtrl.dismiss();
                                }
                            }
                            // OriginalActivity gets a new half-screen bottom bar without the
                            // play/pause button. The current-time text gets 12 dp and 6 dp side
                            // margins; at density 3 that is 36 px and 18 px.
                            mBottomCtrl = new BottomCtrl(mVRoot, mVideoClickCallBack);
                            mBottomCtrl.getmImgVPlayPause().setVisibility(View.GONE);
                            if(mBottomCtrl.mTxtVCur != null) {
                                float d = mActivity.getResources().getDisplayMetrics().density;
                                LinearLayout.LayoutParams timeParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                timeParams.setMargins((int)(d * 12), 0, (int)(d * 6), 0);
                                mBottomCtrl.mTxtVCur.setLayoutParams(timeParams);
                            }
                        }
                        if (mActivity instanceof OriginalCategoryListPlayerActivity){
                            if (mBottomCtrl != null){
                                if (mBottomCtrl.isShowing()){
                                    mBottomCtrl.dismiss();
                                }
                            }
                            mBottomCtrl = new BottomCtrl(mVRoot, mVideoClickCallBack);
                        }
                        mBottomCtrl.setIsFullScreen(false);
                        setFocus(false);
                            // Same rule as in full screen: shown exactly when a media bean exists.
                            if(isSeekable()) {
                                mBottomCtrl.show();
                            } else {
                                final MediaBean mBean = getMediaBean();
                                if (mBean != null) {
                                    mBottomCtrl.show();
                                } else {
                                    mBottomCtrl.dismiss();
                                }
                            }
                    }
                    SWToast.getToast().getHandler()
                            .postDelayed(mRunnableDismissTouchView, CTRL_DISMISS);
                    break;
                case STATE_FLOAT:
                    // The float control allows pausing only for seekable content. Muti state has
                    // no case here and shows nothing.
                    mFloatCtrl.setCanPause(isSeekable());
                    mFloatCtrl.show();
                    break;
                case STATE_NOT_USE:
                    mVSeveral.setVisibility(View.GONE);
                    break;
            }
        } else {
            SWToast.getToast().getHandler()
                    .removeCallbacks(mRunnableRefreshPlayTime);
            SWToast.getToast().getHandler()
                    .removeCallbacks(mRunnableDismissTouchView);
            mVolVerticalCtrl.dismiss();
            mBottomCtrl.dismiss();
            mTopCtrl.dismiss();
            mFloatCtrl.dismiss();
            mLockCtrl.dismiss();
            mLoadingCtrl2.dismiss();
        }
    }

    /**
     * Stops service playback if bound and playing, then leaves play-sound mode locally and hides
     * the controls. A service failure is only logged.
     */
    public void stopMusicServer() {
        if(isBandServer) {
            try {
                boolean isPlay = manager.isPlay();
                Log.i(TAG, "manager.isPlay : " + isPlay);
                if (isPlay) {
                    manager.stopPlay();
                }
            } catch (Exception e) {
                Log.e(TAG, "manager.stopPlay e :" + e.toString());
            }
        }
        cleanScreenByPlaySound(false, getMediaBean(), getSerial());
        mLockCtrl.setPlaySound(false);
        showTouchView(false);
    }

    /**
     * Same play-sound switch as clickPlaySound. It also records the mode in mLockCtrl, always
     * hides the controls and sends no broadcast.
     */
    public void clickByPlaySound(boolean isPlaySound) {
        if (isPlaySound) {
            try {
                final MediaBean media = getMediaBean();
                manager.startPlay(getMusicUrl(), getCurSecond(), mChangeShiyiSecond, getSerial(), media.getMeta(), media.getColumnId(), media.getId());
            } catch (Exception e) {
                Log.e(TAG, "startplay e " + e.toString());
            }
            pause();
        } else {
            Log.i(TAG, "mLastPosSecond : " + getCurSecond());
            Log.i(TAG, "mChangeShiyiSecond : " + mChangeShiyiSecond);
            int serial = getSerial();
            Log.i(TAG, "getSerial : " + serial);
            try {
                int second = manager.getCurSecond();
                Log.i(TAG, "second : " + second);
                serial = manager.getSerial();
                Log.i(TAG, "serial : " + serial);
                if (second != 0) {
                    mLastPosSecond = second;
                }
                manager.stopPlay();
            } catch (Exception e) {
                Log.e(TAG, "stopplay e " + e.toString());
            }
            if (serial != getSerial()) {
                startPlay(mLastPosSecond, serial,
                        Parameter.getQuality(), true);
                serialChange(serial);
            } else {
                int durSecond = getDurationSecond();
                Log.i(TAG, "durSecond : " + durSecond);
                if (durSecond > 0) {
                    seekToSecond(mLastPosSecond);
                    resume();
                } else {
                    setShiYiSecond(mChangeShiyiSecond);
                    startPlay(false);
                }
            }
        }
        cleanScreenByPlaySound(isPlaySound, getMediaBean(), getSerial());
        mLockCtrl.setPlaySound(isPlaySound);
        showTouchView(false);
    }
    
    /**
     * The favorite mark is shown on the top bar only.
     */
    public void setFavorite(boolean isFavorite) {
        mTopCtrl.setFavorite(isFavorite);
    }

    /**
     * Keeps the bottom and float play/pause icons in step.
     */
    public void setPlayPauseIcon(boolean isPlay) {
        mBottomCtrl.setPlayPauseIcon(isPlay);
        mFloatCtrl.setPlayPauseIcon(isPlay);
    }

    /**
     * True for a media bean that is not live, or a live one with an EPG bean. No media, or live
     * without EPG, gives false.
     */
    @Override
    public boolean isSeekable() {
        return getMediaBean() != null && (!MediaDisplayConfig.isLive(getMediaBean()) || getEPGBean() != null);
    }

    /**
     * Only requires a media bean, so live content counts too; the horizontal gesture uses it as
     * its entry check.
     */
    public boolean isLivSeekable() {
        return getMediaBean() != null;
    }

    /**
     * Three cases. Seekable content shows position and duration, or zeros when the duration is
     * unknown. Live without EPG switches the bar to offset mode with a maximum of 3600 and shows
     * the capped offset, for example 4000 shows 3600. Anything else resets the bar.
     */
    private void checkDuration() {
        if (isSeekable()) {
            mBottomCtrl.setShiYi(false);
            if (getDurationSecond() > 0) {
                mBottomCtrl.setSeekBarMaxUseDurationSecond(getDurationSecond());
                if (!mIsSeeking) {
                    mBottomCtrl.showCurrentSecond(getCurSecond());
                }
            } else {
                mBottomCtrl.setSeekBarMaxUseDurationSecond(0);
                mBottomCtrl.showCurrentSecond(0);
            }
        } else if(MediaDisplayConfig.isLive(getMediaBean()) && getEPGBean() == null) {
            mBottomCtrl.setShiYi(true);
            mBottomCtrl.setSeekBarMaxUseDurationSecond(liveMaxShiyiSecond);
            mBottomCtrl.showCurrentSecond(getShiYiSecond()<=liveMaxShiyiSecond?getShiYiSecond():liveMaxShiyiSecond);

        } else {
            mBottomCtrl.setShiYi(false);
            resetDuration();
        }
        setPlayPauseIcon(isPlaying());

    }

    /**
     * Skipped for live without EPG, so the offset bar set by checkDuration stays in place.
     */
    private void resetDuration() {
        if (!MediaDisplayConfig.isLive(getMediaBean())|| getEPGBean() != null) {
            mBottomCtrl.setSeekBarMaxUseDurationSecond(0);
            mBottomCtrl.showCurrentSecond(0);
            mBottomCtrl.showDurationSecond(0);
        }
    }

    /**
     * Lets callers write duration and current time to the bottom bar directly.
     */
    public void setBottomCtrl(int durationtime,int currenttime){
        if (mBottomCtrl != null){
            mBottomCtrl.setSeekBarMaxUseDurationSecond(durationtime);
            mBottomCtrl.showDurationSecond(durationtime);
            mBottomCtrl.showCurrentSecond(currenttime);
        }
    }

    public void setBottomCtrlShow(boolean isShow){
        if (mBottomCtrl != null){
            if (isShow){
                mBottomCtrl.show();
            }else {
                mBottomCtrl.dismiss();
            }
        }
    }

    /**
     * Under multi-screen, local lifecycle pause and resume are skipped so the base class's
     * handling does not run while MtHandler drives playback.
     */
    @Override
    public void onPause() {
        if (!MultiScreenConstant.IsMulting) {
            super.onPause();
        }
    }

    @Override
    public void onResume() {
        if (!MultiScreenConstant.IsMulting) {
            super.onResume();
        }
        // In play-sound mode the screen is redrawn for the serial from the last broadcast when it
        // differs from the player's serial. serialRecever stays 0 until a nonzero serial arrives.
        if(mLockCtrl!=null) {
            if(mLockCtrl.isPlaySound()) {
                if(serialRecever == getSerial()) {
                    cleanScreenByPlaySound(true, getMediaBean(), getSerial());
                }else {
                    cleanScreenByPlaySound(true, getMediaBean(), serialRecever);
                }
            }else {
                cleanScreenByPlaySound(false, getMediaBean(), getSerial());
            }
        }
    }

    /**
     * If the service is playing, its serial, position and duration are saved as play history
     * before it is stopped and unbound; errors are logged or ignored. The receiver is unregistered
     * in a try, and the base class is destroyed last.
     */
    @Override
    public void onDestroy() {
        destroy();
        if (mVolCtrl != null) {
            mVolCtrl.destroy();
        }
        if (mVolVerticalCtrl != null) {
            mVolVerticalCtrl.destroy();
        }
        if(isBandServer) {
            try {
                boolean isPlay = manager.isPlay();
                Log.i(TAG, "manager.isPlay : " + isPlay);
                if (isPlay) {
                    int seral = manager.getSerial();
                    int dut = manager.getDuration();
                    int cut = manager.getCurSecond();
                    DBManager.getInstance(mActivity).savePlay(getMediaBean(), seral ,cut, dut);
                }
                manager.stopPlay();
            } catch (Exception e) {
                Log.e(TAG, "manager.stopPlay e :" + e.toString());
            }
            try {
                mActivity.unbindService(musicServer);
            } catch (Exception e) {

            }
        }
        try
        {
            mActivity.unregisterReceiver(mChangeSerialRecever);
        }catch(Exception e)
        {

        }
        super.onDestroy();
    }

    public void refreshQuality(){
        mBottomCtrl.refreshQuality();
    }

    public void setBottomCtrlState(int visible) {
        mBottomCtrl.setBottomState(visible);
    }

    /**
     * Becomes true in onServiceConnected and false on disconnect; guards the bind in the
     * constructors and the cleanup in onDestroy and stopMusicServer.
     */
    private boolean isBandServer = false;
    /**
     * Null until the service connects; every call on it sits inside a try block.
     */
    private MusicServerManager manager;
    private Activity mActivity;
    /**
     * Offset accumulated during a live pause by the counter thread in clickPlayPause, and compared
     * with liveMaxShiyiSecond on resume.
     */
    private int livePauseTime;
    /**
     * Set true on resume to end the counter thread's loop.
     */
    private boolean isLiveResume;
    

    /**
     * Shown when a live pause has passed the cap. Confirming resets the offset to 0 and restarts
     * playback.
     */
    private void showShiyiTimeoutDialog() {
    	Dialog alertDialog = new AlertDialog.Builder(mActivity)
        .setMessage("您暂停时间超过直播时移最长时间，确定后跳回到直播")
        .setIcon(R.drawable.ic_launcher)
        .setPositiveButton("确定",
            new DialogInterface.OnClickListener() {
        	@Override
        	public void onClick(
        			DialogInterface dialog, int which) {
	    	livePauseTime = 0;
	        setShiYiSecond(livePauseTime);
	        startPlay(false);
        	}
        	}).create();
		alertDialog.show();
    }
    private ChangeSerialRecever mChangeSerialRecever;
	private int serialRecever;

    /**
     * Reads the "serial" extra, with 0 as its default. A value of 0 is ignored; any other value is
     * stored for onResume and redraws the play-sound screen for that serial.
     */
    class ChangeSerialRecever extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent) {
            final int serial = intent.getIntExtra("serial",0);
            Log.i(TAG,"onReceive serial :" +serial );
            if(serial != 0)
            {
            	serialRecever=serial;
                cleanScreenByPlaySound(true, getMediaBean(), serial);
            }
        }
    }
}
