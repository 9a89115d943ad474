package com.base.player.ctrl;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.base.player.base.VideoPlayerBase;
import com.privenor.niceplay.uhd.R;

/**
 * The loading view in the middle of the player while it buffers: how much is buffered and the
 * download speed. The player adds its root view to its own layout.
 */
public class LoadingCtrl2 {

	private View mVRoot = null;
	private TextView mTxtVProgress = null;
	private TextView mTxtVSpeed = null;

	@SuppressLint("InflateParams")
	public LoadingCtrl2(View showParent) {
		mVRoot = LayoutInflater.from(showParent.getContext()).inflate(R.layout.baseplayer_loading, null);
		mTxtVProgress = (TextView) mVRoot.findViewById(R.id.tv_progress);
		mTxtVSpeed = (TextView) mVRoot.findViewById(R.id.speed);
	}

	public View getViewRoot() {
		return mVRoot;
	}

	public void show() {
		mVRoot.setVisibility(View.VISIBLE);
	}

	public void dismiss() {
		mVRoot.setVisibility(View.GONE);
	}

	public boolean isShowing() {
		return mVRoot.getVisibility() == View.VISIBLE;
	}

	/**
	 * @param progress the part buffered, 0..1
	 */
	public void setProgress(float progress) {
		mTxtVProgress.setText((int) (Math.max(0f, Math.min(1f, progress)) * 100) + "%");
	}

	/**
	 * @param speed bytes a second; below 0 hides it
	 */
	public void setSpeed(long speed) {
		if (speed < 0) {
			mTxtVSpeed.setVisibility(View.GONE);
		} else {
			mTxtVSpeed.setText(VideoPlayerBase.getShowContentBytes(speed) + "/S");
			mTxtVSpeed.setVisibility(View.VISIBLE);
		}
	}
}
