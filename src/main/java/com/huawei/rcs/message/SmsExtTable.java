package com.huawei.rcs.message;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.huawei.rcs.message.provider.MessageProvider;

/**
 * Static helpers over the msgext content URI (table msg_ext): the RCS data of each SMS row,
 * keyed by msg_id, the _id of the row in the sms table.
 */
public class SmsExtTable
{
  public static final Uri CONTENT_URI = Uri.withAppendedPath(MessageProvider.contentUri, "msgext");
  public static final Uri contentUri = CONTENT_URI;
  public static final String[] PROJECTION = { "*" };

  /**
   * Adds the extension row of an SMS row. The type column holds the service type ("rcs.im",
   * "rcs.file" ...), the body the command text, the address the recipient.
   */
  public static Uri insertRecord(ContentResolver resolver, long msgId, long threadId, boolean isOut, int read,
      String cmd, String thumbnailPath, String serviceType, String recipient, String contId, String replyToContId,
      String replyTo, boolean needDisp, int serviceKind, String globalId, int status)
  {
    ContentValues values = new ContentValues(16);
    values.put("msg_id", msgId);
    values.put("thread_id", threadId);
    values.put("read", read);
    values.put("body", cmd);
    values.put("type", serviceType);
    values.put("address", recipient);
    values.put("date", System.currentTimeMillis());
    values.put("contribution_id", contId);
    values.put("reply_to_contribution_id", replyToContId);
    values.put("reply_to", replyTo);
    values.put("need_display", needDisp ? 1 : 0);
    values.put("service_kind", serviceKind);
    values.put("global_id", globalId);
    values.put("status", status);
    if (thumbnailPath != null)
    {
      values.put("file_id", thumbnailPath);
    }
    return resolver.insert(CONTENT_URI, values);
  }

  public static Uri insert(ContentResolver resolver, long msgId, long threadId, boolean isOut, int read,
      String cmd, String thumbnailPath, String serviceType, String recipient, String contId, String replyToContId,
      String replyTo, boolean needDisp, int serviceKind, String globalId, int status)
  {
    return insertRecord(resolver, msgId, threadId, isOut, read, cmd, thumbnailPath, serviceType, recipient, contId,
        replyToContId, replyTo, needDisp, serviceKind, globalId, status);
  }

  /** Adds the extension row of a message whose SMS row holds only a placeholder. */
  public static Uri insertRecordSimple(ContentResolver resolver, long msgId, long threadId, boolean isOut, int read,
      String subject, String sendTime, String serviceType, String recipient, boolean isFlag, String body,
      long origMsgId, int serviceKind, String fileId)
  {
    ContentValues values = new ContentValues(12);
    values.put("msg_id", msgId);
    values.put("thread_id", threadId);
    values.put("read", read);
    values.put("global_date", sendTime);
    values.put("type", serviceType);
    values.put("address", recipient);
    values.put("body", body);
    values.put("date", System.currentTimeMillis());
    values.put("is_hidden", isFlag ? 1 : 0);
    values.put("service_kind", serviceKind);
    values.put("file_id", fileId);
    return resolver.insert(CONTENT_URI, values);
  }

  public static Cursor queryByMsgId(ContentResolver resolver, long msgId)
  {
    return resolver.query(CONTENT_URI, PROJECTION, "msg_id=?", new String[] { String.valueOf(msgId) }, null);
  }

  public static Cursor queryByGlobalMsgId(ContentResolver resolver, String globalMsgId)
  {
    return resolver.query(CONTENT_URI, PROJECTION, "global_id=?", new String[] { String.valueOf(globalMsgId) }, null);
  }

  public static Cursor queryByFileId(ContentResolver resolver, String fileId)
  {
    return resolver.query(CONTENT_URI, PROJECTION, "file_id=?", new String[] { String.valueOf(fileId) }, null);
  }

  public static Cursor queryByPeerUri(ContentResolver resolver, String peerUri)
  {
    return resolver.query(CONTENT_URI, PROJECTION, "address=?", new String[] { peerUri }, "_id DESC");
  }

  public static int deleteByMessageId(ContentResolver resolver, long msgId)
  {
    return resolver.delete(CONTENT_URI, "msg_id=?", new String[] { String.valueOf(msgId) });
  }

  public static int deleteByThreadId(ContentResolver resolver, long threadId)
  {
    return resolver.delete(CONTENT_URI, "thread_id=?", new String[] { String.valueOf(threadId) });
  }

  private static int updateByMsgId(ContentResolver resolver, long msgId, String column, Object value)
  {
    ContentValues values = new ContentValues(1);
    putValue(values, column, value);
    return resolver.update(CONTENT_URI, values, "msg_id=?", new String[] { String.valueOf(msgId) });
  }

  private static void putValue(ContentValues values, String column, Object value)
  {
    if (value instanceof Integer)
    {
      values.put(column, (Integer) value);
    }
    else
    {
      values.put(column, (String) value);
    }
  }

  public static int updateFileStatusByMsgId(ContentResolver resolver, long msgId, int status)
  {
    return updateByMsgId(resolver, msgId, "file_status", status);
  }

  public static int updateFileStatusByFileId(ContentResolver resolver, String fileId, int status)
  {
    ContentValues values = new ContentValues(1);
    values.put("file_status", status);
    return resolver.update(CONTENT_URI, values, "file_id=?", new String[] { fileId });
  }

  /** The flag is the is_hidden column. */
  public static int updateFlag(ContentResolver resolver, long msgId, boolean flag)
  {
    return updateByMsgId(resolver, msgId, "is_hidden", flag ? 1 : 0);
  }

  public static int updateGlobalMsgId(ContentResolver resolver, long msgId, String globalMsgId)
  {
    return updateByMsgId(resolver, msgId, "global_id", globalMsgId);
  }

  /** The table has no column of its own for the instance id; it is kept in file_id. */
  public static int updateInstanceId(ContentResolver resolver, long msgId, String instanceId)
  {
    return updateByMsgId(resolver, msgId, "file_id", instanceId);
  }

  public static int updateInstanceIdByMsgId(ContentResolver resolver, long msgId, String instanceId)
  {
    return updateByMsgId(resolver, msgId, "file_id", instanceId);
  }

  public static int updateInstanceIdByGlobalMsgId(ContentResolver resolver, String globalMsgId, String instanceId)
  {
    ContentValues values = new ContentValues(1);
    values.put("file_id", instanceId);
    return resolver.update(CONTENT_URI, values, "global_id=?", new String[] { globalMsgId });
  }
}
