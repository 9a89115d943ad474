package com.huawei.rcs.imb;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.huawei.rcs.message.ChatGroupDao;
import com.huawei.rcs.message.ChatGroupInfo2;
import com.huawei.rcs.message.provider.MessageProvider;

/**
 * Static helpers over the chatgroup_temp content URI: the import table that mirrors the table of the same
 * name without "_temp" while a backup is being restored.
 */
public class ImbGroupChatTable
{
  public static final Uri CONTENT_URI = Uri.withAppendedPath(MessageProvider.contentUri, "chatgroup_temp");

  public static Uri addExtChatGroupEntry(ContentResolver resolver, ChatGroupInfo2 info)
  {
    return resolver.insert(CONTENT_URI, ChatGroupDao.toContentValues(info));
  }

  /** Moves the restored group of thread oldThreadId to thread newThreadId. */
  public static int udpateImbThreadId(ContentResolver resolver, long oldThreadId, long newThreadId)
  {
    ContentValues values = new ContentValues(1);
    values.put("thread_id", newThreadId);
    return resolver.update(CONTENT_URI, values, "thread_id=?", new String[] { String.valueOf(oldThreadId) });
  }

  public static Cursor queryGroupChatByGlobalGroupId(ContentResolver resolver, String globalGroupId)
  {
    return resolver.query(CONTENT_URI, null, "global_group_id=?", new String[] { globalGroupId }, null);
  }
}
