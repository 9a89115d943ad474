package com.huawei.rcs.call;

import android.net.Uri;

import com.huawei.rcs.call.provider.CallLogsProvider;

/**
 * The rich call type of each call log row (columns calls_id, contact_number, type), kept by
 * CallLogsProvider beside the call log.
 */
public class RichCallLogs
{
  public static Uri contentUri = Uri.parse("content://" + CallLogsProvider.getAuthority() + "/rich_calllogs");
}
