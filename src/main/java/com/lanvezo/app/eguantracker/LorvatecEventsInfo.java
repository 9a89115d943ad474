package com.lanvezo.app.eguantracker;

/**
 * Per-video playback counters; only the first five fields are saved to preferences, lastAliveTick
 * is not.
 */
public class LorvatecEventsInfo
{
	public String videoID;//MD5 of the video url
	public int  durationSecs;
	public int  playMillis;
	public int  opCount;
	public int  alivePktCount; //played time in whole alive intervals
	public long lastAliveTick;
}
