/*
 * Thread with its own message loop, where the constructor starts the thread and binds a Handler
 * whose callback is this object, so the subclass's handleMessage runs on this thread. The send,
 * has and remove methods pass calls on to that Handler. destroy quits the loop.
 */
package com.base.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

public abstract class SWHandler extends HandlerThread implements Handler.Callback {

	private boolean initFlag = false;
	private Handler mHandler = null;
	
	public SWHandler(String name) {
		super(name);
		// getLooper waits until the started thread has prepared its Looper, so the Handler is
		// ready by the time a subclass constructor body runs.
		init();
	}
	
	public void destroy() {
		if (mHandler != null) {
			// mHandler is kept after quit, so later sends reach a Handler whose looper is
			// quitting, and those sends return false.
			mHandler.getLooper().quit();
		}
		initFlag = false;
	}
	
	public boolean sendEmptyMessage(int what) {
		return mHandler != null ? mHandler.sendEmptyMessage(what) : false;
	}
	
	public boolean sendEmptyMessageDelayed(int what, int delayMillis) {
		return mHandler != null ? mHandler.sendEmptyMessageDelayed(what, delayMillis) : false;
	}
	
	public boolean sendMessage(Message msg) {
		return mHandler != null ? mHandler.sendMessage(msg) : false;
	}
	
	public boolean sendMessageDelayed(Message msg, int delayMillis) {
		return mHandler != null ? mHandler.sendMessageDelayed(msg, delayMillis) : false;
	}

	public boolean hasMessages(int what) {
		return mHandler != null ? mHandler.hasMessages(what) : false;
	}
	
	public void removeMessages(int what) {
		if (mHandler != null) {
			mHandler.removeMessages(what);
		}
	}
	
	private void init() {
		if (!initFlag) {
			super.start();
			mHandler = new Handler(getLooper(), this);
			initFlag = true;
		}
	}
}
