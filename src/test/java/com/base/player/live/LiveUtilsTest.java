package com.base.player.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.jalnotor.sdk.column.ColumnBean;
import com.jalnotor.sdk.column.ColumnManager;
import com.jalnotor.sdk.epg.EPGBean;
import com.jalnotor.sdk.epg.EPGHelper;
import com.jalnotor.sdk.epg.EPGManager;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.soap.SoapClientJustLoginTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** LiveUtils loads the live columns, their channels and each channel's EPG, and tells its listener. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveUtilsTest {

    @Test
    public void loadsTheChannelsAndTheirGuide() throws Exception {
        SoapClientJustLoginTest.pointAtStandIn(null);
        SoapClientJustLoginTest.login("13800000001", "secret01");
        ColumnManager.init(RuntimeEnvironment.getApplication().getCacheDir().getAbsolutePath(), "zh");
        EPGManager.init(null);
        EPGHelper.init();

        final List<String> heard = new ArrayList<String>();
        LiveUtils.setListener(new LiveListener() {
            public void columnDone(List<ColumnBean> list) { heard.add("columns " + list.size()); }
            public void columnMediaDone(int columnId, List<MediaBean> list) { heard.add("column " + columnId); }
            public void allMediaDone(List<MediaBean> list) { heard.add("all media"); }
            public void allEpgDone() { heard.add("all epg"); }
            public void mediaEpgDone(String mediaId, List<EPGBean> list) { heard.add("epg " + mediaId); }
        });
        LiveUtils.init();
        for (int i = 0; i < 3000 && !heard.contains("all epg"); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        LiveUtils.exit();

        assertEquals("columns 2", heard.get(0));
        assertTrue(heard.toString(), heard.contains("all media"));
        List<MediaBean> channels = LiveUtils.getMedias();
        assertFalse(channels.isEmpty());
        assertTrue(heard.contains("epg " + channels.get(0).getId()));
        // the programme on now for a channel with a guide
        EPGBean now = LiveUtils.getCurEpgBean("C101");
        assertNotNull(heard.toString(), now);
        assertTrue(now.getEndUtcMs() >= System.currentTimeMillis());
        com.base.application.TestMyApplication.newProcess();   // after the exit, the next test's app starts anew
    }
}
