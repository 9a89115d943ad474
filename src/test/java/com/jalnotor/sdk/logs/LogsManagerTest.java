package com.jalnotor.sdk.logs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.media.UrlBean;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClientJustLoginTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.PlatformPart;

/** Log events reach the log server in order; incomplete ones are dropped. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogsManagerTest {

    @Test
    public void eventsAreUploadedInOrderAndIncompleteOnesDropped() throws Exception {
        SoapClientJustLoginTest.pointAtStandIn(null);
        Parameter.setUser(false, "13800000001");
        PlatformPart.logs.clear();
        LogsManager logs = LogsManager.getInstance();
        logs.init(RuntimeEnvironment.getApplication(), false);

        MediaBean film = new MediaBean();
        film.setId("M2001");
        film.setTitle("长江");
        film.setMeta(1);
        UrlBean url = new UrlBean();
        url.setUrl("mop://v2001");
        logs.sendActionLogin();
        logs.sendActionPlayStart(film, null, null);                  // no url: dropped
        logs.sendStatisticPlay(film, url, null, System.currentTimeMillis() - 90500, 200, 50);
        for (int i = 0; i < 100 && PlatformPart.logs.size() < 2; i++) {
            Thread.sleep(20);
        }
        Thread.sleep(100);
        assertEquals(2, PlatformPart.logs.size());
        JSONObject login = PlatformPart.logs.get(0);
        assertEquals("login", login.getString("extend"));
        assertEquals("13800000001", login.getJSONObject("content").getString("user_id"));
        JSONObject vod = PlatformPart.logs.get(1);
        assertEquals("vod", vod.getString("extend"));
        assertEquals(25.0, vod.getJSONObject("content").getDouble("duration_percent"), 0.001);
        assertTrue(vod.getJSONObject("content").getLong("duration_watch") >= 90);
    }
}
