package com.base.widget;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The upright slider: the bottom is 0, the top its max; only the user's moves are told as the user's. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VerticalSeekBarTest {

    @Test
    public void aTouchSetsTheProgressFromTheBottomUp() {
        VerticalSeekBar bar = new VerticalSeekBar(RuntimeEnvironment.getApplication());
        bar.setPadding(0, 0, 0, 0);
        bar.setMax(15);
        bar.layout(0, 0, 40, 300);
        List<String> heard = new ArrayList<>();
        bar.setOnSeekBarChangeListener(new VerticalSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
                heard.add(progress + (fromUser ? " user" : " code"));
            }

            @Override
            public void onStartTrackingTouch(VerticalSeekBar seekBar) {
                heard.add("start");
            }

            @Override
            public void onStopTrackingTouch(VerticalSeekBar seekBar) {
                heard.add("stop");
            }
        });

        bar.setProgressVertical(5);
        long now = SystemClock.uptimeMillis();
        bar.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 300, 0));
        bar.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 20, 100, 0));
        bar.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 20, -50, 0));
        assertEquals(List.of("5 code", "start", "0 user", "10 user", "15 user", "stop"), heard);
        assertEquals(15, bar.getProgress());

        bar.setEnabled(false);
        bar.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 300, 0));
        assertEquals(15, bar.getProgress());
    }
}
