package com.huawei.rcs.message.provider;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Serves the SMS URIs of the messaging provider from its sms and threads tables: sms, sms/#,
 * sms/inbox, sms/sent, sms/draft, sms/outbox (an insert there sets the row's type),
 * sms/conversations/# (the rows of one thread) and threads. Other URIs are left to the caller:
 * query, insert and getType answer null, update and delete throw.
 */
public class SmsDelegate
{
  private static final int SMS = 1;
  private static final int SMS_ID = 2;
  private static final int SMS_INBOX = 3;
  private static final int SMS_SENT = 4;
  private static final int SMS_DRAFT = 5;
  private static final int SMS_OUTBOX = 6;
  private static final int SMS_CONVERSATION = 7;
  private static final int THREADS = 8;
  private static final int THREAD_ID = 9;

  private static UriMatcher uriMatcher;
  private static SQLiteOpenHelper dbHelper;
  private Context context;

  public static void setAuthority(String authority)
  {
    UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
    matcher.addURI(authority, "sms", SMS);
    matcher.addURI(authority, "sms/#", SMS_ID);
    matcher.addURI(authority, "sms/inbox", SMS_INBOX);
    matcher.addURI(authority, "sms/sent", SMS_SENT);
    matcher.addURI(authority, "sms/draft", SMS_DRAFT);
    matcher.addURI(authority, "sms/outbox", SMS_OUTBOX);
    matcher.addURI(authority, "sms/conversations/#", SMS_CONVERSATION);
    matcher.addURI(authority, "threads", THREADS);
    matcher.addURI(authority, "threads/#", THREAD_ID);
    uriMatcher = matcher;
  }

  public static void setDatabaseHelper(SQLiteOpenHelper helper)
  {
    dbHelper = helper;
  }

  public void attach(SQLiteOpenHelper helper, Context context)
  {
    dbHelper = helper;
    this.context = context;
  }

  private static int match(Uri uri)
  {
    return uriMatcher == null ? UriMatcher.NO_MATCH : uriMatcher.match(uri);
  }

  public String getType(Uri uri)
  {
    switch (match(uri))
    {
      case SMS_ID:
      case THREAD_ID:
        return "vnd.android.cursor.item/sms";
      case UriMatcher.NO_MATCH:
        return null;
      default:
        return "vnd.android.cursor.dir/sms";
    }
  }

  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
  {
    SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
    int match = match(uri);
    switch (match)
    {
      case UriMatcher.NO_MATCH:
        return null;
      case THREADS:
      case THREAD_ID:
        qb.setTables("threads");
        break;
      default:
        qb.setTables("sms");
        break;
    }
    switch (match)
    {
      case SMS_ID:
      case THREAD_ID:
        qb.appendWhere("_id=" + ContentUris.parseId(uri));
        break;
      case SMS_INBOX:
        qb.appendWhere("type=1");
        break;
      case SMS_SENT:
        qb.appendWhere("type=2");
        break;
      case SMS_DRAFT:
        qb.appendWhere("type=3");
        break;
      case SMS_OUTBOX:
        qb.appendWhere("type=4");
        break;
      case SMS_CONVERSATION:
        qb.appendWhere("thread_id=" + ContentUris.parseId(uri));
        break;
      default:
        break;
    }
    Cursor c = qb.query(dbHelper.getReadableDatabase(), projection, selection, selectionArgs, null, null, sortOrder);
    if (c != null && context != null)
    {
      c.setNotificationUri(context.getContentResolver(), uri);
    }
    return c;
  }

  public Uri insert(Uri uri, ContentValues initialValues)
  {
    int match = match(uri);
    if (match == UriMatcher.NO_MATCH)
    {
      return null;
    }
    SQLiteDatabase db = dbHelper.getWritableDatabase();
    ContentValues values = initialValues == null ? new ContentValues() : new ContentValues(initialValues);
    if (match == THREADS)
    {
      long rowId = db.insert("threads", null, values);
      return rowId < 0 ? null : ContentUris.withAppendedId(uri, rowId);
    }
    switch (match)
    {
      case SMS_INBOX:
        values.put("type", 1);
        break;
      case SMS_SENT:
        values.put("type", 2);
        break;
      case SMS_DRAFT:
        values.put("type", 3);
        break;
      case SMS_OUTBOX:
        values.put("type", 4);
        break;
      default:
        break;
    }
    if (!values.containsKey("date"))
    {
      values.put("date", System.currentTimeMillis());
    }
    if (!values.containsKey("thread_id"))
    {
      values.put("thread_id", threadIdFor(db, values.getAsString("address")));
    }
    long rowId = db.insert("sms", null, values);
    if (rowId < 0)
    {
      return null;
    }
    touchThread(db, values.getAsLong("thread_id"), values.getAsString("body"), values.getAsLong("date"));
    Uri rowUri = Uri.parse("content://" + uri.getAuthority() + "/sms/" + rowId);
    notifyChange(rowUri);
    return rowUri;
  }

  public int update(Uri uri, ContentValues values, String where, String[] whereArgs)
  {
    String table = "sms";
    String selection = where;
    switch (match(uri))
    {
      case SMS:
      case SMS_INBOX:
      case SMS_OUTBOX:
        // as in the platform's SMS provider, a box's address updates whatever row the where
        // selects: saveMessage resends a failed message through the outbox's
        break;
      case SMS_ID:
        selection = concat("_id=" + ContentUris.parseId(uri), where);
        break;
      case SMS_CONVERSATION:
        selection = concat("thread_id=" + ContentUris.parseId(uri), where);
        break;
      case THREADS:
        table = "threads";
        break;
      case THREAD_ID:
        table = "threads";
        selection = concat("_id=" + ContentUris.parseId(uri), where);
        break;
      default:
        throw new UnsupportedOperationException("URI " + uri + " not supported");
    }
    int count = dbHelper.getWritableDatabase().update(table, values, selection, whereArgs);
    if (count > 0)
    {
      notifyChange(uri);
    }
    return count;
  }

  public int delete(Uri uri, String where, String[] whereArgs)
  {
    String table = "sms";
    String selection = where;
    switch (match(uri))
    {
      case SMS:
        break;
      case SMS_ID:
        selection = concat("_id=" + ContentUris.parseId(uri), where);
        break;
      case SMS_DRAFT:
        selection = concat("type=3", where);
        break;
      case SMS_CONVERSATION:
        selection = concat("thread_id=" + ContentUris.parseId(uri), where);
        break;
      case THREADS:
        table = "threads";
        break;
      case THREAD_ID:
        table = "threads";
        selection = concat("_id=" + ContentUris.parseId(uri), where);
        break;
      default:
        throw new IllegalArgumentException("Unknown URL " + uri);
    }
    int count = dbHelper.getWritableDatabase().delete(table, selection, whereArgs);
    if (count > 0)
    {
      notifyChange(uri);
    }
    return count;
  }

  private static String concat(String first, String where)
  {
    return TextUtils.isEmpty(where) ? first : first + " AND (" + where + ")";
  }

  /** The thread of an address; a new one when the address has none. */
  private static long threadIdFor(SQLiteDatabase db, String address)
  {
    if (address == null)
    {
      address = "";
    }
    Cursor c = db.query("threads", new String[] { "_id" }, "address=?", new String[] { address }, null, null, null);
    try
    {
      if (c.moveToFirst())
      {
        return c.getLong(0);
      }
    }
    finally
    {
      c.close();
    }
    ContentValues values = new ContentValues(2);
    values.put("address", address);
    values.put("date", System.currentTimeMillis());
    return db.insert("threads", null, values);
  }

  private static void touchThread(SQLiteDatabase db, Long threadId, String snippet, Long date)
  {
    if (threadId == null)
    {
      return;
    }
    db.execSQL("UPDATE threads SET message_count = (SELECT COUNT(*) FROM sms WHERE thread_id = ?), snippet = ?, date = ? WHERE _id = ?",
        new Object[] { threadId, snippet, date, threadId });
  }

  private void notifyChange(Uri uri)
  {
    if (context != null)
    {
      context.getContentResolver().notifyChange(uri, null);
    }
  }
}
