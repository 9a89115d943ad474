/*
 * A vertical volume slider and speaker icon on the right edge, linked to a VolCtrl. The
 * constructor copies the maximum and current volume into the slider and registers a listener, so
 * outside volume changes move the bar. A user drag writes the new level to VolCtrl. An icon click
 * mutes and saves the previous level in mVolMute, and a second click restores it. destroy passes
 * teardown on to VolCtrl.
 */
package com.base.player.ctrl;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.base.player.VideoClickCallBack;
import com.base.player.gesture.VolCtrl;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.base.widget.VerticalSeekBar;
import com.privenor.niceplay.uhd.R;

public class VolVerticalCtrl extends PlayerCtrlPopWnd {
	@ViewInject(R.id.player_ctrl_vol_vertical_image)
	private ImageView mImgV = null;

	@ViewInject(R.id.player_ctrl_vol_vertical_seekbar)
	private VerticalSeekBar mSkbV = null;

	/**
	 * The level saved before muting; 0 means nothing is saved.
	 */
	private int mVolMute = 0;
	private VideoClickCallBack mVideoClickCallBack = null;
	private VolCtrl mVolCtrl = null;

	private VolCtrl.VolumeChangeListener mVolumeChangeListener = new VolCtrl.VolumeChangeListener() {
		@Override
		public void change(int volume) {
			showVol(volume);
		}
	};

	private VerticalSeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new VerticalSeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(VerticalSeekBar seekBar) {
			mVideoClickCallBack.seekbarStopTouch(seekBar);
		}

		@Override
		public void onStartTrackingTouch(VerticalSeekBar seekBar) {
			mVideoClickCallBack.seekbarStartTouch(seekBar);
		}

		@Override
		public void onProgressChanged(VerticalSeekBar seekBar, int progress,
				boolean fromUser) {
			// Any nonzero progress throws away the saved level, so once the volume is raised
			// again, the next icon click mutes instead of restoring.
			if (progress > 0 && mVolMute > 0) {
				mVolMute = 0;
			}
			// Changes made from code, such as those from showVol, are not written back to VolCtrl,
			// so the listener and the slider do not echo each other.
			if (fromUser) {
				mVolCtrl.setVolume(progress);
				showVol(progress);
			}
		}
	};

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.player_ctrl_vol_vertical_image:
				// Trace: at volume 7, a click saves 7 and sets 0; the next click sees 0 with 7
				// saved and restores 7. At 0 with nothing saved, the click only redraws zero.
				if (mVolCtrl.getCur() == 0) {
					if (mVolMute == 0) {
						showVol(0);
					} else {
						int vol = mVolMute;
						mVolMute = 0;
						showVol(vol);
						mVolCtrl.setVolume(vol);
					}
				} else {
					mVolMute = mVolCtrl.getCur();
					showVol(0);
					mVolCtrl.setVolume(0);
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

	public VolVerticalCtrl(View showParent,
			VideoClickCallBack videoClickCallBack, VolCtrl volCtrl) {
		super(showParent, R.layout.baseplayer_ctrl_vol_vertical,
				R.style.baseplayer_anim_right, Gravity.RIGHT
						| Gravity.CENTER_VERTICAL, showParent.getResources()
						.getDimensionPixelSize(R.dimen.baseplayer_ctr_vol_vertical_width),
						showParent.getResources().getDimensionPixelSize(R.dimen.baseplayer_ctr_vol_vertical_height));
		ViewUtils.inject(this, getContentView());

		mVideoClickCallBack = videoClickCallBack;
		mVolCtrl = volCtrl;

		mImgV.setOnClickListener(mOnClickListener);
		mSkbV.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
		setMax(mVolCtrl.getMax());
		showVol(mVolCtrl.getCur());
		mVolCtrl.setVolumeChangeListener(mVolumeChangeListener);
	}

	private void setMax(int vol) {
		mSkbV.setMax(vol);
	}

	private void showVol(int vol) {
		// The muted icon is used only at exactly 0; any other level shows the normal icon.
		mSkbV.setProgressVertical(vol);
		if (vol == 0) {
			mImgV.setImageResource(R.drawable.baseplayer_vol_0);
		} else {
			mImgV.setImageResource(R.drawable.baseplayer_vol);
		}
	}

	public void destroy() {
		// Teardown is passed to the shared VolCtrl; the listener set in the constructor is not
		// removed here.
		if (mVolCtrl != null) {
			mVolCtrl.destroy();
		}
	}

}
