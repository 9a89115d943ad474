package com.jalnotor.wlsdk;

/**
 * Hears the live upload: the size the camera delivers, how full the upload buffer is (percent),
 * and that the upload started.
 */
public interface VideoListener {
	void videoSize(int width, int height);

	void bufferChange(int freebuffer);

	void uploadStart();
}
