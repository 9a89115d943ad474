/*
 * Creates and rebuilds a local SQLite schema of three tables: calllog, contactbean and
 * contactbean_notfriend. SQLiteOpenHelper calls onCreate when the database file is first made. It
 * calls onUpgrade or onDowngrade when the stored version is below or above the one given to the
 * constructor. Both version handlers drop each table and create it again, so stored rows are lost
 * on a version change. Each statement has its own try block, so a failure is printed and the next
 * statement still runs.
 */
package com.quabera.ui.homesick.calllog.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class CallLogDBHelper extends SQLiteOpenHelper {
    private static final String TAG = "CallLogDBHelper";
    
    /**
     * The name is the database file name, and a null name gives an in-memory database; the version
     * decides which callback below runs once a database is requested.
     */
    public CallLogDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
            int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.i(TAG, "onCreate create table");
        try
        {
            // SQLite ignores the sizes in parentheses and the varchar lengths; varchar gives TEXT
            // affinity, int and integer give INTEGER, and long gives NUMERIC. Here calllogid is
            // not a primary key, so rows in a freshly created database may share one id.
            db.execSQL("create table if not exists calllog" +
                    "(calllogid varchar(50) not null, "
                  + "name varchar(300), "
                  + "utc long(1), " /* 时间 */
                  + "duration int(1), " /* 时长 */
                  + "type integer(1), "
                  + "save_time long(1)" /* 入库时间 */
                  + ")");
        }
        catch (Exception e)
        {
            // Only the trace is printed; onCreate still returns normally, so the schema counts as
            // created even if this table is missing.
            e.printStackTrace();
        }
        try
        {
            // contactid is the primary key, so a plain insert of a second row with the same id
            // fails.
            db.execSQL("create table if not exists contactbean" /* 亲友 */
                  + "(contactid varchar(50) not null primary key, "
                  + "name varchar(300), " /* 姓名 */
                  + "phone varchar(300), " /* 电话 */
                  + "isfriend integer(300), " /* 是否亲友 */
                  + "save_time long(1)" /* 入库时间 */
                  + ")");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        try
        {
            //非亲友联系人信息表
            db.execSQL("create table if not exists contactbean_notfriend"
                  + "(contactid varchar(50) not null primary key, "
                  + "name varchar(300), " /* 姓名 */
                  + "phone varchar(300), " /* 电话 */
                  + "isfriend integer(300), " /* 是否亲友 */
                  + "save_time long(1)" /* 入库时间 */
                  + ")");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d(TAG, "onDowngrade old version  = " + oldVersion + " new version = " + newVersion);
        // Example: going from version 3 to version 2 runs all six statements below in order, and
        // each drop is followed by its create.
        if (oldVersion != newVersion)
        {
            try
            {
                // Without if exists, this throws when the table is absent; the catch lets the
                // create below still run.
                db.execSQL("drop table calllog");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            try
            {
                // In this path calllogid is not a primary key and duration is declared integer
                // instead of int; both int and integer map to INTEGER affinity.
                db.execSQL("create table if not exists calllog" +
                        "(calllogid varchar(50) not null, "
                      + "name varchar(300), "
                      + "utc long(1), " /* 时间 */
                      + "duration integer(1), " /* 时长 */
                      + "type integer(1), "
                      + "save_time long(1)" /* 入库时间 */
                      + ")");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            try
            {
                db.execSQL("drop table contactbean");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            try
            {
                // contactid is not a key in this path, so after a downgrade contactbean accepts
                // duplicate ids, while onCreate and onUpgrade make contactid the primary key.
                db.execSQL("create table if not exists contactbean"
                      + "(contactid varchar(50) not null, "
                      + "name varchar(300), "
                      + "phone varchar(300), "
                      + "isfriend integer(300), " /* 是否亲友 */
                      + "save_time long(1)" /* 入库时间 */
                      + ")");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            try
            {
                //非亲友联系人信息表
                db.execSQL("drop table contactbean_notfriend");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            // contactbean_notfriend keeps contactid as its primary key in onCreate, onDowngrade
            // and onUpgrade.
            try
            {
                //非亲友联系人信息表
                db.execSQL("create table if not exists contactbean_notfriend"
                      + "(contactid varchar(50) not null primary key, "
                      + "name varchar(300), " /* 姓名 */
                      + "phone varchar(300), " /* 电话 */
                      + "isfriend integer(300), " /* 是否亲友 */
                      + "save_time long(1)" /* 入库时间 */
                      + ")");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d(TAG, "onUpgrade old version  = " + oldVersion + " new version = " + newVersion);
        if (oldVersion != newVersion)
        {
            try
            {
                // The drop comes before the create so that create if not exists builds the new
                // definition instead of keeping the old table.
                db.execSQL("drop table calllog");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            try
            {
                // Only in this path is calllogid the primary key, so after an upgrade a duplicate
                // id is rejected, while after a fresh create or a downgrade it is accepted.
                db.execSQL("create table if not exists calllog" +
                        "(calllogid varchar(50) not null primary key, "
                      + "name varchar(300), "
                      + "utc long(1), " /* 时间 */
                      + "duration integer(1), " /* 时长 */
                      + "type integer(1), "
                      + "save_time long(1)" /* 入库时间 */
                      + ")");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            try
            {
                db.execSQL("drop table contactbean");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            try
            {
                db.execSQL("create table if not exists contactbean"
                      + "(contactid varchar(50) not null primary key, "
                      + "name varchar(300), "
                      + "phone varchar(300), "
                      + "isfriend integer(300), " /* 是否亲友 */
                      + "save_time long(1)" /* 入库时间 */
                      + ")");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }      
            try
            {
                //非亲友联系人信息表
                db.execSQL("drop table contactbean_notfriend");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }      
            try
            {
                //非亲友联系人信息表
                db.execSQL("create table if not exists contactbean_notfriend"
                      + "(contactid varchar(50) not null primary key, "
                      + "name varchar(300), " /* 姓名 */
                      + "phone varchar(300), " /* 电话 */
                      + "isfriend integer(300), " /* 是否亲友 */
                      + "save_time long(1)" /* 入库时间 */
                      + ")");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
