/*
 * Samples device-wide byte counters every second on a Timer thread and posts received and sent
 * deltas to the listener on the main thread. start takes a baseline and does nothing while
 * running; stop cancels, and a later start takes a fresh baseline.
 */
package com.base.util;

import android.net.TrafficStats;
import android.os.Handler;
import android.os.Looper;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class Traffics {

	private TrafficsListener mTrafficsListener;
	
	/**
	 * 以字节为单位显示，收发小于0，不支持统计
	 */
	public long mSend = 0, mSendLast = 0, mReceive = 0, mReceiveLast = 0; 
	private Timer mTimer = null;
	private Handler mHandler = null;

	public Traffics(TrafficsListener listener) {
		mTrafficsListener = listener;
		mHandler = new Handler(Looper.getMainLooper());
	}
	
	public static boolean isStatsSupport() {
		return TrafficStats.getTotalTxBytes() != TrafficStats.UNSUPPORTED;
	}

	public void stop() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	
	public void start() {
		if (mTimer == null) {
			mTimer = new Timer();
			mReceive = TrafficStats.getTotalRxBytes();
			mSend = TrafficStats.getTotalTxBytes();

			// The first run fires at once, so its deltas cover only the moments since the
			// baseline.
			mTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					mReceiveLast = mReceive;
					mSendLast = mSend;
					
					mReceive = TrafficStats.getTotalRxBytes();
					mSend = TrafficStats.getTotalTxBytes();
					
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							// An UNSUPPORTED counter is passed on as is, not subtracted.
							mTrafficsListener.change(
									(mReceive == TrafficStats.UNSUPPORTED) ? TrafficStats.UNSUPPORTED : mReceive - mReceiveLast, 
									(mSend == TrafficStats.UNSUPPORTED) ? TrafficStats.UNSUPPORTED : mSend - mSendLast
									);
						}
					});
				}
			},
			new Date(System.currentTimeMillis()), 1000);
		}
	}

}
