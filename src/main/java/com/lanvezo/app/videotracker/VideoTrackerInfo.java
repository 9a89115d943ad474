/*
 * Mutable state of one playback; IRVideoTrackerDao saves every field except lastAliveTick.
 */
package com.lanvezo.app.videotracker;

public class VideoTrackerInfo {
	public String videoID;
	public int durationMillis;
	public int playMillis;
	public int opCount;
	public int alivePktCount;
	public long lastAliveTick;
	public String upid;
}
