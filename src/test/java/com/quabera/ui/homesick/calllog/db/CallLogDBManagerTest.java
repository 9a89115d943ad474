package com.quabera.ui.homesick.calllog.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;

import com.jalnotor.sdk.param.Parameter;
import com.quabera.ui.homesick.CallLogBean;
import com.quabera.ui.homesick.ContactBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** The family call log and friends store: one database per user, trimmed to its newest rows. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CallLogDBManagerTest {

    private static int sUser = 0;

    private Application mApp;

    @Before
    public void setUp() {
        mApp = RuntimeEnvironment.getApplication();
        // a new user for every test, so getInstance opens a fresh database with this test's context
        Parameter.setUser(false, "calllogtest" + (++sUser));
    }

    private static CallLogBean call(String id, long utc, int type) {
        CallLogBean bean = new CallLogBean();
        bean.setId(id);
        bean.setName("n" + id);
        bean.setUtc(utc);
        bean.setDuration(61);
        bean.setType(type);
        return bean;
    }

    @Test
    public void storesCallsAndFriends() {
        CallLogDBManager db = CallLogDBManager.getInstance(mApp);
        db.insertCallLog(call("13800000001", 1000L, 2));
        List<CallLogBean> calls = db.getCallLogBean("13800000001");
        assertEquals(1, calls.size());
        assertEquals("n13800000001", calls.get(0).getName());
        assertEquals(1000L, calls.get(0).getUtc());
        assertEquals(61, calls.get(0).getDuration());
        assertEquals(2, calls.get(0).getType());

        ContactBean friend = new ContactBean();
        friend.setId("13800000001");
        friend.setName("Ann");
        friend.setIsFriend(1);
        db.saveContactBean(friend);
        friend.setName("Annie");
        db.saveContactBean(friend);
        List<ContactBean> friends = db.getContactBean();
        assertEquals(1, friends.size());
        assertEquals("Annie", friends.get(0).getName());
        assertEquals(1, friends.get(0).getIsFriend());
        assertTrue(db.isContactBean(friend));
        assertFalse(db.isContactBeanNotFriend(friend));

        db.deleteAllCallLog(new CallLogBean());
        assertTrue(db.getCallLog().isEmpty());
    }

    @Test
    public void eachUserHasItsOwnLog() {
        CallLogDBManager.getInstance(mApp).insertCallLog(call("1", 1L, 1));
        String first = Parameter.getUser();
        Parameter.setUser(false, first + "b");
        assertTrue(CallLogDBManager.getInstance(mApp).getCallLog().isEmpty());
        Parameter.setUser(false, first);
        assertEquals(1, CallLogDBManager.getInstance(mApp).getCallLog().size());
    }

    @Test
    public void initKeepsTheNewestRows() {
        CallLogDBManager db = CallLogDBManager.getInstance(mApp);
        for (int i = 1; i <= CallLogDBManager.MAX_SIZE + 5; i++) {
            ContentValues cv = new ContentValues();
            cv.put(CallLogDBManager.CALLLOGBEAN_ID, "" + i);
            cv.put(CallLogDBManager.CALLLOGBEAN_UTC, i);
            cv.put(CallLogDBManager.CALLLOGBEAN_SAVE_TIME, i);
            db.getSQL().insert(CallLogDBManager.TB_NAME_CALLLOG, null, cv);
        }
        CallLogDBManager.init(mApp);
        List<CallLogBean> calls = CallLogDBManager.getInstance(mApp).getCallLog();
        assertEquals(CallLogDBManager.MAX_SIZE, calls.size());
        assertEquals(CallLogDBManager.MAX_SIZE + 5L, calls.get(0).getUtc());
        assertEquals(6L, calls.get(calls.size() - 1).getUtc());
    }
}
