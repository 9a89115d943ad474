package com.jalnotor.sdk.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClientJustLoginTest;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A column's start and pause ads, only with the ad switch on. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdManagerTest {

    @Test
    public void startAndPauseAdsOfAColumnOnlyWithTheSwitchOn() {
        SoapClientJustLoginTest.pointAtStandIn(null);
        SoapClientJustLoginTest.login("13800000001", "secret01");
        Parameter.set("ad_enable", "false");
        assertTrue(AdManager.getOnStartAds(2).isEmpty());

        Parameter.set("ad_enable", "true");
        List<AdBean> start = AdManager.getOnStartAds(2);
        assertEquals(1, start.size());
        assertTrue(start.get(0).getContent(), start.get(0).getContent().endsWith("/ads/start.jpg"));
        assertEquals(5, start.get(0).getDuration());
        assertEquals(4, AdManager.getOnPauseAds(2).get(0).getType());
        assertTrue(AdManager.getOnPauseAds(3).isEmpty());
    }
}
