package com.huawei.rcs.imb;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.huawei.rcs.message.FileTransferInfo;
import com.huawei.rcs.message.FileTransferTable;
import com.huawei.rcs.message.provider.MessageProvider;

/**
 * Static helpers over the filetransfer_temp content URI: the import table that mirrors the table of the same
 * name without "_temp" while a backup is being restored.
 */
public class ImbFileTransferTable
{
  public static final Uri CONTENT_URI = Uri.withAppendedPath(MessageProvider.contentUri, "filetransfer_temp");

  public static Uri addFileTransferEntry(ContentResolver resolver, FileTransferInfo info)
  {
    return resolver.insert(CONTENT_URI, FileTransferTable.addFileTransferEntryValues(info));
  }
}
