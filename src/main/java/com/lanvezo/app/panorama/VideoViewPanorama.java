/*
 * A TextureView plays a video through MediaPlayer, routing each decoded frame into a renderer's
 * SurfaceTexture so it can be drawn with adjustable axis rotation and an optional glass mode, and
 * it reports playback events to two tracker SDKs. start() records the path and opens the player
 * right away if the renderer exists; otherwise it defers the open until onSurfaceTextureAvailable
 * builds the renderer. mCurrentState moves from idle to preparing in openVideo, to prepared in the
 * prepared callback, and back to idle in stop(), and the public playback calls only reach the
 * player in the prepared state. When the surface is destroyed during playback, the position is
 * saved and playback restarts from it once a new surface appears. While a video runs, a handler
 * message fires every 3 seconds to send a heartbeat to the trackers.
 */
package com.lanvezo.app.panorama;

import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;

import com.lanvezo.app.eguantracker.LorvatecTrackerDao;
import com.lanvezo.app.util.CipherHelper;
import com.lanvezo.app.util.HttpRequestTool;
import com.lanvezo.app.util.Properties;
import com.lanvezo.app.util.ResponseContent;
import com.lanvezo.app.videotracker.IRVideoTrackerDao;
import com.lanvezo.app.videotracker.VideoTrackerCallback;

import java.io.IOException;

public class VideoViewPanorama extends TextureView implements TextureView.SurfaceTextureListener {
    /**
     * Static, so all instances share these values, and each construction overwrites them from the
     * current display metrics.
     */
    public static double xdpi = 0;
    public static double ydpi = 0;
    public static double lr_distance_mm = 58.0; // distance between left & right eye in mm
    public static final boolean INIT_GLASS_MODE = true;

    private TextureSurfaceRenderer videoRenderer;
    private Surface surface;
    private Context mContext;
    private GestureDetector mGestureDetector;
    private MediaPlayer mMediaPlayer;
    private int mVideoWidth;
    private int mVideoHeight;
    private int surfaceWidth;
    private int surfaceHeight;
    private String mFilePath;
    private long mSeekWhenPrepared;
    private long mDuration;
    /**
     * Message id of the 3-second tracker heartbeat that start() schedules and handleMessage keeps
     * rescheduling.
     */
    private static final int CHECK_STATUS = 10010;
    private final int STATE_IDLE = 0;
    private final int STATE_PREPARING = 1;
    private final int STATE_PREPARED = 2;
    private int mCurrentState = STATE_IDLE;
    
    /**
     * Set when the surface is destroyed while a video is loaded, so the next
     * onSurfaceTextureAvailable restarts mFilePath at mSeekWhenPrepared.
     */
    private boolean isSuspend = false;

    public VideoViewPanorama(Context context) {
        super(context);
        InitPanorama(context);
    }

    public VideoViewPanorama(Context context, AttributeSet attrs) {
        super(context, attrs);
        InitPanorama(context);
    }

    public VideoViewPanorama(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        InitPanorama(context);
    }

    private void InitPanorama(Context context) {
        this.mContext = context;
        setSurfaceTextureListener(this);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        xdpi = dm.xdpi;
        ydpi = dm.ydpi;
        // The tracker SDKs are set up at most once for each view, and the web-request callback is
        // attached at the same time.
        if (!isTrackerInited) {
            IRVideoTrackerDao.InitSdk(mContext, Properties.IR_UAID, Properties.IR_USERAgent, Properties.IR_MEDIA_TYPE);
            LorvatecTrackerDao.InitSdk(mContext, Properties.Lorvatec_appKey, Properties.Lorvatec_channel);
            IRVideoTrackerDao.SetCallback(vvCallbackListener);
            isTrackerInited = true;
        }
    }

    /**
     * Takes its owner through WeakHandler; when getOwner gives null, the message is dropped
     * without rescheduling, which ends the heartbeat.
     */
    private class MyHandler extends WeakHandler<VideoViewPanorama> {

        public MyHandler(VideoViewPanorama owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            VideoViewPanorama mVideoView = getOwner();
            if (mVideoView == null) return;
            switch (msg.what) {
                case CHECK_STATUS:
                    handleCheckStatus();
                    // The heartbeat keeps itself alive by reposting, so only stop(), which clears
                    // every pending message, breaks the chain.
                    mHandler.sendEmptyMessageDelayed(CHECK_STATUS, 3000);
                    break;
            }
        }
    }

    private void handleCheckStatus() {
        // Ticks are sent only while the player is actually playing, so a paused or preparing video
        // still reschedules but reports nothing.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            IRVideoTrackerDao.onVideoAliveTimerTick(mMediaPlayer.getCurrentPosition());
            LorvatecTrackerDao.onVideoAliveTimerTick();
        }
    }

    private VideoTrackerCallback vvCallbackListener = new VideoTrackerCallback() {
        @Override
        public String onNeedWebRequestSending(String typeABC, final String request_params_url_encoded) {
            // The tracker's request is sent on an AsyncTask worker thread, because a network call
            // cannot run on the UI thread that delivers the callback.
            new AsyncTask<Object, Object, Boolean>() {
                @Override
                protected void onPreExecute() {
                }

                @Override
                protected Boolean doInBackground(Object... params) {
                    String url = Properties.IR_TRACK_URL + "?" + request_params_url_encoded;
                    ResponseContent respContent = HttpRequestTool.getResponseContent(url, null, null, null);
                    // The task's result is true only for status 200; any other status gives false.
                    return (respContent.status == 200) ? true : false; // HTTP STATUS code 200 means OK
                }

                @Override
                protected void onPostExecute(Boolean inited) {
                }
            }.execute();

            // Returns null right away, before the background request has finished.
            return null;
        }
    };

    private final Handler mHandler = new MyHandler(this);
    boolean isTrackerInited = false;
    private MediaPlayer.OnPreparedListener mOnPreparedListener = null;
    private MediaPlayer.OnSeekCompleteListener mOnSeekCompleteListener = null;
    private MediaPlayer.OnCompletionListener mOnCompletionListener = null;
    private MediaPlayer.OnErrorListener mOnErrorListener = null;

    public static String videoUrl = "";
    /**
     * True when start() was called before a renderer existed; onSurfaceTextureAvailable then runs
     * the deferred openVideo.
     */
    private boolean mPendingOpen = false;

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) { // 当textureView创建时的回调
        surfaceWidth = width;
        surfaceHeight = height;
        // The renderer is built on this view's SurfaceTexture, and the player's Surface wraps the
        // renderer's own texture, so decoded frames go to the renderer rather than straight to the
        // screen.
        videoRenderer = new VideoTextureSurfaceRenderer(mContext, getSurfaceTexture(), surfaceWidth, surfaceHeight);
        surface = new Surface(videoRenderer.getSurfaceTexture());
        if (!IsGlassMode())
			ResetAxisCoords();
        // Resuming a suspended video wins over a pending open; start() also clears mPendingOpen
        // here because the renderer now exists.
        if (isSuspend) {
            isSuspend = false;
            start(mFilePath, mSeekWhenPrepared);
        } else if (mPendingOpen) {
            mPendingOpen = false;
            openVideo();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) { // surfaceTexture宽高发生改变时的回调
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) { // surfaceTexture销毁之前的回调
        // The position is saved only on the first destroy of a loaded video, so a second destroy
        // before resuming does not overwrite it; stop() then resets the state to idle.
        if (!isSuspend && mCurrentState != STATE_IDLE) {
        	mSeekWhenPrepared = mMediaPlayer.getCurrentPosition();
        	isSuspend = true;
        }
        if (mCurrentState != STATE_IDLE) {
            stop();
        }
        if (videoRenderer != null) {
            videoRenderer.onPause();
            videoRenderer = null;
        }
        // Returning false tells TextureView not to release the SurfaceTexture itself.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) { // surfaceTexture内容更新时的回调
    }

    public boolean IsGlassMode() {
        return (videoRenderer != null ? videoRenderer.IsGlassMode() : false);
    }

    public void SetGlassMode(boolean bGlassMode) { // 切换是否VR模式
        if (videoRenderer != null)
            videoRenderer.SetGlassMode(bGlassMode);
    }

    public void SetAxisRotationX(double degree) {
        if (videoRenderer != null) videoRenderer.SetAxisRotationX(degree);
    }

    public void SetAxisRotationY(double degree) {
        // The Y angle is shifted by 90 degrees, for example 90 becomes 0 and ResetAxisCoords' 0
        // becomes -90.
        if (videoRenderer != null) videoRenderer.SetAxisRotationY(degree - 90);
    }

    public void SetAxisRotationZ(double degree) {
        if (videoRenderer != null) videoRenderer.SetAxisRotationZ(degree);
    }

    public void setGestureListener(GestureDetector.SimpleOnGestureListener mGestureListener) {
        if (mGestureListener != null) {
            // A null listener keeps whatever detector was set before.
            mGestureDetector = new GestureDetector(mGestureListener);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mGestureDetector != null)
            mGestureDetector.onTouchEvent(event);
        // Returning true consumes every touch, so this view keeps getting the rest of each gesture
        // even without a detector.
        return true;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (videoRenderer != null)
            videoRenderer.SetSize(w, h);
        super.onSizeChanged(w, h, oldw, oldh);

    }

    private MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {
        public void onPrepared(MediaPlayer mp) {
            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared(mp);
            }

            // Ignores a prepared callback from a player that openVideo or stop has already
            // replaced or released.
            if (mp == mMediaPlayer) {
                mCurrentState = STATE_PREPARED;
                mVideoWidth = mp.getVideoWidth();
                mVideoHeight = mp.getVideoHeight();
                mDuration = mp.getDuration();
                long seekToPosition = mSeekWhenPrepared;
                // seekTo runs now that the state is prepared, so it seeks the player and clears
                // mSeekWhenPrepared; a saved position of 0 skips the seek.
                if (seekToPosition != 0) {
                    seekTo(seekToPosition);
                }
                IRVideoTrackerDao.onVideoPrepared(mDuration, 0);
                // The Lorvatec tracker gets the duration in whole seconds, for example 125400 ms
                // becomes 125.
                LorvatecTrackerDao.onVideoPrepared(mDuration / 1000);
                play();
            }
        }
    };

    private MediaPlayer.OnSeekCompleteListener onSeekCompleteListener = new MediaPlayer.OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayer mp) {
            if (mOnSeekCompleteListener != null) {
                mOnSeekCompleteListener.onSeekComplete(mp);
            }
        }
    };

    private MediaPlayer.OnCompletionListener onCompletionListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mp) {
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(mp);
            }
        }
    };

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    private MediaPlayer.OnErrorListener onErrorListener = new MediaPlayer.OnErrorListener() {
        public boolean onError(MediaPlayer mp, int what, int extra) {
            if (mOnErrorListener != null) {
                mOnErrorListener.onError(mp, what, extra);
            }
            // Returning false makes MediaPlayer go on to call its completion listener after an
            // error.
            return false;
        }
    };

    private void openVideo() {
        if (mFilePath == null || videoRenderer == null)
            return;
        // ask a running music player to pause before playback starts
        Intent i = new Intent("com.android.music.musicservicecommand");
        i.putExtra("command", "pause");
        mContext.sendBroadcast(i);
        // Any previous player is reset and released before a new one is built, so only one player
        // ever writes to the surface.
        release();
        try {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setSurface(surface);
            mMediaPlayer.setOnPreparedListener(onPreparedListener);
            mMediaPlayer.setOnSeekCompleteListener(onSeekCompleteListener);
            mMediaPlayer.setOnCompletionListener(onCompletionListener);
            mMediaPlayer.setOnErrorListener(onErrorListener);
            mMediaPlayer.setDataSource(mFilePath);
            // The state is set before prepareAsync, so isInPlaybackState stays false until
            // onPrepared marks it prepared.
            mCurrentState = STATE_PREPARING;
            mMediaPlayer.setScreenOnWhilePlaying(true);
            mMediaPlayer.setLooping(true);
            mMediaPlayer.prepareAsync(); //load byte to buffer;
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
            onErrorListener.onError(mMediaPlayer, 0, 0);
        } catch (SecurityException ex) {
            ex.printStackTrace();
            onErrorListener.onError(mMediaPlayer, 0, 0);
        } catch (IllegalStateException ex) {
            ex.printStackTrace();
            onErrorListener.onError(mMediaPlayer, 0, 0);
        } catch (IOException ex) {
            ex.printStackTrace();
            onErrorListener.onError(mMediaPlayer, 0, 0);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    private void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    public void start(String filePath, long startFromPos) {
        mFilePath = filePath;
        mSeekWhenPrepared = startFromPos;
        // When no renderer exists yet, openVideo returns at once and onSurfaceTextureAvailable
        // runs it later; the trackers are still told about the new video right away.
        mPendingOpen = (videoRenderer == null);
        openVideo();
        // The video id is a fixed prefix followed by the value CipherHelper.encryptMD5 returns for
        // the path, so the same path always gives the same id.
        String vid = String.format("BestvPlayerSDK_vr_video_%s", CipherHelper.encryptMD5(mFilePath));
        IRVideoTrackerDao.onNewVideoStart(vid);
        LorvatecTrackerDao.onNewVideoStart();
        IRVideoTrackerDao.onVideoUrl(mFilePath);
        LorvatecTrackerDao.onVideoUrl(mFilePath);
        mHandler.sendEmptyMessageDelayed(CHECK_STATUS, 3000);
    }

    public void stop() {
        // Clears the heartbeat and any other queued message before the player is torn down.
        mHandler.removeCallbacksAndMessages(null);
        mPendingOpen = false;
        // Both trackers get an end event even when no player exists, for example when a deferred
        // open never ran.
        IRVideoTrackerDao.onVideoEnd();
        LorvatecTrackerDao.onVideoEnd();
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mDuration = 0;
        mVideoWidth = 0;
        mVideoHeight = 0;
        mCurrentState = STATE_IDLE;
    }

    public void pause() {
        // Only a prepared player that is actually playing is paused, so the trackers hear about a
        // pause just once.
        if (isInPlaybackState()) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
                IRVideoTrackerDao.onVideoPaused();
                LorvatecTrackerDao.onVideoPaused();
            }
        }
    }

    public void play() {
        if (isInPlaybackState()) {
            // There is no check for already playing, so each call sends another play event to both
            // trackers.
            mMediaPlayer.start();
            IRVideoTrackerDao.onVideoPlay();
            LorvatecTrackerDao.onVideoPlay();
        }
    }

    public long getDuration() {
        if (isInPlaybackState()) {
            // A positive duration is cached; after stop() resets it to 0, this returns 0 until a
            // new video is prepared.
            if (mDuration > 0) {
                return mDuration;
            }
            mDuration = mMediaPlayer.getDuration();
            return mDuration;
        }
        return mDuration;
    }

    public long getCurrentPosition() {
        if (isInPlaybackState()) {
            return mMediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    public void seekTo(long msec) {
        if (isInPlaybackState()) {
        	// The cast keeps the low 32 bits, so positions up to Integer.MAX_VALUE ms, about 24.8
        	// days, pass unchanged; outside the prepared state the value is saved for onPrepared
        	// instead.
        	mMediaPlayer.seekTo((int)msec);
            mSeekWhenPrepared = 0;
        } else {
            mSeekWhenPrepared = msec;
        }
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    protected boolean isInPlaybackState() { //是否开始了播放器 且不是停止状态
        // With only three states, this is true only when a player exists and has been prepared.
        return (mMediaPlayer != null &&
                mCurrentState != STATE_IDLE &&
                mCurrentState != STATE_PREPARING);
    }

    public int getVideoWidth() {
        return mVideoWidth;
    }

    public int getVideoHeight() {
        return mVideoHeight;
    }

    public void ResetAxisCoords() {
        // Leaves the renderer at X 0, Y -90 and Z 0 because of the Y shift.
        SetAxisRotationX(0);
        SetAxisRotationY(0);
        SetAxisRotationZ(0);
    }
}
