package com.huawei.rcs.message;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.huawei.rcs.common.PeerInfo;
import com.huawei.rcs.message.provider.MessageProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers over the Favorite_message content URI: messages the user kept, copied from the
 * sms table with the chat type and the thread they came from.
 */
public class FavoriteMessageTable
{
  public static final Uri contentUri = Uri.withAppendedPath(MessageProvider.contentUri, "Favorite_message");

  /**
   * Copies SMS row messageId into the favorites, as type attachmentType of thread threadId.
   * Returns the new row id, or 0 when the message is gone.
   */
  public static long insertMessage(ContentResolver resolver, Context context, long messageId, int attachmentType,
      long threadId)
  {
    Cursor c = resolver.query(SmsTable.Sms.CONTENT_URI, null, "_id=?", new String[] { String.valueOf(messageId) }, null);
    ContentValues values = new ContentValues(9);
    try
    {
      if (c == null || !c.moveToFirst())
      {
        return 0;
      }
      values.put("body", c.getString(c.getColumnIndex("body")));
      values.put("address", c.getString(c.getColumnIndex("address")));
      values.put("date", c.getLong(c.getColumnIndex("date")));
      values.put("subject", c.getString(c.getColumnIndex("subject")));
      values.put("issender", String.valueOf(c.getInt(c.getColumnIndex("type")) != 1));
    }
    finally
    {
      if (c != null)
      {
        c.close();
      }
    }
    values.put("thread_id", threadId);
    values.put("chat_type", 1);
    values.put("type", attachmentType);
    values.put("collectdate", System.currentTimeMillis());
    Uri uri = resolver.insert(contentUri, values);
    return uri == null ? 0 : Long.parseLong(uri.getLastPathSegment());
  }

  public static int deleteByThreadId(ContentResolver resolver, long threadId)
  {
    return resolver.delete(contentUri, "thread_id=?", new String[] { String.valueOf(threadId) });
  }

  /** The favorites of one chat type, or of every chat type for -1; the latest kept first. */
  public static List<ChatMessage> getByChatType(Context context, int chatType)
  {
    List<ChatMessage> list = new ArrayList<ChatMessage>();
    String selection = chatType == -1 ? null : "chat_type=?";
    String[] args = chatType == -1 ? null : new String[] { String.valueOf(chatType) };
    Cursor c = context.getContentResolver().query(contentUri, null, selection, args, "collectdate DESC");
    if (c == null)
    {
      return list;
    }
    try
    {
      while (c.moveToNext())
      {
        String address = c.getString(c.getColumnIndex("address"));
        ChatMessage message = new ChatMessage(c.getLong(c.getColumnIndex("_id")),
            Boolean.parseBoolean(c.getString(c.getColumnIndex("issender"))), new PeerInfo(address), null, null,
            c.getInt(c.getColumnIndex("type")), c.getInt(c.getColumnIndex("chat_type")));
        message.setBody(c.getString(c.getColumnIndex("body")));
        message.setDateTime(c.getLong(c.getColumnIndex("date")));
        message.setAddress(address);
        message.setDisplayName(c.getString(c.getColumnIndex("group_name")));
        message.setContributionId(c.getString(c.getColumnIndex("contribution_id")));
        message.setFileUrl(c.getString(c.getColumnIndex("file_name")));
        message.setMimeType(c.getString(c.getColumnIndex("file_type")));
        message.setThumbnailPath(c.getString(c.getColumnIndex("file_previewImage")));
        list.add(message);
      }
    }
    finally
    {
      c.close();
    }
    return list;
  }
}
