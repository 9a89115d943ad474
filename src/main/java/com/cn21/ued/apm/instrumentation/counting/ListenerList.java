/*
 * Holds transfer listeners and delivers a single final event to them, either closed or error. The
 * first notify call sets the complete flag under this object's lock, and any later notify finds it
 * set and does nothing. Delivery iterates over a copy taken while the list is locked and emptied,
 * so listeners run outside the lock and are dropped once notified.
 */
package com.cn21.ued.apm.instrumentation.counting;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class ListenerList {
	private boolean complete;
	private ArrayList listeners;

	ListenerList() {
		complete = false;
		listeners = new ArrayList();
	}

	/**
	 * Returns the flag as it was before, so only the caller that sees false goes on to notify.
	 */
	private boolean markComplete() {
		synchronized (this) {
			boolean flag = isComplete();
			if (!flag)
				complete = true;
			return flag;
		}
	}

	private List drainListeners() {
		List list;
		// Locks the list itself rather than this, the same lock addListener and removeListener
		// use.
		synchronized (listeners) {
			list = new ArrayList(listeners);
			listeners.clear();
		}
		return list;
	}

	public final void addListener(TransferListener transferlistener) {
		synchronized (listeners) {
			listeners.add(transferlistener);
		}
	}

	public final boolean isComplete() {
		synchronized (this) {
			return complete;
		}
	}

	public final void notifyClosed(TransferEvent transferevent) {
		if (!markComplete()) {
			Iterator iterator = drainListeners().iterator();
			do {
				if (!iterator.hasNext())
					return;
				TransferListener transferlistener = (TransferListener) iterator
						.next();
				transferlistener.onClosed(transferevent);
			} while (true);
		}
	}

	public final void notifyError(TransferEvent transferevent) {
		if (!markComplete()) {
			Iterator iterator = drainListeners().iterator();
			do {
				if (!iterator.hasNext())
					return;
				TransferListener transferlistener = (TransferListener) iterator
						.next();
				transferlistener.onError(transferevent);
			} while (true);
		}
	}

	public final void removeListener(TransferListener transferlistener) {
		synchronized (listeners) {
			listeners.remove(transferlistener);
		}
	}
}
