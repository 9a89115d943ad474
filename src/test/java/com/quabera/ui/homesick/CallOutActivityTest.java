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

/** A friend of the family service is called by video from its details: it rings, the video screen opens once the friend answers, the call is switched to voice and back to video, and the call hung up there is logged with how long it lasted. */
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

        // 切换语音: the call goes on by voice, its clock going on; 切换视频: back to video once she takes it
        talking.get().findViewById(R.id.lin_switch_tv).performClick();
        HomeSickActivityTest.await(talking.get()::isFinishing);
        Intent voice = shadowOf(talking.get()).getNextStartedActivity();
        assertEquals(CallAudioActivity.class.getName(), voice.getComponent().getClassName());
        talking.pause().stop().destroy();
        ActivityController<CallAudioActivity> audio = Robolectric.buildActivity(CallAudioActivity.class, voice).setup();
        TextView clock = (TextView) audio.get().findViewById(R.id.time);
        HomeSickActivityTest.await(() -> clock.getText().toString().matches("00:(0[2-9]|[1-5][0-9])"));
        audio.get().findViewById(R.id.lin_switch_tv).performClick();
        HomeSickActivityTest.await(audio.get()::isFinishing);
        talk = shadowOf(audio.get()).getNextStartedActivity();
        assertEquals(CallVideoActivity.class.getName(), talk.getComponent().getClassName());
        audio.pause().stop().destroy();
        talking = Robolectric.buildActivity(CallVideoActivity.class, talk).setup();
        talking.get().findViewById(R.id.lin_hand_up).performClick();
        HomeSickActivityTest.await(talking.get()::isFinishing);
        talking.pause().stop().destroy();

        List<CallLogBean> log = CallLogDBManager.getInstance(home).getCallLogBean("13800000002");
        assertEquals(1, log.size());
        assertEquals(2, log.get(0).getType());
        assertTrue(log.get(0).getDuration() >= 2);
    }
}
