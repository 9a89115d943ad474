package com.huawei.rcs.call;

import android.telephony.PhoneNumberUtils;

import com.huawei.rcs.common.PeerInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Gathers the call log rows of one number while the log is read, newest row first: the first row
 * is the latest call; every row counts towards its kind. A row's rich type (video, from the rich
 * call log) replaces its basic type.
 */
public class CallLogGroup
{
  private final String number;
  private final PeerInfo peer;
  private final String lastId;
  private final String lastTime;
  private final String lastDuration;
  private final int lastType;
  private final HashMap<String, Integer> richTypes;
  private final int[] counts = new int[6];
  private int unreadMissing;
  /** The basic types of the rows gathered, for grouping by type. */
  final List<Integer> types = new ArrayList<Integer>();

  public CallLogGroup(String id, String name, String number, String uri, String time, Integer callType, String newCall,
      String duration, HashMap<String, Integer> richTypes)
  {
    this.number = number;
    this.peer = new PeerInfo(uri == null || uri.length() == 0 ? null : uri, number, name);
    this.lastId = id;
    this.lastTime = time;
    this.lastDuration = duration;
    this.richTypes = richTypes;
    this.lastType = typeOf(id, callType);
    types.add(callType);
    count(lastType, newCall);
  }

  private int typeOf(String id, Integer callType)
  {
    Integer rich = richTypes == null ? null : richTypes.get(id);
    return rich != null ? rich.intValue() : callType.intValue();
  }

  private void count(int type, String newCall)
  {
    int kind = type % 32;
    if (kind >= 1 && kind <= 6)
    {
      counts[kind - 1]++;
    }
    if ((kind == CallLog.TYPE_AUDIO_MISSING || kind == CallLog.TYPE_VIDEO_MISSING) && "1".equals(newCall))
    {
      unreadMissing++;
    }
  }

  /** Whether a row of this number belongs here: the same phone number, in any format. */
  public boolean matchesNumber(String other)
  {
    return number == null ? other == null : PhoneNumberUtils.compare(number, other);
  }

  public void addEntry(String id, String time, Integer callType, String newCall, String duration)
  {
    types.add(callType);
    count(typeOf(id, callType), newCall);
  }

  public CallLogEntry build()
  {
    long date = 0;
    try
    {
      date = Long.parseLong(lastTime);
    }
    catch (NumberFormatException e)
    {
      date = 0;
    }
    return new CallLogEntry(peer, lastId, lastTime, date, lastDuration, lastType, counts, unreadMissing);
  }
}
