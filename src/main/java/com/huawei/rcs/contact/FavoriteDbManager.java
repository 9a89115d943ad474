package com.huawei.rcs.contact;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The favorite contacts, one row per address-book contact id ("ContactId"), kept in the app's own
 * database. The uri names the table by its last path segment.
 */
public final class FavoriteDbManager {
    public static final String TABLE = "favorite";

    public static final Uri CONTENT_URI = Uri.parse("content://com.huawei.rcs.contact.favorite/" + TABLE);

    private static SQLiteOpenHelper helper;

    private FavoriteDbManager() {
    }

    public static synchronized void init(Context context) {
        if (helper == null) {
            helper = new SQLiteOpenHelper(context, "rcs_favorite.db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE " + TABLE
                            + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, ContactId INTEGER UNIQUE)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
    }

    /** Gives the new row's uri, or null when the contact is a favorite already. */
    public static Uri insert(Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insertWithOnConflict(uri.getLastPathSegment(), null, values,
                SQLiteDatabase.CONFLICT_IGNORE);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    public static int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().delete(uri.getLastPathSegment(), selection, selectionArgs);
    }

    public static Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        return helper.getReadableDatabase().query(uri.getLastPathSegment(), projection, selection, selectionArgs,
                null, null, sortOrder);
    }
}
