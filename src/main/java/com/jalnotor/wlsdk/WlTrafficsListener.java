package com.jalnotor.wlsdk;

/**
 * Hears WlTraffics once a second: the bytes received and sent in that second.
 */
public interface WlTrafficsListener {
	void change(long receive, long send);

	void speed(int receive, int send);
}
