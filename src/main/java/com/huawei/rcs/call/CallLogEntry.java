package com.huawei.rcs.call;

import com.huawei.rcs.common.PeerInfo;

/**
 * The calls with one number, summed up: the latest call and the count of each kind of call.
 */
public class CallLogEntry
{
  private final PeerInfo peer;
  private final String lastCallLogId;
  private final String lastCallTime;
  private final long date;
  private final String lastCallDuration;
  private final int lastCallType;
  private final int[] counts;
  private final int unreadMissing;

  /** counts by CallLog type: audio incoming, outgoing, missing, video incoming, outgoing, missing. */
  CallLogEntry(PeerInfo peer, String lastCallLogId, String lastCallTime, long date, String lastCallDuration,
      int lastCallType, int[] counts, int unreadMissing)
  {
    this.peer = peer;
    this.lastCallLogId = lastCallLogId;
    this.lastCallTime = lastCallTime;
    this.date = date;
    this.lastCallDuration = lastCallDuration;
    this.lastCallType = lastCallType;
    this.counts = counts;
    this.unreadMissing = unreadMissing;
  }

  public Long getDate()
  {
    return date;
  }

  public int getLastCallType()
  {
    return lastCallType;
  }

  public PeerInfo getPeer()
  {
    return peer;
  }

  public ContactCallLog toContactCallLog()
  {
    ContactCallLog log = new ContactCallLog(peer, lastCallTime, date, lastCallDuration, lastCallType, lastCallLogId,
        unreadMissing, counts[0], counts[1], counts[2], counts[3], counts[4], counts[5]);
    log.setLastCallLogId(lastCallLogId);
    return log;
  }
}
