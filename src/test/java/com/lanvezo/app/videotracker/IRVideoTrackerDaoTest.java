package com.lanvezo.app.videotracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A play that never reported its end is reported as ended ("C") when the next video starts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IRVideoTrackerDaoTest {

    @Test
    public void reportsTheEndOfAnInterruptedPlayOnTheNextStart() {
        Application app = RuntimeEnvironment.getApplication();
        IRVideoTrackerDao.InitSdk(app, "ua-1", "agent", "vr");
        IRVideoTrackerDao.onVideoEnd(); // whatever an earlier player left
        final List<String> sent = new ArrayList<>();
        IRVideoTrackerDao.SetCallback((type, params) -> {
            sent.add(type + " " + params);
            return null;
        });

        IRVideoTrackerDao.onNewVideoStart("first");
        IRVideoTrackerDao.onVideoPrepared(90000, 0);
        IRVideoTrackerDao.onVideoPaused();
        IRVideoTrackerDao.onNewVideoStart("second");

        assertEquals(2, sent.size());
        assertTrue(sent.get(0), sent.get(0).startsWith("A ") && sent.get(0).contains("type=start&v_id=first"));
        assertTrue(sent.get(1), sent.get(1).startsWith("C ") && sent.get(1).contains("type=end&v_id=first"));
        assertTrue(sent.get(1), sent.get(1).contains("len=90000"));
    }
}
