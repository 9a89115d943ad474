package com.quabera.ui.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnotor.sdk.liveorder.LiveOrderData;
import com.jalnotor.sdk.liveorder.LiveOrderUtil;
import com.jalnotor.sdk.media.MediaBean;
import com.privenor.niceplay.uhd.R;
import com.quabera.ui.home.PlayerActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** "my reminders" lists the programmes the EPG screen saved, deletes the picked ones and plays one. */
@RunWith(RobolectricTestRunner.class)
public class LiveOrderActivityTest {

    private static LiveOrderData order(String channel, String name, String programme, long startUtc) {
        LiveOrderData d = new LiveOrderData();
        d.setId(channel);
        d.setColumnId(11);
        d.setMeta(5);
        d.setMediaName(name);
        d.setEpgBeanTitle(programme);
        d.setEpgBeanStartUtc(startUtc);
        return d;
    }

    private static LiveOrderActivity open(Context app) {
        return Robolectric.buildActivity(LiveOrderActivity.class, new Intent(app, LiveOrderActivity.class)).setup().get();
    }

    @Test
    public void listsDeletesAndPlaysTheReminders() {
        Context app = RuntimeEnvironment.getApplication();
        LiveOrderActivity none = open(app);
        assertEquals(View.VISIBLE, none.findViewById(R.id.nodata).getVisibility());
        assertEquals(View.GONE, none.findViewById(R.id.edit_btn).getVisibility());

        long later = System.currentTimeMillis() + 3600_000L;
        List<LiveOrderData> saved = new ArrayList<LiveOrderData>();
        saved.add(order("C101", "综合频道", "午间新闻", later));
        saved.add(order("C102", "新闻频道", "晚间新闻", later + 3600_000L));
        LiveOrderUtil.saveList(app, saved);

        LiveOrderActivity page = open(app);
        ListView list = (ListView) page.findViewById(R.id.order_list);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("综合频道", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("午间新闻", ((TextView) row.findViewById(R.id.descrp)).getText().toString());
        assertEquals("提前3分钟提醒", ((TextView) row.findViewById(R.id.tv_notify_msg)).getText().toString());

        // not editing: a row plays its channel
        list.performItemClick(row, 0, 0);
        Intent play = shadowOf(page).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("C101", ((MediaBean) play.getSerializableExtra("MediaBean")).getId());

        // editing: delete asks for a pick, then removes the picked one
        page.findViewById(R.id.edit_btn).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.edit_content_bottom).getVisibility());
        page.findViewById(R.id.delete).performClick();
        assertEquals(page.getString(R.string.delete_notice), ShadowToast.getTextOfLatestToast());
        list.performItemClick(row, 1, 1);
        page.findViewById(R.id.delete).performClick();
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(View.GONE, page.findViewById(R.id.edit_content_bottom).getVisibility());
        List<LiveOrderData> left = LiveOrderUtil.getList(app);
        assertEquals(1, left.size());
        assertEquals("C101", left.get(0).getId());
    }
}
