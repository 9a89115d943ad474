package com.quabera.data.home;

import static org.junit.Assert.assertEquals;

import com.jalnotor.sdk.rcmb.RcmbBean;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home's recommendation groups bundled with the app (assets/a.json, read through AssetsUtil). */
@RunWith(RobolectricTestRunner.class)
public class HomeUtilTest {

    @Test
    public void theBundledGroupsAreReadWithTheirItems() {
        List<RcmbBean> groups = HomeUtil.get();
        assertEquals(1, groups.size());
        assertEquals("推荐", groups.get(0).getName());
        assertEquals(2, groups.get(0).getRcmbItems().size());
        assertEquals("M2001", groups.get(0).getRcmbItems().get(0).getValue());
        assertEquals(2, groups.get(0).getRcmbItems().get(0).getType());
    }
}
