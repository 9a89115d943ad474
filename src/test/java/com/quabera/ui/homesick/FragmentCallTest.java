package com.quabera.ui.homesick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.privenor.niceplay.uhd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The dial tab finds friends by the dialled digits and lists the call log merged by number; both start a video call. */
@RunWith(RobolectricTestRunner.class)
public class FragmentCallTest {

    /** The family screen, signed in to the family service, on its dial tab. */
    private static FragmentCall dialTab(HomeSickActivity home) throws Exception {
        HomeSickActivityTest.engineSignsIn();
        HomeSickActivityTest.clickTab((GridView) home.findViewById(R.id.home_bottom), HomeSickActivity.HOME_INDEX_CALL);
        return (FragmentCall) home.getSupportFragmentManager().getFragments().get(1);
    }

    private static ContactBean callee(Intent intent) {
        assertEquals(CallOutActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(Boolean.TRUE, intent.getSerializableExtra(FragmentCall.ISVIDEO));
        return (ContactBean) intent.getSerializableExtra(FragmentCall.CONTACTBEAN);
    }

    @Test
    public void findsAFriendByItsDigitsAndCallsIt() throws Exception {
        HomeSickActivityTest.signIn();
        HomeSickActivity home = Robolectric.buildActivity(HomeSickActivity.class).setup().get();
        HomeSickActivityTest.friend(home, "13800000032", "奶奶");
        HomeSickActivityTest.friend(home, "13900000033", "Bob");
        FragmentCall call = dialTab(home);
        View found = call.mVRoot.findViewById(R.id.contacts_operation_layout);
        ListView list = (ListView) found.findViewById(R.id.contacts_list_view);
        HomeSickActivityTest.await(() -> ContactsHelper.getInstance().getBaseContacts().size() == 2);

        for (int key : new int[] {R.id.dialNum1, R.id.dialNum3, R.id.dialNum8}) {
            call.mDialpadView.findViewById(key).performClick();
        }
        assertEquals(View.VISIBLE, found.getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.image_call).getVisibility());
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("奶奶", ((TextView) row.findViewById(R.id.name)).getText().toString());

        list.performItemClick(row, 0, 0);
        Intent out = shadowOf(home).getNextStartedActivity();
        assertEquals("13800000032", callee(out).getId());

        // 13800000032 is no user of the family service, so the engine does not start the call:
        // the screen says so and closes
        CallOutActivity calling = Robolectric.buildActivity(CallOutActivity.class, out).setup().get();
        assertEquals("奶奶", ((TextView) calling.findViewById(R.id.number)).getText().toString());
        assertEquals(calling.getString(R.string.initiate_call_faild), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(calling.isFinishing());
    }

    @Test
    public void listsTheCallLogMergedByNumberAndCallsBack() throws Exception {
        HomeSickActivityTest.signIn();
        HomeSickActivity home = Robolectric.buildActivity(HomeSickActivity.class).setup().get();
        long now = System.currentTimeMillis();
        HomeSickActivityTest.call(home, "13800000032", "奶奶", now - 60000, 65, 2);
        HomeSickActivityTest.call(home, "13800000032", "奶奶", now - 30000, 65, 3);
        HomeSickActivityTest.call(home, "13900000033", null, now, 65, 1);
        FragmentCall call = dialTab(home);
        ListView log = (ListView) call.mVRoot.findViewById(R.id.list_calllog);
        HomeSickActivityTest.await(() -> log.getAdapter().getCount() == 2);

        List<String> names = new ArrayList<String>();
        int gran = -1;
        for (int i = 0; i < 2; i++) {
            names.add(((TextView) log.getAdapter().getView(i, null, log).findViewById(R.id.name)).getText().toString());
            if (names.get(i).startsWith("奶奶")) {
                gran = i;
            }
        }
        assertTrue(names.toString(), names.contains("奶奶(2)") && names.contains("13900000033"));

        log.performItemClick(log.getAdapter().getView(gran, null, log), gran, gran);
        ContactBean callee = callee(shadowOf(home).getNextStartedActivity());
        assertEquals("13800000032", callee.getId());
        assertEquals("奶奶", callee.getName());
    }
}
