/*
 * Bottom control popup over the player, with a seek bar, current and duration labels, and buttons
 * for chat (hidden), share, report, related and close, all forwarded to one
 * onGroupItemClcikListener. On each refresh the activity calls setSeekBarMaxUseDurationSecond and
 * then showCurrentSecond. In ShiYi mode the bar runs reversed: progress is max minus the second,
 * and the two labels swap roles. Seek positions are converted back the same way before they reach
 * the listener.
 */
package com.quabera.ui.weilive;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.base.player.base.TimeUtil;
import com.base.player.ctrl.PlayerCtrlPopWnd;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.privenor.niceplay.uhd.R;

public class BottomCtrl extends PlayerCtrlPopWnd {

	@ViewInject(R.id.seekbar)
	private View mSeekbar = null;
	@ViewInject(R.id.player_ctrl_bottom_cur)
	private TextView mTxtVCur = null;
	@ViewInject(R.id.player_ctrl_bottom_dur)
	private TextView mTxtVDur = null;
	@ViewInject(R.id.player_ctrl_bottom_seek)
	private SeekBar mSkbV = null;

	@ViewInject(R.id.chat)
	private ImageView mChat = null;
	@ViewInject(R.id.share)
	private ImageView mShare = null;
	@ViewInject(R.id.report)
	private ImageView mReport = null;
	@ViewInject(R.id.relate)
	private ImageView mRelate = null;
	@ViewInject(R.id.close)
	private ImageView mClose = null;

	private onGroupItemClcikListener monGroupItemClcikListener = null;

	/**
	 * Reversed-bar mode; false by default and changed only through setShiYi.
	 */
	private boolean mIsShiYi = false;

	public BottomCtrl(View showParent, onGroupItemClcikListener listener) {
		super(showParent, R.layout.weilive_bottom_ctrl, R.style.baseplayer_anim_bottom, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, -1, -2);
		ViewUtils.inject(this, this.getContentView());
		monGroupItemClcikListener = listener;

		// The chat button is hidden, but it still gets the shared click listener.
		mChat.setVisibility(View.GONE);
		mChat.setOnClickListener(mOnClickListener);
		mShare.setOnClickListener(mOnClickListener);
		mReport.setOnClickListener(mOnClickListener);
		mRelate.setOnClickListener(mOnClickListener);
		mClose.setOnClickListener(mOnClickListener);

		mSkbV.setOnSeekBarChangeListener(mOnSeekBarChangeListener);
	}

	/**
	 * Shows or removes the whole seek bar container, labels included.
	 */
	public void setLive(boolean islive) {
		if (islive) {
			mSeekbar.setVisibility(View.VISIBLE);
		} else {
			mSeekbar.setVisibility(View.GONE);
		}
	}

	public boolean isShiYi() {
		return mIsShiYi;
	}

	public void setShiYi(boolean shiyi) {
		// The progress drawable is swapped only when the mode actually changes.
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

	public void showDurationSecond(int second) {
		// In ShiYi mode the duration goes into the left label and the position into the right one.
		if (mIsShiYi) {
			mTxtVCur.setText(TimeUtil.parsePlayerTime(second, false));
		} else {
			mTxtVDur.setText(TimeUtil.parsePlayerTime(second, false));
		}
	}

	public void showCurrentSecond(int second) {
		if (mIsShiYi) {
			mTxtVDur.setText(TimeUtil.parsePlayerTime(second, false));
			// Example: max 600 and second 120 give progress 480, while the right label shows the
			// time for 120.
			mSkbV.setProgress(mSkbV.getMax() - second);
		} else {
			mTxtVCur.setText(TimeUtil.parsePlayerTime(second, false));
			mSkbV.setProgress(second);
		}
	}

	private SeekBar.OnSeekBarChangeListener mOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			if (null != monGroupItemClcikListener) {
				// The same conversion is used in reverse: progress 480 with max 600 reports 120.
				monGroupItemClcikListener.seekToStopTouch(mIsShiYi ? seekBar.getMax() - seekBar.getProgress() : seekBar.getProgress());
			}
			monGroupItemClcikListener.seekbarStopTouch();
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			monGroupItemClcikListener.seekbarStartTouch();
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Only drags by the user seek; setProgress calls from showCurrentSecond arrive with
			// fromUser false and so do not feed back into seekTo.
			if (fromUser) {
				if (null != monGroupItemClcikListener) {
					monGroupItemClcikListener.seekTo(mIsShiYi ? seekBar.getMax() - progress : progress);
				}
			}
		}
	};

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Dispatches by view id; each branch forwards only if a listener was supplied.
			switch (v.getId()) {
			case R.id.close:
				if (null != monGroupItemClcikListener) {
					monGroupItemClcikListener.onCloseClickedListener();
				}
				break;
			case R.id.share:
				if (null != monGroupItemClcikListener) {
					monGroupItemClcikListener.onShareClickedListener();
				}
				break;
			case R.id.chat:
				if (null != monGroupItemClcikListener) {
					monGroupItemClcikListener.onChatClickedListener();
				}
				break;
			case R.id.relate:
				if (null != monGroupItemClcikListener) {
					monGroupItemClcikListener.onRelateClickedListener();
				}
				break;
			case R.id.report:
				if (null != monGroupItemClcikListener) {
					monGroupItemClcikListener.onReportClickedListener();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Callbacks the host gets for seek-bar touches, seek positions in seconds and button taps.
	 */
	public interface onGroupItemClcikListener {
		public void seekbarStartTouch();

		public void seekbarStopTouch();

		public void seekTo(int second);

		public void seekToStopTouch(int second);

		public void onRelateClickedListener();

		public void onChatClickedListener();

		public void onShareClickedListener();

		public void onReportClickedListener();

		public void onCloseClickedListener();

	}

}
