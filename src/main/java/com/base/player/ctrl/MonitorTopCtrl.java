/*
 * A top bar with a back button and one text view that shows either a caller-set title or the
 * current date and time. A click on back calls clickBack; no other click is handled. The time
 * helpers write the formatted time straight away on the calling thread. They then schedule a Timer
 * task that formats the time again on the timer thread and posts the string to a Handler, which
 * sets the text on the Handler's looper thread. stopTimer cancels the Timer and clears the field
 * so a later start can build a new one.
 */
package com.base.player.ctrl;

import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.player.VideoClickCallBack;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.privenor.niceplay.uhd.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class MonitorTopCtrl extends PlayerCtrlPopWnd{
	@ViewInject(R.id.player_ctrl_top_back)
	private View mVBack = null;

	@ViewInject(R.id.monitor_video_time)
	private TextView mTxtVTitle = null;
	
	private Timer timer = null;
	/**
	 * The pattern gives the year/month/day, the full weekday name and the 24-hour time, with two
	 * spaces between the groups.
	 */
	private SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
			"yyyy/MM/dd  EEEE  HH:mm");

	private VideoClickCallBack mVideoClickCallBack = null;
	
	/**
	 * Built without a Looper argument, the Handler binds to the looper of the thread that creates
	 * this popup, so setText runs there.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String date = (String) msg.obj;
			mTxtVTitle.setText(date);
		}
	};
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.player_ctrl_top_back:
				if (null != mVideoClickCallBack) {
					mVideoClickCallBack.clickBack();
				}
				break;
			default:
				break;
			}

		}
	};


	public MonitorTopCtrl(View showParent, VideoClickCallBack videoClickCallBack) {
		super(showParent, R.layout.monitorplayer_top_ctrl, R.style.baseplayer_anim_top, Gravity.TOP
				| Gravity.CENTER_HORIZONTAL,  ViewGroup.LayoutParams.MATCH_PARENT,
				showParent.getResources().getDimensionPixelSize(R.dimen.baseplayer_ctr_top_height));

		ViewUtils.inject(this, getContentView());
		mVideoClickCallBack = videoClickCallBack;
		mVBack.setOnClickListener(mOnClickListener);
	}

	public synchronized void show() {
		super.show();
	}

	public synchronized void dismiss() {
		super.dismiss();
	}
	private void getCurrentTime() {
		setCurrentTimer(true);
		if (timer == null) {
			timer = new Timer();
			// The one-shot schedule(task, delay) form runs the task once, 1000 ms after it is
			// scheduled.
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					String date = setCurrentTimer(false);
					Message message = handler.obtainMessage();
					message.obj = date;
					handler.sendMessage(message);

				}
			}, 1000);
		}
	}
	/**
	 * Only the true branch touches the view, because the false call comes from the Timer thread
	 * and hands its string to the Handler instead.
	 */
	private String setCurrentTimer(boolean isMainThread) {
		long time = System.currentTimeMillis();
		Date d1 = new Date(time);
		String date = simpleDateFormat.format(d1);
		if (isMainThread) {
			mTxtVTitle.setText(date);
		}
		return date;
	}
	private void stopTimer() {
		// Clearing the reference lets the null check in getCurrentTime create a new Timer next
		// time.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
	
	public void setTitle(String text){
		mTxtVTitle.setText(text);
	}
}
