/*
 * Measures device-wide network throughput once per second from TrafficStats totals and reports it
 * to a listener on the main thread. start() and stop() own a single Timer: the timer thread
 * samples the counters, and a posted Runnable reports the difference.
 */
package com.jalnotor.wlsdk;

import android.net.TrafficStats;
import android.os.Handler;
import android.os.Looper;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class WlTraffics {
	private WlTrafficsListener mTrafficsListener = null;
	
	public long mSend = 0;
	public long mSendLast = 0;
	public long mReceive = 0;
	public long mReceiveLast = 0;
	private Timer mTimer = null;
	private Handler mHandler = null;
	private boolean mSurpport = true;
	
	public WlTraffics(WlTrafficsListener listener) {
		mTrafficsListener = listener;
		mHandler = new Handler(Looper.getMainLooper());
	}
	
	// check wether platform surppot traffic speed
	// @return true surppot, false not surppot
	public static boolean isStatsSupport(){
		return (TrafficStats.getTotalTxBytes() != TrafficStats.UNSUPPORTED);
	}
	
	public boolean isSupport(){
		return mSurpport;
	}
	
	public void stop(){
		if(mTimer != null){
			mTimer.cancel();	
			mTimer = null;
		}
	}
	
	public void start(){
		if(mTimer == null){
			mTimer = new Timer();
			mReceive = TrafficStats.getTotalRxBytes();
			mSend = TrafficStats.getTotalTxBytes();
			// Runs at once and then every 1000 ms. Each run shifts the current totals into the
			// *Last fields before sampling again, so each difference covers about one second. For
			// example, sent totals of 5,000 then 5,700 report 700 bytes.
			mTimer.schedule(new TimerTask(){
				@Override
				public void run() {
					mReceiveLast = mReceive;
					mSendLast = mSend;
					mReceive = TrafficStats.getTotalRxBytes();	// current receive bytes
		    		mSend = TrafficStats.getTotalTxBytes();	// current send bytes

	    			mHandler.post(new Runnable(){
	    				public void run(){
	    		    		// An UNSUPPORTED reading from either counter clears mSurpport and
	    		    		// cancels the timer, so no more samples are taken.
	    		    		if((mReceive == TrafficStats.UNSUPPORTED) || (mSend == TrafficStats.UNSUPPORTED)){
	    		    			mSurpport = false;
	    		    			stop();
	    		    		}
	    		    		else{
	    		    			// Byte/s
			    				mTrafficsListener.change(mReceive - mReceiveLast, mSend - mSendLast);
			    				
			    				mTrafficsListener.speed((int)(mReceive - mReceiveLast), (int)(mSend - mSendLast));
	    		    		}
	    				}
	    			});
				}
			}, new Date(System.currentTimeMillis()), 1000);
		}
	}
}
