/*
 * Sink for video data: a type code, a byte buffer with a length, and the frame width and height.
 */
package com.quabera.video.monitor.listenner;

public interface VideoRecorder {
	 public void VideoRecordData(int dataType, byte[] data, int length, int width, int height);
}
