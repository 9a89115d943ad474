package com.jalnotor.sdk.epg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClientJustLogin;
import com.jalnotor.sdk.soap.SoapClientJustLoginTest;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job 5: a channel's guide for a day or a span, laid out by EPGHelper's days. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EPGManagerTest {

    private static final long HOUR = 3600 * 1000L;

    @Before
    public void setUp() {
        SoapClientJustLoginTest.pointAtStandIn(null);
        SoapClientJustLoginTest.login("13800000001", "secret01");
        EPGManager.init(null);
        EPGHelper.init();
    }

    @Test
    public void aDayOfGuideRunsFromMidnightWithoutGaps() {
        long today = EPGHelper.getTodayStartMs();
        ArrayList<EPGBean> day = EPGManager.get("C101", System.currentTimeMillis(), 1, "zh");
        assertEquals(5, day.size());
        assertEquals(today, day.get(0).getUtcMs());
        assertEquals("早间新闻", day.get(1).getTitle());
        assertEquals(today + 8 * HOUR, day.get(1).getUtcMs());
        for (int i = 1; i < day.size(); i++) {
            assertEquals(day.get(i - 1).getEndUtcMs(), day.get(i).getUtcMs());
        }
        assertEquals(today + 24 * HOUR, day.get(4).getEndUtcMs());

        // a span picks the programmes that overlap it, across midnight
        ArrayList<EPGBean> evening = EPGManager.get("C101", today + 19 * HOUR + 1, today + 24 * HOUR + 9 * HOUR, "zh");
        assertEquals(4, evening.size());
        assertEquals("晚间新闻", evening.get(0).getTitle());
        assertEquals("早间新闻", evening.get(3).getTitle());
        assertTrue(EPGManager.get("C201", today, 2, "zh").isEmpty());   // a channel with no guide
    }

    @Test
    public void noGuideWithoutALogin() {
        SoapClientJustLogin.logout("13800000001", Parameter.getTerminalId());
        assertNull(EPGManager.get("C102", System.currentTimeMillis(), 1, "en"));
    }
}
