package com.quabera.navigation.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClientJustLoginTest;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The navigation tab's groups, from the stand-in EPGS's navi.json through NetUtil. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NaviUtilTest {

    @Test
    public void groupsCarryTheirColumnsAndNoServerGivesNull() {
        SoapClientJustLoginTest.pointAtStandIn(null);
        List<NaviBean> navi = NaviUtil.getNaviList();
        assertEquals(1, navi.get(0).id);
        assertEquals("直播", navi.get(0).title);
        assertEquals(2, navi.get(0).columnList.size());
        assertEquals(12, navi.get(0).columnList.get(0).getId());

        Parameter.setEpgs(false, "127.0.0.1:1");       // nothing listens there
        assertNull(NaviUtil.getNaviList());
    }
}
