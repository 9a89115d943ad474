/*
 * Creates and migrates the SQLite schema for downloads and uploads. onCreate builds the medias
 * table and two upload tables with identically shaped columns; per-media URL tables are created
 * separately through the public createTableUrl under a caller-chosen name. onUpgrade adds columns
 * to every per-media URL table named in medias and adds the upload tables when moving past version
 * 2. onDowngrade only drops and rebuilds medias.
 */
package com.base.download;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * SQLite DB helper
 * 
 */
public class DlDBHelper extends SQLiteOpenHelper {
	private final static String TAG = "DlDBHelper";

	public DlDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	/**
	 * SQL errors are printed rather than thrown, so the caller keeps going after a failed create.
	 */
	private static void createTableMedia(SQLiteDatabase db, String tableName) {
		String sql = "create table if not exists "
				+ tableName
				+ "("
				+ "idMd5"
				+ " varchar(50) not null primary key, "
				+ "id"
				+ " varchar(50), "
				+ "column_id"
				+ " integer(1), "
				+ "image"
				+ " varchar(300), "
				+ "title"
				+ " varchar(100), "
				+ "meta"
				+ " smallint(1), "
				+ "save_time"
				+ " long(1)"
				+ ")";
		try {
			db.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same columns as the video table below; only the table name differs.
	 */
	private static void createTableUploadImage(SQLiteDatabase db,
			String tableName) {
		String sql = "create table if not exists "
				+ tableName
				+ "("
				+ "mediaIdMd5"
				+ " varchar(50) not null primary key, "
				+ "mediaId"
				+ " varchar(50),"
				+ "upload_bytes"
				+ " long(1), "
				+ "total_bytes"
				+ " long(1), "
				+ "thumbnail_path"
				+ " varchar(500),"
				+ "media_path"
				+ " varchar(500), "
				+ "title"
				+ " varchar(100),"
				+ "upload_state"
				+ " smallint(1),"
				+ "save_time"
				+ " long(1)"
				+ ")";
		try {
			db.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void createTableUploadVideo(SQLiteDatabase db,
			String tableName) {
		String sql = "create table if not exists "
				+ tableName
				+ "("
				+ "mediaIdMd5"
				+ " varchar(50) not null primary key, "
				+ "mediaId"
				+ " varchar(50),"
				+ "upload_bytes"
				+ " long(1), "
				+ "total_bytes"
				+ " long(1), "
				+ "thumbnail_path"
				+ " varchar(500),"
				+ "media_path"
				+ " varchar(500), "
				+ "title"
				+ " varchar(100),"
				+ "upload_state"
				+ " smallint(1),"
				+ "save_time"
				+ " long(1)"
				+ ")";
		try {
			db.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Columns mirror the fields of DlBean, including state, encrypt, encryptLength and playId.
	 */
	public static void createTableUrl(SQLiteDatabase db, String tableName) {
		String sql = "create table if not exists "
				+ tableName
				+ "("
				+ "idMd5"
				+ " varchar(50) not null primary key, "
				+ "id"
				+ " varchar(50), "
				+ "down_bytes"
				+ " long(1), "
				+ "total_bytes"
				+ " long(1), "
				+ "image"
				+ " varchar(300), "
				+ "title"
				+ " varchar(100), "
				+ "save_path"
				+ " varchar(200), "
				+ "mediaId"
				+ " varchar(50), "
				+ "mediaIdMd5"
				+ " varchar(50), "
				+ "serial"
				+ " integer(1), "
				+ "quality"
				+ " smallint(1), "
				+ "state"
				+ " smallint(1), "
				+ "save_time"
				+ " long(1), "
				+ "encrypt"
				+ " smallint(1), "
				+ "encryptLength"
				+ " int(1), "
				+ "playId" + " varchar(100)"+")";
				
		try {
			db.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.i(TAG, "onCreate create table");
		// The URL tables are not created here; they depend on media rows that do not exist yet.
		createTableMedia(db, "medias");
		createTableUploadImage(db, "upload_image");
		createTableUploadVideo(db, "upload_video");
		Log.i(TAG, "onCreate create image & video table");
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i(TAG, "onDowngrade old version  = " + oldVersion
				+ " new version = " + newVersion);
		// Both migration paths stop at once for equal versions.
		if (oldVersion == newVersion)
			return;
		try {
			// Only medias is rebuilt, so its rows are lost while URL and upload tables stay as
			// they were.
			db.execSQL("drop table medias");
		} catch (Exception e) {
			e.printStackTrace();
		}
		createTableMedia(db, "medias");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i(TAG, "onUpgrade old version  = " + oldVersion + " new version = "
				+ newVersion);
		if (oldVersion == newVersion)
			return;
		// Shared prefix for the per-table column additions below.
		final String ALTER_TABLE_ADD = "alter table ";
		// Runs only when starting exactly from version 1.
		if (oldVersion == 1 && newVersion >= 2) {
			// Each medias row's idMd5 value is used as the name of a URL table to alter.
			String sql = "select * from " + "medias"
					+ " order by " + DlDBManager.COLUMN_SAVE_TIME + " desc";
			Cursor cursor = db.rawQuery(sql, null);
			if (cursor != null) {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					do {
						// each media row names its own url table
						String media_tableName = cursor
								.getString(cursor
										.getColumnIndex(DlDBManager.COLUMN_ID_MD5));
						String alter1 = ALTER_TABLE_ADD
								+ media_tableName
								+ " add "
								+ DlDBManager.COLUMN_ENCRYPT_LENGTH
								+ " integer(1)";
						String alter2 = ALTER_TABLE_ADD
								+ media_tableName
								+ " add "
								+ DlDBManager.COLUMN_PLAYID
								+ " varchar(100)";
						// Both columns are added to every listed table, matching the later URL
						// schema that already has them.
						db.execSQL(alter1);
						db.execSQL(alter2);
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
		}
		// Both blocks can run in one call: 1 to 3 adds the columns and the tables, 2 to 3 only the
		// tables; "if not exists" keeps repeated creation harmless.
		if (oldVersion <= 2 && newVersion >= 3) {
			Log.i(TAG, "onUpgrade create image & video table");
			createTableUploadImage(db, "upload_image");
			createTableUploadVideo(db, "upload_video");
		}
	}

}
