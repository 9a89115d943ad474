package com.huawei.rcs.provider;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.huawei.rcs.RCSApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

/** The SDK's private database gets its tables. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RCSApplication.class)
public class PrivateHelperTest {
    @Test
    public void createsThePrivateDatabase() {
        PrivateHelper.clearInstance();
        PrivateHelper helper = PrivateHelper.getInstance(RuntimeEnvironment.getApplication(), "rcs_private.db");
        Cursor c = helper.getReadableDatabase().rawQuery(
            "SELECT name FROM sqlite_master WHERE type = 'table' AND name IN (?, ?, ?, ?, ?)",
            new String[] {"FavouriteContact", "Capability", "Presence", "MyInfo", "CABContact"});
        assertEquals(5, c.getCount());
        c.close();
        PrivateHelper.clearInstance();
    }

    @Test
    public void upgradesAnOldDatabaseStepByStep() {
        File file = RuntimeEnvironment.getApplication().getDatabasePath("rcs_old.db");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("CREATE TABLE Capability (_id INTEGER PRIMARY KEY AUTOINCREMENT, sip_number TEXT)");
        old.execSQL("CREATE TABLE Presence (_id INTEGER PRIMARY KEY AUTOINCREMENT, sip_number TEXT)");
        old.setVersion(5);
        old.close();

        PrivateHelper.clearInstance();
        SQLiteDatabase db = PrivateHelper.getInstance(RuntimeEnvironment.getApplication(), "rcs_old.db")
            .getWritableDatabase();
        // The steps for 5 and 6 both run: Presence gets noteName, Capability bIsSuptBarCycle.
        db.execSQL("INSERT INTO Presence (sip_number, noteName) VALUES (?, ?)", new Object[] {"sip:1", "Mum"});
        db.execSQL("INSERT INTO Capability (sip_number) VALUES (?)", new Object[] {"sip:1"});
        Cursor c = db.rawQuery("SELECT bIsSuptBarCycle FROM Capability", null);
        c.moveToFirst();
        assertEquals(0, c.getInt(0));
        c.close();
        assertEquals(7, db.getVersion());
        PrivateHelper.clearInstance();
    }
}
