package com.jalnotor.sdk.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.jalnotor.sdk.soap.SoapClientJustLoginTest;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Media lists with filters and pages, details with their serials, relates, followed series. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaManagerTest {

    @Before
    public void setUp() {
        SoapClientJustLoginTest.pointAtStandIn(null);
        SoapClientJustLoginTest.login("13800000001", "secret01");
        MediaManager.init(null);
    }

    /** A media's details: its urls with their serials and HD ids, its qualities split; an unknown media is null. */
    @Test
    public void detailsCarryTheirUrlsAndQualities() {
        MediaBean series = MediaManager.detail(3, "S3001", 1, 2, null, "zh");
        assertEquals(2, series.getUrls().get(0).getSerial());
        MediaBean channel = MediaManager.detail(11, "C101", 0, 0, null, "zh");
        assertEquals("C101HD", channel.getUrls().get(0).getHdId());
        assertEquals(3, channel.getQuality().length);
        assertNull(MediaManager.detail(2, "NOPE", 0, 0, null, "zh"));
    }

    @Test
    public void listsAreKeptForAWhileButFailuresAndEmptyListsAreNot() {
        assertEquals(1, MediaManager.get(2, null, "22", null, null, null, null, null, null, null, null, 0, 0, "zh").getTotal());
        assertEquals(0, MediaManager.get(2, null, "29", null, null, null, null, null, null, null, null, 0, 0, "zh").getTotal());
        com.jalnotor.sdk.soap.SoapClientJustLogin.logout("13800000001", com.jalnotor.sdk.param.Parameter.getTerminalId());
        assertEquals(1, MediaManager.get(2, null, "22", null, null, null, null, null, null, null, null, 0, 0, "zh").getTotal());
        assertNull(MediaManager.get(2, null, "29", null, null, null, null, null, null, null, null, 0, 0, "zh"));
        assertNull(MediaManager.detail(2, "M2003", 0, 0, null, "zh"));
    }

    @Test
    public void followedSeriesComeByCodeWithTheirEpisodes() {
        ArrayList<MediaBeanZJ> list = MediaManagerZJ.getMediaZJlistByCode("GC");
        MediaBeanZJ zj = list.get(0);
        assertEquals("S3001", zj.getMediaId());
        ZJDetailSerial first = zj.getSerialList().get(0);
        assertEquals(45 * 60000L, first.getEndUtc() - first.getStartUtc());
        assertTrue(MediaManagerZJ.getMediaZJlistByCode("").isEmpty());
    }
}
