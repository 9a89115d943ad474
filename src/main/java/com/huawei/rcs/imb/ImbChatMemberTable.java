package com.huawei.rcs.imb;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.huawei.rcs.message.ChatMemberInfo;
import com.huawei.rcs.message.ChatMemberTable;
import com.huawei.rcs.message.provider.MessageProvider;

/**
 * Static helpers over the chatmember_temp content URI: the import table that mirrors the table of the same
 * name without "_temp" while a backup is being restored.
 */
public class ImbChatMemberTable
{
  public static final Uri CONTENT_URI = Uri.withAppendedPath(MessageProvider.contentUri, "chatmember_temp");

  public static Uri addChatMember(ContentResolver resolver, ChatMemberInfo member)
  {
    return resolver.insert(CONTENT_URI, ChatMemberTable.toContentValues(member));
  }

  public static Cursor queryByAddress(ContentResolver resolver, long threadId, String address)
  {
    return resolver.query(CONTENT_URI, null, "thread_id=? AND rcs_id=?",
        new String[] { String.valueOf(threadId), address }, null);
  }

  public static Cursor queryByThreadId(ContentResolver resolver, long threadId)
  {
    return resolver.query(CONTENT_URI, null, "thread_id=?", new String[] { String.valueOf(threadId) }, null);
  }
}
