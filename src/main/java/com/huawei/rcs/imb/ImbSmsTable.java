package com.huawei.rcs.imb;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.huawei.rcs.message.FileTransferInfo;
import com.huawei.rcs.message.provider.MessageProvider;

/**
 * Static helpers over the sms_temp content URI: the import table that mirrors the table of the same
 * name without "_temp" while a backup is being restored.
 */
public class ImbSmsTable
{
  public static final Uri CONTENT_URI = Uri.withAppendedPath(MessageProvider.contentUri, "sms_temp");

  /** Adds the sms row of a restored single chat message. */
  public static Uri addSingleSms(ContentResolver resolver, FileTransferInfo info)
  {
    ContentValues values = new ContentValues(9);
    values.put("thread_id", info.getThreadId());
    values.put("address", info.getAddress());
    values.put("date", info.getDateTime());
    values.put("type", info.getMessageTypeValue());
    values.put("read", info.isRead() ? 1 : 0);
    values.put("status", info.getStatus());
    values.put("body", info.getBody());
    values.put("subject", info.getSubject());
    values.put("service_center", info.getFileName());
    return resolver.insert(CONTENT_URI, values);
  }
}
