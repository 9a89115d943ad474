package com.huawei.rcs.imb;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.huawei.rcs.message.FileTransferInfo;
import com.huawei.rcs.message.provider.MessageProvider;

/**
 * Static helpers over the msgext_temp content URI: the import table that mirrors the table of the same
 * name without "_temp" while a backup is being restored.
 */
public class ImbSmsExtTable
{
  public static final Uri CONTENT_URI = Uri.withAppendedPath(MessageProvider.contentUri, "msgext_temp");

  /** Adds the extension row of a restored single chat message; its record id is the sms_temp row. */
  public static Uri addExtMessage(ContentResolver resolver, FileTransferInfo info)
  {
    ContentValues values = new ContentValues(8);
    values.put("msg_id", info.getRecordId());
    values.put("thread_id", info.getThreadId());
    values.put("read", info.isRead() ? 1 : 0);
    values.put("status", info.getStatus());
    values.put("body", info.getBody());
    values.put("address", info.getAddress());
    values.put("date", info.getDateTime());
    values.put("type", info.getFileName());
    return resolver.insert(CONTENT_URI, values);
  }
}
