package com.huawei.usp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.huawei.uspos.android.UspOsAndroid;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** usp messages are built, handed through UspSys and routed to the callback of their pid. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UspSysTest {

    @Test
    public void routesAnIncomingMessageToTheCallbackOfItsPid() {
        final UspMessage[] got = new UspMessage[1];
        UspSys.registerCallBack(UspPid.JPID_ULOGIN, new UspSysCb() {
            @Override
            public int onRecvMsg(UspMessage msg) {
                got[0] = msg;
                return UspSys.JUSP_OK;
            }
        });
        UspBundle bundle = new UspBundle();
        bundle.addString(1, "sip:alice@example.org");
        UspMessage msg = new UspMessage(0, UspPid.JPID_ULOGIN, 200, 7, 0, 100);
        msg.addUint(15, 1);
        msg.addBundle(30, bundle);

        // The Android host posts the message on the main thread, where UspSys hands it on.
        assertEquals(0, new UspOsAndroid(RuntimeEnvironment.getApplication())
                .sendMessage(UspSys.JUSP_DIR_RECV_MESSAGE, msg));
        assertNull(got[0]);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(msg, got[0]);
        assertEquals(1, got[0].getUint(15, 0));
        assertEquals("sip:alice@example.org", got[0].getBundle(30).getString(1));
    }

    @Test
    public void dropsWhatNoCallbackOrFlagTakes() {
        UspSys.unregisterCallBack(UspPid.JPID_UCALL);
        UspMessage msg = new UspMessage(0, UspPid.JPID_UCALL, 200, 0, 0, 1);
        assertEquals(UspSys.JUSP_ERR, UspSys.driveMsg(UspSys.JUSP_DIR_RECV_MESSAGE, msg));
        assertEquals(UspSys.JUSP_ERR, UspSys.driveMsg(-1, msg));
        // An outgoing message goes to a module of the engine; the stand-in has only the login one.
        UspSys.initial("/tmp", "/tmp", null);
        assertEquals(UspSys.JUSP_ERR, msg.send());
    }
}
