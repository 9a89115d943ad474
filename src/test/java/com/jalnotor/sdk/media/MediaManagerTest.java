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

/** Job 4: media lists with filters and pages, details with their serials, relates, followed series. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MediaManagerTest {

    @Before
    public void setUp() {
        SoapClientJustLoginTest.pointAtStandIn(null);
        SoapClientJustLoginTest.login("13800000001", "secret01");
        MediaManager.init(null);
    }

    @Test
    public void listsPageAndFilterAndDetailsCarryTheirSerials() {
        MediaListBean page0 = MediaManager.get(2, null, null, null, null, null, null, null, null, null, "time", 0, 2, "zh");
        assertEquals(3, page0.getTotal());
        assertEquals(2, page0.getPagecount());
        assertEquals("黄河", page0.getList().get(0).getTitle());   // the newest first
        MediaListBean page1 = MediaManager.get(2, null, null, null, null, null, null, null, null, null, "time", 1, 2, "zh");
        assertEquals(1, page1.getList().size());
        assertEquals("笑声", page1.getList().get(0).getTitle());

        MediaListBean byActor = MediaDataUtil.get(0, "1", null, null, null, null, null, null, "张三", null, "sort", "zh");
        assertEquals(2, byActor.getList().size());
        assertEquals("笑声", byActor.getList().get(0).getTitle());
        assertEquals(3, MediaManager.get(1, "-1", null, null, null, null, null, null, null, null, null, 0, 0, "zh").getTotal());

        MediaBean series = MediaManager.detail(3, "S3001", 1, 2, null, "zh");
        assertEquals(2, series.getUrls().size());
        assertEquals(2, series.getUrls().get(0).getSerial());
        assertEquals(3, series.getCurSerial());
        assertEquals(4, series.getTotalcount());
        MediaBean channel = MediaManager.detail(11, "C101", 0, 0, null, "zh");
        assertEquals("C101HD", channel.getUrls().get(0).getHdId());
        assertEquals(3, channel.getQuality().length);
        assertNull(MediaManager.detail(2, "NOPE", 0, 0, null, "zh"));

        ArrayList<MediaBean> relates = MediaManager.getRelates(2, "M2001", 10, "zh");
        assertEquals(2, relates.size());                           // same tag, actor or director
        assertTrue(relates.stream().noneMatch(m -> m.getId().equals("M2001")));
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
        assertEquals(1, list.size());
        MediaBeanZJ zj = list.get(0);
        assertEquals("S3001", zj.getMediaId());
        assertTrue(zj.getSerialList().size() >= 1);    // Mon/Wed/Fri within the last five days
        ZJDetailSerial first = zj.getSerialList().get(0);
        assertEquals(45 * 60000L, first.getEndUtc() - first.getStartUtc());
        assertTrue(MediaManagerZJ.getMediaZJlistByCode("NONE").isEmpty());
        assertTrue(MediaManagerZJ.getMediaZJlistByCode("").isEmpty());
    }
}
