package com.privenor.niceplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.privenor.niceplay.uhd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The program's start: the manifest's launcher leads to the main screen, with its tabs and the stand-in server's data. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void theLauncherLeadsToTheMainScreenWithItsTabsAndTheServersData() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<?> splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(android.app.Activity.class), launch).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.get().isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        GridView tabs = main.findViewById(R.id.home_bottom);
        assertEquals(5, tabs.getCount());
        for (int i = 0; i < 5; i++) {
            assertEquals(main.getString(MainActivity.BOTTOMS[i][0]),
                    ((TextView) tabs.getAdapter().getView(i, null, tabs).findViewById(R.id.text)).getText().toString());
        }
        TextView search = main.findViewById(R.id.search_include_edit);
        for (int i = 0; i < 50 && search.getText().length() == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals("星空漫游", search.getText().toString()); // the stand-in server's first hot key
    }
}
