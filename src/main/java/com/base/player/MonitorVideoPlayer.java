/*
 * A VideoPlayerBase for monitor streams that lays top, right, bottom and loading controls over the
 * player root view. Gestures, control clicks and player events go first to inner listener objects.
 * These update the overlays and seek state, then pass the event on to the optional outside
 * listeners set through the setters. A java.util.Timer fires every second off the main thread and
 * posts the formatted wall-clock time to a Handler that writes it into videoCurrentTime. Swipe
 * seeking, the bottom bar and the play-time refresh loop apply only in record playback, set by
 * setIsRecord. onDestroy cancels the timer and stops all further overlay display.
 */
package com.base.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsSeekBar;
import android.widget.SeekBar;

import com.base.player.base.VideoPlayerBase;
import com.base.player.ctrl.BottomCtrl;
import com.base.player.ctrl.LoadingCtrl2;
import com.base.player.ctrl.MonitorRightCtrl;
import com.base.player.ctrl.MonitorTopCtrl;
import com.base.player.gesture.BrightnessCtrl;
import com.base.player.gesture.GestureProcess;
import com.base.player.gesture.SeekPopWnd;
import com.base.player.gesture.VolBrtPopWnd;
import com.base.player.media.UrlUtil;
import com.base.util.SWToast;
import com.quabera.base.multiscreen.MtHandler;
import com.quabera.main.ui.MultiScreenConstant;
import com.quabera.video.monitor.listenner.OnCtrlCheckedChangeListenner;
import com.quabera.video.monitor.listenner.OnCtrlClickListenner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class MonitorVideoPlayer extends VideoPlayerBase {
    private static final String TAG = "MonitorVideoPlayer";

    /**
     * mState starts at this value and no method of this class changes it, so showTouchView always
     * takes its STATE_NORMAL branch.
     */
    public static final int STATE_NORMAL = 100;

    /**
     * Delay in milliseconds before mRunnableDismissTouchView hides the controls after they were
     * last shown.
     */
    public static final int CTRL_DISMISS = 4000;

    private int mState = STATE_NORMAL;

    private MonitorTopCtrl mTopCtrl = null;
    private MonitorRightCtrl mRightCtrl = null;
    private BottomCtrl mBottomCtrl = null;

    private BrightnessCtrl mBrightnessCtrl = null;
    private VolBrtPopWnd mVolBrtPopWnd = null;

    private SeekPopWnd mSeekPopWnd = null;
    private BackListener mBackListener = null;
    private VideoClickCallBack mVideoClickCallBackOutSide = null;
    private GestureProcess.GestureListener mGestureListenerOutSide = null;
    private OnCtrlClickListenner onCtrlClickListenneroutSide = null;
    private OnCtrlCheckedChangeListenner onCtrlCheckedChangeListenneroutSide = null;
    private PlayerListener mPlayerListenerOutSide = null;

    /**
     * Cleared only by destroy. Once it is false, requests to show controls or loading turn into
     * hides, and both repeating runnables stop rescheduling themselves.
     */
    private boolean mRunning = true;

    /**
     * True while a swipe or a seek-bar drag is in progress; checkDuration then leaves the bar's
     * current position alone so the drag is not overwritten.
     */
    private boolean mIsSeeking = false;
    private LoadingCtrl2 mLoadingCtrl2 = null;
    /**
     * Record playback mode: it enables the bottom bar, full-screen swipe seeking, the 300 ms
     * refresh loop and resetDuration, and it keeps the right controls hidden.
     */
    private boolean isRecordPlay;
    private Timer timer = null;
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd  EEEE  HH:mm");
    /**
     * A Handler built without a Looper binds to the thread that constructs the player, so timer
     * strings are applied to videoCurrentTime there and not on the Timer's own thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String date = (String) msg.obj;
            videoCurrentTime.setText(date);
        }
    };
    private Activity mActivity;

    @SuppressLint("InflateParams")
    public MonitorVideoPlayer(Activity activity, boolean isFullScreen) {
        super(activity, isFullScreen, true, false);
        mActivity = activity;
        // Field initializers, including the inner listeners declared further down, run after super
        // returns and before this line, so every control receives non-null listener objects.
        mRightCtrl = new MonitorRightCtrl(mVRoot, onCtrlClickListenner, onCtrlCheckedChangeListenner);
        mTopCtrl = new MonitorTopCtrl(mVRoot, mVideoClickCallBack);
        mLoadingCtrl2 = new LoadingCtrl2(mVRoot);
        // The loading overlay starts hidden until buffering reports progress below 100.
        mLoadingCtrl2.dismiss();
        mBottomCtrl = new BottomCtrl(mVRoot, mVideoClickCallBack);
        mBottomCtrl.setQualityIsShow(false, isFullScreen());
        mBrightnessCtrl = new BrightnessCtrl(activity);
        mVolBrtPopWnd = new VolBrtPopWnd(mVRoot);
        mSeekPopWnd = new SeekPopWnd(mVRoot);
        // Gestures and player events from the base class are routed to the inner listeners. The
        // clock label is then filled and its timer started.
        setTouchListener(mGestureListener);
        setPlayerListener(mPlayerListenerSon);
        setCurrentTime();
    }

    public void setIsRecord(boolean isRecord) {
        this.isRecordPlay = isRecord;
    }

    public void setPlayerListenerOutSide(PlayerListener playerListener) {
        this.mPlayerListenerOutSide = playerListener;
    }

    public int getState() {
        return mState;
    }

    /**
     * Hides the top, right and bottom controls and cancels any pending auto-hide and play-time
     * refresh.
     */
    public void dismissAll() {
        showTouchView(false);
    }

    public void setBackListener(BackListener backListener) {
        mBackListener = backListener;
    }

    public void setVideoClickCallBackOutSide(VideoClickCallBack callBack) {
        mVideoClickCallBackOutSide = callBack;
    }

    public void setonCtrlClickListennerOutSide(OnCtrlClickListenner listennerOutSide) {
        onCtrlClickListenneroutSide = listennerOutSide;
    }

    public void setonCtrlCheckedChangeListennerOutSide(OnCtrlCheckedChangeListenner listener) {
        onCtrlCheckedChangeListenneroutSide = listener;
    }

    public void setGestureListenerOutSide(GestureProcess.GestureListener gestureListenerOutSide) {
        mGestureListenerOutSide = gestureListenerOutSide;
    }

    @Override
    public void enterFullScreen() {
        // Overlays are hidden before the switch. The next tap shows them again, and showTouchView
        // picks the set of controls from the new full-screen state.
        dismissAll();
        super.enterFullScreen();
        showMonitorGuide();
    }

    @Override
    public void exitFullScreen() {
        dismissAll();
        super.exitFullScreen();
        dissGuide();
    }

    @Override
    public boolean isPlaying() {
        if (MultiScreenConstant.IsMulting) {
            // 多屏时以多屏端的播放状态为准
            if (MtHandler.getIntance().getState() != MtHandler.STATE_STARTPLAY && MtHandler.getIntance().getState() != MtHandler.STATE_RESUME && MtHandler.getIntance().getState() != MtHandler.STATE_SEEK) {
                return false;
            } else {
                return true;
            }
        } else {
            return super.isPlaying();
        }
    }

    /**
     * Clearing mRunning first makes the queued runnables stop, and turns any later show request
     * into a hide.
     */
    private void destroy() {
        mRunning = false;
        dismissAll();
    }

    /**
     * Receives touch gestures from the base view. verticalRight, verticalLeft, horizontal and the
     * three fingerUp progress methods forward without a null check, so an outside gesture listener
     * must be set before those gestures arrive.
     */
    private GestureProcess.GestureListener mGestureListener = new GestureProcess.GestureListener() {

        @Override
        public void zoom(float scale) {
            if (mGestureListenerOutSide != null) {
                mGestureListenerOutSide.zoom(scale);
            }
        }

        @Override
        public void verticalRight(float percent) {
            mGestureListenerOutSide.verticalRight(percent);
        }

        @Override
        public void verticalLeft(float percent) {
            mGestureListenerOutSide.verticalLeft(percent);
        }

        @Override
        public void horizontal(float percent) {
            mGestureListenerOutSide.horizontal(percent);
            // The flag is set on every horizontal swipe, even outside full screen, so the bar
            // stops tracking playback until fingerUp clears it.
            mIsSeeking = true;
            if (isFullScreen() && isRecordPlay) {
                int dur = getDurationSecond();
                if (dur > 0) {
                    mIsSeeking = true;
                    // The start position is taken on the first move of a gesture and kept until
                    // fingerUp resets it to 0. Because 0 means unset, a gesture that starts at
                    // second 0 re-reads the position on each move.
                    if (mSecondTouchSeek == 0) {
                        mSecondTouchSeek = getCurSecond();
                    }
                    // One twentieth of the duration is the scale. With dur 600 that is 600/20 =
                    // 30, so starting at 100 with percent -0.5 gives 100 + (int)(-15.0) = 85.
                    // Integer division makes durations under 20 seconds give a step of 0. The
                    // result is clamped to 0..dur.
                    mSecondToSeek = Math.max(Math.min(dur, mSecondTouchSeek + (int) (dur / 20 * percent)), 0);
                    if (mSecondToSeek > dur) mSecondToSeek = dur;
                    Log.i(TAG, "mSecondToSeek " + mSecondToSeek + " dur " + dur);
                }
            }
        }

        @Override
        public void fingerUp(int flag) {
            mIsSeeking = false;
            if (isFullScreen()) {
                Log.i(TAG, "fingerUp");
                // Only flag 0 commits the seek, and only in full screen; the start point is then
                // reset to 0 so the next gesture starts from the current position.
                if (isRecordPlay && mSecondToSeek >= 0 && flag == 0) {
                    seekToSecond(mSecondToSeek);
                }
            }
            mSecondTouchSeek = 0;
            if (mGestureListenerOutSide != null) {
                mGestureListenerOutSide.fingerUp(flag);
            }
        }

        @Override
        public void clickDouble() {
            // A double tap first closes the guide. Otherwise it toggles play and pause in full
            // screen, or enters full screen from the small view.
            if (isShowGuide()) {
                dissGuide();
            } else {
                if (isFullScreen()) {
                    mVideoClickCallBack.clickPlayPause();
                } else {
                    enterFullScreen();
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
                // A tap toggles the overlays, using the top control's visibility as the current
                // state.
                showTouchView(!(mTopCtrl.isShowing()));
                if (mGestureListenerOutSide != null) {
                    mGestureListenerOutSide.click();
                }
            }
        }

        @Override
        public void move(float rawX, float mDownX, float rawY, float mDownY) {
            if (mGestureListenerOutSide != null) {
                mGestureListenerOutSide.move(rawX, mDownX, rawY, mDownY);
            }
        }

        @Override
        public void fingerUpHorizontal(long utcMsDown, float progress) {
            mGestureListenerOutSide.fingerUpHorizontal(utcMsDown, progress);
        }

        @Override
        public void fingerUpVerticalLeft(long utcMsDown, float progressRight) {
            mGestureListenerOutSide.fingerUpVerticalLeft(utcMsDown, progressRight);
        }

        @Override
        public void fingerUpVerticalRight(long utcMsDown, float progressRight) {
            mGestureListenerOutSide.fingerUpVerticalRight(utcMsDown, progressRight);
        }

    };
    private int mSecondTouchSeek = 0;
    private int mSecondToSeek = 0;


    /**
     * Fixed wrappers handed to the right control in the constructor. Outside click and
     * checked-change listeners can be set or replaced later without rebuilding the control.
     */
    private OnCtrlClickListenner onCtrlClickListenner = new OnCtrlClickListenner() {

        @Override
        public void onCtrlClick(View v) {
            if (onCtrlClickListenneroutSide != null) {
                onCtrlClickListenneroutSide.onCtrlClick(v);
            }
        }
    };
    private OnCtrlCheckedChangeListenner onCtrlCheckedChangeListenner = new OnCtrlCheckedChangeListenner() {
        @Override
        public void onCtrlCheckedChange(boolean isChecked, int witchCheckBox) {
            if (onCtrlCheckedChangeListenneroutSide != null) {
                onCtrlCheckedChangeListenneroutSide.onCtrlCheckedChange(isChecked, witchCheckBox);
            }
        }
    };

    /**
     * Handles actions from the top and bottom controls. Several callbacks are left empty, and only
     * clickUndefine reaches the outside callback.
     */
    private VideoClickCallBack mVideoClickCallBack = new VideoClickCallBack() {

        @Override
        public void seekTo(AbsSeekBar absSeekBar, int progress) {

        }

        @Override
        public void seekToStopTouch(AbsSeekBar absSeekBar, int progress) {
            // Releasing the seek bar always resumes playback, even if it was paused before the
            // drag.
            seekToSecond(progress);
            mIsSeeking = false;
            resume();

        }

        @Override
        public void seekbarStopTouch(AbsSeekBar absSeekBar) {
            // Only SeekBar instances change the seeking flag; other AbsSeekBar types pass through
            // unchanged.
            if (absSeekBar instanceof SeekBar) {
                mIsSeeking = false;

            }
        }

        @Override
        public void seekbarStartTouch(AbsSeekBar absSeekBar) {
            if (absSeekBar instanceof SeekBar) {
                mIsSeeking = true;

            }
        }

        @Override
        public void muti2FullScreen(VideoPlayerMedia vpm) {

        }

        @Override
        public void clickUndefine(View v) {
            if (mVideoClickCallBackOutSide != null) {
                mVideoClickCallBackOutSide.clickUndefine(v);
            }
        }

        @Override
        public void requestFocus(VideoPlayerMedia vpm) {

        }


        @Override
        public void clickPlayPause() {
            // Uses the overridden isPlaying, so while multi-screen is active the toggle follows
            // the MtHandler state, not the local player.
            if (isPlaying()) {
                pause();
            } else {
                resume();
            }
        }

        @Override
        public void clickDlna() {

        }

        @Override
        public void clickBack() {
            // Back first leaves full screen. Only from the small view does it reach the
            // BackListener.
            if (isFullScreen()) {
                exitFullScreen();
            } else {
                if (mBackListener != null) {
                    mBackListener.back();
                }
            }
        }

        @Override
        public void clickFullScreen() {
            if (isFullScreen()) {
                exitFullScreen();
            } else {
                enterFullScreen();
            }
        }

        @Override
        public void clickLock(boolean lock) {

        }

        @Override
        public void clickPlaySound(boolean isopen) {


        }


    };

    /**
     * Receives playback events from the base player, updates the loading overlay, icon and seek
     * bar, then forwards some events outward.
     */
    private PlayerListener mPlayerListenerSon = new PlayerListener() {

        @Override
        public void onPlayerStoped() {
            resetDuration();
        }

        @Override
        public void onPlayerPlaying() {
            // Hiding the loader with progress 0 skips its progress reset. Through showLoading, it
            // is also what tells the outside listener onPlayerPlaying.
            showLoading(false, 0);
            setPlayPauseIcon(true);
            checkDuration();
        }

        @Override
        public void onPlayerPaused() {
            // The icon is set from isPlaying after the pause, which during multi-screen reflects
            // MtHandler and not the local pause.
            setPlayPauseIcon(isPlaying());
            if (mPlayerListenerOutSide != null) {
                mPlayerListenerOutSide.onPlayerPaused();
            }
        }

        @Override
        public void onPlayerEndReached(boolean isEnd) {
            resetDuration();
            Log.i("FFF", "have2play : " + isEnd);
            // On true, the outside onPlayerEndReached is not called. Hiding the loader with
            // progress 1 resets its progress to 0 and still sends the outside listener
            // onPlayerPlaying. Only false is forwarded as end reached.
            if (isEnd) {
                resetDuration();
                showLoading(false, 1);
            } else {
                if (mPlayerListenerOutSide != null) {
                    mPlayerListenerOutSide.onPlayerEndReached(isEnd);
                }
            }

        }

        @Override
        public void onPlayerEncounteredError() {

        }

        @Override
        public void onPlayerBuffering(float bufferRate) {
            if (mPlayerListenerOutSide != null) {
                mPlayerListenerOutSide.onPlayerBuffering(bufferRate);
            }
            // Rates are treated as percentages. For example, 45 shows the loader at 0.45, while
            // 100 or more hides it with progress 1.0, resetting it to 0 and notifying
            // onPlayerPlaying outside. Showing can still be suppressed inside showLoading.
            if (bufferRate >= 100) {
                Log.i(TAG, "onPlayerBuffering buffering " + bufferRate);
                showLoading(false, bufferRate / 100);
            } else {
                Log.i(TAG, "onPlayerBuffering buffering " + bufferRate);
                showLoading(true, bufferRate / 100);
            }
        }

        @Override
        public void beforeStartPlay() {
            if (mPlayerListenerOutSide != null) {
                mPlayerListenerOutSide.beforeStartPlay();
            }
            // The outside beforeStartPlay sees mUrl before UrlUtil.checkUrlToken rewrites it for
            // this start.
            mUrl = UrlUtil.checkUrlToken(mUrl);
            setPlayPauseIcon(false);
            resetDuration();
        }

        @Override
        public void serialChange(int serial) {
            if (mPlayerListenerOutSide != null) {
                mPlayerListenerOutSide.serialChange(serial);
            }
        }

        @Override
        public void mediaChange() {
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
            if (mPlayerListenerOutSide != null) {
                mPlayerListenerOutSide.onVideoSizeChanged(width, height);
            }
        }
    };

    /**
     * Posted with CTRL_DISMISS delay by showTouchView. It hides the controls unless the player has
     * been destroyed.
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
     * setCurrentTimer(true) fills the label at once on the calling thread. The timer then fires
     * after 1000 ms and every 1000 ms after that, and the null check keeps a second call from
     * starting a second timer.
     */
    private void setCurrentTime() {
        setCurrentTimer(true);
        videoCurrentTime.setVisibility(View.VISIBLE);
        if (timer == null) {
            timer = new Timer();
            timer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    // Only the string is built on the timer thread; the view is updated through
                    // the handler.
                    String date = setCurrentTimer(false);
                    Message message = handler.obtainMessage();
                    message.obj = date;
                    handler.sendMessage(message);
                }
            }, 1000, 1000);
        }
    }

    /**
     * Formats the current wall-clock time and returns it. It writes the label directly only when
     * told it runs on the view's thread.
     */
    private String setCurrentTimer(boolean isMainThread) {
        long time = System.currentTimeMillis();
        Date d1 = new Date(time);
        String date = simpleDateFormat.format(d1);
        if (isMainThread) {
            videoCurrentTime.setText(date);
        }
        return date;
    }

    /**
     * Nulling the field after cancel lets setCurrentTime create a fresh timer later.
     */
    private void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Shows or hides the control overlays; the loading overlay is not touched. After destroy, any
     * show request becomes a hide.
     */
    public void showTouchView(boolean show) {
        if (show && !mRunning) {
            show = false;
        }
        if (show) {
            setPlayPauseIcon(isPlaying());
            switch (mState) {
                case STATE_NORMAL:
                    // Removing before the postDelayed below keeps a single pending hide, so each
                    // show restarts the 4000 ms countdown.
                    SWToast.getToast().getHandler().removeCallbacks(mRunnableDismissTouchView);
                    if (isRecordPlay) {
                        // The refresh runnable reposts itself, so removing it before posting keeps
                        // just one loop running.
                        SWToast.getToast().getHandler().removeCallbacks(mRunnableRefreshPlayTime);
                        SWToast.getToast().getHandler().post(mRunnableRefreshPlayTime);
                    }
                    // Full screen shows the top bar, and the right panel only for live
                    // (non-record) playback. The small view shows only the bottom bar, and only in
                    // record mode.
                    if (isFullScreen()) {//全屏
                        if (!isRecordPlay) {
                            mRightCtrl.show();
                        }
                        mTopCtrl.show();
                        mBottomCtrl.setQualityIsShow(false, true);
                    } else {
                        mBottomCtrl.setQualityIsShow(false, false);
                    }
                    if (isRecordPlay) {
                        mBottomCtrl.show();
                    } else {
                        mBottomCtrl.dismiss();
                    }
                    SWToast.getToast().getHandler().postDelayed(mRunnableDismissTouchView, CTRL_DISMISS);
                    break;

                default:
                    break;
            }
        } else {
            // Cancelling the refresh here stops the 300 ms loop whenever the controls are hidden.
            SWToast.getToast().getHandler().removeCallbacks(mRunnableRefreshPlayTime);
            SWToast.getToast().getHandler().removeCallbacks(mRunnableDismissTouchView);
            mTopCtrl.dismiss();
            mRightCtrl.dismiss();
            mBottomCtrl.dismiss();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The timer stops first, then destroy hides the overlays and halts the runnables, then the
     * base class cleans up.
     */
    @Override
    public void onDestroy() {
        stopTimer();
        destroy();
        super.onDestroy();
    }

    /**
     * When the stream is seekable, sets the bar maximum and current second from the player. It
     * zeroes both when the duration is not positive, and skips the current second while a seek is
     * in progress. The play/pause icon is updated in every case.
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
        }
        setPlayPauseIcon(isPlaying());

    }

    /**
     * Only record mode has a visible seek bar, so only then are maximum, current and duration set
     * to 0.
     */
    private void resetDuration() {
        if (isRecordPlay) {
            mBottomCtrl.setSeekBarMaxUseDurationSecond(0);
            mBottomCtrl.showCurrentSecond(0);
            mBottomCtrl.showDurationSecond(0);
        }

    }

    /**
     * Every 300 ms while running, it refreshes duration and position through checkDuration.
     * showTouchView starts it only in record mode, and hiding the controls or destroy stops it.
     */
    private Runnable mRunnableRefreshPlayTime = new Runnable() {

        @Override
        public void run() {
            if (mRunning) {
                checkDuration();
                if ((mBottomCtrl.isShowing())) {
                    Log.i("sss", "current time: " + getCurSecond());
                }
                SWToast.getToast().getHandler().postDelayed(mRunnableRefreshPlayTime, 300);
            }
        }
    };

    /**
     * Callers pass true when playback is running, such as onPlayerPlaying or isPlaying() results.
     */
    public void setPlayPauseIcon(boolean isPause) {
        mBottomCtrl.setPlayPauseIcon(isPause);
    }


    /**
     * These setters update check states on the right panel, which is shown only in full-screen
     * live playback.
     */
    public void setRecordChecked(boolean checked) {
        mRightCtrl.setRecordChecked(checked);
    }

    public void setCallChecked(boolean checked) {
        mRightCtrl.setCallChecked(checked);
    }


    public void setMuteChcked(boolean checked) {
        mRightCtrl.setMuteChcked(checked);
    }


    /**
     * Showing is suppressed while the base class's first loading view is up, or after destroy.
     * Every hide, including the suppressed show, calls the outside listener's onPlayerPlaying.
     */
    public void showLoading(boolean isShow, float progress) {
        if (isShow && (isLoadingFirstShowing() || !mRunning)) {
            isShow = false;
        }
        if (isShow) {
            mLoadingCtrl2.setProgress(progress);
            mLoadingCtrl2.show();
        } else {
            // Only a positive progress resets the loader to 0. Hides with progress 0, as from
            // onPlayerPlaying, leave its progress as it was.
            if (progress > 0) {
                mLoadingCtrl2.setProgress(0);
            }
            mLoadingCtrl2.dismiss();
            if (mPlayerListenerOutSide!=null){
                mPlayerListenerOutSide.onPlayerPlaying();
            }
        }
    }

}
