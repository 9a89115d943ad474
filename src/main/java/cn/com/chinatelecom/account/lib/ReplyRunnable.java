/*
 * Runnable that holds a WaiterHandler; its run body is empty, so posting it does no work.
 */
package cn.com.chinatelecom.account.lib;

class ReplyRunnable implements Runnable {
	
	final WaiterHandler handler;
	
	ReplyRunnable(WaiterHandler handler){
		this.handler = handler;
	}
	
	@Override
	public void run() {
	}
}
