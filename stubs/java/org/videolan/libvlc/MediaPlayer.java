// Stand-in for org.videolan.libvlc.MediaPlayer (the libVLC player), which can't be had here.
package org.videolan.libvlc;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;
import android.view.TextureView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * A player with no decoder: it plays a media as a clip of {@link #NOMINAL_LENGTH} ms whose picture
 * is {@link #NOMINAL_WIDTH}x{@link #NOMINAL_HEIGHT}, keeps time on the device clock while playing,
 * and reports on the main looper the events libVLC gives (opening, buffering, playing, the new
 * layout of its video output, time and position, paused, stopped, end reached). Play opens what
 * the media names first: a local file must exist, an HTTP address on this machine must answer 200
 * and give its first bytes (no other host is reached here); where that fails the engine reports its
 * error state, EncounteredError.
 */
public class MediaPlayer {

    public static final long NOMINAL_LENGTH = 10 * 60 * 1000L;
    public static final int NOMINAL_WIDTH = 1280;
    public static final int NOMINAL_HEIGHT = 720;
    private static final long TICK = 500;

    public static class Event {
        public static final int MediaChanged = 0x100;
        public static final int Opening = 0x102;
        public static final int Buffering = 0x103;
        public static final int Playing = 0x104;
        public static final int Paused = 0x105;
        public static final int Stopped = 0x106;
        public static final int EndReached = 0x109;
        public static final int EncounteredError = 0x10a;
        public static final int TimeChanged = 0x10b;
        public static final int PositionChanged = 0x10c;
        public static final int SeekableChanged = 0x10d;
        public static final int PausableChanged = 0x10e;
        public static final int Vout = 0x112;

        public final int type;
        private final long mArg1;
        private final float mArg2;

        protected Event(int type, long arg1, float arg2) {
            this.type = type;
            mArg1 = arg1;
            mArg2 = arg2;
        }

        public long getTimeChanged() {
            return mArg1;
        }

        public float getPositionChanged() {
            return mArg2;
        }

        public float getBuffering() {
            return mArg2;
        }

        public int getVoutCount() {
            return (int) mArg1;
        }

        public boolean getSeekable() {
            return mArg1 != 0;
        }

        public boolean getPausable() {
            return mArg1 != 0;
        }
    }

    public interface EventListener {
        void onEvent(Event event);
    }

    /** Where the title of a media is shown. */
    public static class Position {
        public static final int Disable = -1;
        public static final int Center = 0;
        public static final int Left = 1;
        public static final int Right = 2;
        public static final int Top = 3;
        public static final int TopLeft = 4;
        public static final int TopRight = 5;
        public static final int Bottom = 6;
        public static final int BottomLeft = 7;
        public static final int BottomRight = 8;
    }

    private final LibVLC mLibVLC;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final VideoOutput mVout = new VideoOutput();
    private EventListener mEventListener;
    private Media mMedia;
    private boolean mPlaying;
    private boolean mEnded;
    private boolean mLaidOut;
    private long mTimeBase;
    private long mStartedAt;
    private int mVolume = 100;
    private boolean mMute;
    private int mTitlePosition = Position.Disable;
    private boolean mReleased;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (!mPlaying) {
                return;
            }
            long time = getTime();
            if (time >= NOMINAL_LENGTH) {
                mTimeBase = NOMINAL_LENGTH;
                mPlaying = false;
                mEnded = true;
                send(Event.EndReached, 0, 0);
                return;
            }
            send(Event.TimeChanged, time, 0);
            send(Event.PositionChanged, time, time / (float) NOMINAL_LENGTH);
            mHandler.postDelayed(this, TICK);
        }
    };

    public MediaPlayer(LibVLC libVLC) {
        mLibVLC = libVLC;
    }

    public MediaPlayer(Media media) {
        this(media.getLibVLC());
        setMedia(media);
    }

    public IVLCVout getVLCVout() {
        return mVout;
    }

    public void setEventListener(EventListener listener) {
        mEventListener = listener;
    }

    public synchronized void setMedia(Media media) {
        if (mMedia != null) {
            mMedia.release();
        }
        if (media != null) {
            media.retain();
        }
        stopClock();
        mMedia = media;
        mTimeBase = 0;
        mEnded = false;
        mLaidOut = false;
        send(Event.MediaChanged, 0, 0);
    }

    public synchronized Media getMedia() {
        if (mMedia != null) {
            mMedia.retain();
        }
        return mMedia;
    }

    public synchronized void play() {
        if (mMedia == null || mPlaying || mReleased) {
            return;
        }
        if (mEnded) {
            mTimeBase = 0;
            mEnded = false;
        }
        send(Event.Opening, 0, 0);
        if (!open(mMedia.getUri())) {
            send(Event.EncounteredError, 0, 0);
            return;
        }
        send(Event.Buffering, 0, 100f);
        mPlaying = true;
        mStartedAt = SystemClock.uptimeMillis();
        send(Event.Playing, 0, 0);
        send(Event.SeekableChanged, 1, 0);
        send(Event.PausableChanged, 1, 0);
        if (!mLaidOut) {
            mLaidOut = true;
            send(Event.Vout, 1, 0);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mVout.layout();
                }
            });
        }
        mHandler.postDelayed(mTick, TICK);
    }

    public synchronized void pause() {
        if (mPlaying) {
            stopClock();
            send(Event.Paused, 0, 0);
        }
    }

    public synchronized void stop() {
        stopClock();
        mTimeBase = 0;
        mEnded = false;
        mLaidOut = false;
        send(Event.Stopped, 0, 0);
    }

    public synchronized boolean isPlaying() {
        return mPlaying;
    }

    public synchronized boolean isSeekable() {
        return mMedia != null;
    }

    public synchronized long getLength() {
        return mMedia == null ? 0 : NOMINAL_LENGTH;
    }

    public synchronized long getTime() {
        long time = mPlaying ? mTimeBase + SystemClock.uptimeMillis() - mStartedAt : mTimeBase;
        return Math.min(time, getLength());
    }

    public synchronized void setTime(long time) {
        if (mMedia == null) {
            return;
        }
        mTimeBase = Math.max(0, Math.min(time, NOMINAL_LENGTH));
        mStartedAt = SystemClock.uptimeMillis();
        send(Event.TimeChanged, mTimeBase, 0);
    }

    public synchronized float getPosition() {
        long length = getLength();
        return length == 0 ? 0 : getTime() / (float) length;
    }

    public synchronized void setPosition(float pos) {
        setTime((long) (pos * getLength()));
    }

    public int setVolume(int volume) {
        mVolume = volume;
        return 0;
    }

    public int getVolume() {
        return mMute ? 0 : mVolume;
    }

    public void setMute(boolean mute) {
        mMute = mute;
    }

    public void setVideoTitleDisplay(int position, int timeout) {
        mTitlePosition = position;
    }

    public synchronized void release() {
        stopClock();
        if (mMedia != null) {
            mMedia.release();
            mMedia = null;
        }
        mReleased = true;
        mEventListener = null;
    }

    /** Whether the media's address opens: a local file that exists, or HTTP on this machine that gives data. */
    private static boolean open(Uri uri) {
        String scheme = uri == null ? null : uri.getScheme();
        if (uri == null || scheme == null || "file".equals(scheme)) {
            return uri != null && new File(scheme == null ? String.valueOf(uri) : uri.getPath()).isFile();
        }
        if (!scheme.startsWith("http") || !"127.0.0.1".equals(uri.getHost()) && !"localhost".equals(uri.getHost())) {
            return false;
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(uri.toString()).openConnection();
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(3000);
            try (InputStream in = conn.getInputStream()) {
                return conn.getResponseCode() == 200 && in.read() >= 0;
            } finally {
                conn.disconnect();
            }
        } catch (IOException e) {
            return false;
        }
    }

    private void stopClock() {
        if (mPlaying) {
            mTimeBase = getTime();
            mPlaying = false;
        }
        mHandler.removeCallbacks(mTick);
    }

    private void send(int type, long arg1, float arg2) {
        final Event event = new Event(type, arg1, arg2);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                EventListener listener = mEventListener;
                if (listener != null) {
                    listener.onEvent(event);
                }
            }
        });
    }

    /** The video output: the view and who is told when its surfaces come and the video lays out. */
    private class VideoOutput implements IVLCVout {
        private final ArrayList<Callback> mCallbacks = new ArrayList<Callback>();
        private SurfaceView mSurfaceView;
        private TextureView mTextureView;
        private boolean mAttached;

        @Override
        public void setVideoView(SurfaceView videoSurfaceView) {
            mSurfaceView = videoSurfaceView;
            mTextureView = null;
        }

        @Override
        public void setVideoView(TextureView videoTextureView) {
            mTextureView = videoTextureView;
            mSurfaceView = null;
        }

        @Override
        public void setSurfaceTextureListener(TextureView.SurfaceTextureListener listener) {
            if (mTextureView != null) {
                mTextureView.setSurfaceTextureListener(listener);
            }
        }

        @Override
        public void attachViews() {
            if (mAttached || mSurfaceView == null && mTextureView == null) {
                return;
            }
            mAttached = true;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    for (Callback cb : new ArrayList<Callback>(mCallbacks)) {
                        cb.onSurfacesCreated(VideoOutput.this);
                    }
                }
            });
        }

        @Override
        public void detachViews() {
            if (!mAttached) {
                return;
            }
            mAttached = false;
            for (Callback cb : new ArrayList<Callback>(mCallbacks)) {
                cb.onSurfacesDestroyed(this);
            }
        }

        @Override
        public boolean areViewsAttached() {
            return mAttached;
        }

        @Override
        public void addCallback(Callback callback) {
            if (!mCallbacks.contains(callback)) {
                mCallbacks.add(callback);
            }
        }

        @Override
        public void removeCallback(Callback callback) {
            mCallbacks.remove(callback);
        }

        void layout() {
            if (!mAttached) {
                return;
            }
            for (Callback cb : new ArrayList<Callback>(mCallbacks)) {
                cb.onNewLayout(this, NOMINAL_WIDTH, NOMINAL_HEIGHT, NOMINAL_WIDTH, NOMINAL_HEIGHT, 1, 1);
            }
        }
    }
}
