/*
 * Pairs the header of one video frame with its raw bytes.
 */
package com.quabera.video.monitor.utils;

//一帧视频数据包
public class CustomBufferData {
	public CustomBufferHead head;
	public byte[] data;
}
