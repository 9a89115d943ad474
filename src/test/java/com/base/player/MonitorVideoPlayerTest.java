package com.base.player;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.jalnotor.sdk.soap.SoapClient;
import com.jalnotor.sdk.soap.SoapClientJustLoginTest;
import com.privenor.niceplay.uhd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** MonitorVideoPlayer plays the live stream of a camera that the platform hands out. */
@RunWith(RobolectricTestRunner.class)
public class MonitorVideoPlayerTest {

    @Test
    public void playsACameraStream() {
        SoapClientJustLoginTest.pointAtStandIn(null);
        SoapClientJustLoginTest.login("13800000001", "secret01");
        String liveUrl = SoapClient.getUserCameraLiveUrl("13800000001", "CAM001");
        assertNotNull(liveUrl);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MonitorVideoPlayer player = new MonitorVideoPlayer(activity, false);
        activity.setContentView(player.mVRoot);
        player.setCheckUrl(false);
        SurfaceView surface = (SurfaceView) player.mVRoot.findViewById(R.id.surface);
        for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(surface.getHolder());
        }
        player.startPlay(liveUrl, 0, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(player.isPlaying());
        player.stop();
    }
}
