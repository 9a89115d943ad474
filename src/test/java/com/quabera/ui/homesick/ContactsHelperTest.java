package com.quabera.ui.homesick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.jalnotor.sdk.param.Parameter;
import com.quabera.ui.homesick.calllog.db.CallLogDBManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** The dial pad's contact search: the friends are loaded once per change and filtered by the dialled keys. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContactsHelperTest {

    private final int[] mLoaded = {0};

    private static void saveFriend(CallLogDBManager db, String number, String name) {
        ContactBean bean = new ContactBean();
        bean.setId(number);
        bean.setName(name);
        bean.setIsFriend(1);
        db.saveContactBean(bean);
    }

    private void awaitLoad(int count) throws InterruptedException {
        for (int i = 0; i < 200 && mLoaded[0] < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, mLoaded[0]);
    }

    private static String names(List<Contacts> list) {
        StringBuilder sb = new StringBuilder();
        for (Contacts c : list) {
            sb.append(c.getName()).append(';');
        }
        return sb.toString();
    }

    @Test
    public void loadsFriendsAndFiltersThemByT9Keys() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Parameter.setUser(false, "contactshelpertest");
        // the shared database is opened here; the helper reuses it
        CallLogDBManager db = CallLogDBManager.getInstance(app);
        saveFriend(db, "13826001234", "Ann");
        saveFriend(db, "13900000000", "Bob");

        ContactsHelper helper = ContactsHelper.getInstance();
        helper.setOnContactsLoad(new ContactsHelper.OnContactsLoad() {
            @Override
            public void onContactsLoadSuccess() {
                mLoaded[0]++;
            }

            @Override
            public void onContactsLoadFailed() {
            }
        });
        assertTrue(helper.startLoadContacts());
        awaitLoad(1);
        assertEquals(2, helper.getBaseContacts().size());

        helper.parseT9InputSearchContacts("266");
        assertEquals("Ann;", names(helper.getSearchContacts()));
        helper.parseT9InputSearchContacts("139");
        assertEquals("Bob;", names(helper.getSearchContacts()));
        helper.parseT9InputSearchContacts("777");
        assertTrue(helper.getSearchContacts().isEmpty());
        helper.parseT9InputSearchContacts(null);
        assertEquals(2, helper.getSearchContacts().size());

        // nothing changed: no new load; a new friend: the next start loads again
        assertFalse(helper.startLoadContacts());
        Thread.sleep(5);
        saveFriend(db, "13700000000", "Cat");
        assertTrue(helper.startLoadContacts());
        awaitLoad(2);
        assertEquals(3, helper.getBaseContacts().size());
    }
}
