package com.base.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.base.player.media.DetailManager;
import com.base.player.media.DetailProvider;
import com.base.player.ctrl.TopCtrl;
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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;

/** VideoPlayer takes a media of the stand-in platform, resolves its address, plays, and its controls (bottom, top, lock, volume bar) act on it. */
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

    /** The view of that id in the popup windows showing now (the last one shown). */
    private static View shown(Context context, int id) {
        ShadowWindowManagerImpl windows = Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE));
        View found = null;
        for (View window : windows.getViews()) {
            View v = window.findViewById(id);
            found = v != null && window.isAttachedToWindow() ? v : found;
        }
        return found;
    }

    /** Full screen: the top bar names the media and its back leaves full screen; the lock holds the controls off and the screen in landscape. */
    @Test
    public void topBarAndLockActOnTheFullScreenPlayer() {
        VideoPlayer player = playFilm();
        Activity activity = (Activity) player.mVRoot.getContext();
        player.getmBottomCtrl().getmImgVFullScreen().performClick();
        player.showTouchView(true);
        shadowOf(Looper.getMainLooper()).idle();
        TopCtrl top = player.getmTopCtrl();
        assertTrue(top.isShowing());
        assertEquals(player.getMediaBean().getTitle(), top.mTxtVTitle.getText().toString());

        View lock = shown(activity, R.id.lock);
        lock.performClick();
        assertTrue(player.isLocked());
        assertEquals("Screen locked", ShadowToast.getTextOfLatestToast());
        assertFalse(top.isShowing());
        assertFalse(player.getmBottomCtrl().isShowing());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, activity.getRequestedOrientation());
        // a tap while locked shows the lock alone
        player.showTouchView(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(top.isShowing());
        assertNotNull(shown(activity, R.id.lock));

        lock.performClick();
        assertFalse(player.isLocked());
        assertTrue(top.isShowing());
        assertTrue(player.getmBottomCtrl().isShowing());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());

        top.mVBack.performClick();
        assertFalse(player.isFullScreen());
        assertFalse(top.isShowing());
        player.onDestroy();
    }

    /** The vertical volume bar of the full screen sets the music stream's volume; its icon mutes and gives the level back. */
    @Test
    public void volumeBarSetsTheStreamVolumeAndItsIconMutes() {
        VideoPlayer player = playFilm();
        Context context = player.mVRoot.getContext();
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        player.getmBottomCtrl().getmImgVFullScreen().performClick();
        player.showTouchView(true);
        shadowOf(Looper.getMainLooper()).idle();

        // a touch a quarter down the bar: three quarters of the range
        View bar = shown(context, R.id.player_ctrl_vol_vertical_seekbar);
        float y = bar.getPaddingTop() + (bar.getHeight() - bar.getPaddingTop() - bar.getPaddingBottom()) / 4f;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 1, y, 0));
        int level = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        assertEquals(Math.round(max * 0.75f), level);

        View icon = shown(context, R.id.player_ctrl_vol_vertical_image);
        icon.performClick();
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        icon.performClick();
        assertEquals(level, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        player.onDestroy();
    }
}
