package com.cn21.ued.apm.activity;

import static org.junit.Assert.assertNotNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** UEDBarActivity runs on appcompat: with an AppCompat theme it comes up with its action bar. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UEDBarActivityTest {

    @Test
    public void comesUpWithItsActionBar() {
        ActivityController<UEDBarActivity> controller = Robolectric.buildActivity(UEDBarActivity.class);
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light);
        UEDBarActivity activity = controller.setup().get();
        assertNotNull(activity.getSupportActionBar());
        controller.pause().stop().destroy();
    }
}
