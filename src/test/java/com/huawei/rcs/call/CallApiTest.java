package com.huawei.rcs.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.huawei.rcs.RCSApplication;
import com.huawei.rcs.utils.MessageUtil;
import com.huawei.sci.SciCallCb;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A call goes out only when signed in; one comes in, is answered and ended, and the call log lists it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RCSApplication.class)
public class CallApiTest {

    @Test
    public void startsAnswersAndEndsCallsAndLogsThem() {
        Application app = RuntimeEnvironment.getApplication();
        CallApi.init(app);
        CallApi.setCustomCfg(CallApi.CFG_USE_SYS_CALLLOG, CallApi.CFG_VALUE_NO);

        // The stack is not signed in to the IMS server here, so a call cannot go out.
        CallSession audio = CallApi.initiateAudioCall("+8613800000031");
        assertEquals(2, audio.getErrCode());
        assertNull(CallApi.getCallSessionById(audio.getSessionId()));

        SciCallCb.callCbIncoming(7, true, true, false, true, "Gran", "sip:+8613800000032@ims", "+8613800000032", null, null);
        CallSession video = _CallApi.getCallSessionById(7);
        assertEquals(CallSession.TYPE_VIDEO, video.getType());
        video.accept(CallSession.TYPE_VIDEO);
        SciCallCb.callCbTalking(7, 0, true, true, null);
        // The engine fails to hold the call: it stays connected.
        SciCallCb.callCbHoldResult(7, 0, 1);
        assertEquals(CallSession.STATUS_CONNECTED, video.getStatus());
        SciCallCb.callCbTermed(7, 0, 0, 0, 0, 0, null, null);

        List<ContactCallLog> logs = CallLogApi.getContactCallLogList(CallLogApi.CALLLOG_TYPE_ALL, 10);
        assertEquals(1, logs.size());
        assertEquals("+8613800000032", logs.get(0).getPeerInfo().getNumber());
    }

    /** A missed call that another app broadcasts is not written into the call log; the messaging stack's own is. */
    @Test
    public void logsOnlyItsOwnMissedCalls() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // CallApi.init runs once in the JVM: this registers the receivers with this test's application
        _CallApi.initiateApi(app);
        CallApi.setCustomCfg(CallApi.CFG_USE_SYS_CALLLOG, CallApi.CFG_VALUE_NO);
        PackageInfo other = new PackageInfo();
        other.packageName = "com.example.other";
        shadowOf(app.getPackageManager()).installPackage(other);

        app.createPackageContext(other.packageName, 0).sendBroadcast(new Intent(MessageUtil.MESSAGE_MISSCALL_RECEIVED)
                .putExtra(MessageUtil.MESSAGE_MISSCALL_RECEIVED_KEY_CALLER, "+8613800000033"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, CallLogApi.getContactCallLogList(CallLogApi.CALLLOG_TYPE_ALL, 10).size());

        app.sendBroadcast(new Intent(MessageUtil.MESSAGE_MISSCALL_RECEIVED)
                .putExtra(MessageUtil.MESSAGE_MISSCALL_RECEIVED_KEY_CALLER, "+8613800000034"));
        shadowOf(Looper.getMainLooper()).idle();
        List<ContactCallLog> logs = CallLogApi.getContactCallLogList(CallLogApi.CALLLOG_TYPE_ALL, 10);
        assertEquals(1, logs.size());
        assertEquals("+8613800000034", logs.get(0).getPeerInfo().getNumber());
    }
}
