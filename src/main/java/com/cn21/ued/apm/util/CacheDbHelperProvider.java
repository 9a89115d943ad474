package com.cn21.ued.apm.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The APM's cache database: records waiting for upload (ub_cache user behaviour, ue_cache crashes,
 * http_cache requests, customevent_cache custom events), the registered user, the product and the
 * pages seen.
 */
public class CacheDbHelperProvider extends SQLiteOpenHelper {
	private static CacheDbHelperProvider helper = null;

	private CacheDbHelperProvider(Context context) {
		super(context, "ued_apm_cache.db", null, 1);
	}

	public static synchronized CacheDbHelperProvider getHelper(Context context) {
		if (helper == null) {
			helper = new CacheDbHelperProvider(context.getApplicationContext() != null ? context.getApplicationContext() : context);
		}
		return helper;
	}

	public static CacheDbHelperProvider getDbHelper(Context context) {
		return getHelper(context);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (String cache : new String[] {"ub_cache", "ue_cache", "http_cache", "customevent_cache"}) {
			db.execSQL("create table " + cache + " (insertTime text, insertData text)");
		}
		db.execSQL("create table user (imei text, mac text, apmid text, createTime text)");
		db.execSQL("create table product_info (productId text, publicKey text)");
		db.execSQL("create table page_info (pageMark text, status text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
