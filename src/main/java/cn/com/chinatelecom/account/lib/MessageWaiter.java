/*
 * Lets a worker thread block until the main thread receives a Message. The Messenger from
 * getMessenger targets a WaiterHandler on the main looper, which copies each message into reply
 * under this object's lock and wakes the waiters. Each getMessenger call makes a new Messenger
 * over the same handler.
 */
package cn.com.chinatelecom.account.lib;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

/**消息跨线程发送、接收处理工具；使用方式如下：
 *<p>
 *通过getMessenger()获取Messenger，交给子线程持有;消息在主线程中处理
 *<p>
 *在子线程中，调用MessageWaiter实例的waitForReply()方法，阻塞等待传回消息
 */
public class MessageWaiter {

	Message reply;

	Handler handler = new WaiterHandler(this, Looper.getMainLooper());

	public Messenger getMessenger() {
		return new Messenger(handler);
	}

	/**使当前线程阻塞，等待主线程收到消息，并返回该消息的副本*/
	public Message waitForReply() {
		synchronized (this) {
			while (reply == null) {
				try {
					wait();
				} catch (InterruptedException e) {
				}
			}
			Message result = reply;
			// Clearing the slot makes the next waitForReply block for a fresh message instead of
			// returning this one again.
			reply = null;
			return result;
		}
	}
}
