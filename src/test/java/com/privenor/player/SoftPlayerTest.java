package com.privenor.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.SurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.videolan.libvlc.MediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Job 1: the player under the app's video player starts, pauses, seeks and ends a media. */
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

    @Test
    public void playsPausesSeeksAndEnds() {
        Application app = RuntimeEnvironment.getApplication();
        Events events = new Events();
        SoftPlayer player = new SoftPlayer(app, new SurfaceView(app), events);
        player.startPlay("http://127.0.0.1:8080/live/C101.m3u8");
        run(1200);
        assertTrue(events.seen.contains("size 1280x720"));
        assertTrue(events.seen.contains("playing"));
        assertTrue(events.seen.contains("position"));
        assertTrue(player.isPlaying());
        assertEquals(1200, player.getCurrentPlayTime());

        player.pause();
        run(1000);
        assertFalse(player.isPlaying());
        assertTrue(events.seen.contains("paused"));
        assertEquals(1200, player.getCurrentPlayTime());

        // a seek is applied at the next position the playing media reports
        player.seekTo(MediaPlayer.NOMINAL_LENGTH - 1000);
        player.play();
        run(600);
        assertTrue(player.getCurrentPlayTime() >= MediaPlayer.NOMINAL_LENGTH - 1000);
        run(2000);
        assertTrue(events.seen.contains("end"));
        assertFalse(player.isPlaying());
    }

    @Test
    public void aMissingLocalFileIsAnError() {
        Application app = RuntimeEnvironment.getApplication();
        Events events = new Events();
        SoftPlayer player = new SoftPlayer(app, new SurfaceView(app), events);
        player.startPlay("file:///no/such/download.ts");
        run(1000);
        assertEquals("error", events.seen.get(events.seen.size() - 1));
        assertFalse(events.seen.contains("playing"));
    }
}
