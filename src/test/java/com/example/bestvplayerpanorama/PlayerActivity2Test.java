package com.example.bestvplayerpanorama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.os.Looper;

import com.lanvezo.app.panorama.VideoViewPanorama;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import stubserver.StubServer;

/** The second panorama player connects to the 360° video and plays it. */
@RunWith(RobolectricTestRunner.class)
public class PlayerActivity2Test {

    @Test
    public void connectsAndPlaysThePanoramaVideo() {
        VideoViewPanorama.videoUrl = StubServer.start().base() + "/media/pano360.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VideoViewPanorama.videoUrl),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        PlayerActivity2 activity = Robolectric.buildActivity(PlayerActivity2.class).setup().get();
        VideoViewPanorama player = (VideoViewPanorama) activity.findViewById(com.privenor.niceplay.uhd.R.id.videoView1);
        player.onSurfaceTextureAvailable(new SurfaceTexture(0), 1280, 720);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(ShadowToast.showedToast("连接中,请稍后"));
        assertTrue(player.isPlaying());
        assertEquals(60000, player.getDuration());
        assertEquals("连接成功", ShadowToast.getTextOfLatestToast());
    }
}
