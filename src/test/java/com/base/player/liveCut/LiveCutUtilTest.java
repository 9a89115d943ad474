package com.base.player.liveCut;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.soap.SoapClientJustLogin;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** The live page follows what the live channels show now, from the EPGS. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveCutUtilTest {

    private static void epgsAtStandInServer() {
        SoapClientJustLogin.init("127.0.0.1:1", StubServer.start().base().substring("http://".length()), "EPG", false, null);
    }

    @Test
    public void theLivePageGetsTheCutsOfItsChannels() throws Exception {
        epgsAtStandInServer();
        final JSONObject[] changed = new JSONObject[1];
        LiveCutUtil.addListener(new LiveCutListener() {
            public void urlsChange(JSONObject jsonold, JSONObject jsonnew) { changed[0] = jsonnew; }
            public void urlsNoChange(JSONObject jsonold, JSONObject jsonnew) {}
            public void urlsError(JSONObject jsonold, JSONObject jsonnew) {}
        });
        List<MediaBean> channels = new ArrayList<MediaBean>();
        MediaBean channel = new MediaBean();
        channel.setId("C101");
        channels.add(channel);
        LiveCutUtil.resumeLivePage();
        LiveCutUtil.mediasChange(channels);
        for (int i = 0; i < 500 && changed[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        LiveCutUtil.pauseLivePage();
        assertTrue(LiveCutUtil.isDone());
        assertTrue(changed[0].getString("C101").startsWith(StubServer.start().base() + "/epgs/image/cut/C101-"));
    }

    /** With the EPGS down, a failed fetch is tried again 3 s later, not at the next 100 ms tick. */
    @Test
    public void aFailedFetchIsRetriedThreeSecondsLater() throws Exception {
        SoapClientJustLogin.init("127.0.0.1:1", "127.0.0.1:1", "EPG", false, null);
        final int[] errors = new int[1];
        LiveCutUtil.addListener(new LiveCutListener() {
            public void urlsChange(JSONObject jsonold, JSONObject jsonnew) {}
            public void urlsNoChange(JSONObject jsonold, JSONObject jsonnew) {}
            public void urlsError(JSONObject jsonold, JSONObject jsonnew) { errors[0]++; }
        });
        LiveCutUtil.resumeLivePage();
        LiveCutUtil.mediasChange(new ArrayList<MediaBean>());
        ReflectionHelpers.setStaticField(LiveCutUtil.class, "mUtcMsLast", 0L);
        for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        LiveCutUtil.pauseLivePage();
        assertEquals(1, errors[0]);
    }

    @Test
    public void onlyLiveChannelsHaveCutsAndAServerErrorGivesNone() throws Exception {
        epgsAtStandInServer();
        JSONObject urls = LiveCutUtil.getImageList(new JSONArray().put("C101").put("no-such-channel"));
        assertEquals(1, urls.length());
        assertFalse(urls.has("no-such-channel"));

        assertNull(LiveCutUtil.getImageList(null));
        SoapClientJustLogin.init("127.0.0.1:1", "127.0.0.1:1", "EPG", false, null);
        assertNull(LiveCutUtil.getImageList(new JSONArray().put("C101")));
    }
}
