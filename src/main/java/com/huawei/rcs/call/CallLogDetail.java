package com.huawei.rcs.call;

import com.huawei.rcs.common.PeerInfo;

/**
 * One row of the call log: its id, number, name, date, type and duration.
 */
public class CallLogDetail
{
  private final String id;
  private final String number;
  private final String name;
  private final String date;
  private final String type;
  private final String duration;

  public CallLogDetail(String id, String number, String name, String date, String type, String duration)
  {
    this.id = id;
    this.number = number;
    this.name = name;
    this.date = date;
    this.type = type;
    this.duration = duration;
  }

  /** Read means anything but a missed call. */
  public CallLog toCallLog()
  {
    int callType = Integer.parseInt(type);
    int kind = callType % 32;
    boolean read = kind != CallLog.TYPE_AUDIO_MISSING && kind != CallLog.TYPE_VIDEO_MISSING;
    return new CallLog(new PeerInfo(name, number), date, duration, callType, read, id);
  }
}
