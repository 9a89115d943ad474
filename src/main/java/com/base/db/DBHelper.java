/*
 * Creates and rebuilds the SQLite schema behind an SQLiteOpenHelper: three tables with one shared
 * column layout (favorite_vod, favorite_live, play) and a smaller search table. The framework
 * calls onCreate when the database is first created, and onUpgrade or onDowngrade when the version
 * given to the constructor differs from the stored one. Both version handlers drop and recreate
 * every table, so each version change leaves all four tables empty. Every SQL statement sits in
 * its own try/catch, so one failure is printed and the remaining statements still run.
 */
package com.base.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper extends SQLiteOpenHelper  {
	private static final String TAG="DBHelper";

	/**
	 * Arguments go straight to SQLiteOpenHelper; the version is compared with the stored one on
	 * the first open to pick onCreate, onUpgrade or onDowngrade.
	 */
	public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.i(TAG,"onCreate create table");
		try
		{
			// SQLite ignores length specifiers such as varchar(50) and applies type affinity:
			// varchar gives TEXT, integer and smallint give INTEGER, and long, which matches no
			// affinity rule, gives NUMERIC.
			db.execSQL("create table if not exists favorite_vod(id varchar(50) not null primary key, media_id varchar(50), "
					+ "column_id integer(1), image varchar(300), thumnail varchar(300), title varchar(100), "
					+ "serial_num long(1), meta smallint(1), save_time long(1), last_pos integer(1), duration integer(1))");
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		try
		{
			// Same columns as favorite_vod; the SQL text is repeated in both version handlers, so
			// a schema change must be made in all three places.
			db.execSQL("create table if not exists favorite_live(id varchar(50) not null primary key, media_id varchar(50), "
		            + "column_id integer(1), image varchar(300), thumnail varchar(300), title varchar(100), "
		            + "serial_num long(1), meta smallint(1), save_time long(1), last_pos integer(1), duration integer(1))");
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		try
		{
			// Third table with the identical layout, keyed by the text id.
			db.execSQL("create table if not exists play(id varchar(50) not null primary key, media_id varchar(50), "
		                + "column_id integer(1), image varchar(300), thumnail varchar(300), title varchar(100), "
		                + "serial_num long(1), meta smallint(1), save_time long(1), last_pos integer(1), duration integer(1))");
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
		
		try
		{
			// Holds only an id, a key value and a save time.
			db.execSQL("create table if not exists search(id varchar(50) not null primary key, key varchar(50), save_time long(1))");
		}catch(Exception e)
		{
			e.printStackTrace();
		}
		
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i(TAG,"onDowngrade old version  = "+oldVersion+" new version = "+newVersion);
		// The framework calls this only when newVersion is lower than oldVersion, so the check
		// matters only for direct calls; with equal versions, such as 3 and 3, nothing is dropped.
		if (oldVersion != newVersion)
        {
			try
			{
				// A plain drop throws if the table is missing; the catch lets the following create
				// still run, so a missing table is simply created.
				db.execSQL("drop table favorite_vod");

			}catch(Exception e)
			{
				e.printStackTrace();
			}
    		
    		try
        	{
                // Recreated immediately after the drop, so the table exists again but has no rows.
                db.execSQL("create table if not exists favorite_vod(id varchar(50) not null primary key, media_id varchar(50), "
                		+ "column_id integer(1), image varchar(300), thumnail varchar(300), title varchar(100), "
                		+ "serial_num long(1), meta smallint(1), save_time long(1), last_pos integer(1), duration integer(1))");
        	}catch(Exception e)
        	{
        		e.printStackTrace();
        	}
    		
    		try
    		{
    			db.execSQL("drop table favorite_live");
    		}catch(Exception e)
    		{
    			e.printStackTrace();
    		}
    		
    		try
        	{
                db.execSQL("create table if not exists favorite_live(id varchar(50) not null primary key, media_id varchar(50), "
        	            + "column_id integer(1), image varchar(300), thumnail varchar(300), title varchar(100), "
        	            + "serial_num long(1), meta smallint(1), save_time long(1), last_pos integer(1), duration integer(1))");

        	}catch(Exception e)
        	{
        		e.printStackTrace();
        	}
    		
    		try
    		{
    			db.execSQL("drop table play");

    		}catch(Exception e)
    		{
    			e.printStackTrace();
    		}
    		
    		try
        	{

                db.execSQL("create table if not exists play(id varchar(50) not null primary key, media_id varchar(50), "
        	                + "column_id integer(1), image varchar(300), thumnail varchar(300), title varchar(100), "
        	                + "serial_num long(1), meta smallint(1), save_time long(1), last_pos integer(1), duration integer(1))");
        	}catch(Exception e)
        	{
        		e.printStackTrace();
        	}
    		
    		
    		try
        	{
                // The search table is handled last, with the same drop-then-create pattern.
                db.execSQL("drop table search");
        	}catch(Exception e)
        	{
        		e.printStackTrace();
        	}
    		
    		try
        	{
                db.execSQL("create table if not exists search(id varchar(50) not null primary key, key varchar(50), save_time long(1))");
        	}catch(Exception e)
        	{
        		e.printStackTrace();
        	}
        }
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i(TAG,"onUpgrade old version  = "+oldVersion+" new version = "+newVersion);
		if (oldVersion != newVersion)
        {
			// Failures are only printed, so the framework still records the new version even if a
			// drop or create here failed.
			try
			{
				db.execSQL("drop table favorite_vod");

			}catch(Exception e)
			{
				e.printStackTrace();
			}
    		
    		try
        	{
                db.execSQL("create table if not exists favorite_vod(id varchar(50) not null primary key, media_id varchar(50), "
                		+ "column_id integer(1), image varchar(300), thumnail varchar(300), title varchar(100), "
                		+ "serial_num long(1), meta smallint(1), save_time long(1), last_pos integer(1), duration integer(1))");
        	}catch(Exception e)
        	{
        		e.printStackTrace();
        	}
    		
    		try
    		{
    			db.execSQL("drop table favorite_live");
    		}catch(Exception e)
    		{
    			e.printStackTrace();
    		}
    		
    		try
        	{
                db.execSQL("create table if not exists favorite_live(id varchar(50) not null primary key, media_id varchar(50), "
        	            + "column_id integer(1), image varchar(300), thumnail varchar(300), title varchar(100), "
        	            + "serial_num long(1), meta smallint(1), save_time long(1), last_pos integer(1), duration integer(1))");

        	}catch(Exception e)
        	{
        		e.printStackTrace();
        	}
    		
    		try
    		{
    			db.execSQL("drop table play");

    		}catch(Exception e)
    		{
    			e.printStackTrace();
    		}
    		
    		try
        	{

                db.execSQL("create table if not exists play(id varchar(50) not null primary key, media_id varchar(50), "
        	                + "column_id integer(1), image varchar(300), thumnail varchar(300), title varchar(100), "
        	                + "serial_num long(1), meta smallint(1), save_time long(1), last_pos integer(1), duration integer(1))");
        	}catch(Exception e)
        	{
        		e.printStackTrace();
        	}
    		
    		
    		try
        	{
                db.execSQL("drop table search");
        	}catch(Exception e)
        	{
        		e.printStackTrace();
        	}
    		
    		try
        	{
                db.execSQL("create table if not exists search(id varchar(50) not null primary key, key varchar(50), save_time long(1))");
        	}catch(Exception e)
        	{
        		e.printStackTrace();
        	}
        }
	}
	

}
