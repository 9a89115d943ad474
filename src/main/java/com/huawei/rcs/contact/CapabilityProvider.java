package com.huawei.rcs.contact;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Keeps what CapabilityApi learns of the buddies, per signed-in user: my info, the capabilities and
 * the presence, one table each (the uri's last path segment). A row inserted for an only_number
 * that is there already replaces it.
 */
public class CapabilityProvider extends ContentProvider {
    public static final String TABLE_MYINFO = "myinfo";
    public static final String TABLE_CAPABILITY = "capability";
    public static final String TABLE_PRESENCE = "presence";

    public static String AUTHORITY = "com.huawei.rcs.contact.capability";
    public static Uri CONTENT_MYINFO_URI;
    public static Uri CONTENT_CAPABILITY_URI;
    public static Uri CONTENT_PRESENCE_URI;

    private static final String CAP_COLUMNS = "only_number TEXT UNIQUE, sip_number TEXT, iActiveStatus INTEGER,"
            + " iRCSType INTEGER, iLastCheckTime INTEGER, bIsSuptIm INTEGER, bIsSuptFt INTEGER,"
            + " bIsSuptFTvHTTP INTEGER, bIsSuptIs INTEGER, bIsSuptVs INTEGER, bIsSuptSp INTEGER,"
            + " bIsSuptDp INTEGER, bIsSuptMt INTEGER, bIsSuptCs INTEGER, bIsSuptAc INTEGER, bIsSuptVc INTEGER,"
            + " bIsSuptSms INTEGER, bIsSuptLs INTEGER, bIsSuptNab INTEGER, bIsSuptPs INTEGER,"
            + " bIsSuptBarCycle INTEGER";
    private static final String PRES_COLUMNS = "only_number TEXT UNIQUE, sip_number TEXT, relation INTEGER,"
            + " sGroup TEXT, ideviceType INTEGER, autoDiscoveryFlag INTEGER, iconPath TEXT, iconEtag TEXT,"
            + " iconMD5 TEXT, HDIconPath TEXT, HDIconEtag TEXT, nickName TEXT, noteName TEXT, homePage TEXT,"
            + " socialNetwork TEXT, note TEXT, bRead INTEGER";
    private static final String MYINFO_COLUMNS = "sip_number TEXT UNIQUE, iconPath TEXT, iconEtag TEXT,"
            + " HDIconPath TEXT, HDIconEtag TEXT, nickName TEXT, homePage TEXT, socialNetwork TEXT, note TEXT,"
            + " status INTEGER";

    private static Context appContext;
    private static String currentUser = "default";
    private static SQLiteOpenHelper helper;

    static {
        setAuth(AUTHORITY);
    }

    public static void setAuth(String authority) {
        AUTHORITY = authority;
        CONTENT_MYINFO_URI = Uri.parse("content://" + authority + "/" + TABLE_MYINFO);
        CONTENT_CAPABILITY_URI = Uri.parse("content://" + authority + "/" + TABLE_CAPABILITY);
        CONTENT_PRESENCE_URI = Uri.parse("content://" + authority + "/" + TABLE_PRESENCE);
    }

    /** From now on the tables are the given user's own. */
    public static synchronized void switchUser(Context context, String userUri) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (helper != null && userUri.equals(currentUser)) {
            return;
        }
        if (helper != null) {
            helper.close();
            helper = null;
        }
        currentUser = userUri;
    }

    private static synchronized SQLiteDatabase db() {
        if (helper == null) {
            helper = new SQLiteOpenHelper(appContext, "capability_" + currentUser.replaceAll("[^0-9A-Za-z_+.-]", "_")
                    + ".db", null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE " + TABLE_MYINFO + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                            + MYINFO_COLUMNS + ")");
                    db.execSQL("CREATE TABLE " + TABLE_CAPABILITY + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                            + CAP_COLUMNS + ")");
                    db.execSQL("CREATE TABLE " + TABLE_PRESENCE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                            + PRES_COLUMNS + ")");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper.getWritableDatabase();
    }

    public static void clearTable(Uri uri) {
        db().delete(uri.getLastPathSegment(), null, null);
    }

    /** Every RCS buddy (any type but 255) is set offline, as the engine asks after a restart. */
    public static void refreshOffline(Uri uri) {
        ContentValues values = new ContentValues();
        values.put("iActiveStatus", CapabilityApi.STAT_OFFLINE);
        db().update(uri.getLastPathSegment(), values, "iRCSType != ?",
                new String[] {String.valueOf(CapabilityApi.USER_TYPE_NOT_RCS)});
    }

    @Override
    public boolean onCreate() {
        if (appContext == null) {
            appContext = getContext();
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db().query(uri.getLastPathSegment(), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/" + uri.getLastPathSegment();
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db().insertWithOnConflict(uri.getLastPathSegment(), null, values, SQLiteDatabase.CONFLICT_REPLACE);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db().delete(uri.getLastPathSegment(), selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db().update(uri.getLastPathSegment(), values, selection, selectionArgs);
    }
}
