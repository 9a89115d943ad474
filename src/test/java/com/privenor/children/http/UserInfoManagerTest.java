package com.privenor.children.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.privenor.children.data.TotalBean;
import com.privenor.children.data.UserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** The entrants and totals of an event, read from the replies of the event API. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UserInfoManagerTest {

    @Test
    public void readsTheEntrantsOfAReplyAndSkipsWhatIsNoEntrant() {
        ArrayList<UserBean> list = UserInfoManager.parseJsonToUserBean("{\"list\":[{\"id\":7,\"number\":3,"
                + "\"userId\":\"u1\",\"mediaId\":\"m9\",\"name\":\"Ann\",\"voteds\":12,\"state\":2,"
                + "\"stateReason\":\"blurred\",\"marked\":\"u1_5\",\"createUtc\":1700000000000},\"x\"]}");

        assertEquals(1, list.size());
        UserBean bean = list.get(0);
        assertEquals(7, bean.id);
        assertEquals(3, bean.getNumber());
        assertEquals("m9", bean.getMediaId());
        assertEquals("Ann", bean.getName());
        assertEquals(12, bean.getVoteds());
        assertEquals(2, bean.getState());
        assertEquals("blurred", bean.getStateReason());
        assertEquals("u1_5", bean.getMarked());
        assertEquals(1700000000000L, bean.getCreateUtc());
        assertEquals("", bean.getTitle());
    }

    @Test
    public void aReplyWithoutListOrTotalsGivesNothingAndZeros() {
        assertTrue(UserInfoManager.parseJsonToUserBean("{}").isEmpty());
        assertTrue(UserInfoManager.parseJsonToUserBean("not json").isEmpty());

        TotalBean total = UserInfoManager.parseJsonTotalMediaBean("{\"visitsSum\":40,\"likeSum\":5}");
        assertEquals(40, total.getVisitsSum());
        assertEquals(5, total.getLikeSum());
        assertEquals(0, total.getUserSum());
    }
}
