/*
 * Header of one video frame: the length of the data that follows, and a start code.
 */
package com.quabera.video.monitor.utils;

//一帧视频数据包头信息
public class CustomBufferHead {
	public int length;//后面数据长度信息
    public int startcode;
}
