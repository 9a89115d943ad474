/*
 * Plays one audio URL at a time through a LibVLC MediaPlayer, which the constructor builds on the
 * instance from VLCInstance.get, and adds pause, resume and stop. Each playAudio call replaces the
 * current media. stop releases the player and sets it to null, after which play, pause and resume
 * do nothing. getAudioLength and getAudioCurrentTime have no null check, so they must only be
 * called before stop.
 */
package com.base.player;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.util.VLCInstance;

/**
 * 只适用于简单的播放音频
 *
 */
public class AudioPlayer {
    private final static String TAG = "AudioPlayer";


    private MediaPlayer mMediaPlayer;
    private LibVLC mLibVlc;
    /**
     * Follows only the calls made through this class, not the player's own state; playAudio sets
     * it even when play throws.
     */
    private boolean isPlay = false; //默认音频没有播放

    public Context mContext;

    public AudioPlayer(Context context) {
        mContext = context;
        init();
    }


    /**
     * 获取音频时长
     *
     */
    public long getAudioLength() {
        return mMediaPlayer.getLength();
    }

    /**
     * 获取当前时间
     *
     */
    public long getAudioCurrentTime() {
        return mMediaPlayer.getTime();
    }



    public void init() {
        mLibVlc = VLCInstance.get(mContext);
        mMediaPlayer = new MediaPlayer(mLibVlc);
    }

    public void playAudio(String url) {
        if (mMediaPlayer != null) {
            // Volume goes back to 50 on every playAudio call, overriding any earlier setting.
            mMediaPlayer.setVolume(50);
            Log.i(TAG, "playAudio:"+url);
            Media media = new Media(mLibVlc, Uri.parse(url));
            media.setHWDecoderEnabled(false, false);
            mMediaPlayer.setMedia(media);
            media.release();

            try {
                mMediaPlayer.play();
            } catch (Exception e) {
                e.printStackTrace();
            }

            isPlay = true;
        }
    }

    public void pause() {
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
            isPlay = false;
        }
    }

    public void resume() {
        if (mMediaPlayer != null) {
            mMediaPlayer.play();
            isPlay = true;
        }
    }

    public void stop() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            isPlay = false;
            mMediaPlayer = null;
        }
    }

    public boolean isPlay() {
        return isPlay;
    }


}
