package com.huawei.rcs.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.rcs.RCSApplication;
import com.huawei.sci.SciCallCb;
import com.huawei.sci.SciConfCb;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A call becomes a conference, invites a participant, connects and ends busy; listener and broadcasts follow. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RCSApplication.class)
public class ConferenceApiTest {

    @Test
    public void conferenceInvitesConnectsAndEnds() {
        Application app = RuntimeEnvironment.getApplication();
        CallApi.init(app);
        ConferenceApi.initiateApi(app);
        final List<String> events = new ArrayList<String>();
        ConferenceApi.setConferenceSessionListener(new ConferenceApi.ConferenceSessionListener() {
            public int onConferenceEstablished(long sessionId) { events.add("up " + sessionId); return 0; }
            public int onConferenceTerminated(long sessionId, long reason) { events.add("end " + reason); return 0; }
            public int onParticipantUpdate(long sessionId, String number, long state) { return 0; }
        });
        final List<Intent> status = new ArrayList<Intent>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) { status.add(intent); }
        }, new IntentFilter(ConferenceApi.EVENT_CALL_CONF_STATUS_CHANGED));

        // Not signed in to the IMS server: no conference is created.
        assertNull(ConferenceApi.createConf(null, Arrays.asList("+8613800000041"), null));
        // ...and the screen lock it took is let go again
        assertFalse(org.robolectric.shadows.ShadowPowerManager.getLatestWakeLock().isHeld());

        SciCallCb.callCbIncoming(8, true, false, false, true, "Gran", "sip:+8613800000042@ims", "+8613800000042", null, null);
        SciCallCb.callCbConfEnter(8, 0);
        CallSession conf = _CallApi.getCallSessionById(8);
        assertTrue(conf.isConf());
        assertEquals(0, conf.inviteParticipant(null, Arrays.asList("+8613800000043"), null));
        List<ConfParticipant> partps = conf.getParticipantList();
        assertEquals(1, partps.size());
        assertEquals(ConferenceApi.PARTICIPANT_STATE_CALLING, partps.get(0).getStatus());

        SciConfCb.confCbTalking(8, 0);
        assertTrue(ConferenceApi.isConferenceEstablished());
        SciConfCb.confCbTermed(8, 0, 2);
        assertFalse(ConferenceApi.isConferenceEstablished());
        assertEquals(Arrays.asList("up 8", "end " + ConferenceApi.SESSION_TERMINATED_BUSY), events);

        Shadows.shadowOf(Looper.getMainLooper()).idle();
        int[] states = new int[status.size()];
        for (int i = 0; i < states.length; i++) {
            states[i] = status.get(i).getIntExtra(ConferenceApi.PARAM_CONF_STATUS, -1);
        }
        assertEquals(Arrays.toString(new int[] {ConferenceApi.CALL_CONF_STATUS_ENTERED,
                ConferenceApi.CALL_CONF_STATUS_CONNECTED, ConferenceApi.CALL_CONF_STATUS_TERMED}),
                Arrays.toString(states));
        assertEquals(ConferenceApi.CALL_CONF_ERROR_CODE_OK,
                status.get(2).getIntExtra(ConferenceApi.PARAM_CONF_ERROR_CODE, -1));
        assertNull(_CallApi.getCallSessionById(8));
        assertTrue(conf.getParticipantList().isEmpty());
        // the call left with the conference, so no end of it comes to clear "in a conference", which
        // would turn away the calls of the tests after this one
        org.robolectric.util.ReflectionHelpers.setStaticField(_CallApi.class, "enteredConference", false);
    }
}
