package com.quabera.ui.homesick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.huawei.rcs.call._CallApi;
import com.huawei.sci.SciCallCb;
import com.privenor.niceplay.uhd.R;
import com.quabera.ui.homesick.calllog.db.CallLogDBManager;

import host.Peer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.List;

/** An incoming call rings on its own screen, is answered by video or voice, talked and ended, and lands in the call log; one left ringing is missed. */
@RunWith(RobolectricTestRunner.class)
public class CallInActivityTest {

    /** A friend calls (the engine's callback, as it reports a call): the app's invitation receiver opens the ringing screen. */
    private static ActivityController<CallInActivity> ring(boolean video) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HomeSickActivityTest.signIn();
        // no conference is going on (an earlier test may have left the call stack in one)
        Field conference = _CallApi.class.getDeclaredField("enteredConference");
        conference.setAccessible(true);
        conference.set(null, false);
        HomeSickActivityTest.friend(app, "+8613800000032", "奶奶");

        // the engine stand-in's foreground call is call 0
        SciCallCb.callCbIncoming(0, true, video, false, true, "Gran", "sip:+8613800000032@ims", "+8613800000032", null, null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent ring = shadowOf(app).getNextStartedActivity();
        assertEquals(CallInActivity.class.getName(), ring.getComponent().getClassName());
        ActivityController<CallInActivity> ringing = Robolectric.buildActivity(CallInActivity.class, ring).setup();
        TextView name = (TextView) ringing.get().findViewById(R.id.name);
        HomeSickActivityTest.await(() -> "奶奶".equals(name.getText().toString()));
        return ringing;
    }

    private static List<CallLogBean> calls() {
        return CallLogDBManager.getInstance(RuntimeEnvironment.getApplication()).getCallLogBean("+8613800000032");
    }

    @Test
    public void answersAVideoCallOfAFriendAndLogsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HomeSickActivityTest.signIn();
        HomeSickActivityTest.friend(app, "13800000002", "妈妈");
        Robolectric.buildActivity(HomeSickActivity.class).setup();
        HomeSickActivityTest.engineSignsIn();

        // the friend calls by video; the engine reports it, the app's invitation receiver opens the ringing screen
        Peer.call("13800000002", true);
        HomeSickActivityTest.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent ring = shadowOf(app).getNextStartedActivity();
        assertEquals(CallInActivity.class.getName(), ring.getComponent().getClassName());
        ActivityController<CallInActivity> ringing = Robolectric.buildActivity(CallInActivity.class, ring).setup();
        CallInActivity in = ringing.get();
        TextView name = (TextView) in.findViewById(R.id.name);
        HomeSickActivityTest.await(() -> "妈妈".equals(name.getText().toString()));
        assertEquals(in.getString(R.string.callin_video), ((TextView) in.findViewById(R.id.state)).getText().toString());

        in.findViewById(R.id.lin_callin_video).performClick();
        HomeSickActivityTest.await(in::isFinishing);
        Intent talk = shadowOf(in).getNextStartedActivity();
        assertEquals(CallVideoActivity.class.getName(), talk.getComponent().getClassName());
        ringing.pause().stop().destroy();

        ActivityController<CallVideoActivity> talking = Robolectric.buildActivity(CallVideoActivity.class, talk).setup();
        CallVideoActivity video = talking.get();
        assertEquals("妈妈", ((TextView) video.findViewById(R.id.name)).getText().toString());
        video.findViewById(R.id.lin_hand_up).performClick();
        HomeSickActivityTest.await(video::isFinishing);
        talking.pause().stop().destroy();

        List<CallLogBean> log = CallLogDBManager.getInstance(app).getCallLogBean("13800000002");
        assertEquals(1, log.size());
        assertEquals("妈妈", log.get(0).getName());
        assertEquals(1, log.get(0).getType());
    }

    @Test
    public void answersAVoiceCallThatThePeerEnds() throws Exception {
        ActivityController<CallInActivity> ringing = ring(false);
        CallInActivity in = ringing.get();
        assertEquals(in.getString(R.string.callin_audio), ((TextView) in.findViewById(R.id.state)).getText().toString());
        assertEquals(View.INVISIBLE, in.findViewById(R.id.lin_callin_video).getVisibility());
        in.findViewById(R.id.lin_callin_audio).performClick();
        SciCallCb.callCbTalking(0, 0, true, false, null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent talk = shadowOf(in).getNextStartedActivity();
        assertEquals(CallAudioActivity.class.getName(), talk.getComponent().getClassName());
        ringing.pause().stop().destroy();

        ActivityController<CallAudioActivity> talking = Robolectric.buildActivity(CallAudioActivity.class, talk).setup();
        CallAudioActivity audio = talking.get();
        audio.findViewById(R.id.lin_mute).performClick();
        assertEquals(audio.getString(R.string.cancel_mute), ((TextView) audio.findViewById(R.id.text_mute)).getText().toString());
        SciCallCb.callCbTermed(0, 0, 0, 0, 0, 0, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(audio.isFinishing());
        talking.pause().stop().destroy();
        assertEquals(1, calls().size());
        assertEquals(1, calls().get(0).getType());
    }

    @Test
    public void aCallThatStopsRingingIsLoggedAsMissed() throws Exception {
        ActivityController<CallInActivity> ringing = ring(true);
        SciCallCb.callCbTermed(0, 0, 0, 0, 0, 0, null, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ringing.get().isFinishing());
        ringing.pause().stop().destroy();
        assertEquals(1, calls().size());
        assertEquals(3, calls().get(0).getType());
        assertEquals("奶奶", calls().get(0).getName());
    }
}
