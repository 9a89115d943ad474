package com.quabera.video.monitor.utils;

import java.util.LinkedList;

//接收到的声音数据缓冲
public class AudioBuffer {

	private final LinkedList<CustomBufferData> buffer = new LinkedList<CustomBufferData>();

	public synchronized boolean addData(CustomBufferData data) {
		buffer.addLast(data);
		return true;
	}

	/** The oldest packet, or null when the buffer is empty. */
	public synchronized CustomBufferData RemoveData() {
		return buffer.isEmpty() ? null : buffer.removeFirst();
	}

	public synchronized void ClearAll() {
		buffer.clear();
	}
}
