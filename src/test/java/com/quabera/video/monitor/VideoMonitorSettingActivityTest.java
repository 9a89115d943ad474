package com.quabera.video.monitor;

import static org.junit.Assert.assertEquals;

import android.widget.CheckBox;

import com.privenor.niceplay.uhd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 常规设置 from the live tab: a setting switched is kept by the camera and shows so when opened again. */
@RunWith(RobolectricTestRunner.class)
public class VideoMonitorSettingActivityTest {

    @Test
    public void theNightModeSwitchedIsKeptByTheCamera() throws Exception {
        VideoMonitorMainActivity cameras = Monitor.cameras();
        cameras.findViewById(R.id.video_setting).performClick();
        VideoMonitorSettingActivity settings = Monitor.next(VideoMonitorSettingActivity.class);
        CheckBox night = (CheckBox) settings.findViewById(R.id.night_mode);
        Monitor.waitFor(night::isEnabled);
        boolean was = night.isChecked();
        night.performClick();
        settings.findViewById(R.id.left).performClick();

        cameras.findViewById(R.id.video_setting).performClick();
        VideoMonitorSettingActivity again = Monitor.next(VideoMonitorSettingActivity.class);
        CheckBox shown = (CheckBox) again.findViewById(R.id.night_mode);
        Monitor.waitFor(shown::isEnabled);
        assertEquals(!was, shown.isChecked());
    }
}
