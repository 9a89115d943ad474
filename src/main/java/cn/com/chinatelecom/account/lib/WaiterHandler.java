/*
 * Main-looper Handler for MessageWaiter: for each message it stores a copy in the waiter's reply
 * slot, under the waiter's lock, and wakes every thread blocked in waitForReply.
 */
package cn.com.chinatelecom.account.lib;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class WaiterHandler extends Handler {
	
	final MessageWaiter holder;
	
	WaiterHandler(MessageWaiter holder, Looper looper){
		super(looper);
		this.holder = holder;
	}

		@Override
		public void handleMessage(Message msg) {
			synchronized (holder) {
				// A copy is stored because the looper recycles msg after handleMessage returns.
				holder.reply = new Message();
				holder.reply.copyFrom(msg);	
				holder.handler.post(new ReplyRunnable(this));
				holder.notifyAll();
			}
		}
	}
