package com.jalnotor.sdk.quality;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.media.MediaManager;
import com.jalnotor.sdk.media.UrlBean;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.realurl.RealUrlBean;
import com.jalnotor.sdk.realurl.RealUrlManager;
import com.jalnotor.sdk.soap.SoapClient;
import com.jalnotor.sdk.soap.SoapClientJustLogin;
import com.jalnotor.sdk.soap.SoapClientJustLoginTest;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A channel's qualities, its real play address, and the play address of a UrlBean. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QualityManagerTest {

    @Before
    public void setUp() {
        SoapClientJustLoginTest.pointAtStandIn(null);
        SoapClientJustLoginTest.login("13800000001", "secret01");
    }

    @Test
    public void qualitiesAreFetchedOnceAndHandedOutAsCopies() {
        ArrayList<QualityBean> q = QualityManager.get("C102");
        assertEquals(2, q.size());
        assertEquals("均衡", q.get(1).getTitle());
        SoapClientJustLogin.logout("13800000001", Parameter.getTerminalId());
        ArrayList<QualityBean> again = QualityManager.get("C102");   // from memory, no EPGS needed
        assertEquals(2, again.size());
        assertNotSame(q, again);
        assertNull(QualityManager.get("C201"));
    }

    @Test
    public void realUrlsCarryTheOcsToken() {
        RealUrlBean now = RealUrlManager.getRealUrl("C101", 0);
        assertTrue(now.getUrl().endsWith("/live/C101.m3u8?token=" + SoapClient.getOcsToken()));
        assertNull(RealUrlManager.getRealUrl("NOPE", 0));

        MediaBean film = MediaManager.detail(2, "M2001", 0, 0, null, "zh");
        UrlBean url = film.getUrls().get(0);
        assertEquals("mop://v2001", url.getUrl());
        // the id of the url on the media port (…5000) of the OIS's host (on …5001)
        String play = com.jalnotor.wlsdk.UrlUtil.mopUrl2RealUrl(film, url, null, 0, "hls", false, null);
        assertEquals("http://127.0.0.1:" + (stubserver.StubServer.start().port() - 1) + "/v2001.m3u8?protocal=hls&user=" + Parameter.get("user")
                + "&tid=" + Parameter.get("terminal_id") + "&sid=M2001&type=" + Parameter.get("terminal_type")
                + "&token=" + SoapClient.getOcsToken(), play);
    }
}
