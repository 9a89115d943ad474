package com.quabera.ui.homesick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.privenor.niceplay.uhd.R;
import com.quabera.ui.homesick.calllog.db.CallLogDBManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/** A friend's details show its number and its calls by day; the friend is renamed, and its calls with it. */
@RunWith(RobolectricTestRunner.class)
public class ContactDetailActivityTest {

    private static final long DAY = 24 * 60 * 60 * 1000L;

    @Test
    public void showsAFriendsCallsByDayAndRenamesIt() throws Exception {
        HomeSickActivityTest.signIn();
        HomeSickActivity home = Robolectric.buildActivity(HomeSickActivity.class).setup().get();
        HomeSickActivityTest.friend(home, "13800000032", "奶奶");
        long now = System.currentTimeMillis();
        long old = now - 3 * DAY;
        HomeSickActivityTest.call(home, "13800000032", "奶奶", old, 0, 3);
        HomeSickActivityTest.call(home, "13800000032", "奶奶", now, 65, 1);

        FragmentContact contacts = (FragmentContact) home.getSupportFragmentManager().getFragments().get(0);
        contacts.getListContact();
        ListView friends = (ListView) contacts.mVRoot.findViewById(R.id.contact_list);
        HomeSickActivityTest.await(() -> friends.getAdapter().getCount() == 1);
        friends.performItemClick(friends.getAdapter().getView(0, null, friends), 0, 0);
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(ContactDetailActivity.class.getName(), open.getComponent().getClassName());

        ContactDetailActivity detail = Robolectric.buildActivity(ContactDetailActivity.class, open).setup().get();
        assertEquals("奶奶", ((TextView) detail.findViewById(R.id.name)).getText().toString());
        ViewPager pages = (ViewPager) detail.findViewById(R.id.viewpager);
        HomeSickActivityTest.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return pages.getAdapter() != null && detail.findViewById(R.id.phone) != null;
        });
        assertEquals("13800000032", ((TextView) detail.findViewById(R.id.phone)).getText().toString());

        detail.findViewById(R.id.record).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pages.getCurrentItem());
        ListView calls = (ListView) detail.findViewById(R.id.calllog_list);
        assertEquals(2, calls.getAdapter().getCount());
        // each row shows its day (the calls were stored in the same moment, in either order)
        int first = "呼入".equals(((TextView) calls.getAdapter().getView(0, null, calls).findViewById(R.id.cominorout)).getText().toString()) ? 0 : 1;
        View today = calls.getAdapter().getView(first, null, calls);
        assertEquals("今天", ((TextView) today.findViewById(R.id.alpha)).getText().toString());
        assertEquals("呼入", ((TextView) today.findViewById(R.id.cominorout)).getText().toString());
        assertEquals("1分5秒", ((TextView) today.findViewById(R.id.duration)).getText().toString());
        View before = calls.getAdapter().getView(1 - first, null, calls);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(old), ((TextView) before.findViewById(R.id.alpha)).getText().toString());
        assertEquals("未接", ((TextView) before.findViewById(R.id.cominorout)).getText().toString());

        // the edit button of a friend opens its editor; an empty name is refused
        detail.findViewById(R.id.search).performClick();
        Intent edit = shadowOf(detail).getNextStartedActivity();
        assertEquals(EditContactRCSActivity.class.getName(), edit.getComponent().getClassName());
        EditContactRCSActivity editor = Robolectric.buildActivity(EditContactRCSActivity.class, edit).setup().get();
        EditText name = (EditText) editor.findViewById(R.id.name_text_right);
        assertEquals("奶奶", name.getText().toString());
        name.setText(" ");
        editor.findViewById(R.id.search).performClick();
        assertEquals(editor.getString(R.string.input_name), ShadowToast.getTextOfLatestToast());

        name.setText("外婆");
        editor.findViewById(R.id.search).performClick();
        HomeSickActivityTest.await(editor::isFinishing);
        // the editor tells the details screen to close as well
        assertTrue(detail.isFinishing());
        assertEquals("外婆", CallLogDBManager.getInstance(home).getContactBean().get(0).getName());
        List<CallLogBean> renamed = CallLogDBManager.getInstance(home).getCallLogBean("13800000032");
        assertEquals("外婆", renamed.get(0).getName());
        assertEquals("外婆", renamed.get(1).getName());
    }

    @Test
    public void theNameEditorHandsTheEditedNameBack() {
        ContactBean contact = new ContactBean();
        contact.setId("13800000032");
        contact.setName("奶奶");
        Intent edit = new Intent(RuntimeEnvironment.getApplication(), EditNameActivity.class)
                .putExtra(EditNameActivity.CONTACT_PROPERTY_KEY, EditNameActivity.NAME)
                .putExtra(EditNameActivity.CONTACT_PROPERTY_VALUE, contact);
        EditNameActivity editor = Robolectric.buildActivity(EditNameActivity.class, edit).setup().get();
        EditText name = (EditText) editor.findViewById(R.id.name);
        assertEquals("奶奶", name.getText().toString());
        name.setText("外婆");
        editor.findViewById(R.id.search).performClick();
        editor.findViewById(R.id.left).performClick();
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        ContactBean edited = (ContactBean) shadowOf(editor).getResultIntent().getSerializableExtra(EditNameActivity.CONTACT_PROPERTY_VALUE);
        assertEquals("外婆", edited.getName());
        assertEquals("13800000032", edited.getId());
    }

    @Test
    public void labelsCallsByTheLocalDay() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        try {
            Calendar midnight = Calendar.getInstance();
            midnight.set(Calendar.HOUR_OF_DAY, 0);
            midnight.set(Calendar.MINUTE, 0);
            midnight.set(Calendar.SECOND, 0);
            midnight.set(Calendar.MILLISECOND, 0);
            List<CallLogBean> calls = new ArrayList<CallLogBean>();
            for (long utc : new long[] {midnight.getTimeInMillis(), midnight.getTimeInMillis() - 60000}) {
                CallLogBean call = new CallLogBean();
                call.setUtc(utc);
                call.setType(1);
                calls.add(call);
            }
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FragmentCallLog(calls)).commitNow();
            ListView list = (ListView) host.findViewById(R.id.calllog_list);
            assertEquals("今天", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.alpha)).getText().toString());
            assertEquals("昨天", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.alpha)).getText().toString());
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
