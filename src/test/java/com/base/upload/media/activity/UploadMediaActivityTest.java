package com.base.upload.media.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.base.upload.media.manager.UploadManager;
import com.jalnotor.sdk.param.Parameter;
import com.privenor.niceplay.uhd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The upload screen shows the user's space from the media server and its select tab offers to pick images or videos. */
@RunWith(RobolectricTestRunner.class)
public class UploadMediaActivityTest {

    @Test
    public void showsTheSpaceAndOffersToPickAnImage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Parameter.init(app.getCacheDir().getAbsolutePath());
        Parameter.set("trs", StubServer.start().base().substring("http://".length()));
        Parameter.set("user", "13900000001");
        UploadManager.UPLOAD_IP = "";

        UploadMediaActivity activity = Robolectric.buildActivity(UploadMediaActivity.class).setup().get();
        TextView total = (TextView) activity.findViewById(R.id.upload_storage_all_text);
        for (int i = 0; i < 500 && !"1024MB".equals(total.getText().toString()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("1024MB", total.getText().toString());

        // the select tab offers images or videos
        activity.setPageTab(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.vp_upload_content)).getCurrentItem());
        activity.findViewById(R.id.image_type_layout).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageFolderActivity.class.getName(), pick.getComponent().getClassName());
    }
}
