package com.jalnotor.wlsdk;

/**
 * One slot of DataCircle: a frame of size bytes taken at utcMs; valid while it waits for upload.
 */
public class DataItem {
	public boolean valid;
	public long utcMs;
	public int size;
	public byte[] data;

	public DataItem(boolean valid, long utcMs, int size, byte[] data) {
		this.valid = valid;
		this.utcMs = utcMs;
		this.size = size;
		this.data = data;
	}
}
