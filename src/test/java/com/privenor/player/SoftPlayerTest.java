package com.privenor.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jalnotor.sdk.realurl.RealUrlManager;
import com.jalnotor.sdk.soap.SoapClientJustLoginTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The player under the app's video players opens what it is given. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SoftPlayerTest {

    /** The events the player told, in order. */
    static class Events implements YoongooplayerListener {
        final List<String> seen = new ArrayList<String>();
        public void onPlayerStoped() { seen.add("stopped"); }
        public void onPlayerPositionChanged() { seen.add("position"); }
        public void onPlayerBuffering(float f) { seen.add("buffering"); }
        public void onPlayerPlaying() { seen.add("playing"); }
        public void onPlayerPaused() { seen.add("paused"); }
        public void onPlayerEndReached() { seen.add("end"); }
        public void onPlayerEncounteredError() { seen.add("error"); }
        public void onVideoSizeChanged(int width, int height) { seen.add("size " + width + "x" + height); }
    }

    private static void run(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The live address the platform hands out opens and plays, and pauses; an unpaid film's address is the engine's error. */
    @Test
    public void playsAHandedOutLiveAddressAndFailsAnUnpaidOne() {
        SoapClientJustLoginTest.pointAtStandIn(null);
        SoapClientJustLoginTest.login("13800000001", "secret01");
        Application app = RuntimeEnvironment.getApplication();
        Events events = new Events();
        SoftPlayer player = new SoftPlayer(app, new SurfaceView(app), events);
        player.startPlay(RealUrlManager.getRealUrl("C101", 0).getUrl());
        run(1200);
        assertTrue(events.seen.contains("playing"));
        assertTrue(player.isPlaying());
        player.pause();
        run(500);
        assertFalse(player.isPlaying());
        assertTrue(events.seen.contains("paused"));

        Events unpaid = new Events();
        new SoftPlayer(app, new SurfaceView(app), unpaid).startPlay(RealUrlManager.getRealUrl("M2002", 0).getUrl());
        run(500);
        assertTrue(unpaid.seen.contains("error"));
        assertFalse(unpaid.seen.contains("playing"));
    }

    /** A display mode sizes the video's view: the 1280x720 picture best fits a 1920x1440 screen as 1920x1080. */
    @Test
    @Config(qualifiers = "land")
    public void aDisplayModeSizesTheVideosView() {
        SoapClientJustLoginTest.pointAtStandIn(null);
        SoapClientJustLoginTest.login("13800000001", "secret01");
        Application app = RuntimeEnvironment.getApplication();
        SurfaceView view = new SurfaceView(app);
        new FrameLayout(app).addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        SoftPlayer player = new SoftPlayer(app, view, new Events());
        player.setScreen(1920, 1440);
        player.startPlay(RealUrlManager.getRealUrl("C101", 0).getUrl());
        run(1200);
        player.setDisplayMode(MediaPlayerParams.DISPLAYMODE_BEST_FIT);
        assertEquals(1920, view.getLayoutParams().width);
        assertEquals(1080, view.getLayoutParams().height);
    }
}
