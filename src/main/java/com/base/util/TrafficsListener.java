/*
 * Callback for per-second byte deltas received and sent.
 */
package com.base.util;

public interface TrafficsListener {
	void change(long receive, long send);
}
