package com.huawei.rcs.message;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.huawei.rcs.message.provider.MessageProvider;

/**
 * The SMS store of the messaging provider: the sms table (inbox, outbox, sent and draft boxes by
 * type) and the threads table that gives each address its conversation id. With "use system SMS"
 * set, the rows live in the phone's SMS store and only the extension table is kept here.
 */
public class SmsTable
{
  /** Whether messages go through the phone's SMS store; read from the setting TYPE_USE_SYS_SMS. */
  public static boolean useSysSms = false;
  private static boolean smsDisabled = false;

  public static void reloadConfig()
  {
    useSysSms = PrefsHelper.getBoolean("TYPE_USE_SYS_SMS", false);
  }

  public static boolean getUseSysSms()
  {
    return useSysSms;
  }

  /** The provider serves no SMS URIs at all when this is set. */
  public static boolean isSmsDisabled()
  {
    return smsDisabled;
  }

  public static boolean isSupported()
  {
    return !smsDisabled;
  }

  /** RCS keeps its own SMS rows, so nothing is copied from the phone's SMS store. */
  public static boolean needRcsIm()
  {
    return !useSysSms;
  }

  public static boolean useExtTableOnly()
  {
    return useSysSms;
  }

  static Uri base()
  {
    return MessageProvider.contentUri;
  }

  /** The sms table; the box URIs set the row's type on insert. */
  public static final class Sms
  {
    public static final int MESSAGE_TYPE_INBOX = 1;
    public static final int MESSAGE_TYPE_SENT = 2;
    public static final int MESSAGE_TYPE_DRAFT = 3;
    public static final int MESSAGE_TYPE_OUTBOX = 4;
    public static final int MESSAGE_TYPE_FAILED = 5;

    public static Uri CONTENT_URI = Uri.withAppendedPath(base(), "sms");
    public static Uri uri = CONTENT_URI;
    public static Uri contentUri = CONTENT_URI;

    /**
     * Adds a message to a box: the address, body, subject and date as given, read when sent, the
     * thread found or made for the address.
     */
    public static Uri addMessageToUri(Context context, Uri boxUri, String address, String body, String subject,
        Long date, boolean read, boolean deliveryReport)
    {
      ContentValues values = new ContentValues(7);
      values.put("address", address);
      if (date != null)
      {
        values.put("date", date);
      }
      values.put("read", read ? 1 : 0);
      values.put("subject", subject);
      values.put("body", body);
      if (deliveryReport)
      {
        values.put("status", 32);
      }
      values.put("thread_id", Threads.getOrCreateThreadId(context, address));
      return context.getContentResolver().insert(boxUri, values);
    }

    public static final class Inbox
    {
      public static Uri CONTENT_URI = Uri.withAppendedPath(base(), "sms/inbox");
      public static Uri uri = CONTENT_URI;
    }

    public static final class Sent
    {
      public static Uri CONTENT_URI = Uri.withAppendedPath(base(), "sms/sent");
      public static Uri uri = CONTENT_URI;
    }

    public static final class Outbox
    {
      public static Uri CONTENT_URI = Uri.withAppendedPath(base(), "sms/outbox");
      public static Uri uri = CONTENT_URI;
    }

    /** One draft per thread: adding a draft replaces the thread's earlier one. */
    public static final class Draft
    {
      public static Uri CONTENT_URI = Uri.withAppendedPath(base(), "sms/draft");

      public static Uri addMessage(ContentResolver resolver, String address, String body, String subject,
          Long date, long threadId)
      {
        deleteMessageById(resolver, threadId);
        ContentValues values = new ContentValues(5);
        values.put("address", address);
        values.put("body", body);
        values.put("subject", subject);
        if (date != null)
        {
          values.put("date", date);
        }
        values.put("thread_id", threadId);
        return resolver.insert(CONTENT_URI, values);
      }

      /** Deletes the drafts of a thread. */
      public static int deleteMessageById(ContentResolver resolver, long threadId)
      {
        return resolver.delete(Sms.CONTENT_URI, "type=3 AND thread_id=?", new String[] { String.valueOf(threadId) });
      }
    }

    /** sms/conversations/<thread id> lists the messages of one thread. */
    public static final class Conversations
    {
      public static Uri CONTENT_URI = Uri.withAppendedPath(base(), "sms/conversations");
    }
  }

  /** The threads table: one row per address. */
  public static final class Threads
  {
    public static Uri CONTENT_URI = Uri.withAppendedPath(base(), "threads");

    /** The thread of an address, made when there is none yet. */
    public static long getOrCreateThreadId(Context context, String recipient)
    {
      ContentResolver resolver = context.getContentResolver();
      Cursor cursor = resolver.query(CONTENT_URI, new String[] { "_id" }, "address=?", new String[] { recipient }, null);
      try
      {
        if (cursor != null && cursor.moveToFirst())
        {
          return cursor.getLong(0);
        }
      }
      finally
      {
        if (cursor != null)
        {
          cursor.close();
        }
      }
      ContentValues values = new ContentValues(2);
      values.put("address", recipient);
      values.put("date", System.currentTimeMillis());
      Uri uri = resolver.insert(CONTENT_URI, values);
      return uri == null ? -1L : Long.parseLong(uri.getLastPathSegment());
    }
  }
}
