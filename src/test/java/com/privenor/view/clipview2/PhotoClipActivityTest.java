package com.privenor.view.clipview2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.base.util.ImageUtils;
import com.privenor.niceplay.uhd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The upload screens' crop step: the picked photo comes back as a square JPEG under "path". */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhotoClipActivityTest {

    @Test
    public void confirmReturnsTheSquareClipOfThePhoto() {
        Application app = RuntimeEnvironment.getApplication();
        String photo = ImageUtils.saveBitmap(Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888),
                Bitmap.CompressFormat.PNG, app.getCacheDir().getPath(), "photo");
        Intent intent = new Intent(app, PhotoClipActivity.class).putExtra("path", photo);
        ActivityController<PhotoClipActivity> controller = Robolectric.buildActivity(PhotoClipActivity.class, intent).setup();
        PhotoClipActivity activity = controller.get();

        activity.findViewById(R.id.iv_ok).performClick();

        ShadowActivity shadow = Shadows.shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        String clipped = shadow.getResultIntent().getStringExtra("path");
        Bitmap result = BitmapFactory.decodeFile(clipped);
        assertNotNull(result);
        assertEquals(result.getWidth(), result.getHeight());
    }
}
