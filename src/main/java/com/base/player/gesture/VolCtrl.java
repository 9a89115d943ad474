/*
 * Adjusts a system audio stream's volume from swipe fractions and tracks its current level. The
 * constructor clamps sensitivity to 1–5, reads the stream's maximum and current volume, and routes
 * an activity's volume keys to that stream. It also registers a receiver whose volume-changed
 * broadcasts refresh mVolCur and notify the listener. During a swipe, setVolume(float) works from
 * the volume captured at its first call, and stopMove() ends the swipe. destroy() unregisters the
 * receiver.
 */
package com.base.player.gesture;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.util.Log;

/****************************************************************************** 
 * 
 * 说明：调节音量 
 * 
 ******************************************************************************/
public class VolCtrl {
	private static final String TAG = "VolCtrl";
	
	public interface VolumeChangeListener {
		public void change(int cur);
	}

	private AudioManager mAudioManager = null;
	private final static int AUDIO_TYPE = AudioManager.STREAM_MUSIC;
	/**
	 * Replaced in the constructor by the stream's real maximum.
	 */
	private int mVolMax = 15;
	private int mVolCur = 0;
	private int mVolMove = 0;		// 用于本次滑动控制用。每次的滑动，以（mVolMove + f(move)）区别于当前音量为参考基数
	private int mAudioType = AUDIO_TYPE;

	private Context mContext = null;
	private VolumeReceiver mVolumeReceiver = null;
	private VolumeChangeListener mVolumeChangeListener = null;

	private static final int SEN_MAX = 5;
	private static final int SEN_MIN = 1;
	private static final int SEN_DEFAULT = 3;
	private int mSensitivity; // 灵敏度√

	/**
	 * True from the first setVolume(float) of a swipe until stopMove(); while true, the base is
	 * not read again.
	 */
	private boolean mMoving = false;

	public VolCtrl(Context context, int audioType, int seneitive) {
		// 灵敏度，1-5
		mSensitivity = seneitive > SEN_MAX ? SEN_MAX : seneitive < SEN_MIN ? SEN_MIN : seneitive;

		mAudioType = audioType;
		mContext = context;
		mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		mVolMax = mAudioManager.getStreamMaxVolume(mAudioType);
		mVolCur = mAudioManager.getStreamVolume(mAudioType);
		mVolMove = mVolCur;
		// Only an activity can route its hardware volume keys; other contexts skip this step.
		if (context instanceof Activity) {
			((Activity) context).setVolumeControlStream(mAudioType);
		}
		
		registerReceiver();
	}

	public VolCtrl(Context context) {
		this(context, AUDIO_TYPE, SEN_DEFAULT);
	}
	public VolCtrl(Context context, int audioType) {
		this(context, audioType, SEN_DEFAULT);
	}

	private void registerReceiver() {
		try {
			mVolumeReceiver = new VolumeReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction("android.media.VOLUME_CHANGED_ACTION");
			// Registered on the given context; destroy() is the matching unregister. A failure is
			// printed and otherwise ignored.
			mContext.registerReceiver(mVolumeReceiver, filter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void unregisterReceiver() {
		try{
			this.mContext.unregisterReceiver(mVolumeReceiver);
		}catch(Exception e){}
	}

	public int getMax() {
		return mVolMax;
	}

	public int getCur() {
		return mVolCur;
	}
	
	// 滑动中-改变音量
	public void setVolume(float percentMove) {
		if(!mMoving) {
			mMoving = true;
			// Captures the base from mVolCur, which the receiver keeps current.
			mVolMove = mVolCur;
		}
		
		// For example, with max 15, sensitivity 3, a move of 0.2 and base 7, the result is
		// (int)3.0 + 7 = 10. The cast truncates toward zero, so a move of -0.05 gives (int)-0.75 =
		// 0 and no change.
		int volMoved = (int) (mVolMax * percentMove * mSensitivity / 3.0f) + mVolMove;
		if(volMoved > mVolMax) volMoved = mVolMax;
		else if (volMoved < 0) volMoved = 0;
		// This does not set mVolCur; that value changes only when the broadcast comes back.
		setVol(volMoved);
	}
	
	// 单次滑动结束，保存音量
	public void stopMove() {
		mVolMove = mVolCur;	
		mMoving = false;
	}

	public void setVolume(int volume) {
		// Out-of-range values are ignored without any effect.
		if (volume < 0 || volume > mVolMax)
			return;
		mVolCur = volume;

		setVol(mVolCur);
	}
	
	private void setVol(int volume){
		// Flags 0 means the system shows no volume UI and plays no sound.
		mAudioManager.setStreamVolume(mAudioType, volume, 0);
	}

	public void setVolumeChangeListener(VolumeChangeListener volumeChangeListener) {
		mVolumeChangeListener = volumeChangeListener;
	}
	
	public void destroy(){
		unregisterReceiver();
	}

	private class VolumeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("android.media.VOLUME_CHANGED_ACTION".equals(intent.getAction())) {
				// Reads the stream itself rather than the intent extras, so any volume broadcast
				// refreshes this stream's value.
				mVolCur = mAudioManager.getStreamVolume(mAudioType);
				Log.i(TAG, "mVolCurRecv = " + mVolCur);

				if (null != mVolumeChangeListener) {
					mVolumeChangeListener.change(mVolCur);
				}
			}
		}
	}
}
