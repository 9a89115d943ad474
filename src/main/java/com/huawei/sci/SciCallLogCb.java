/*
 * Forwards each newly added call log entry to one registered listener. Before that it stamps the
 * entry's begin time with weekday 0 and the local raw time-zone offset in hours, and it returns 1
 * when no listener is set.
 */
package com.huawei.sci;

import java.util.Calendar;

public class SciCallLogCb {
	static Callback mCallback;
	static public final int MISSED = 0;
	static public final int RECVED = 1;
	static public final int DIALED = 2;

	static public class CALL_LOG {
		public char ucType;
		public SciSys.SYS_TIME stBeginTime;
		public long dwDuration;
		public String pcPeerDispName;
		public String pcPeerNumber;
		public String pcPeerUri;
		public boolean bOfferVideo;
	}

	static public interface Callback {
		public int sciCallLogCbLogAdded(long dwLogId, CALL_LOG callLog);
	}

	static public int callLogCbLogAdded(long dwLogId, CALL_LOG callLog) {
		Calendar c = Calendar.getInstance();
		callLog.stBeginTime.ucWeekDay = (char)0;
		// The raw offset leaves out daylight saving and is cut to whole hours: +5:30 (19800000 ms)
		// becomes 5.
		callLog.stBeginTime.iTimeZone = (byte)(c.getTimeZone().getRawOffset()/1000/3600);
		SciLog.d("SCI_CALL_LOG", "current week = %d", c.getTime().getDay());
		SciLog.d("SCI_CALL_LOG", "current timezone = %d", c.getTimeZone().getRawOffset()/1000/3600);
		return (mCallback != null) ? mCallback.sciCallLogCbLogAdded(dwLogId, callLog) : 1;
	}

	static public void setCallback(Callback c) {
		mCallback = c;
	}

}
