package com.jalnotor.sdk.epg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.jalnotor.sdk.soap.SoapClientJustLoginTest;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A channel's guide for a day or a span, laid out by EPGHelper's days. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EPGManagerTest {

    @Before
    public void setUp() {
        SoapClientJustLoginTest.pointAtStandIn(null);
        SoapClientJustLoginTest.login("13800000001", "secret01");
        EPGManager.init(null);
        EPGHelper.init();
    }

    /** A day's guide is asked from the day's midnight on; each programme is read, its channel filled in; a channel with no guide gives an empty list. */
    @Test
    public void readsAChannelsGuideForADay() {
        ArrayList<EPGBean> day = EPGManager.get("C101", System.currentTimeMillis(), 1, "zh");
        assertEquals("早间新闻", day.get(1).getTitle());
        assertEquals("C101", day.get(1).getMediaId());
        assertTrue(day.get(0).getUtcMs() >= EPGHelper.getTodayStartMs());
        assertTrue(day.get(1).getEndUtcMs() > day.get(1).getUtcMs());
        assertTrue(EPGManager.get("C201", System.currentTimeMillis(), 2, "zh").isEmpty());   // a channel with no guide
    }
}
