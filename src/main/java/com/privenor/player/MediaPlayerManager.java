/*
 * Keeps one shared player controller that turns play commands into messages on mHandler and runs
 * them against a single SoftPlayer. startPlay stores the URL, view and listeners, then queues a
 * stop and then a start, which replaces the old SoftPlayer with one built on the stored view.
 * Mute, display, codec and the getters act directly on the current player and do nothing or return
 * defaults when there is none. init must be called first, since its context is passed to every new
 * SoftPlayer.
 */
package com.privenor.player;

import android.content.Context;
import android.os.Message;
import android.view.SurfaceView;
import android.view.TextureView;

import com.base.util.SWHandler;

import org.videolan.libvlc.LibVLC;

public class MediaPlayerManager {

	private boolean isHardCodec = false;
	private int mDisplayWidth, mDisplayHeight, mDisplayMode = MediaPlayerParams.DISPLAYMODE_BEST_FIT;
	private SoftPlayer mPlayer;
	private Context mContext;
	private YoongooplayerListener mListener;
	private TextureView mTextureView = null;
	private SurfaceView mSurfaceView = null;
	private LibVLC sLibVLC = null;
	private TextureView.SurfaceTextureListener mSurfaceTextureListener = null;
	private String mUrl;
	/**
	 * Created when the class loads; getManager always returns this same instance, so all callers
	 * share one player and one command queue.
	 */
	private static MediaPlayerManager mManager = new MediaPlayerManager();
	
	public static MediaPlayerManager getManager(){
		return mManager;
	}
	
	public void init(Context context) {
		mContext = context;
	}

	/**
	 * Stores the TextureView, listener and texture listener, then queues a restart. A SurfaceView
	 * stored by an earlier call is cleared so startPlay0 uses this TextureView.
	 */
	public void startPlay(String url, TextureView textureView, YoongooplayerListener listener, TextureView.SurfaceTextureListener surfaceTextureListener) {
		mUrl = url;
		mTextureView = textureView;
		mSurfaceView = null;
		mListener = listener;
		mSurfaceTextureListener = surfaceTextureListener;
	
		mTextureView.setKeepScreenOn(true);
		startPlayReal();
	}

	public void startPlay(String url, SurfaceView surfaceView, YoongooplayerListener listener) {
		mUrl = url;
		// Only mSurfaceView is set here; a TextureView from an earlier call stays stored, but
		// startPlay0 checks mSurfaceView first, so the SurfaceView wins.
		mSurfaceView = surfaceView;
		mListener = listener;
		
		mSurfaceView.setKeepScreenOn(true);
		startPlayReal();
	}
	
	private void startPlayReal(){
		// Pending commands are dropped first so an older queued play, pause or seek cannot run
		// against the new player; the stop is queued ahead of the start.
		clearMessage();
		mHandler.sendEmptyMessage(MSG_STOP);
		mHandler.sendEmptyMessage(MSG_START);
	}

	public void setMute(boolean isMute){
		if(mPlayer!=null){
			mPlayer.setMute(isMute);
		}
	}
	
	public void setDisplay(int width, int height, int mode) {
		// Values are kept in fields but reach a player only if one exists now; startPlay0 does not
		// pass them on to a newly built player.
		mDisplayWidth = width;
		mDisplayHeight = height;
		mDisplayMode = mode;
		if(mPlayer!=null){
			mPlayer.setScreen(mDisplayWidth, mDisplayHeight);
			mPlayer.setDisplayMode(mode);
		}
	}

	public void setDisplayMode(int mode){
		mDisplayMode = mode;
		if(mPlayer!=null){
			mPlayer.setDisplayMode(mode);
		}
	}
	
	public void setHardCodec(boolean hardCodec) {
		this.isHardCodec = hardCodec;
		if(mPlayer!=null){
			mPlayer.setHardCodec(isHardCodec);
		}
	}

	public void play(){
		mHandler.sendEmptyMessage(MSG_PLAY);
	}

	public void pause(){
		mHandler.sendEmptyMessage(MSG_PAUSE);
	}

	public void seekTo(int ms){
		//只对最新的消息发送
		mHandler.removeMessages(MSG_SEEKTO);
		Message msg = new Message();
		msg.what = MSG_SEEKTO;
		// The target time travels in the message's Bundle under the key "ms" and is read back in
		// handleMessage.
		msg.getData().putInt("ms", ms);
		mHandler.sendMessage(msg);
	}

	public void stop(){
		clearMessage();
		mHandler.sendEmptyMessage(MSG_STOP);
	}
	
	public int getDuration(){
		// Returns 0 without a player; the long from SoftPlayer is narrowed to int, so values above
		// 2147483647 ms wrap around.
		return mPlayer!=null ? (int) mPlayer.getDuration() : 0;
	}
	public int getCurrentPosition(){
		return mPlayer!=null ? (int) mPlayer.getCurrentPlayTime() : 0;
	}
	
	public boolean isPlaying() {
		return mPlayer!=null ? mPlayer.isPlaying() : false;
	}

	public void clearScreen() {
		if(mPlayer!=null){
			mPlayer.clearScreen();
		}
	}

	public boolean takeSnapShot(String fileName, int width, int height) {
		return mPlayer!=null ? mPlayer.takeSnapShot(fileName, width, height) : false;
	}

	private static final int MSG_START = 0x01;
	private static final int MSG_PLAY = 0x02;
	private static final int MSG_PAUSE = 0x03;
	private static final int MSG_SEEKTO = 0x04;
	private static final int MSG_STOP = 0x05;
	private SWHandler mHandler = new SWHandler("mediaPlayerManager") {
		@Override
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_START:
					startPlay0();
					break;
				case MSG_PLAY:
					play0();
					break;
				case MSG_PAUSE:
					pause0();
					break;
				case MSG_SEEKTO:{
					int ms = msg.getData().getInt("ms");
					seekTo0(ms);
					break;
				}
				case MSG_STOP:
					stop0();
					break;
			}
			return false;
		}
	};
	private void startPlay0() {
		// A null or empty URL skips the whole step, leaving the existing player in place, already
		// stopped by the MSG_STOP queued before it.
		if(mUrl!=null && !mUrl.equals("")){
			if(mPlayer!=null){
				mPlayer.stop();
				mPlayer.release();
			}
			if(mSurfaceView!=null){
				mPlayer = new SoftPlayer(mContext, mSurfaceView, mListener);
			}else{
				mPlayer = new SoftPlayer(mContext, mTextureView, mListener, mSurfaceTextureListener);
			}
			// The codec flag is applied before startPlay because SoftPlayer reads it while
			// building the Media.
			mPlayer.setHardCodec(isHardCodec);
			mPlayer.startPlay(mUrl);
		}	
	}
	private void play0(){
		if(mPlayer!=null){
			mPlayer.play();
		}
	}
	private void pause0(){
		if(mPlayer!=null){
			mPlayer.pause();
		}
	}
	private void seekTo0(int ms){
		if(mPlayer!=null){
			mPlayer.seekTo(ms);
		}
	}
	private void stop0(){
		if(mPlayer!=null){
			mPlayer.stop();
		}
	}
	private void clearMessage(){
		mHandler.removeMessages(MSG_START);
		mHandler.removeMessages(MSG_PLAY);
		mHandler.removeMessages(MSG_PAUSE);
		mHandler.removeMessages(MSG_SEEKTO);
		mHandler.removeMessages(MSG_STOP);
	}
}
