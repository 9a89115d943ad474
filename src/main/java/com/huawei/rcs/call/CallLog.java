/*
 * Represents one call record: the peer, a start time held as a string of epoch milliseconds, a
 * duration held as a string of seconds, a type code, a read flag and a database id. Instances are
 * built and changed only through the protected constructor and setters, so package code fills them
 * while callers read them. The formatting getters parse the stored strings on every call and throw
 * NumberFormatException if they are not decimal numbers. remove() hands the database id to the
 * CallLogManager singleton, which deletes the stored record; this object itself is left as it was.
 */
package com.huawei.rcs.call;

import com.huawei.rcs.common.PeerInfo;

import java.text.SimpleDateFormat;

/**
 * Class to define call log.<br>
 */
public class CallLog {
    /**
     * 音频呼入
     */
    public static final int TYPE_AUDIO_INCOMING = 1;
    
    /**
     * Audio- Outgoing
     */
    public static final int TYPE_AUDIO_OUTGOING = 2;
    
    /**
     * 未接电话
     */
    public static final int TYPE_AUDIO_MISSING = 3;
    
    /**
     * 视频呼入
     */
    public static final int TYPE_VIDEO_INCOMING = 4;
    
    /**
     * 视频呼出
     */
    public static final int TYPE_VIDEO_OUTGOING = 5;
    
    /**
     * 未接视频
     */
    public static final int TYPE_VIDEO_MISSING = 6;
    
    /**
     * 音频会议电话呼入
     */
    public static final int TYPE_AUDIO_MPTY_INCOMING = 34;
    
    /**
     * 音频会议电话呼出
     */
    public static final int TYPE_AUDIO_MPTY_OUTGOING = 35;
    
    /**
     * 未接音频会议电话
     */
    public static final int TYPE_AUDIO_MPTY_MISSING = 36;
    
    /**
     * 视频会议电话呼入
     */
    public static final int TYPE_VIDEO_MPTY_INCOMING = 37;
    
    /**
     * 视频会议电话呼出
     */
    public static final int TYPE_VIDEO_MPTY_OUTGOING = 38;
    
    /**
     * 未接视频会议电话
     */
    public static final int TYPE_VIDEO_MPTY_MISSING = 39;

    private PeerInfo peerInfo;
    
    /**
     * Epoch milliseconds as a decimal string; both formatting overloads rely on it parsing as a
     * long.
     */
    private String beginTime;
    
    /**
     * Whole seconds as a decimal string, parsed by the three-label getDuration.
     */
    private String duration;
    
    private int type;
    
    private boolean read;
    
    private String dbId;

    protected CallLog(PeerInfo peerInfo, String beginTime, String duration,
            int type, boolean read, String dbId) {
        this.peerInfo = peerInfo;
        this.beginTime = beginTime;
        this.duration = duration;
        this.type = type;
        this.read = read;
        this.dbId = dbId;
    }
    
    public PeerInfo getPeerInfo() {
        return peerInfo;
    }

    protected void setPeerInfo(PeerInfo peerInfo) {
        this.peerInfo = peerInfo;
    }

    /**
     * Parses beginTime twice and joins the text formatted with timeFormat, a space, then the text
     * formatted with dateFormat, so the first argument's pattern always comes first in the result.
     */
    public String getBeginTime(String timeFormat, String dateFormat) {
        String sDate = new SimpleDateFormat(timeFormat)
                .format(Long.parseLong(beginTime));
        String sTime = new SimpleDateFormat(dateFormat)
                .format(Long.parseLong(beginTime));
        return sDate + " " + sTime;
    }

    public String getBeginTime() {
        return this.beginTime;
    }

    protected void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getDuration() {
        return duration;
    }
    
    /**
     * Formats the duration (in seconds) with the given unit labels.<br>
     * @param hour hour unit label
     * @param minute minute unit label
     * @param second second unit label
     * @return formatted duration
     */
	public String getDuration(String hour, String minute, String second) {
		long timer = Long.parseLong(this.duration);
		
		// Under one minute only seconds appear, e.g. 45 gives "45 " followed by the second label.
		if (timer < 60) {
			StringBuffer durationStringBuffer = new StringBuffer();
			durationStringBuffer.append(timer).append(" ").append(second);
			return durationStringBuffer.toString();
		} else if ((timer < 3600)) {
			// Splits into minutes and seconds, e.g. 125 gives 2 and 5; with no leftover seconds
			// the text ends after the minute label and a space.
			long min = (timer - timer % 60) / 60;
			long sec = timer % 60;
			if (sec == 0) {
				StringBuffer durationStringBuffer = new StringBuffer();
				durationStringBuffer.append(min).append(" ").append(minute).append(" ");
				return durationStringBuffer.toString();
			} else {
				StringBuffer durationStringBuffer = new StringBuffer();
				durationStringBuffer.append(min).append(" ").append(minute).append(" ").append(sec).append(" ").append(second);
				return durationStringBuffer.toString();
			}
		} else {
			String mHourUnit = hour;
			String mMininuteUnit = minute;
			String mSecondUnit = second;
			// hours is the whole hours and mintue is the remaining seconds, always from 0 to 3599
			// in this branch, e.g. 3725 gives 1 and 125.
			long hours = (timer - timer % 3600) / 3600;
			long mintue = (timer - hours * 3600);
			if (mintue == 0) {
				StringBuffer durationStringBuffer = new StringBuffer();
				durationStringBuffer.append(hours).append(" ").append(mHourUnit);
				return durationStringBuffer.toString();
			} else if (mintue < 60) {
				// Remaining seconds below a minute are shown as one minute
				StringBuffer durationStringBuffer = new StringBuffer();
				// E.g. 3630 gives "1 " plus the hour label, then " 1" joined directly to the
				// minute label.
				durationStringBuffer.append(hours).append(" ").append(mHourUnit).append(" 1").append(mMininuteUnit).append(" ");
				return durationStringBuffer.toString();
			} else if (mintue < 3600) {
				// E.g. a remainder of 125 gives 2 minutes and 5 seconds, shown as 3 minutes after
				// rounding up.
				long mintuee = (mintue - mintue % 60) / 60;
				long sec1 = mintue % 60;
				if (sec1 == 0) {
					StringBuffer durationStringBuffer = new StringBuffer();
					durationStringBuffer.append(hours).append(" ").append(mHourUnit).append(" ").append(mintuee).append(" ").append(mMininuteUnit).append(" ");
					return durationStringBuffer.toString();
				} else {
					// Leftover seconds round the minutes up
					if (mintuee+1 == 60) {
						StringBuffer durationStringBuffer = new StringBuffer();
						durationStringBuffer.append(hours + 1).append(" ").append(mHourUnit);
						return durationStringBuffer.toString();
					} else {
						StringBuffer durationStringBuffer = new StringBuffer();
						durationStringBuffer.append(hours).append(" ").append(mHourUnit).append(" ").append(mintuee+1).append(" ").append(mMininuteUnit).append(" ");
						return durationStringBuffer.toString();
					}
				}
			}
			StringBuffer durationStringBuffer = new StringBuffer();
			return durationStringBuffer.toString();
		}
	}

    protected void setDuration(String duration) {
        this.duration = duration;
    }

    public int getType() {
        return type;
    }

    protected void setType(int type) {
        this.type = type;
    }

    public String getDbId() {
        return dbId;
    }

    protected void setDbId(String dbId) {
        this.dbId = dbId;
    }

    public boolean isRead() {
        return read;
    }

    protected void setRead(boolean read) {
        this.read = read;
    }
    
    /**
     * Removed from call logs.<br>
     */
    public void remove() {
        CallLogManager.getInstance().deleteCallLog(dbId);
    }
}
