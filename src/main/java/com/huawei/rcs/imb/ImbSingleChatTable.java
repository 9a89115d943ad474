package com.huawei.rcs.imb;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.huawei.rcs.message.ChatGroupInfo;
import com.huawei.rcs.message.SingleChatTable;
import com.huawei.rcs.message.provider.MessageProvider;

/**
 * Static helpers over the single_chat_temp content URI: the import table that mirrors the table of the same
 * name without "_temp" while a backup is being restored.
 */
public class ImbSingleChatTable
{
  public static final Uri CONTENT_URI = Uri.withAppendedPath(MessageProvider.contentUri, "single_chat_temp");

  public static Uri addExtSingleChat(ContentResolver resolver, ChatGroupInfo info)
  {
    return resolver.insert(CONTENT_URI, SingleChatTable.toContentValues(info));
  }

  public static Cursor querySingleChatByConvId(ContentResolver resolver, String conversationId)
  {
    return resolver.query(CONTENT_URI, null, "conversation_id=?", new String[] { conversationId }, null);
  }
}
