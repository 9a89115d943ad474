package com.base.upload.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClientJustLoginTest;
import com.privenor.niceplay.uhd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/** A live is started from a picked cover image: the cover goes up, the live is set, and the recording screen opens. */
@RunWith(RobolectricTestRunner.class)
public class LaunchLiveActivityTest {

    @Test
    public void startsALiveFromAPickedImage() throws Exception {
        SoapClientJustLoginTest.pointAtStandIn(null);
        SoapClientJustLoginTest.login("13800000001", "secret01");
        Parameter.set("user", "13800000001");
        File cover = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cover.jpg");
        FileOutputStream out = new FileOutputStream(cover);
        out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3, (byte) 0xFF, (byte) 0xD9});
        out.close();

        LaunchLiveActivity activity = Robolectric.buildActivity(LaunchLiveActivity.class).setup().get();
        activity.findViewById(R.id.select_image).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectImageHome.class.getName(), pick.getComponent().getClassName());
        ArrayList<String> files = new ArrayList<String>();
        files.add(cover.getAbsolutePath());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra("files", files));

        ((EditText) activity.findViewById(R.id.launchLive_title)).setText("family dinner");
        activity.findViewById(R.id.start_launch_live).performClick();
        Intent record = null;
        for (int i = 0; i < 500 && record == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            record = shadowOf(activity).getNextStartedActivity();
        }
        assertNotNull(record);
        assertEquals("ActivityRecord", record.getComponent().getShortClassName().replaceAll(".*\\.", ""));
    }
}
