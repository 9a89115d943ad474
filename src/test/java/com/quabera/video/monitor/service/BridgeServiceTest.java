package com.quabera.video.monitor.service;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import vstc2.nativecaller.NativeCaller;

/** Job: connecting to a camera; what the device reports reaches the screen that listens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BridgeServiceTest {

    @Test
    public void theConnectionStatusReachesTheRegisteredScreen() {
        final List<String> heard = new ArrayList<String>();
        BridgeService.setIpcamClientInterface(new BridgeService.IpcamClientInterface() {
            public void BSMsgNotifyData(String did, int type, int param) {
                heard.add(did + " " + type + " " + param);
            }

            public void BSSnapshotNotify(String did, byte[] bImage, int len) {
            }

            public void callBackUserParams(String did, String user1, String pwd1, String user2, String pwd2,
                    String user3, String pwd3) {
            }

            public void CameraStatus(String did, int status) {
            }
        });
        Robolectric.setupService(BridgeService.class);
        NativeCaller.Init();
        NativeCaller.StartPPPP("VSTA100001ABCDE", "admin", "", 1, "");
        assertEquals("[VSTA100001ABCDE 0 6]", heard.toString());
        BridgeService.setIpcamClientInterface(null);
        NativeCaller.Free();
    }
}
