/*
 * Data holder pairing a MediaBean with four numeric fields, zero by default.
 */
package com.base.db;

import com.jalnotor.sdk.media.MediaBean;

public class DBBean {
	public MediaBean mediaBean;
	public int serial=0;
	public int curpos=0;
	public int duration=0;
	public long utcmsSavetime=0;

}
