package com.base.player.gesture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Swipes on the video change the volume (right), the brightness (left) and seek (across); taps stay taps. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GestureProcessTest {

    private final List<String> seen = new ArrayList<String>();
    private Activity activity;
    private VolCtrl vol;
    private BrightnessCtrl brightness;
    private View video;

    private void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        vol = new VolCtrl(activity);
        brightness = new BrightnessCtrl(activity);
        video = new View(activity);
        video.layout(0, 0, 1000, 500);
        new GestureProcess(video, new GestureProcess.GestureListener() {
            public void click() { seen.add("click"); }
            public void clickDouble() { seen.add("double"); }
            public void zoom(float percent) {}
            public void fingerUpHorizontal(long duration, float horizontalMove) { seen.add("seek " + horizontalMove); }
            public void fingerUpVerticalLeft(long duration, float yMoved) { brightness.stopMove(); }
            public void fingerUpVerticalRight(long duration, float yMoved) { vol.stopMove(); }
            public void fingerUp(int direction) { seen.add("up " + direction); }
            public void horizontal(float chgX) {}
            public void verticalLeft(float chgY) { brightness.change(chgY); }
            public void verticalRight(float chgY) { vol.setVolume(chgY); }
            public void move(float xRaw, float xDown, float yRaw, float yDown) {}
        });
    }

    private void swipe(float x0, float y0, float x1, float y1) {
        long t = SystemClock.uptimeMillis();
        video.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        video.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
        video.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x1, y1, 0));
        video.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    @Test
    public void swipesSetVolumeBrightnessAndSeek() {
        setUp();
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        vol = new VolCtrl(activity);
        // up by half the height on the right half: half the volume range
        swipe(800, 400, 800, 150);
        assertEquals(vol.getMax() / 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(seen.contains("up " + GestureProcess.FINGERUP_VERTICAL_RIGHT));

        // up on the left half: the window follows the system (-1) until then, so the first swipe
        // starts from the system's brightness, 51 of 255 (0.2): a fifth of the height gives 0.6
        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 51);
        brightness = new BrightnessCtrl(activity);
        swipe(200, 450, 200, 350);
        assertEquals(60, brightness.getBrightNess());
        // the next swipe starts where this one ended: a tenth of the height more gives 0.8
        swipe(200, 450, 200, 400);
        assertEquals(80, brightness.getBrightNess());

        // across by three tenths of the width: a seek of 0.3
        swipe(100, 250, 400, 260);
        assertTrue(seen.contains("seek 0.3"));
    }

    @Test
    public void aShortMoveIsATapAndTwoTapsADoubleTap() {
        setUp();
        swipe(500, 250, 510, 255);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 10));
        assertEquals("[click]", seen.toString());

        // the double-tap window is measured on the wall clock
        try {
            Thread.sleep(ViewConfiguration.getDoubleTapTimeout() + 10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        seen.clear();
        swipe(500, 250, 500, 250);
        swipe(500, 250, 500, 250);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 10));
        assertEquals("[double]", seen.toString());
    }
}
