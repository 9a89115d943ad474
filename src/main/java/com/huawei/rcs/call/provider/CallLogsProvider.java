package com.huawei.rcs.call.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

/**
 * Serves the RCS call log (CallLogConsts.Calls) and the rich call types (RichCallLogs, the
 * rich_calllogs table) from one database: calls, calls/#, rich_calllogs, rich_calllogs/#.
 */
public class CallLogsProvider extends ContentProvider
{
  private static final int CALLS = 1;
  private static final int CALLS_ID = 2;
  private static final int RICH = 3;
  private static final int RICH_ID = 4;

  private static String authority = "com.huawei.rcs.calllogs";
  private static UriMatcher uriMatcher;
  private SQLiteOpenHelper dbHelper;

  static
  {
    setAuthority(authority);
  }

  public static String getAuthority()
  {
    return authority;
  }

  /** Takes the authority the manifest gives the provider. */
  public static void setAuthority(String auth)
  {
    authority = auth;
    uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    uriMatcher.addURI(auth, "calls", CALLS);
    uriMatcher.addURI(auth, "calls/#", CALLS_ID);
    uriMatcher.addURI(auth, "rich_calllogs", RICH);
    uriMatcher.addURI(auth, "rich_calllogs/#", RICH_ID);
    CallLogConsts.Calls.CONTENT_URI = Uri.parse("content://" + auth + "/calls");
    com.huawei.rcs.call.RichCallLogs.contentUri = Uri.parse("content://" + auth + "/rich_calllogs");
  }

  private static class DbHelper extends SQLiteOpenHelper
  {
    DbHelper(Context context)
    {
      super(context, "rcs_calllog.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
      db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY, number TEXT, date INTEGER, duration INTEGER, "
          + "type INTEGER, new INTEGER, name TEXT, numbertype INTEGER, numberlabel TEXT, sip_uri TEXT, "
          + "pai_uri TEXT, pai_sip_uri TEXT, information TEXT)");
      db.execSQL("CREATE TABLE rich_calllogs (_id INTEGER PRIMARY KEY, calls_id TEXT, contact_number TEXT, type TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }
  }

  @Override
  public boolean onCreate()
  {
    dbHelper = new DbHelper(getContext());
    return true;
  }

  private static String table(int match)
  {
    switch (match)
    {
      case CALLS:
      case CALLS_ID:
        return "calls";
      case RICH:
      case RICH_ID:
        return "rich_calllogs";
      default:
        return null;
    }
  }

  private static String where(Uri uri, int match, String selection)
  {
    if (match != CALLS_ID && match != RICH_ID)
    {
      return selection;
    }
    String byId = "_id=" + ContentUris.parseId(uri);
    return selection == null ? byId : byId + " AND (" + selection + ")";
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
  {
    int match = uriMatcher.match(uri);
    String table = table(match);
    if (table == null)
    {
      throw new IllegalArgumentException("Unknown URI " + uri);
    }
    SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
    qb.setTables(table);
    Cursor c = qb.query(dbHelper.getReadableDatabase(), projection, where(uri, match, selection), selectionArgs, null,
        null, sortOrder);
    c.setNotificationUri(getContext().getContentResolver(), uri);
    return c;
  }

  @Override
  public String getType(Uri uri)
  {
    int match = uriMatcher.match(uri);
    return match == CALLS_ID || match == RICH_ID ? "vnd.android.cursor.item/calls" : "vnd.android.cursor.dir/calls";
  }

  @Override
  public Uri insert(Uri uri, ContentValues values)
  {
    int match = uriMatcher.match(uri);
    if (match != CALLS && match != RICH)
    {
      throw new IllegalArgumentException("Unknown URI " + uri);
    }
    long rowId = dbHelper.getWritableDatabase().insert(table(match), null, values);
    if (rowId < 0)
    {
      return null;
    }
    getContext().getContentResolver().notifyChange(uri, null);
    return ContentUris.withAppendedId(uri, rowId);
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs)
  {
    int match = uriMatcher.match(uri);
    String table = table(match);
    if (table == null)
    {
      throw new IllegalArgumentException("Unknown URI " + uri);
    }
    int count = dbHelper.getWritableDatabase().delete(table, where(uri, match, selection), selectionArgs);
    getContext().getContentResolver().notifyChange(uri, null);
    return count;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
  {
    int match = uriMatcher.match(uri);
    String table = table(match);
    if (table == null)
    {
      throw new IllegalArgumentException("Unknown URI " + uri);
    }
    int count = dbHelper.getWritableDatabase().update(table, values, where(uri, match, selection), selectionArgs);
    getContext().getContentResolver().notifyChange(uri, null);
    return count;
  }
}
