package com.jalnotor.sdk.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.jalnotor.sdk.soap.SoapClient;
import com.jalnotor.sdk.soap.SoapClientJustLoginTest;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Column changes on the EPGS reach the sync listeners once, across restarts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SyncManagerTest {

    @Test
    public void changedColumnsAreReportedOnce() throws Exception {
        SoapClientJustLoginTest.pointAtStandIn(null);
        SoapClientJustLoginTest.login("13800000002", "secret02");
        File dir = Files.createTempDirectory("sync").toFile();
        List<String> heard = new ArrayList<>();
        SyncManager.addOnColumnSyncListener("test", (id, ocsVer, cloudVer) -> heard.add(id + ":" + ocsVer + ">" + cloudVer));
        SyncManager.init(dir.getAbsolutePath());    // checks at once on its own thread
        for (int i = 0; i < 100 && !heard.contains("2:0>5"); i++) {
            Thread.sleep(20);
        }
        assertTrue(heard.contains("2:0>5"));       // all columns are new at first
        heard.clear();
        SyncManager.check();
        assertTrue(heard.isEmpty());

        // a micro-live recorded adds a media to column 88
        String user = "13800000002";
        SoapClient.MiniCreateResponse room = SoapClient.miniCreate(user, "直播间", "", "", 1);
        SoapClient.MiniStartResponse live = SoapClient.miniStart(user, room.id, 1);
        SoapClient.miniStop(user, live.wlId, 1, user, room.mediaId);
        SyncManager.init(dir.getAbsolutePath());   // a restart reads the versions held
        SyncManager.check();
        assertEquals(1, heard.size());
        assertTrue(heard.get(0).startsWith("88:"));
    }
}
