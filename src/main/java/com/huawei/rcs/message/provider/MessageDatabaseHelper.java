/*
 * Defines and evolves the SQLite schema for RCS message storage: one-to-one message extensions,
 * group chats, members, group messages, file transfers, conversations and favorites. A fresh
 * database gets the latest schema from onCreate, including a set of "_temp" copies of the main
 * tables. An existing database is moved forward in onUpgrade by a chain of version-gated ALTER and
 * CREATE steps, and one step also starts a background data fill. Further tables are delegated to a
 * TableSchemaHelper, which is created in the constructor and called from both callbacks. A single
 * shared instance is handed out by getInstance.
 */
package com.huawei.rcs.message.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.message.SmsTable;

import java.util.concurrent.Executors;

/**
 * Callers normally reach it through getInstance; the constructor is protected, so subclasses can
 * also create instances.
 */
public class MessageDatabaseHelper
  extends SQLiteOpenHelper
{
  /**
   * SQLiteOpenHelper compares the stored version with this value to choose between onCreate and
   * onUpgrade. It must equal the highest "oldVersion < N" gate (75), and onCreate must already
   * contain every column that the upgrade chain adds.
   */
  private static final int DATABASE_VERSION = 75;
  private static final String TAG = "RcsProviderHelper";
  /**
   * Written under the class lock by getInstance, but reset by clearInstance without that lock.
   */
  private static MessageDatabaseHelper sInstance = null;
  /**
   * Set only in the constructor, under the same canUseTables test that guards its use in onCreate
   * and onUpgrade. Because canUseTables returns true on every path, the field is non-null whenever
   * those callbacks use it.
   */
  TableSchemaHelper tableSchemaHelper;
  
  /**
   * This gate is shared by the constructor and both callbacks, so creating the helper and calling
   * it stay in step.
   */
  private boolean canUseTables()
  {
    // The result of the check is not used; the tables are always usable.
    if (SmsTable.isSupported()) {}
    return true;
  }
  
  /**
   * Runs only when no database exists yet. It builds the final schema directly and no upgrade step
   * runs afterwards, so every column added in onUpgrade must also appear here.
   */
  @Override
  public void onCreate(SQLiteDatabase database)
  {
    if (canUseTables()) {
      this.tableSchemaHelper.createTables(database);
    }
    // The column list matches the end state of all msg_ext upgrade steps, ending with backup_id
    // and is_hidden from steps 74 and 75.
    database.execSQL("CREATE TABLE msg_ext (_id INTEGER PRIMARY KEY, msg_id INTEGER, thread_id INTEGER, global_id TEXT, global_date TEXT, type TEXT, read INTEGER DEFAULT 0,status INTEGER DEFAULT 0,currentNumber INTEGER DEFAULT 0,totalNumber INTEGER DEFAULT 0,RefNumber INTEGER DEFAULT 0,body TEXT,address TEXT,date INTEGER,need_display INTEGER DEFAULT 1,contribution_id TEXT,reply_to TEXT,reply_to_contribution_id TEXT,file_id TEXT,file_status INTEGER DEFAULT 255,service_kind INTEGER DEFAULT 0,peer_name TEXT,backup_id INTEGER DEFAULT 0,is_hidden INTEGER DEFAULT 0);");
    database.execSQL("CREATE TABLE rcs_groups (_id INTEGER PRIMARY KEY, thread_id INTEGER, sc_group_id INTEGER, global_group_id TEXT, chat_uri TEXT, date INTEGER DEFAULT 0, name TEXT, my_display_name TEXT, subject TEXT, server_subject TEXT, type INTEGER DEFAULT 0, status INTEGER DEFAULT 0, owner_addr TEXT,chair_man TEXT,chat_type INTEGER DEFAULT 2, is_saved_to_contact INTEGER DEFAULT 0, is_disp_in_chat_list INTEGER DEFAULT 1, conversation_id TEXT, contribution_id TEXT, reply_to_contribution_id TEXT, reply_to TEXT, group_type INTEGER DEFAULT 0);");
    // Each index is named idx_<table>_<column>, so a repeated table and column pair would fail
    // because the index already exists.
    createIndex(database, "rcs_groups", "thread_id");
    createIndex(database, "rcs_groups", "global_group_id");
    createIndex(database, "rcs_groups", "name");
    database.execSQL("CREATE TABLE rcs_group_members (_id INTEGER PRIMARY KEY, thread_id INTEGER, nickname TEXT, rcs_id TEXT, role INTEGER DEFAULT 0, status INTEGER DEFAULT 0);");
    createIndex(database, "rcs_group_members", "thread_id");
    createIndex(database, "rcs_group_members", "rcs_id");
    database.execSQL("CREATE TABLE rcs_group_message (_id INTEGER PRIMARY KEY, thread_id INTEGER, type INTEGER, address TEXT, date INTEGER DEFAULT 0, read INTEGER DEFAULT 0, status INTEGER DEFAULT 0, file_mode INTEGER DEFAULT 0, global_date TEXT, body TEXT, global_id TEXT, chat_type INTEGER DEFAULT 2, operate_code INTEGER DEFAULT 0, error_code INTEGER DEFAULT 0, meta_data TEXT, contribution_id TEXT,reply_to TEXT,reply_to_contribution_id TEXT,service_kind INTEGER DEFAULT 0,reffered_by_uri TEXT,backup_id  INTEGER DEFAULT 0, is_hidden  INTEGER DEFAULT 0);");
    createIndex(database, "rcs_group_message", "thread_id");
    createIndex(database, "rcs_group_message", "date");
    database.execSQL("CREATE TABLE file_share (_id INTEGER PRIMARY KEY, msg_id INTEGER, thread_id INTEGER, type INTEGER, file_name TEXT, file_size INTEGER, file_type TEXT, file_path TEXT, compress_path TEXT, file_duration INTEGER, transfer_id INTEGER, global_trans_id TEXT, file_hash TEXT, global_msg_id TEXT, global_date TEXT, transfer_status INTEGER, transfer_progress INTEGER, peer_name TEXT, peer_uri TEXT, chat_type INTEGER DEFAULT 0, need_display INTEGER DEFAULT 1, file_download_url TEXT, file_validity INTEGER, transfer_type INTEGER, contribution_id TEXT,reply_to TEXT,reply_to_contribution_id TEXT,file_id TEXT,service_kind  INTEGER DEFAULT 0);");
    // Already includes number and uri, which upgraded databases receive only at step 72.
    database.execSQL("CREATE TABLE single_chat_conversation (_id INTEGER PRIMARY KEY, thread_id INTEGER, conversation_id TEXT, chat_uri TEXT, date INTEGER DEFAULT 0, subject TEXT, status INTEGER DEFAULT 0,number TEXT, uri TEXT); ");
    // A shared builder gives the live favorites table and its temp copy identical columns.
    createFavoriteMessageTable(database, "Favorite_message");
    createTempTables(database);
  }
  
  /**
   * Builds the statement by concatenation; for example, ("rcs_groups", "thread_id") yields "CREATE
   * INDEX idx_rcs_groups_thread_id ON rcs_groups (thread_id);". Names are not quoted, so they must
   * be plain identifiers, as the fixed literals here are.
   */
  private static void createIndex(SQLiteDatabase database, String table, String column)
  {
    database.execSQL("CREATE INDEX idx_" + table + "_" + column + " ON " + table + " (" + column + ");");
  }
  
  /**
   * Public and static, so it works on any open database without an instance. The copies lack some
   * later-added columns, for example backup_id and is_hidden in msg_ext_temp, and group_type in
   * rcs_groups_temp.
   */
  public static void createTempTables(SQLiteDatabase database)
  {
    // No matching main sms table is created in this class.
    database.execSQL("CREATE TABLE sms_temp (_id INTEGER PRIMARY KEY, thread_id INTEGER, address TEXT,person INTEGER, date INTEGER, protocol TEXT, type INTEGER DEFAULT 1, read INTEGER DEFAULT 0,status INTEGER DEFAULT -1,reply_path_present TEXT, subject TEXT, body TEXT,service_center TEXT,locked INTEGER DEFAULT 0,error_code INTEGER DEFAULT 0,seen INTEGER DEFAULT 0);");
    database.execSQL("CREATE TABLE msg_ext_temp (_id INTEGER PRIMARY KEY, msg_id INTEGER, thread_id INTEGER, global_id TEXT, global_date TEXT, type TEXT, read INTEGER DEFAULT 0,status INTEGER DEFAULT 0,currentNumber INTEGER DEFAULT 0,totalNumber INTEGER DEFAULT 0,RefNumber INTEGER DEFAULT 0,body TEXT,address TEXT,date INTEGER,need_display INTEGER DEFAULT 1,contribution_id TEXT,reply_to TEXT,reply_to_contribution_id TEXT,file_id TEXT,file_status INTEGER DEFAULT 255,service_kind INTEGER DEFAULT 0);");
    database.execSQL("CREATE TABLE rcs_groups_temp (_id INTEGER PRIMARY KEY, thread_id INTEGER, sc_group_id INTEGER, global_group_id TEXT, chat_uri TEXT, date INTEGER DEFAULT 0, name TEXT, my_display_name TEXT, subject TEXT, server_subject TEXT, type INTEGER DEFAULT 0, status INTEGER DEFAULT 0, owner_addr TEXT,chair_man TEXT,chat_type INTEGER DEFAULT 2, is_saved_to_contact INTEGER DEFAULT 0, is_disp_in_chat_list INTEGER DEFAULT 1, conversation_id TEXT, contribution_id TEXT, reply_to_contribution_id TEXT, reply_to TEXT);");
    createIndex(database, "rcs_groups_temp", "thread_id");
    createIndex(database, "rcs_groups_temp", "global_group_id");
    createIndex(database, "rcs_groups_temp", "name");
    database.execSQL("CREATE TABLE rcs_group_members_temp (_id INTEGER PRIMARY KEY, thread_id INTEGER, nickname TEXT, rcs_id TEXT, role INTEGER DEFAULT 0, status INTEGER DEFAULT 0);");
    createIndex(database, "rcs_group_members_temp", "thread_id");
    createIndex(database, "rcs_group_members_temp", "rcs_id");
    database.execSQL("CREATE TABLE rcs_group_message_temp (_id INTEGER PRIMARY KEY, thread_id INTEGER, type INTEGER, address TEXT, date INTEGER DEFAULT 0, read INTEGER DEFAULT 0, status INTEGER DEFAULT 0, file_mode INTEGER DEFAULT 0, global_date TEXT, body TEXT, global_id TEXT, chat_type INTEGER DEFAULT 2, operate_code INTEGER DEFAULT 0, error_code INTEGER DEFAULT 0, meta_data TEXT, contribution_id TEXT,reply_to TEXT,reply_to_contribution_id TEXT,service_kind INTEGER DEFAULT 0,reffered_by_uri TEXT);");
    createIndex(database, "rcs_group_message_temp", "thread_id");
    createIndex(database, "rcs_group_message_temp", "date");
    database.execSQL("CREATE TABLE file_share_temp (_id INTEGER PRIMARY KEY, msg_id INTEGER, thread_id INTEGER, type INTEGER, file_name TEXT, file_size INTEGER, file_type TEXT, file_path TEXT, compress_path TEXT, file_duration INTEGER, transfer_id INTEGER, global_trans_id TEXT, file_hash TEXT, global_msg_id TEXT, global_date TEXT, transfer_status INTEGER, transfer_progress INTEGER, peer_name TEXT, peer_uri TEXT, chat_type INTEGER DEFAULT 0, need_display INTEGER DEFAULT 1, file_download_url TEXT, file_validity INTEGER, transfer_type INTEGER, contribution_id TEXT,reply_to TEXT,reply_to_contribution_id TEXT,file_id TEXT,service_kind  INTEGER DEFAULT 0);");
    // Unlike its main table, this copy has no number or uri column.
    database.execSQL("CREATE TABLE single_chat_conversation_temp (_id INTEGER PRIMARY KEY, thread_id INTEGER, conversation_id TEXT, chat_uri TEXT, date INTEGER DEFAULT 0, subject TEXT, status INTEGER DEFAULT 0); ");
    createFavoriteMessageTable(database, "Favorite_message_temp");
  }
  
  /**
   * The table name is spliced into the SQL, so callers pass fixed names; the two callers here use
   * "Favorite_message" and "Favorite_message_temp".
   */
  private static void createFavoriteMessageTable(SQLiteDatabase database, String table)
  {
    database.execSQL("CREATE TABLE " + table
        + " (_id INTEGER PRIMARY KEY, thread_id INTEGER, chat_type INTEGER, type INTEGER, service_kind INTEGER, body TEXT, issender TEXT, address TEXT, group_name TEXT, group_chat_uri TEXT, conversation_id TEXT, contribution_id TEXT,collectdate INTEGER DEFAULT 0, date INTEGER DEFAULT 0, subject TEXT, file_name TEXT, file_type TEXT, file_previewImage TEXT, file_trans_id TEXT, file_size INTEGER); ");
  }
  
  /**
   * The gates are independent ifs, not else-ifs, so every step above the old version runs, in
   * ascending order. For example, oldVersion 70 runs steps 71 through 75, and oldVersion 10 runs
   * all of them. ALTER TABLE ADD fails when the column already exists, so each column may be added
   * in only one step.
   */
  @Override
  public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
  {
    LogApi.d(TAG, "onUpgrade oldVersion:%d, newVersion:%d.", Integer.valueOf(oldVersion),
        Integer.valueOf(newVersion));
    if (oldVersion < 20) {
      database.execSQL("Alter TABLE rcs_group_message add global_date TEXT");
      database.execSQL("Alter TABLE rcs_group_message add global_id TEXT");
    }
    if (oldVersion < 54) {
      database.execSQL("Alter TABLE rcs_groups add is_saved_to_contact INTEGER DEFAULT 0");
      database.execSQL("Alter TABLE rcs_groups add is_disp_in_chat_list INTEGER DEFAULT 1");
    }
    if (oldVersion < 55) {
      LogApi.d(TAG, "onUpgrade 55 add SmsExtTable col: currentNumber,totalNumber,refNumber");
      database.execSQL("Alter TABLE msg_ext add currentNumber INTEGER DEFAULT 0");
      database.execSQL("Alter TABLE msg_ext add totalNumber INTEGER DEFAULT 0");
      database.execSQL("Alter TABLE msg_ext add RefNumber INTEGER DEFAULT 0");
    }
    // Runs before step 57, so the file_mode column exists before the helper's tables are created.
    if (oldVersion < 56) {
      migrateFileMode(database, oldVersion, newVersion);
    }
    // The helper's tables first appear at this version. Later changes to them come from
    // upgradeTables at the end.
    if (oldVersion < 57) {
      this.tableSchemaHelper.createTables(database);
    }
    if (oldVersion < 58) {
      database.execSQL("Alter TABLE file_share add file_download_url TEXT");
      database.execSQL("Alter TABLE file_share add file_validity INTEGER DEFAULT 0");
      database.execSQL("Alter TABLE file_share add transfer_type INTEGER DEFAULT 0");
      LogApi.d(TAG, "onUpgrade 58 add GroupMessageTable.FILE_MODE and update data");
    }
    if (oldVersion < 59) {
      database.execSQL("Alter TABLE rcs_groups add chat_type INTEGER DEFAULT 2");
      database.execSQL("Alter TABLE rcs_group_message add chat_type INTEGER DEFAULT 2");
      LogApi.d(TAG, "onUpgrade 59 add GroupChatTable.CHAT_TYPE and update data");
    }
    // Creates the conversation table without number and uri. Step 72 adds those columns, which
    // only works because that step runs later in this same pass.
    if (oldVersion < 60) {
      database.execSQL("CREATE TABLE single_chat_conversation (_id INTEGER PRIMARY KEY, thread_id INTEGER, conversation_id TEXT, chat_uri TEXT, date INTEGER DEFAULT 0, subject TEXT, status INTEGER DEFAULT 0); ");
      LogApi.d(TAG, "onUpgrade 59 add SingleChatTable");
      database.execSQL("Alter TABLE msg_ext add contribution_id TEXT");
      database.execSQL("Alter TABLE msg_ext add reply_to_contribution_id TEXT");
      database.execSQL("Alter TABLE msg_ext add reply_to TEXT");
      LogApi.d(TAG,
          "onUpgrade 59 add SmsExtTable col: contributionId,reply-to,reply-to-contributionId");
      database.execSQL("Alter TABLE rcs_groups add contribution_id TEXT");
      database.execSQL("Alter TABLE rcs_groups add reply_to_contribution_id TEXT");
      LogApi.d(TAG,
          "onUpgrade 59 add GroupChatTable col: contributionId, reply-to-contributionId");
      database.execSQL("Alter TABLE rcs_group_message add contribution_id TEXT");
      database.execSQL("Alter TABLE rcs_group_message add reply_to_contribution_id TEXT");
      database.execSQL("Alter TABLE rcs_group_message add reply_to TEXT");
      LogApi.d(TAG,
          "onUpgrade 59 add GroupMessageTable col: contributionId,reply-to,reply-to-contributionId");
      database.execSQL("Alter TABLE file_share add contribution_id TEXT");
      database.execSQL("Alter TABLE file_share add reply_to_contribution_id TEXT");
      database.execSQL("Alter TABLE file_share add reply_to TEXT");
      LogApi.d(TAG,
          "onUpgrade 59 add FileTransferTable col: contributionId,reply-to,reply-to-contributionId");
      database.execSQL("Alter TABLE rcs_groups add chair_man TEXT");
      LogApi.d(TAG, "onUpgrade 60 add GroupChatTable.CHAIR_MAN and update data");
    }
    if (oldVersion < 61) {
      database.execSQL("Alter TABLE file_share add file_hash TEXT");
    }
    if (oldVersion < 62) {
      database.execSQL("Alter TABLE rcs_groups add conversation_id TEXT");
      database.execSQL("Alter TABLE rcs_groups add reply_to TEXT");
    }
    if (oldVersion < 63) {
      database.execSQL("Alter TABLE msg_ext add need_display INTEGER DEFAULT 1");
      database.execSQL("Alter TABLE file_share add need_display INTEGER DEFAULT 1");
    }
    if (oldVersion < 64) {
      database.execSQL("Alter TABLE rcs_group_message add reffered_by_uri TEXT");
      database.execSQL("Alter TABLE msg_ext add file_id TEXT");
      database.execSQL("Alter TABLE msg_ext add file_status INTEGER DEFAULT 255");
    }
    if (oldVersion < 65) {
      database.execSQL("Alter TABLE msg_ext add service_kind INTEGER DEFAULT 0");
    }
    if (oldVersion < 66) {
      database.execSQL("Alter TABLE file_share add file_id TEXT");
    }
    if (oldVersion < 67) {
      database.execSQL("Alter TABLE rcs_group_message add service_kind INTEGER DEFAULT 0");
    }
    if (oldVersion < 68) {
      database.execSQL("Alter TABLE rcs_groups add server_subject TEXT");
    }
    if (oldVersion < 69) {
      database.execSQL("Alter TABLE file_share add service_kind INTEGER DEFAULT 0");
    }
    if (oldVersion < 70) {
      database.execSQL("Alter TABLE rcs_groups add my_display_name TEXT");
    }
    if (oldVersion < 71) {
      database.execSQL("Alter TABLE msg_ext add peer_name TEXT");
    }
    if (oldVersion < 72) {
      database.execSQL("Alter TABLE single_chat_conversation add number TEXT");
      database.execSQL("Alter TABLE single_chat_conversation add uri TEXT");
    }
    if (oldVersion < 73) {
      database.execSQL("Alter TABLE rcs_groups add group_type INTEGER DEFAULT 0");
    }
    if (oldVersion < 74) {
      database.execSQL("Alter TABLE msg_ext add backup_id INTEGER DEFAULT 0");
      database.execSQL("Alter TABLE rcs_group_message add backup_id INTEGER DEFAULT 0");
    }
    if (oldVersion < 75) {
      database.execSQL("Alter TABLE msg_ext add is_hidden INTEGER DEFAULT 0");
      database.execSQL("Alter TABLE rcs_group_message add is_hidden INTEGER DEFAULT 0");
    }
    // Runs after every local step and receives the same versions, so the helper can apply its own
    // version gates.
    if (canUseTables()) {
      this.tableSchemaHelper.upgradeTables(database, oldVersion, newVersion);
    }
  }
  
  // Adds the file_mode column and fills it in on a background thread.
  private void migrateFileMode(final SQLiteDatabase database, int oldVersion, int newVersion)
  {
    LogApi.d(TAG, "onUpgrade 56 add GroupMessageTable.FILE_MODE and update data");
    // The column is added synchronously inside the upgrade, so later steps and readers can see it
    // at once; only filling in the values is deferred.
    database.execSQL("Alter TABLE rcs_group_message add file_mode INTEGER DEFAULT 0");
    // The order of updates decides the final value. Every row is first set to 0, then listed
    // sending types to 1, then listed receiving types to 2. Last, rows whose _id appears as msg_id
    // in a file_share row with chat_type 2 and a compress_path longer than 10 characters become 3,
    // unless they are already 1. Example: a type "101" row referenced that way ends at 3, while a
    // type "100" row stays at 1.
    Runnable task = new Runnable()
    {
      @Override
      public void run()
      {
        long startTime = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put("file_mode", Integer.valueOf(0));
        // A null where clause matches every row, so messageCount is the total number of rows in
        // the table.
        int messageCount = database.update("rcs_group_message", values, null, null);
        values.clear();
        values.put("file_mode", Integer.valueOf(1));
        int sendFileCount = database.update("rcs_group_message", values, "type in(?,?,?,?,?)",
            new String[]{"100", "102", "104", "106", "110"});
        values.clear();
        values.put("file_mode", Integer.valueOf(2));
        int receiveFileCount = database.update("rcs_group_message", values, "type in(?,?,?,?,?)",
            new String[]{"101", "103", "105", "107", "111"});
        Cursor cursor = null;
        try
        {
          // The query returns only msg_id, read back as column 0 in the loop below.
          cursor = database.query("file_share", new String[]{"msg_id"},
              "length(compress_path)>10 AND chat_type=?", new String[]{"2"}, null, null, null);
          int receiveFileIconCount = 0;
          if (cursor.moveToFirst()) {
            values.clear();
            values.put("file_mode", Integer.valueOf(3));
            do {
              // The id is an int concatenated into the clause, so it needs no quoting. Each update
              // touches at most one row, and the counts add up across rows.
              receiveFileIconCount += database.update("rcs_group_message", values,
                  "_id=" + cursor.getInt(0) + " AND file_mode<>1", null);
            } while (cursor.moveToNext());
          }
          LogApi.d(TAG,
              "onUpgradeTO56 thread sendFileConut:" + sendFileCount + " receFileCount:" + receiveFileCount
              + " receFileIconConut:" + receiveFileIconCount + ",useTime:"
              + (System.currentTimeMillis() - startTime) + ",messageCount:" + messageCount);
        }
        finally
        {
          // The cursor is closed even if an update throws, because the query result is assigned
          // before the loop runs.
          if (cursor != null) {
            cursor.close();
          }
        }
      }
    };
    // submit returns immediately, so onUpgrade and the helper's upgrade finish without waiting for
    // the fill. The task then writes through the same SQLiteDatabase object that was passed in.
    Executors.newSingleThreadExecutor().submit(task);
  }
  
  /**
   * The name is used only on the first call; later calls return the existing helper whatever name
   * they pass.
   */
  public static synchronized MessageDatabaseHelper getInstance(Context context, String name)
  {
    if (sInstance == null) {
      sInstance = new MessageDatabaseHelper(context, name);
    }
    return sInstance;
  }
  
  /**
   * Only drops the reference, so the next getInstance builds a new helper; the old one is not
   * closed here.
   */
  public static void clearInstance()
  {
    sInstance = null;
  }
  
  protected MessageDatabaseHelper(Context context, String name)
  {
    // SQLiteOpenHelper opens lazily, so onCreate or onUpgrade runs on the first
    // getReadableDatabase or getWritableDatabase call, after this constructor has set
    // tableSchemaHelper.
    super(context, name, null, DATABASE_VERSION);
    if (canUseTables()) {
      this.tableSchemaHelper = new TableSchemaHelper();
    }
  }
}
