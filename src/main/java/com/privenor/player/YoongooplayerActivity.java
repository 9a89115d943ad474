/*
 * A test screen for a media player. It holds a TextureView, an edit field preloaded with a default
 * stream URL and an info label, and its button handlers all call the MediaPlayerManager singleton.
 * startPlay reads the URL from the field and passes the manager the texture view plus the two
 * listeners defined here; the player callback writes position and duration into the label. The
 * pause, mute and display-mode values are kept in the activity and change on each press without
 * reading the player's state back. The manager is initialised in onCreate before any button can
 * start playback, and it is stopped in onDestroy.
 */
package com.privenor.player;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.TextureView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.privenor.niceplay.uhd.R;

import java.util.Random;

public class YoongooplayerActivity extends Activity {
	protected static final String TAG = "YoongooplayerActivity";
	private TextureView mTextureView;
	private TextView mInfoView;
    private EditText et;
	 /**
	  * Default text placed in the URL field; startPlay overwrites it with whatever the field holds
	  * at the time.
	  */
	 private String mUrl = "rtmp://203.0.113.6:19350/clive/test";
	// Surface change listener
	private TextureView.SurfaceTextureListener mSurfaceTextureListener = new TextureView.SurfaceTextureListener() {

		@Override
		public void onSurfaceTextureUpdated(SurfaceTexture surface) {
		}

		@Override
		public void onSurfaceTextureSizeChanged(SurfaceTexture surface,
				int width, int height) {
			Log.i(TAG, "surfaceChanged " + width + ", " + height);
		}

		@Override
		public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
			// Returning true lets the TextureView release the SurfaceTexture itself once this
			// callback returns.
			return true;
		}

		@Override
		public void onSurfaceTextureAvailable(SurfaceTexture surface,
				int width, int height) {
		}

	};

	// test state
	int mode = 0;
	boolean isMute = false;
	/**
	 * The starting value is never used for seeking; onSeek replaces it before every seekTo and
	 * toast.
	 */
	private int seek_ms = 1000000;
	/**
	 * False means the next onPlayPause press pauses; each press flips it.
	 */
	boolean pauseFlag;
	boolean setFlag;
	// listener callback
	private YoongooplayerListener mListener = new YoongooplayerListener() {

		@Override
		public void onPlayerStoped() {

		}

		@Override
		public void onPlayerPositionChanged() {
			Log.i(TAG, "onPlayerPositionChanged");
			// Shows the label as "curr: <position>:<duration>", using the values the manager
			// reports at the moment the callback fires.
			mInfoView.setText("curr: "
					+ MediaPlayerManager.getManager().getCurrentPosition()
					+ ":" + MediaPlayerManager.getManager().getDuration());
		}

		@Override
		public void onPlayerBuffering(float buffering) {
		}

		@Override
		public void onPlayerPlaying() {
			Log.i(TAG, "onPlayerPlaying");
		}

		@Override
		public void onPlayerPaused() {
		    
			Log.i(TAG, "onPlayerPaused");
		}

		@Override
		public void onPlayerEndReached() {
			Log.i(TAG, "onPlayerEndReached");
		}

		@Override
		public void onPlayerEncounteredError() {
			Log.i(TAG, "onPlayerEncounteredError");
		}

		@Override
		public void onVideoSizeChanged(int width, int height) {

		}

	};

	// Create code

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_add_contact);
		// 设置使用声音
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		mTextureView = (TextureView) findViewById(R.raw.busy);
		et= (EditText) findViewById(R.raw.beep);
		// Pre-fills the field so Play works without typing.
		et.setText(mUrl);
		// Keep the screen on while the video view is shown
		mTextureView.setKeepScreenOn(true);
		// Initial manager
		MediaPlayerManager.getManager().init(getApplicationContext());
		mInfoView = (TextView) findViewById(R.raw.call_failed);

	

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stop the manager
		MediaPlayerManager.getManager().stop();
	}

	// Button functions

	/**
	 * Stop the player
	 */
	public void stop(View v) {
		MediaPlayerManager.getManager().stop();
	}
	public void startPlay(View v){
		// The field is read again on every press, so an edited URL takes effect on the next start.
		mUrl=et.getText().toString();
		MediaPlayerManager.getManager().startPlay(mUrl, mTextureView,
				mListener, mSurfaceTextureListener);
	}

	/**
	 * Set play pause test
	 * 
	 * @param v
	 */
	
	public void onPlayPause(View v) {
		if (!pauseFlag) {
			MediaPlayerManager.getManager().pause();
		} else {
			MediaPlayerManager.getManager().play();
		}
		pauseFlag = !pauseFlag;
	}

	/**
	 * Test seek code
	 * 
	 * @param v
	 */
	public void onSeek(View v) {
		int duration = MediaPlayerManager.getManager().getDuration();
		// A zero duration would make the modulo below throw, so no seek is made until a positive
		// duration is reported.
		if(duration>0){
		// A random offset into the stream: with a duration of 60000 and nextInt returning 123456,
		// abs gives 123456 and 123456 % 60000 gives a seek to 3456.
		seek_ms = Math.abs(new Random().nextInt()) % duration;
		MediaPlayerManager.getManager().seekTo(seek_ms);
		Toast.makeText(YoongooplayerActivity.this, "seekTo " + seek_ms,
				Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Test display code
	 * 
	 * @param v
	 */
	public void onDisplay(View v) {
		// Cycles through modes 0 to 6; after 6 the value wraps back to 0.
		mode = (mode + 1) % 7;
		MediaPlayerManager.getManager().setDisplayMode(mode);
	}

	/**
	 * Test duration code
	 * 
	 * @param v
	 */
	public void onInfo(View v) {
		// 当前位置
		int curr = MediaPlayerManager.getManager().getCurrentPosition();
		// 总时长
		int dur = MediaPlayerManager.getManager().getDuration();
		String text = "duration:" + dur + " curr:" + curr;
		 Toast.makeText(YoongooplayerActivity.this, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Test mute code
	 * 
	 * @param v
	 */
	public void onMute(View v) {
		 isMute = !isMute;
		 MediaPlayerManager.getManager().setMute(isMute);
	}

	// Test snap shot code
	
	private void test_snapShot() {
		MediaPlayerManager.getManager().takeSnapShot("/sdcard/aaa.png", 200,
				300);
	}

	// Test pause
	private void test_pause() {
		// Uses setFlag rather than pauseFlag, so this toggle runs separately from the pause
		// button.
		if (!setFlag) {
			MediaPlayerManager.getManager().pause();
		}
		else {
			MediaPlayerManager.getManager().play();
		}
		setFlag = !setFlag;
	}
}
