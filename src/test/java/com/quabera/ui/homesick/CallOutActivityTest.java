package com.quabera.ui.homesick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.rcs.call.CallApi;
import com.privenor.niceplay.uhd.R;
import com.quabera.ui.homesick.calllog.db.CallLogDBManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** Job 5: a friend of the family service is called by video from its details: it rings, the video screen opens once the friend answers, and the call hung up there is logged with how long it lasted. */
@RunWith(RobolectricTestRunner.class)
public class CallOutActivityTest {

    @Test
    public void callsAFriendByVideoAndLogsTheCallHungUp() throws Exception {
        HomeSickActivityTest.signIn();
        HomeSickActivity home = Robolectric.buildActivity(HomeSickActivity.class).setup().get();
        // 13800000002 is a user of the family service (the stand-in platform's)
        HomeSickActivityTest.friend(home, "13800000002", "妈妈");
        HomeSickActivityTest.engineSignsIn();
        FragmentContact contacts = (FragmentContact) home.getSupportFragmentManager().getFragments().get(0);
        contacts.getListContact();
        ListView friends = (ListView) contacts.mVRoot.findViewById(R.id.contact_list);
        HomeSickActivityTest.await(() -> friends.getAdapter().getCount() == 1);
        friends.performItemClick(friends.getAdapter().getView(0, null, friends), 0, 0);
        ContactDetailActivity detail = Robolectric.buildActivity(ContactDetailActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();

        detail.findViewById(R.id.call).performClick();
        Intent out = shadowOf(detail).getNextStartedActivity();
        assertEquals(CallOutActivity.class.getName(), out.getComponent().getClassName());
        ActivityController<CallOutActivity> calling = Robolectric.buildActivity(CallOutActivity.class, out).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, CallApi.getForegroudCallSession().getStatus()); // ringing
        HomeSickActivityTest.await(calling.get()::isFinishing);
        Intent talk = shadowOf(calling.get()).getNextStartedActivity();
        assertEquals(CallVideoActivity.class.getName(), talk.getComponent().getClassName());
        calling.pause().stop().destroy();

        ActivityController<CallVideoActivity> talking = Robolectric.buildActivity(CallVideoActivity.class, talk).setup();
        assertEquals("妈妈", ((TextView) talking.get().findViewById(R.id.name)).getText().toString());
        Thread.sleep(1100); // they talk a second
        talking.get().findViewById(R.id.lin_hand_up).performClick();
        HomeSickActivityTest.await(talking.get()::isFinishing);
        talking.pause().stop().destroy();

        List<CallLogBean> log = CallLogDBManager.getInstance(home).getCallLogBean("13800000002");
        assertEquals(1, log.size());
        assertEquals(2, log.get(0).getType());
        assertTrue(log.get(0).getDuration() >= 1);
    }
}
