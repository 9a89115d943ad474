package com.base.player.ctrl;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.base.player.VideoClickCallBack;
import com.base.player.base.TimeUtil;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.base.widget.QualityPopup;
import com.jalnotor.sdk.param.Parameter;
import com.privenor.niceplay.uhd.R;

/**
 * Bottom bar of the player: play/pause, the seek bar with the current and total time, the quality
 * and the full screen buttons. Clicks and seeks go to the VideoClickCallBack; the quality button
 * goes to clickUndefine for the callback to sort out by id.
 */
public class BottomCtrl extends PlayerCtrlPopWnd {

	@ViewInject(R.id.player_float_playpause)
	private ImageView mImgVPlayPause = null;
	@ViewInject(R.id.player_ctrl_bottom_cur)
	public TextView mTxtVCur = null;
	@ViewInject(R.id.player_ctrl_bottom_dur)
	private TextView mTxtVDur = null;
	@ViewInject(R.id.player_ctrl_bottom_seek)
	private SeekBar mSkbV = null;
	@ViewInject(R.id.player_ctrl_top_quality)
	private TextView mTxtVQuality = null;
	@ViewInject(R.id.player_float_fullscreen)
	private ImageView mImgVFullScreen = null;

	private VideoClickCallBack mVideoClickCallBack = null;

	private boolean mIsShiYi = false;
	private boolean mIsFullScreen = false;
	private boolean mNeedFullImg = true;
	private boolean mQualityShow = true;

	public BottomCtrl(View showParent, VideoClickCallBack videoClickCallBack) {
		super(showParent, R.layout.baseplayer_ctrl_bottom, R.style.baseplayer_anim_bottom, Gravity.BOTTOM
				| Gravity.CENTER_HORIZONTAL, ViewGroup.LayoutParams.MATCH_PARENT,
				showParent.getResources().getDimensionPixelSize(R.dimen.baseplayer_ctr_bottom_height));
		ViewUtils.inject(this, getContentView());
		mVideoClickCallBack = videoClickCallBack;
		mImgVPlayPause.setOnClickListener(mOnClickListener);
		mImgVFullScreen.setOnClickListener(mOnClickListener);
		mTxtVQuality.setOnClickListener(mOnClickListener);
		mSkbV.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
		refreshQuality();
		setIsFullScreen(false);
	}

	public ImageView getmImgVPlayPause() {
		return mImgVPlayPause;
	}

	public ImageView getmImgVFullScreen() {
		return mImgVFullScreen;
	}

	public void setPlayPauseIcon(boolean isPlay) {
		mImgVPlayPause.setImageResource(isPlay ? R.drawable.baseplayer_pause : R.drawable.baseplayer_play);
	}

	/**
	 * Full screen shows the quality button (when the media has qualities) and hides the button that
	 * enters full screen; half screen the other way round.
	 */
	public void setIsFullScreen(boolean isFullScreen) {
		mIsFullScreen = isFullScreen;
		mTxtVQuality.setVisibility(isFullScreen && mQualityShow ? View.VISIBLE : View.GONE);
		mImgVFullScreen.setVisibility(!isFullScreen && mNeedFullImg ? View.VISIBLE : View.GONE);
	}

	public void setNeedFullImg(boolean needFullImg) {
		mNeedFullImg = needFullImg;
		setIsFullScreen(mIsFullScreen);
	}

	public void setQualityIsShow(boolean show, boolean isFullScreen) {
		mQualityShow = show;
		setIsFullScreen(isFullScreen);
	}

	/**
	 * Shows the name of the quality now chosen.
	 */
	public void refreshQuality() {
		mTxtVQuality.setText(QualityPopup.getStringByQuality(Parameter.getQuality()));
	}

	public void setBottomState(int visibility) {
		getContentView().setVisibility(visibility);
	}

	public boolean isShiYi() {
		return mIsShiYi;
	}

	public void setShiYi(boolean shiyi) {
		if (mIsShiYi != shiyi) {
			mIsShiYi = shiyi;
			if (mIsShiYi) {
				mSkbV.setProgressDrawable(mSkbV.getResources().getDrawable(R.drawable.baseplayer_seekbar_progress_layer_shiyi));
			} else {
				mSkbV.setProgressDrawable(mSkbV.getResources().getDrawable(R.drawable.baseplayer_seekbar_progress_layer));
			}
		}
	}

	public void setSeekBarMaxUseDurationSecond(int secondTotal) {
		mSkbV.setMax(secondTotal);
		showDurationSecond(secondTotal);
	}

	/**
	 * In time shift the two labels swap roles, so the total goes in the current-time label.
	 */
	public void showDurationSecond(int second) {
		if (mIsShiYi) {
			mTxtVCur.setText(TimeUtil.parsePlayerTime(second, false));
		} else {
			mTxtVDur.setText(TimeUtil.parsePlayerTime(second, false));
		}
	}

	/**
	 * In time shift the bar runs backwards from the end: with max 600 and second 120 the progress
	 * is 480.
	 */
	public void showCurrentSecond(int second) {
		if (mIsShiYi) {
			mTxtVDur.setText(TimeUtil.parsePlayerTime(second, false));
			mSkbV.setProgress(mSkbV.getMax() - second);
		} else {
			mTxtVCur.setText(TimeUtil.parsePlayerTime(second, false));
			mSkbV.setProgress(second);
		}
	}

	private SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			if (null != mVideoClickCallBack) {
				mVideoClickCallBack.seekToStopTouch(seekBar, mIsShiYi ? seekBar.getMax() - seekBar.getProgress() : seekBar.getProgress());
				mVideoClickCallBack.seekbarStopTouch(seekBar);
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			if (null != mVideoClickCallBack) {
				mVideoClickCallBack.seekbarStartTouch(seekBar);
			}
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			if (fromUser && null != mVideoClickCallBack) {
				mVideoClickCallBack.seekTo(seekBar, mIsShiYi ? seekBar.getMax() - progress : progress);
			}
		}
	};

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (null == mVideoClickCallBack) {
				return;
			}
			switch (v.getId()) {
			case R.id.player_float_playpause:
				mVideoClickCallBack.clickPlayPause();
				break;
			case R.id.player_float_fullscreen:
				mVideoClickCallBack.clickFullScreen();
				break;
			default:
				mVideoClickCallBack.clickUndefine(v);
				break;
			}
		}
	};
}
