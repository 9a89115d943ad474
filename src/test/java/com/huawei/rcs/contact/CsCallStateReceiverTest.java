package com.huawei.rcs.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.huawei.rcs.RCSApplication;
import com.huawei.rcs.call.CallApi;
import com.huawei.rcs.call.CallSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The receiver follows the phone's calls, and no VoIP call starts during one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RCSApplication.class)
public class CsCallStateReceiverTest {

    private static void phoneState(Application app, String state) {
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "+8613800000051"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void followsThePhonesCallsAndHoldsBackVoipCalls() {
        Application app = RuntimeEnvironment.getApplication();
        CallApi.init(app);
        phoneState(app, TelephonyManager.EXTRA_STATE_RINGING);
        assertFalse(CsCallStateReceiver.isCSCallStateIdle());
        CallSession blocked = CallApi.initiateAudioCall("+8613800000052");
        assertEquals(3, blocked.getErrCode());

        phoneState(app, TelephonyManager.EXTRA_STATE_IDLE);
        assertTrue(CsCallStateReceiver.isCSCallStateIdle());

        // told not to follow the phone's calls, it lets a ringing call pass
        CallApi.setCustomCfg(CallApi.CFG_MONITOR_SYS_CALL_STATUS, "no");
        phoneState(app, TelephonyManager.EXTRA_STATE_RINGING);
        assertTrue(CsCallStateReceiver.isCSCallStateIdle());
        CallApi.setCustomCfg(CallApi.CFG_MONITOR_SYS_CALL_STATUS, CallApi.CFG_VALUE_YES);
    }
}
