package com.huawei.rcs.message.provider;

import android.database.sqlite.SQLiteDatabase;

/**
 * Creates the tables of the SMS store (sms and threads) in the messaging database; their columns
 * are the ones of the phone's SMS store that the messaging code reads.
 */
public class TableSchemaHelper
{
  public void createTables(SQLiteDatabase database)
  {
    database.execSQL("CREATE TABLE IF NOT EXISTS sms (_id INTEGER PRIMARY KEY, thread_id INTEGER, address TEXT,person INTEGER, date INTEGER, protocol TEXT, type INTEGER DEFAULT 1, read INTEGER DEFAULT 0,status INTEGER DEFAULT -1,reply_path_present TEXT, subject TEXT, body TEXT,service_center TEXT,locked INTEGER DEFAULT 0,error_code INTEGER DEFAULT 0,seen INTEGER DEFAULT 0);");
    database.execSQL("CREATE TABLE IF NOT EXISTS threads (_id INTEGER PRIMARY KEY, address TEXT, date INTEGER DEFAULT 0, message_count INTEGER DEFAULT 0, snippet TEXT, read INTEGER DEFAULT 1, type INTEGER DEFAULT 0);");
  }

  /** Both tables were made whole at version 57; later versions change nothing in them. */
  public void upgradeTables(SQLiteDatabase database, int oldVersion, int newVersion)
  {
    createTables(database);
  }
}
