/*
 * Reads and writes the four tracking tables through the shared DatabaseManager connection. Inserts
 * run on short-lived background threads. Queries turn every row of a table into record objects.
 * The clear methods delete a given number of the oldest rows by id, so a caller that queried N
 * rows can remove exactly those N if nothing was deleted in between. Application rows are written
 * twice: once on open with an empty end time, then updated by matching their start time.
 * getDeviceId builds the device identifier used as an upload parameter.
 */
package com.lorvatec.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.telephony.TelephonyManager;

import com.lorvatec.compression.Logger2;
import com.lorvatec.model.AppRecord;
import com.lorvatec.model.EventRecord;
import com.lorvatec.model.NetworkRecord;
import com.lorvatec.model.PageRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * StatisticsDao用来编写对数据表的操作方法
 */
public class StatisticsDao {

    /**
     * Shared by all managers; its helper is built from the first Context passed to getInstance.
     */
    private static StatisticsDao instance;
    private DatabaseHelper dbHelper;

    /**
     * This constructor leaves dbHelper null, so its methods pass null to
     * DatabaseManager.getInstance. That only works if the manager already exists.
     */
    public StatisticsDao() {
    }
    
    /**
     * 构造方法，创建DatabaseHelper对象，用来打开或创建数据库
     * @param context 上下文句柄
     */
    private StatisticsDao(Context context) {
        // Creating the helper does not open the file; that happens at the first getDatabase call.
        dbHelper = new DatabaseHelper(context);
    }
    
    /**
     * 获取StatisticsDao对象
     * @param context 上下文句柄
     * @return StatisticsDao对象
     */
    public synchronized static StatisticsDao getInstance(Context context) {
        // The synchronized check lets concurrent insert threads share one instance and so one
        // helper.
        if (instance == null) {
            instance = new StatisticsDao(context);
        }
        return instance;
    }
    //IMEI+IMSI+android_id
    public static String getDeviceId(Context context) {
        // Returns null for a null context. It also returns null when any lookup throws, such as a
        // SecurityException without phone-state permission; that exception is swallowed.
        if (context != null) {
            try {
                TelephonyManager tm = (TelephonyManager) context
                        .getSystemService(Context.TELEPHONY_SERVICE);

                String deviceId = tm.getDeviceId();
                String iMSI = tm.getSubscriberId();
                String androidId = android.provider.Settings.System.getString(
                        context.getContentResolver(),
                        android.provider.Settings.System.ANDROID_ID);
                
                // A null part shows up as the text null. For example, a null IMSI gives
                // "<deviceId>-null-<androidId>".
                return deviceId + "-" + iMSI + "-" + androidId;
            } catch (Exception e) {
            }
        }
        return null;
    }
    
    /**
     * 在数据库中NetworkInfo插入数据
     * @param networkRecord 创建的NetworkRecord对象
     */
    public final void insertNetworkInfo(NetworkRecord networkRecord) {
        // Values are bound through ? placeholders. A null field breaks the not null column, and
        // execSQL then throws on the worker thread that called this.
        SQLiteDatabase database = DatabaseManager.getInstance(dbHelper).getDatabase();
        database.execSQL(
                "insert into NetworkInfo(ChangeTime,NetworkType) values (?,?)",
                new Object[] { networkRecord.getChangeTime(), networkRecord.getNetworkType() });
    }
    
    /**
     * 在数据库中ApplicationInfo插入数据
     * @param appRecord 创建的AppRecord对象
     */
    public final void insertAppInfo(AppRecord appRecord) {
        // The end time is the empty string on open, which satisfies not null and lets clearAppInfo
        // tell open sessions from closed ones.
        SQLiteDatabase database = DatabaseManager.getInstance(dbHelper).getDatabase();
        database.execSQL(
                "insert into ApplicationInfo(ApplicationStartTime,ApplicationEndTime) values (?,?)",
                new Object[] { appRecord.getStartTime(), appRecord.getEndTime() });
    }
    
    /**
     * 在数据库中PageInfo插入数据
     * @param pageRecord 创建的PageRecord对象
     */
    public final void insertPageInfo(PageRecord pageRecord) {
        SQLiteDatabase database = DatabaseManager.getInstance(dbHelper).getDatabase();
        
        // Logs the page name at error level before the insert.
        Logger2.logError("LogTag", "------------------"+pageRecord.getPageName());
        database.execSQL(
                "insert into PageInfo(PageName,ContentTag,PageStartTime,PageEndTime,FromPage,ToPage) values (?,?,?,?,?,?)",
                new Object[] { pageRecord.getPageName(), pageRecord.getContentTag(), pageRecord.getPageStartTime(), pageRecord.getPageEndTime(), pageRecord.getFromPage(), pageRecord.getToPage() });
    }
    
    /**
     * 在数据库中插入EventInfo数据
     * @param eventRecord 创建的EventRecord对象
     */
    public final void insertEventInfo(EventRecord eventRecord) {
        SQLiteDatabase database = DatabaseManager.getInstance(dbHelper).getDatabase();
        database.execSQL(
                "insert into EventInfo(EventName,EventContent,EventOwnedPage,EventHappenTime) values (?,?,?,?)",
                new Object[] { eventRecord.getEventName(), eventRecord.getEventContent(), eventRecord.getEventOwnedPage(), eventRecord.getEventHappenTime() });
    }
    
    /**
     * 查询数据库中的NetworkInfo数据表
     * @return 查询结果
     */
    public final List queryNetworkInfos() {
        SQLiteDatabase database = DatabaseManager.getInstance(dbHelper).getDatabase();
        List networkInfos = new ArrayList();
        // Reads every row. The id column is not copied into the records, so a caller knows only
        // how many rows it received, which is the count the clear methods expect.
        Cursor cursor = database.rawQuery("select * from NetworkInfo", null);
        // The cursor starts before the first row, so an empty table yields an empty list.
        while (cursor.moveToNext()) {
            NetworkRecord networkRecord = new NetworkRecord();
            // Columns are looked up by name, so their order in the table does not matter.
            networkRecord.setChangeTime(cursor.getString(cursor.getColumnIndex("ChangeTime")));
            networkRecord.setNetworkType(cursor.getString(cursor.getColumnIndex("NetworkType")));
            networkInfos.add(networkRecord);
        }
        cursor.close();
        return networkInfos;
    }

    /**
     * 查询数据库中的ApplicationInfo数据表
     * @return 查询结果
     */
    public final List queryAppInfos() {
        SQLiteDatabase database = DatabaseManager.getInstance(dbHelper).getDatabase();
        List appInfos = new ArrayList();
        Cursor cursor = database.rawQuery("select * from ApplicationInfo",null);
        while (cursor.moveToNext()) {
            AppRecord appRecord = new AppRecord();
            appRecord.setStartTime(cursor.getString(cursor.getColumnIndex("ApplicationStartTime")));
            appRecord.setEndTime(cursor.getString(cursor.getColumnIndex("ApplicationEndTime")));
            appInfos.add(appRecord);
        }
        cursor.close();
        return appInfos;
    }
    
    /**
     * 查询数据库中的PageInfo数据表
     * @return 查询结果
     */
    public final List queryPageInfos() {
        SQLiteDatabase database = DatabaseManager.getInstance(dbHelper).getDatabase();
        List pageInfos = new ArrayList();
        // Each stored FromPage or ToPage that was saved as the string null comes back as that
        // string, not as Java null.
        Cursor cursor = database.rawQuery("select * from PageInfo", null);
        while (cursor.moveToNext()) {
            PageRecord pageRecord = new PageRecord();
            pageRecord.setPageName(cursor.getString(cursor.getColumnIndex("PageName")));
            pageRecord.setContentTag(cursor.getString(cursor.getColumnIndex("ContentTag")));
            pageRecord.setPageStartTime(cursor.getString(cursor.getColumnIndex("PageStartTime")));
            pageRecord.setPageEndTime(cursor.getString(cursor.getColumnIndex("PageEndTime")));
            pageRecord.setFromPage(cursor.getString(cursor.getColumnIndex("FromPage")));
            pageRecord.setToPage(cursor.getString(cursor.getColumnIndex("ToPage")));
            pageInfos.add(pageRecord);
        }
        cursor.close();
        return pageInfos;
    }

    /**
     * 查询数据库中的EventInfo数据表
     * @return 查询结果
     */
    public final List queryEventInfos() {
        SQLiteDatabase database = DatabaseManager.getInstance(dbHelper).getDatabase();
        List eventInfos = new ArrayList();
        Cursor cursor = database.rawQuery("select * from EventInfo", null);
        while (cursor.moveToNext()) {
            EventRecord eventRecord = new EventRecord();
            eventRecord.setEventName(cursor.getString(cursor.getColumnIndex("EventName")));
            eventRecord.setEventContent(cursor.getString(cursor.getColumnIndex("EventContent")));
            eventRecord.setEventOwnedPage(cursor.getString(cursor.getColumnIndex("EventOwnedPage")));
            eventRecord.setEventHappenTime(cursor.getString(cursor.getColumnIndex("EventHappenTime")));
            eventInfos.add(eventRecord);
        }
        cursor.close();
        return eventInfos;
    }
    
    /**
     * 清除NetworkInfo数据表中最早的count条记录（即已上传的记录）
     */
    public final void clearNetworkInfo(int count) {
        // Deletes the count lowest ids, which are the oldest rows. For example, with ids 3 to 10
        // and count 5, ids 3 to 7 go and 8 to 10 stay. A count of 0 deletes nothing, and SQLite
        // treats a negative LIMIT as no limit.
        DatabaseManager.getInstance(dbHelper).getDatabase().execSQL(
                "delete from NetworkInfo where id in (select id from NetworkInfo order by id limit ?)", new Object[] { count });
    }

    /**
     * 清除PageInfo数据表中最早的count条记录（即已上传的记录）
     */
    public final void clearPageInfo(int count) {
        DatabaseManager.getInstance(dbHelper).getDatabase().execSQL(
                "delete from PageInfo where id in (select id from PageInfo order by id limit ?)", new Object[] { count });
    }
    
    /**
     * 清除EventInfo数据表中最早的count条记录（即已上传的记录）
     */
    public final void clearEventInfo(int count) {
        DatabaseManager.getInstance(dbHelper).getDatabase().execSQL(
                "delete from EventInfo where id in (select id from EventInfo order by id limit ?)", new Object[] { count });
    }

    /**
     * 更新ApplicationInfo数据表
     * @param appRecord 更新后的结果
     */
    public final void updateAppInfo(AppRecord appRecord) {
        SQLiteDatabase database = DatabaseManager.getInstance(dbHelper).getDatabase();
        ContentValues values = new ContentValues();
        values.put("ApplicationStartTime", appRecord.getStartTime());
        values.put("ApplicationEndTime", appRecord.getEndTime());
        // Matches rows by start-time string, so every row with that start time gets this end time.
        // If none matches, nothing is written, because update never inserts.
        database.update("ApplicationInfo", values, "ApplicationStartTime = ?",
                new String[] { appRecord.getStartTime() });
    }

    /**
     * 清除ApplicationInfo数据表最早的count条记录中已有结束时间的记录
     */
    public final void clearAppInfo(int count) {
        // Of the count oldest rows, only those with a non-empty end time are deleted, so an open
        // session among them stays. For example, with count 3, ids 1 to 3 and an empty end time on
        // id 2, only ids 1 and 3 are removed.
        DatabaseManager.getInstance(dbHelper).getDatabase().execSQL(
                "delete from ApplicationInfo where ApplicationEndTime != \"\" and id in (select id from ApplicationInfo order by id limit ?)",
                new Object[] { count });
    }

}
