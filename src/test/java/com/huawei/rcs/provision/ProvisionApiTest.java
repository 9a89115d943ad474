package com.huawei.rcs.provision;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.rcs.RCSApplication;
import com.huawei.sci.SciProvisionCb;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** A provisioning result of the stack reaches the app as its broadcast. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RCSApplication.class)
public class ProvisionApiTest {
    private final List<Intent> events = new ArrayList<Intent>();

    @Before
    public void listen() {
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                events.add(intent);
            }
        }, new IntentFilter(ProvisionApi.BROADCAST_ACCOUNT));
    }

    @Test
    public void reportsAProvisioningResult() {
        new ProvisionApi(RuntimeEnvironment.getApplication());
        // The stack reports: register (0) failed as a duplicate (201).
        SciProvisionCb.provCbPostProvisionResult(0, 201, "registered already");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, events.size());
        assertEquals(ProvisionApi.TYPE_REGISTER, events.get(0).getIntExtra(ProvisionApi.PARAM_TYPE, -1));
        assertEquals(ProvisionApi.STATUS_DUPLICATE_REGISTER, events.get(0).getIntExtra(ProvisionApi.PARAM_STATUS, -1));
        assertEquals("registered already", events.get(0).getStringExtra(ProvisionApi.PARAM_MESSAGE));
    }
}
