/*
 * A popup pinned to the left edge that holds a lock button and a play-sound toggle. The selected
 * state of each button is the only state it keeps. Each click flips that state, reports it to the
 * VideoClickCallBack and hides the other button while the clicked one is on. Locking fixes the
 * activity's orientation to the landscape side it is on now, and unlocking returns orientation to
 * the sensor within landscape. If the UGC flag is set when the popup is built, the play-sound
 * group is hidden and the lock button moves to a square on the right.
 */
package com.base.player.ctrl;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.base.application.MyApplication;
import com.base.player.VideoClickCallBack;
import com.base.util.DisplayUtil;
import com.base.util.SWToast;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.privenor.niceplay.uhd.R;

public class LockCtrl extends PlayerCtrlPopWnd {
	@ViewInject(R.id.lock)
	private View mVLock = null;
	
	@ViewInject(R.id.playsound)
	private View mVplaysound = null;

	@ViewInject(R.id.playsound_parent)
	private RelativeLayout mVplaysoundParent = null;
	
	@ViewInject(R.id.lock_parent)
	private RelativeLayout mVLockParent = null;

	private VideoClickCallBack mVideoClickCallBack = null;

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.playsound:
				// The state is flipped first, so the callback and the lock visibility below both
				// read the new value.
				mVplaysound.setSelected(!mVplaysound.isSelected());
				if (null!=mVideoClickCallBack) {
					mVideoClickCallBack.clickPlaySound(mVplaysound.isSelected());
					// The lock button is hidden while play-sound is selected, so a lock cannot be
					// started from this panel in that mode.
					mVLock.setVisibility(mVplaysound.isSelected()?View.GONE:View.VISIBLE);
				}
				break;
			case R.id.lock:
				mVLock.setSelected(!mVLock.isSelected());
				// Fix the screen orientation while locked
				if(mVLock.isSelected()){
					
					((Activity) mVShowParent.getContext()).getWindow().addFlags(
							android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
					
					// Only ROTATION_90 maps to plain landscape; every other rotation, including 0
					// and 270, maps to reverse landscape.
					if(((Activity) mVShowParent.getContext()).getWindowManager().
							getDefaultDisplay().getRotation() == Surface.ROTATION_90){
						((Activity) mVShowParent.getContext()).setRequestedOrientation(
		                        ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					}else{
						((Activity) mVShowParent.getContext()).setRequestedOrientation(
								ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
					}
					
				}else{
					
					((Activity) mVShowParent.getContext()).getWindow().addFlags(
							android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
					
					((Activity) mVShowParent.getContext()).setRequestedOrientation(
							ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				}
								
				// The toast text is picked from the new state: the lock string after selecting and
				// the unlock string after clearing.
				com.base.util.SWToast.getToast().toast(mVLock.isSelected() ? R.string.basebae_player_lock:R.string.basebae_player_unlock, true);
				if(null!=mVideoClickCallBack){
					mVideoClickCallBack.clickLock(mVLock.isSelected());
					mVplaysound.setVisibility(mVLock.isSelected()?View.GONE:View.VISIBLE);
				}
				break;
			default:
				if (null != mVideoClickCallBack) {
					mVideoClickCallBack.clickUndefine(v);
				}
				break;
			}
		}
	};

	public LockCtrl(View showParent, VideoClickCallBack videoClickCallBack) {
		super(showParent, R.layout.baseplayer_ctrl_lock, 0, Gravity.LEFT | Gravity.CENTER_VERTICAL,
				showParent.getResources().getDimensionPixelSize(R.dimen.baseplayer_ctr_lock_width),
				ViewGroup.LayoutParams.MATCH_PARENT);
		ViewUtils.inject(this, getContentView());

		this.mVideoClickCallBack = videoClickCallBack;

		mVLock.setOnClickListener(mOnClickListener);
		mVplaysound.setOnClickListener(mOnClickListener);

		// Both toggles start cleared, and setPlaySound(false) also makes the lock button visible.
		setLock(false);
		setPlaySound(false);
		if(MyApplication.isPlayingUGC){
			mVplaysoundParent.setVisibility(View.GONE);
			// The square's side is DisplayUtil.dip2px of 60, and the lock is aligned right and
			// centred vertically inside its parent.
			int wid = DisplayUtil.dip2px( mVShowParent.getContext(), 60.0f);
			RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(wid,wid);
			par.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			par.addRule(RelativeLayout.CENTER_VERTICAL);
			mVLock.setLayoutParams(par);
		}else{
			mVplaysoundParent.setVisibility(View.VISIBLE);
		}
	}

	public void setLock(boolean lock) {
		// Only the selection look changes here; no orientation, fullscreen flag, toast or callback
		// is applied, unlike a click.
		mVLock.setSelected(lock);
	}

	public boolean isLocked() {
		return mVLock.isSelected();
	}
	
	public void setPlaySound(boolean play) {
		mVplaysound.setSelected(play);
		// Same visibility rule as the click path: the lock is visible only while play-sound is
		// cleared.
		mVLock.setVisibility(mVplaysound.isSelected()?View.GONE:View.VISIBLE);
	}
	public boolean isPlaySound(){
		return mVplaysound.isSelected();
	}
}
