package com.huawei.rcs.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.huawei.rcs.RCSApplication;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The phone's contacts are read, searched, given capabilities and synced. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RCSApplication.class)
public class ContactApiTest {

    /** The phone's address book: its phone rows. */
    public static class PhoneBook extends ContentProvider {
        static final List<Object[]> ROWS = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {Phone._ID, Phone.CONTACT_ID, Phone.DISPLAY_NAME,
                Phone.NUMBER, Phone.TYPE, Phone.RAW_CONTACT_ID, Phone.PHOTO_ID, Phone.SORT_KEY_PRIMARY});
            if (uri.equals(Phone.CONTENT_URI) || uri.equals(ContactsContract.Contacts.CONTENT_URI)) {
                for (Object[] row : ROWS) {
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void readsSearchesKeepsCapabilitiesAndSyncs() {
        Application app = RuntimeEnvironment.getApplication();
        // What the engine stored of a buddy last time: an online RCS user with a note.
        ContentValues cap = new ContentValues();
        cap.put("only_number", "8613800000002");
        cap.put("sip_number", "sip:+8613800000002@rcs");
        cap.put("iRCSType", CapabilityApi.USER_TYPE_RCS);
        cap.put("iActiveStatus", CapabilityApi.STAT_ONLINE);
        cap.put("bIsSuptIm", true);
        app.getContentResolver().insert(CapabilityProvider.CONTENT_CAPABILITY_URI, cap);
        ContentValues pres = new ContentValues();
        pres.put("only_number", "8613800000002");
        pres.put("sip_number", "sip:+8613800000002@rcs");
        pres.put("note", "at work");
        app.getContentResolver().insert(CapabilityProvider.CONTENT_PRESENCE_URI, pres);

        // The engine's number keys are not here, so the phone rows carry no number.
        PhoneBook.ROWS.clear();
        PhoneBook.ROWS.add(new Object[] {1L, 10L, "Zhang Wei", "", 2, 100L, 0L, "Zhang Wei"});
        PhoneBook.ROWS.add(new Object[] {2L, 20L, "Li Na", "", 2, 200L, 0L, "Li Na"});
        Robolectric.setupContentProvider(PhoneBook.class, "com.android.contacts");
        ContactApi.init(app);

        List<com.huawei.rcs.contact.Phone> found = ContactApi.searchPhone("zhang", 1, true);
        assertEquals(1, found.size());
        assertEquals("Zhang Wei", found.get(0).getDisplayname());
        // the contact's details: its stored name comes back as the first name
        assertEquals("Zhang Wei", ContactApi.getContact(10L).getFirstName());

        ContactCapability kept = CapabilityApi.getInstance(app).getCapabilities().get("8613800000002");
        assertTrue(CapqUtil.getInstance().isRcsUser(kept));
        assertEquals(CapabilityApi.STAT_BUFF, CapqUtil.getInstance().getStatus(null, null));
        PresenceInfo presence = PresenceInfo2.toSummary(CapabilityApi.getInstance(app).getPres().get("8613800000002"));
        assertEquals("at work", CapqUtil.getInstance().getNote(kept, presence));
        assertTrue(ContactConverter.toCapability(kept).isIsSuptIm());
        // a status set on the capability is the status shown
        kept.setRealStatus(CapabilityApi.STAT_BUSY);
        assertEquals(CapabilityApi.STAT_BUSY, CapqUtil.getInstance().getStatus(kept, presence));

        // A contact added to the phone shows up once the manager syncs.
        PhoneBook.ROWS.add(new Object[] {3L, 30L, "Wang Fang", "", 2, 300L, 0L, "Wang Fang"});
        assertEquals(0, ContactApi.searchPhone("wang", 1, false).size());
        ContactDataManager.phonesChange(ContactDataManager.getInstance());
        assertEquals(1, ContactApi.searchPhone("wang", 1, false).size());
    }
}
