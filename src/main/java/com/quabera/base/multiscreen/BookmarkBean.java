package com.quabera.base.multiscreen;

import com.jalnotor.sdk.media.MediaBean;

/**
 * One bookmark of the user on the multiscreen server: the media with its episode, the content
 * code and the time (seconds) where playing stopped.
 */
public class BookmarkBean {
	public MediaBean mediaBean;
	public String contendId;
	public int time;
}
