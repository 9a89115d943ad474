/*
 * Creates and migrates the private SQLite database that holds favourite contacts, capability
 * flags, presence details, the user's own profile and CAB contact rows. One shared helper is kept
 * in a static field: getInstance builds it lazily and clearInstance drops it. The framework calls
 * onCreate for a new file and calls onUpgrade when the stored schema version is below 7. onCreate
 * writes the full current schema in one go. onUpgrade either rebuilds every table or applies the
 * step methods in a chain.
 */
package com.huawei.rcs.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.system.SysApi;

/**
 * RCS private data SQLiteOpenHelper.<br/>
 *
 */
public class PrivateHelper extends SQLiteOpenHelper {
    /**
     * Shared by all callers, and only getInstance and clearInstance assign it.
     */
    private static PrivateHelper instance = null;

    /**
     * Retrieve the SQLiteOpenHelper instance.<br/>
     *
     * @param context  context.
     * @param dbName   database name.
     * @return SQLiteOpenHelper instance.
     */
    public static synchronized PrivateHelper getInstance(Context context, String dbName) {
        // Only the first call's context and dbName are used. Later calls return the existing
        // helper even if they pass a different name, until clearInstance resets this field.
        if (null == instance) {
            instance = new PrivateHelper(context, dbName);
        }
        return instance;
    }

    /**
     * Clear the currently SQLiteOpenHelper instance.<br/>
     */
    public static void clearInstance() {
        // After this, the next getInstance call builds a fresh helper from whatever arguments it
        // receives.
        instance = null;
    }

    private PrivateHelper(Context context, String dbName) {
        // Schema version 7 with the default cursor factory. Raising this number makes the
        // framework call onUpgrade with the stored version as oldVersion.
        super(context, dbName, null, 7);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A new database gets the newest layout directly, so these statements already include the
        // columns that the upgrade steps add (only_number, bIsSuptFTvHTTP, noteName,
        // bIsSuptBarCycle). They must be kept in step with those steps.
        String createFCTableSql = "CREATE TABLE FavouriteContact ( _id INTEGER PRIMARY KEY AUTOINCREMENT, ContactId INTEGER); ";
        db.execSQL(createFCTableSql);

        String createCapTableSql = "CREATE TABLE Capability ( _id INTEGER PRIMARY KEY AUTOINCREMENT, only_number TEXT, sip_number TEXT, iActiveStatus INTEGER, iRCSType INTEGER, iLastCheckTime LONG, bIsSuptIm INTEGER, bIsSuptFt INTEGER, bIsSuptIs INTEGER, bIsSuptVs INTEGER, bIsSuptSp INTEGER, bIsSuptDp INTEGER, bIsSuptMt INTEGER, bIsSuptCs INTEGER, bIsSuptAc INTEGER, bIsSuptVc INTEGER, bIsSuptSms INTEGER, bIsSuptLs INTEGER, bIsSuptNab INTEGER, bIsSuptPs INTEGER, bIsSuptFTvHTTP INTEGER, bIsSuptBarCycle INTEGER); ";
        db.execSQL(createCapTableSql);

        String createPTableSql = "CREATE TABLE Presence ( _id INTEGER PRIMARY KEY AUTOINCREMENT, only_number TEXT, sip_number TEXT, relation INTEGER, userType INTEGER, sGroup TEXT, ideviceType INTEGER, autoDiscoveryFlag INTEGER, iconPath TEXT,  iconEtag TEXT,  iconMD5 TEXT,  HDIconPath TEXT,  HDIconEtag TEXT,  nickName TEXT,  noteName TEXT,  homePage TEXT,  socialNetwork TEXT,  note TEXT,  bRead INTEGER); ";
        db.execSQL(createPTableSql);

        String createUserTableSql = "CREATE TABLE MyInfo ( _id INTEGER PRIMARY KEY AUTOINCREMENT, sip_number TEXT, iconPath TEXT,  iconEtag TEXT,  HDIconPath TEXT,  HDIconEtag TEXT,  nickName TEXT,  homePage TEXT,  socialNetwork TEXT,  note TEXT,  status INTEGER); ";
        db.execSQL(createUserTableSql);

        String createCABContactTableSql = "CREATE TABLE CABContact ( _id INTEGER PRIMARY KEY AUTOINCREMENT, version INTEGER, name TEXT, contact_id LONG,raw_contact_id LONG,phones TEXT); ";
        db.execSQL(createCABContactTableSql);
    }

    @SuppressWarnings("fallthrough")
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only oldVersion picks the starting point; newVersion is not read. Cases 3 to 6 fall
        // through, so a database at version 4 runs the steps for 4, 5 and 6 in that order and ends
        // with the version 7 layout. A new step must go before the break that follows case 6.
        switch (oldVersion) {
            case 1:
            case 2:
                // Versions 1 and 2 are not migrated. All five tables are dropped, which loses
                // their rows, and then recreated at the current schema.
                db.execSQL("DROP TABLE IF EXISTS FavouriteContact");
                db.execSQL("DROP TABLE IF EXISTS Capability");
                db.execSQL("DROP TABLE IF EXISTS Presence");
                db.execSQL("DROP TABLE IF EXISTS MyInfo");
                db.execSQL("DROP TABLE IF EXISTS CABContact");
                onCreate(db);
                break;
            case 3:
                upgradeFromVersion3(db);
            case 4:
                upgradeFromVersion4(db);
            case 5:
                upgradeFromVersion5(db);
            case 6:
                upgradeFromVersion6(db);
                break;
            // Any other value, including 7 itself, leaves the database as it is.
            default:
                break;
        }
    }

    private void upgradeFromVersion3(SQLiteDatabase db) {
        // The new columns start out empty, and the two loops below fill them from each row's
        // sip_number.
        db.execSQL("Alter TABLE Capability add only_number TEXT");
        db.execSQL("Alter TABLE Presence add only_number TEXT");

        long start = System.currentTimeMillis();
        Cursor cursor = null;
        String number = null;
        int iNumberIdx = 0;
        int iCount = 0;
        String querySql = "select sip_number from Capability";
        try {
            cursor = db.rawQuery(querySql, null);
            // moveToFirst returns false on an empty table, so the update loop is skipped and
            // nothing is counted.
            if (null != cursor && cursor.moveToFirst()) {
                iNumberIdx = cursor.getColumnIndex("sip_number");
                do {
                    number = cursor.getString(iNumberIdx);
                    // Rows are matched by sip_number, so rows that share a number are all
                    // rewritten on each of their passes. iCount counts rows read, not rows
                    // changed.
                    String updateOnlyNumSql = "update Capability set only_number = ? where sip_number = ?";
                    db.execSQL(updateOnlyNumSql, new Object[] {SysApi.PhoneUtils.getOnlyUri(number), number});
                    iCount++;
                } while (cursor.moveToNext());
            }
        } finally {
            // Closing in finally releases the cursor even if an update throws, and it happens
            // before the same variable is reused for the Presence query.
            if (null != cursor) {
                cursor.close();
            }
        }
        querySql = "select sip_number from Presence";
        try {
            cursor = db.rawQuery(querySql, null);
            if (null != cursor && cursor.moveToFirst()) {
                iNumberIdx = cursor.getColumnIndex("sip_number");
                do {
                    number = cursor.getString(iNumberIdx);

                    String updateOnlyNumSql = "update Presence set only_number = ? where sip_number = ?";
                    db.execSQL(updateOnlyNumSql, new Object[] {SysApi.PhoneUtils.getOnlyUri(number), number});
                    iCount++;
                } while (cursor.moveToNext());
            }
        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        // The log shows the elapsed milliseconds and the total number of rows visited in both
        // tables.
        long end = System.currentTimeMillis();
        LogApi.d("db", "upgradeFromVersion3 spent: " + (end - start) + ", iCount = " + iCount);
    }

    private void upgradeFromVersion4(SQLiteDatabase db) {
        // The default of 0 gives every existing Capability row a defined value for the new flag
        // instead of NULL.
        String addFTvHTTPCapability = "Alter TABLE Capability add bIsSuptFTvHTTP INTEGER default 0";
        db.execSQL(addFTvHTTPCapability);
        LogApi.d("db", "upgradeFromVersion4 finish.");
    }

    private void upgradeFromVersion5(SQLiteDatabase db) {
        // This column has no default, so existing Presence rows read NULL for noteName.
        String addNoteNameCapability = "Alter TABLE Presence add noteName TEXT";
        db.execSQL(addNoteNameCapability);
        LogApi.d("db", "upgradeFromVersion5 finish.");
    }

    private void upgradeFromVersion6(SQLiteDatabase db) {
        // As in the version 4 step, the column default gives existing rows the value 0.
        String addBarCyclePresenceCapability = "Alter TABLE Capability add bIsSuptBarCycle INTEGER default 0";
        db.execSQL(addBarCyclePresenceCapability);
        LogApi.d("db", "upgradeFromVersion6 finish.");
    }
}
