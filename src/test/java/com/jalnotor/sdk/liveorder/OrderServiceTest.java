package com.jalnotor.sdk.liveorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import de.greenrobot.event.EventBus;

/** Live orders are kept, and the service reminds of those that are due, once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OrderServiceTest {

    private final List<OrderChangeBean> changes = new ArrayList<>();

    public void onEvent(OrderChangeBean bean) {
        changes.add(bean);
    }

    private static LiveOrderData order(String id, long start, String title) {
        LiveOrderData d = new LiveOrderData();
        d.setId(id);
        d.setEpgBeanStartUtc(start);
        d.setMediaName("综合频道");
        d.setEpgBeanTitle(title);
        return d;
    }

    @Test
    public void dueOrdersAreRemindedOnceAndKept() {
        Context context = RuntimeEnvironment.getApplication();
        long now = System.currentTimeMillis();
        List<LiveOrderData> list = new ArrayList<>();
        list.add(order("C101", now + 30 * 1000, "晚间新闻"));
        list.add(order("C101", now + 3600 * 1000, "黄金剧场"));
        LiveOrderUtil.saveList(context, list);
        LiveOrderUtil.saveEpgID(context, "C101" + (now + 30 * 1000), 7);
        assertTrue(LiveOrderUtil.getList(context).contains(order("C101", now + 30 * 1000, "")));
        assertEquals(-1, LiveOrderUtil.getEpgID(context, "C102" + now));

        EventBus.getDefault().register(this);
        try {
            OrderService service = Robolectric.setupService(OrderService.class);
            assertEquals(1, service.check());
            assertEquals(0, service.check());
            assertEquals(1, changes.size());
        } finally {
            EventBus.getDefault().unregister(this);
        }
        List<LiveOrderData> kept = LiveOrderUtil.getList(context);
        assertTrue(kept.get(0).isShowed());
        assertFalse(kept.get(1).isShowed());
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, nm.getActiveNotifications().length);
        assertEquals(7, nm.getActiveNotifications()[0].getId());   // the number the order was given
    }
}
