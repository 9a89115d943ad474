package com.jalnotor.sdk.rcmb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.jalnotor.sdk.soap.SoapClientJustLoginTest;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The recommendations load once after login and are picked by column. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RcmbManagerTest {

    @Test
    public void initLoadsTheRecommendationsAndItemsArePickedByColumn() throws Exception {
        SoapClientJustLoginTest.pointAtStandIn(null);
        SoapClientJustLoginTest.login("13800000001", "secret01");
        CountDownLatch loaded = new CountDownLatch(1);
        ArrayList<ArrayList<RcmbBean>> got = new ArrayList<>();
        new RcmbManager().setDataGetListenner(list -> {
            got.add(list);
            loaded.countDown();
        });
        RcmbManager.init();
        assertTrue(loaded.await(5, TimeUnit.SECONDS));
        assertEquals(5, got.get(0).size());
        assertEquals(RcmbBean.RCMB_STYLE_PPT, got.get(0).get(0).getStyle());

        assertEquals(1, RcmbManager.get(2).size());
        ArrayList<RcmbItemBean> films = RcmbManager.getRcmbItemBeanList("2");
        assertEquals(2, films.size());                 // only the column-style group, only column 2
        assertEquals(2, films.get(1).line);
        assertEquals(1, RcmbManager.getRcmbItemBeanList("3").size());
        assertTrue(RcmbDataUtil.get(77).isEmpty());
    }
}
