package com.huawei.rcs.call.provider;

import android.net.Uri;

/**
 * The RCS call log (CallLogsProvider), used where the phone has no call log of its own. Its calls
 * table has the columns of android.provider.CallLog.Calls plus the SIP URIs of the peer.
 */
public class CallLogConsts
{
  public static final class Calls
  {
    public static final String TABLE = "calls";
    public static Uri CONTENT_URI = Uri.parse("content://" + CallLogsProvider.getAuthority() + "/" + TABLE);
  }
}
