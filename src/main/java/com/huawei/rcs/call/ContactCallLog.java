/*
 * Summarizes one contact's call history: the peer, details of the most recent call, and call
 * counters split into audio and video incoming, outgoing and missed, plus an unread missed count.
 * Instances are built and updated through protected members, so only this package or subclasses
 * fill them, while outside callers read through the getters. remove() acts on the stored data
 * rather than on this object, by asking the CallLogManager singleton to delete every log for the
 * peer's number.
 */
package com.huawei.rcs.call;

import com.huawei.rcs.common.PeerInfo;

public class ContactCallLog
{
    private PeerInfo peerInfo;
    /**
     * The last call time is kept twice, as text here and as a long below. Each has its own setter
     * and neither updates the other, so a caller changing one must change the other to keep them
     * in step.
     */
    private String lastCallTime;
    private long lastCallTimeLong;
    private String lastCallDuration;
    /**
     * Stored as an int while the constructor, getter and setter use Integer, so a null passed in
     * is unboxed and throws NullPointerException, and the getter never returns null.
     */
    private int lastCallType;
    /**
     * Unread missed calls are counted on their own, apart from totalAudioMissing and
     * totalVideoMissing; nothing here derives one from the others.
     */
    private int totalUnReadMissing;
    private int totalAudioIncoming;
    private int totalAudioOutgoing;
    private int totalAudioMissing;
    private int totalVideoIncoming;
    private int totalVideoOutgoing;
    private int totalVideoMissing;
    private String lastCallLogId;

    protected ContactCallLog(PeerInfo peerInfo, String lastCallTime, long lastCallTimeLong,
            String lastCallDuration, Integer lastCallType, String lastCallLogId,
            int totalUnReadMissing, int totalAudioIncoming, int totalAudioOutgoing,
            int totalAudioMissing, int totalVideoIncoming, int totalVideoOutgoing,
            int totalVideoMissing)
    {
        this.peerInfo = peerInfo;
        this.lastCallTime = lastCallTime;
        // lastCallLogId is assigned here and can later be changed by setLastCallLogId.
        this.lastCallLogId = lastCallLogId;
        this.lastCallDuration = lastCallDuration;
        this.lastCallType = lastCallType;
        this.totalUnReadMissing = totalUnReadMissing;
        this.totalAudioIncoming = totalAudioIncoming;
        this.totalAudioOutgoing = totalAudioOutgoing;
        this.totalAudioMissing = totalAudioMissing;
        this.totalVideoIncoming = totalVideoIncoming;
        this.totalVideoOutgoing = totalVideoOutgoing;
        this.totalVideoMissing = totalVideoMissing;
        this.lastCallTimeLong = lastCallTimeLong;
    }

    public PeerInfo getPeerInfo()
    {
        return peerInfo;
    }

    protected void setPeer(PeerInfo peerInfo)
    {
        this.peerInfo = peerInfo;
    }

    public String getLastCallTime()
    {
        return lastCallTime;
    }

    protected void setLastCallTime(String lastCallTime)
    {
        this.lastCallTime = lastCallTime;
    }

    public long getLastCallTimeLong()
    {
        return lastCallTimeLong;
    }

    protected void setLastCallTimeLong(long lastCallTimeLong)
    {
        this.lastCallTimeLong = lastCallTimeLong;
    }

    public String getLastCallDuration()
    {
        return lastCallDuration;
    }

    protected void setLastCallDuration(String lastCallDuration)
    {
        this.lastCallDuration = lastCallDuration;
    }

    public Integer getLastCallType()
    {
        return lastCallType;
    }

    protected void setLastCallType(Integer lastCallType)
    {
        this.lastCallType = lastCallType;
    }

    public int getTotalUnReadMissing()
    {
        return totalUnReadMissing;
    }

    protected void setTotalUnReadMissing(int totalUnReadMissing)
    {
        this.totalUnReadMissing = totalUnReadMissing;
    }

    public int getTotalAudioIncoming()
    {
        return totalAudioIncoming;
    }

    protected void setTotalAudioIncoming(int totalAudioIncoming)
    {
        this.totalAudioIncoming = totalAudioIncoming;
    }

    public int getTotalAudioOutgoing()
    {
        return totalAudioOutgoing;
    }

    protected void setTotalAudioOutgoing(int totalAudioOutgoing)
    {
        this.totalAudioOutgoing = totalAudioOutgoing;
    }

    public int getTotalAudioMissing()
    {
        return totalAudioMissing;
    }

    protected void setTotalAudioMissing(int totalAudioMissing)
    {
        this.totalAudioMissing = totalAudioMissing;
    }

    public int getTotalVideoIncoming()
    {
        return totalVideoIncoming;
    }

    protected void setTotalVideoIncoming(int totalVideoIncoming)
    {
        this.totalVideoIncoming = totalVideoIncoming;
    }

    public int getTotalVideoOutgoing()
    {
        return totalVideoOutgoing;
    }

    protected void setTotalVideoOutgoing(int totalVideoOutgoing)
    {
        this.totalVideoOutgoing = totalVideoOutgoing;
    }

    public int getTotalVideoMissing()
    {
        return totalVideoMissing;
    }

    protected void setTotalVideoMissing(int totalVideoMissing)
    {
        this.totalVideoMissing = totalVideoMissing;
    }

    public String getLastCallLogId()
    {
        return lastCallLogId;
    }

    protected void setLastCallLogId(String lastCallLogId)
    {
        this.lastCallLogId = lastCallLogId;
    }

    /**
     * Deletes by peerInfo.getNumber(), so peerInfo must be non-null. The fields and counters here
     * keep their values after the call, so the object no longer matches the stored logs.
     */
    public void remove()
    {
        CallLogManager callLogMgr = CallLogManager.getInstance();
        callLogMgr.deleteCallLogsByContact(peerInfo.getNumber());
    }
}
