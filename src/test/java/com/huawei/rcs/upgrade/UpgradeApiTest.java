package com.huawei.rcs.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.rcs.RCSApplication;
import com.huawei.rcs.login.LoginApi;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspPid;
import com.huawei.usp.UspSys;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The upgrade check, as the DM module answers it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RCSApplication.class)
public class UpgradeApiTest {
    private final List<Intent> events = new ArrayList<Intent>();

    @Before
    public void listen() {
        IntentFilter filter = new IntentFilter(UpgradeApi.EVENT_UPGRADE_CHECK_RESULT);
        filter.addAction(UpgradeApi.EVENT_UPGRADE_NEW_VERSION);
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                events.add(intent);
            }
        }, filter);
    }

    /** The DM module's answer to a version check, as the stack sends it to the DM pid. */
    private static void dmAnswers(int code) {
        UspMessage msg = new UspMessage(0, UspPid.JPID_DMA, 200, 0, 0, 101);
        msg.addUint(13, code);
        msg.addString(20, "2.0");
        UspSys.driveMsg(UspSys.JUSP_DIR_RECV_MESSAGE, msg);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void checksForANewVersion() {
        UpgradeApi.checkNewVersionNonAuth("1.0");
        dmAnswers(0);
        assertEquals(1, events.size());
        assertEquals(UpgradeApi.EVENT_UPGRADE_NEW_VERSION, events.get(0).getAction());
        UpgradeInfo info = (UpgradeInfo) events.get(0).getSerializableExtra(UpgradeApi.PARAM_UPGRADE_INFO);
        assertEquals("2.0", info.getNewVersion());
    }

    @Test
    public void retriesAFailedCheckOnceOnTheStandbyServer() {
        LoginApi.setConfig(1, Integer.MAX_VALUE, "10.0.0.1");
        LoginApi.setConfig(2, Integer.MAX_VALUE, "443");
        LoginApi.setConfig(91, Integer.MAX_VALUE, "10.0.0.2");
        LoginApi.setConfig(92, Integer.MAX_VALUE, "8443");
        UpgradeApi.checkNewVersionNonAuth("1.0");

        dmAnswers(3);
        assertTrue(events.isEmpty());
        assertEquals("10.0.0.2", LoginApi.getConfig(1, Integer.MAX_VALUE));
        assertEquals("8443", LoginApi.getConfig(2, Integer.MAX_VALUE));
        assertEquals("10.0.0.1", LoginApi.getConfig(91, Integer.MAX_VALUE));

        dmAnswers(3);
        assertEquals(1, events.size());
        assertEquals(UpgradeApi.CHECK_RESULT_TIMEOUT,
            events.get(0).getIntExtra(UpgradeApi.PARAM_UPGRADE_CHECK_RESULT, -1));
        assertEquals("10.0.0.2", LoginApi.getConfig(1, Integer.MAX_VALUE));
    }
}
