package com.base.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.base.player.media.DetailManager;
import com.base.player.media.DetailProvider;
import com.base.player.media.DetailUtil;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.media.MediaManager;
import com.jalnotor.sdk.param.DefaultParam;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClientJustLoginTest;
import com.privenor.niceplay.uhd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Job 1: VideoPlayer takes a media of the stand-in platform, resolves its address, plays, and its bottom control pauses, resumes and goes full screen. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {

    /** Plays the stand-in platform's film M2003 (qualities 2 and 1) in a new player. */
    private static VideoPlayer playFilm() {
        SoapClientJustLoginTest.pointAtStandIn(null);
        SoapClientJustLoginTest.login("13800000001", "secret01");
        MediaBean media = MediaManager.detail(2, "M2003", 0, 0, null, "zh");
        DetailProvider provider = new DetailProvider();
        DetailUtil.parseProvider(provider, media.getUrls(), 0, 1);
        DetailManager.getInstance().setDetailProvider(provider);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VideoPlayer player = new VideoPlayer(activity, false, false);
        activity.setContentView(player.mVRoot);
        // the surface comes up, as the window would create it
        SurfaceView surface = (SurfaceView) player.mVRoot.findViewById(R.id.surface);
        for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(surface.getHolder());
        }
        player.startPlay(media, null, 1, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        return player;
    }

    @Test
    public void playsAMediaAndItsControlsActOnIt() {
        VideoPlayer player = playFilm();
        assertNotNull(player.getUrlBean());
        assertTrue(player.isPlaying());

        // the bottom control's play/pause button pauses and resumes
        player.getmBottomCtrl().getmImgVPlayPause().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(player.isPlaying());
        player.getmBottomCtrl().getmImgVPlayPause().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isPlaying());
        player.seekToSecond(30);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(player.getCurSecond() >= 30);

        player.getmBottomCtrl().getmImgVFullScreen().performClick();
        assertTrue(player.isFullScreen());
        player.onDestroy();
    }

    /** A quality picked as FragmentVideoPlayer does: saved, then the media restarts at that quality. */
    @Test
    public void changingTheQualityPlaysThatQualitysAddress() {
        VideoPlayer player = playFilm();
        assertTrue(player.getUrl(), player.getUrl().contains("v2003.m3u8"));  // no quality 3: the first address

        Parameter.setQuality(true, 1);
        player.startPlay(player.getCurSecond(), player.getSerial(), 1, true);
        player.refreshQuality();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(1, player.getUrlBean().getQuality());
        assertTrue(player.getUrl(), player.getUrl().contains("v2003sd.m3u8"));
        assertTrue(player.isPlaying());
        Parameter.setQuality(true, DefaultParam.quality);
        player.onDestroy();
    }
}
