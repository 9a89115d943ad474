package com.base.player.ctrl;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.base.player.VideoClickCallBack;
import com.base.player.gesture.GestureProcess;
import com.base.player.gesture.GestureProcess.GestureListener;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.privenor.niceplay.uhd.R;

/**
 * Controls over the small floating window: play/pause, back to full view, sound and close. Every
 * button goes to clickUndefine for the callback to sort out by id; touches on the rest of the
 * window go to the outside gesture listener (which moves the window).
 */
public class FloatCtrl extends PlayerCtrlPopWnd {

	@ViewInject(R.id.player_float_playpause)
	private ImageView mImgVPlayPause = null;
	@ViewInject(R.id.player_float_fullscreen)
	private View mVFullScreen = null;
	@ViewInject(R.id.player_float_volume)
	private View mVVolume = null;
	@ViewInject(R.id.player_float_close)
	private View mVClose = null;

	private VideoClickCallBack mVideoClickCallBack = null;
	private GestureListener mGestureListenerOutSide = null;

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (null != mVideoClickCallBack) {
				mVideoClickCallBack.clickUndefine(v);
			}
		}
	};

	public FloatCtrl(View showParent, VideoClickCallBack videoClickCallBack) {
		super(showParent, R.layout.player_float_ctrl, 0, Gravity.CENTER, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		ViewUtils.inject(this, getContentView());
		mVideoClickCallBack = videoClickCallBack;
		mImgVPlayPause.setOnClickListener(mOnClickListener);
		mVFullScreen.setOnClickListener(mOnClickListener);
		mVVolume.setOnClickListener(mOnClickListener);
		mVClose.setOnClickListener(mOnClickListener);
	}

	/**
	 * Touches on the window outside the buttons go to this listener.
	 */
	public void setGestureListenerOutSide(GestureListener gestureListener) {
		mGestureListenerOutSide = gestureListener;
		if (mGestureListenerOutSide != null) {
			new GestureProcess(getContentView(), mGestureListenerOutSide);
		} else {
			getContentView().setOnTouchListener(null);
		}
	}

	/**
	 * A media that can't pause (live) hides the play/pause button.
	 */
	public void setCanPause(boolean canPause) {
		mImgVPlayPause.setVisibility(canPause ? View.VISIBLE : View.GONE);
	}

	public void setPlayPauseIcon(boolean isPlay) {
		mImgVPlayPause.setImageResource(isPlay ? R.drawable.baseplayer_pause : R.drawable.baseplayer_play);
	}
}
