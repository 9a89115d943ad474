package com.example.bestvplayerpanorama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.SurfaceTexture;
import android.os.Looper;

import com.lanvezo.app.panorama.VideoTextureSurfaceRenderer;
import com.lanvezo.app.panorama.VideoViewPanorama;
import com.lanvezo.app.util.Properties;
import com.lorvatec.compression.Constants;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import stubserver.StubServer;
import stubserver.TrackerPart;

/** The panorama player as the VOD screens open it: a 360° video plays and the video tracker reports its start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlayerActivityTest {

    @Test
    public void playsThePanoramaVideoAndReportsItsStart() throws Exception {
        String base = StubServer.start().base();
        Properties.IR_TRACK_URL = base + "/hvt";
        Constants.uploadUrl = base + "/lorvatec/upload";
        VideoViewPanorama.videoUrl = base + "/media/pano360.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VideoViewPanorama.videoUrl),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        int before = TrackerPart.received("/hvt").size();

        PlayerActivity activity = Robolectric.buildActivity(PlayerActivity.class).setup().get();
        VideoViewPanorama player = (VideoViewPanorama) activity.findViewById(com.privenor.niceplay.uhd.R.id.videoView1);
        // the host's TextureView hands its surface over (the GL drawing itself is the host's part)
        player.onSurfaceTextureAvailable(new SurfaceTexture(0), 1280, 720);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));

        assertTrue(player.isPlaying());
        assertEquals(60000, player.getDuration());
        String start = awaitHit(before, "type=start");
        assertTrue(start, start.contains("len=60000"));
        assertTrue(start, start.contains("v_id=BestvPlayerSDK_vr_video_"));
    }

    /** Each surface's renderer builds its GL objects on its own thread once it is fully made, with no error on that thread. */
    @Test
    public void eachRendererBuildsItsGlObjectsWithoutAnError() throws Exception {
        final List<Throwable> errors = new ArrayList<Throwable>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread t, Throwable e) { synchronized (errors) { errors.add(e); } }
        });
        try {
            for (int i = 0; i < 40; i++) {
                VideoTextureSurfaceRenderer renderer = new VideoTextureSurfaceRenderer(
                        RuntimeEnvironment.getApplication(), new SurfaceTexture(0), 1280, 720);
                Thread.sleep(30);
                renderer.onPause();
            }
            Thread.sleep(100);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        synchronized (errors) {
            assertTrue(errors.toString(), errors.isEmpty());
        }
    }

    private static String awaitHit(int from, String part) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            List<String> hits = TrackerPart.received("/hvt");
            for (String hit : hits.subList(Math.min(from, hits.size()), hits.size())) {
                if (hit.contains(part)) {
                    return hit;
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            if (System.currentTimeMillis() > end) {
                fail("the tracker got " + hits);
            }
        }
    }
}
