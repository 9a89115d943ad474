/*
 * Defines the SQLite file and the four tables the SDK writes: network changes, app sessions, page
 * visits and events. Every table has an autoincrement id, which StatisticsDao uses to delete rows
 * oldest first. Every other column is text marked not null, so an insert with a null value fails.
 * Times are stored as millisecond strings, well under the declared length of 20.
 */
package com.lorvatec.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * DatabaseHelper用来创建和管理数据库
 */
public final class DatabaseHelper extends SQLiteOpenHelper {

    // 数据库名
    private static final String DB_NAME = "ApplicationMonitoring.db";
    // 数据库版本号
    private static final int DB_VERSION = 1;
    
    /**
     * 构造方法，用来创建数据库对象
     */
    public DatabaseHelper(Context context) {
        // The file is created on the first getWritableDatabase call, and onCreate runs once at
        // that point. onUpgrade is empty, so raising DB_VERSION alone leaves existing tables
        // unchanged.
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * 当数据库被建立的时候调用该进行数据表的创建
     */
    @Override
    public final void onCreate(SQLiteDatabase database) {
        
        //网络环境信息表，保存用户本次运行程序时网络环境改变的时间和网络环境的类型
        database.execSQL("create table NetworkInfo(id Integer Primary Key Autoincrement , ChangeTime varchar(20) not null , NetworkType varchar(20) not null);");
        
        //应用信息表，保存用户运行程序时，程序启动和结束的时间
        database.execSQL("create table ApplicationInfo(id Integer Primary Key Autoincrement , ApplicationStartTime varchar(20) not null , ApplicationEndTime varchar(20) not null);");

        //页面信息表，保存用户运行程序时，页面名称、内容标签、页面进入时间、离开时间以及页面间的跳转关系
        database.execSQL("create table PageInfo(id Integer Primary Key Autoincrement , PageName varchar(20) not null , ContentTag varchar(20) not null , PageStartTime varchar(20) not null , PageEndTime varchar(20) not null, FromPage varchar(20) not null, ToPage varchar(20) not null);");
        
        //事件信息表，保存用户运行程序时事件名称、事件内容、事件所属的页面以及事件发生时间
        database.execSQL("create table EventInfo(id Integer Primary Key Autoincrement , EventName varchar(20) not null , EventContent varchar(20) not null , EventOwnedPage varchar(20) not null , EventHappenTime varchar(20) not null);");
    }

    /**
     * 当数据库版本更新时会调用此方法，目前不做任何处理
     */
    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        
    }

}
