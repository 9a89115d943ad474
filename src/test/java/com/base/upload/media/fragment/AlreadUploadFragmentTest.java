package com.base.upload.media.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.base.upload.media.manager.UploadManager;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.jalnotor.sdk.param.Parameter;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.privenor.niceplay.uhd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** The list of what the user uploaded, from the media server; one is picked and deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AlreadUploadFragmentTest {

    private static void waitFor(GridView grid, int count) throws InterruptedException {
        for (int i = 0; i < 500 && grid.getAdapter().getCount() != count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void listsTheUploadedMediaAndDeletesOne() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(activity));
        Parameter.init(activity.getCacheDir().getAbsolutePath());
        Parameter.setUser(false, "13900000002");
        UploadManager.UPLOAD_IP = StubServer.start().base() + "/";

        LinearLayout root = new LinearLayout(activity);
        root.setId(View.generateViewId());
        activity.setContentView(root);
        AlreadUploadFragment fragment = new AlreadUploadFragment();
        activity.getSupportFragmentManager().beginTransaction().add(root.getId(), fragment).commit();
        shadowOf(Looper.getMainLooper()).idle();

        View view = fragment.getView();
        GridView videos = ((PullToRefreshGridView) view.findViewById(R.id.uploaded_video_gridview)).getRefreshableView();
        GridView images = ((PullToRefreshGridView) view.findViewById(R.id.uploaded_image_gridview)).getRefreshableView();
        waitFor(videos, 1);
        waitFor(images, 2);
        assertEquals(1, videos.getAdapter().getCount());
        assertEquals(2, images.getAdapter().getCount());

        // the image tab: pick the newest image and delete it
        view.findViewById(R.id.image_btn).performClick();
        assertEquals(View.VISIBLE, images.getVisibility());
        images.performItemClick(images.getAdapter().getView(0, null, images), 0, 0);
        assertEquals(View.VISIBLE, view.findViewById(R.id.delete_content).getVisibility());
        view.findViewById(R.id.delete_btn).performClick();
        waitFor(images, 1);
        assertEquals(1, images.getAdapter().getCount());
        assertTrue(UploadManager.getUserImageInfos("13900000002", 1, 60).getRecords().get(0).getDescribe().equals("garden"));
    }
}
