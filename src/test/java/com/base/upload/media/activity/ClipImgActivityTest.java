package com.base.upload.media.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.base.upload.db.UploadMediaBean;
import com.privenor.niceplay.uhd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** A picked image is cropped and handed back with the path of the cropped copy. */
@RunWith(RobolectricTestRunner.class)
public class ClipImgActivityTest {

    @Test
    public void cropsAPickedImage() throws Exception {
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        FileOutputStream out = new FileOutputStream(picked);
        Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        UploadMediaBean bean = new UploadMediaBean();
        bean.setMediaPath(picked.getAbsolutePath());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClipImgActivity.class).putExtra("uploadbean", bean);
        ClipImgActivity activity = Robolectric.buildActivity(ClipImgActivity.class, intent).setup().get();
        activity.findViewById(R.id.iv_ok).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        UploadMediaBean cropped = shadowOf(activity).getResultIntent().getParcelableExtra("uploadbean");
        assertNotEquals(picked.getAbsolutePath(), cropped.getMediaPath());
        assertTrue(new File(cropped.getMediaPath()).length() > 0);
    }
}
