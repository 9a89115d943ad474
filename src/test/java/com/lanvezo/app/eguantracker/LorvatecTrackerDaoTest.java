package com.lanvezo.app.eguantracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.lanvezo.app.util.CipherHelper;
import com.lorvatec.agent.MonitoringAgent;
import com.lorvatec.compression.Constants;
import com.lorvatec.db.StatisticsDao;
import com.lorvatec.model.EventRecord;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;
import stubserver.TrackerPart;

/** The monitoring tracker records a video's play as events and a page, and uploads them compressed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LorvatecTrackerDaoTest {

    @Test
    public void recordsAPlayAndUploadsItCompressed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Constants.uploadUrl = StubServer.start().base() + "/lorvatec/upload";
        int before = TrackerPart.received("/lorvatec/upload").size();
        LorvatecTrackerDao.InitSdk(app, "app-key", "channel-1", "viewer-7");
        MonitoringAgent.getInstance().initLorvatec("app-key", "channel-1");
        StatisticsDao dao = StatisticsDao.getInstance(app);
        String video = "http://media/v" + System.nanoTime() + ".mp4";

        LorvatecTrackerDao.onNewVideoStart();
        LorvatecTrackerDao.onVideoUrl(video);
        LorvatecTrackerDao.onVideoPrepared(125);
        long end = System.currentTimeMillis() + 10000;
        // EventManager's insert thread reads its latest record, so the start is let in first
        while (count(dao.queryEventInfos(), video) < 1 && uploaded(before, video).isEmpty()) {
            pause(end, "the start was not recorded");
        }
        LorvatecTrackerDao.onVideoEnd();
        while (count(dao.queryEventInfos(), video) < 2 && uploaded(before, video).size() < 2) {
            pause(end, "events were not recorded");
        }

        MonitoringAgent.getInstance().upload(app, "viewer-7");
        Set<String> names;
        while ((names = uploaded(before, video)).size() < 2) {
            pause(end, "not uploaded: " + TrackerPart.received("/lorvatec/upload"));
        }
        assertEquals(new HashSet<>(Arrays.asList("videoStart", "videoEnd")), names);
        List<String> got = TrackerPart.received("/lorvatec/upload");
        JSONObject last = new JSONObject(got.get(got.size() - 1));
        assertEquals("app-key", last.getString("AK"));
        assertEquals("viewer-7", last.getString("AUI"));
        // what the server took is no longer kept
        while (count(dao.queryEventInfos(), video) > 0) {
            pause(end, "uploaded events were kept");
        }
    }

    @Test
    public void keepsAnEventStoredWhileTheUploadIsSent() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StatisticsDao dao = StatisticsDao.getInstance(app);
        String sent = "sent-" + System.nanoTime(), late = "late-" + System.nanoTime();
        dao.insertEventInfo(event(sent));
        StubServer server = StubServer.start();
        String path = "/lorvatec/upload-" + System.nanoTime();
        // the app stores another event while the server takes the body
        server.route(path, ex -> {
            StubServer.body(ex);
            dao.insertEventInfo(event(late));
            StubServer.send(ex, 200, "text/plain", "ok");
        });
        Constants.uploadUrl = server.base() + path;

        MonitoringAgent.getInstance().upload(app, "viewer-7");
        long end = System.currentTimeMillis() + 10000;
        while (names(dao.queryEventInfos()).contains(sent)) {
            pause(end, "the uploaded event was kept");
        }
        assertTrue("lost: " + late, names(dao.queryEventInfos()).contains(late));
    }

    private static EventRecord event(String name) {
        EventRecord r = new EventRecord();
        r.setEventName(name);
        r.setEventContent("");
        r.setEventOwnedPage("");
        r.setEventHappenTime("" + System.currentTimeMillis());
        return r;
    }

    private static Set<String> names(List events) {
        Set<String> names = new HashSet<>();
        for (Object e : events) {
            names.add(((EventRecord) e).getEventName());
        }
        return names;
    }

    /** The names of the uploaded events of this video */
    private static Set<String> uploaded(int from, String video) throws Exception {
        Set<String> names = new HashSet<>();
        List<String> got = TrackerPart.received("/lorvatec/upload");
        for (String body : got.subList(Math.min(from, got.size()), got.size())) {
            JSONArray events = new JSONObject(body).getJSONArray("EventInfo");
            for (int i = 0; i < events.length(); i++) {
                if (CipherHelper.encryptMD5(video).equals(events.getJSONObject(i).getString("EC"))) {
                    names.add(events.getJSONObject(i).getString("EN"));
                }
            }
        }
        return names;
    }

    private static int count(List events, String video) {
        int n = 0;
        for (Object e : events) {
            if (CipherHelper.encryptMD5(video).equals(((com.lorvatec.model.EventRecord) e).getEventContent())) {
                n++;
            }
        }
        return n;
    }

    private static void pause(long end, String failure) throws InterruptedException {
        if (System.currentTimeMillis() > end) {
            fail(failure);
        }
        Thread.sleep(20);
    }
}
