package com.base.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The row list makes only the items in view, and a tap picks the item under it, also after scrolling. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HorizontalListViewTest {

    @Test
    public void makesTheItemsInViewAndATapPicksTheOneUnderIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        HorizontalListView list = new HorizontalListView(activity);
        root.addView(list, new FrameLayout.LayoutParams(250, 40));
        activity.setContentView(root);
        String[] items = {"a", "b", "c", "d", "e", "f", "g", "h", "i", "j"};
        list.setAdapter(new ArrayAdapter<String>(list.getContext(), 0, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView v = convertView != null ? (TextView) convertView : new TextView(parent.getContext());
                v.setLayoutParams(new ViewGroup.LayoutParams(100, 40));
                v.setText(getItem(position));
                return v;
            }
        });
        final int[] picked = {-1};
        list.setOnItemClickListener((parent, view, position, id) -> picked[0] = position);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, list.getChildCount());

        tap(list, 150);
        assertEquals(1, picked[0]);

        list.scrollTo(300);
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertEquals("d", ((TextView) list.getChildAt(0)).getText().toString());
        tap(list, 150);
        assertEquals(4, picked[0]);
    }

    private static void tap(View view, float x) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 20, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }
}
