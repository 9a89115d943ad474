package com.base.upload.media.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.base.upload.db.UploadMediaBean;
import com.base.upload.media.manager.UploadManager;
import com.privenor.niceplay.uhd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

/** The preview of the picked videos plays the one shown, unselects it and goes back. */
@RunWith(RobolectricTestRunner.class)
public class VideoPreviewActivityTest {

    @Test
    public void playsAndUnselectsThePickedVideos() throws Exception {
        UploadMediaBean a = ImagePreviewActivityTest.picked("a.mp4"), b = ImagePreviewActivityTest.picked("b.mp4");
        UploadManager.selectVideoList.clear();
        UploadManager.selectVideoList.addAll(Arrays.asList(a, b));
        // as the video picker opens it
        VideoPreviewActivity activity = Robolectric.buildActivity(VideoPreviewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoPreviewActivity.class)).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.gallery01);
        for (int i = 0; i < 100 && pager.getChildCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        pager.getChildAt(0).findViewById(R.id.player_btn).performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals(a.getMediaPath(), play.getData().getPath());

        activity.findViewById(R.id.gallery_del).performClick();
        assertEquals(Collections.singletonList(b), UploadManager.selectVideoList);
        assertEquals(1, pager.getAdapter().getCount());

        activity.findViewById(R.id.left).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        UploadManager.selectVideoList.clear();
    }
}
