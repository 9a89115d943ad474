package com.huawei.rcs.message.provider;

import android.database.sqlite.SQLiteOpenHelper;

/**
 * Holds the database helper of the account that is signed in, for the IM tables made outside the
 * provider.
 */
public class ImTableCreator
{
  private static SQLiteOpenHelper dbHelper;

  public static void setDatabaseHelper(SQLiteOpenHelper helper)
  {
    dbHelper = helper;
  }

  public static SQLiteOpenHelper getDatabaseHelper()
  {
    return dbHelper;
  }
}
