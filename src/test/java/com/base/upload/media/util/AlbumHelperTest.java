package com.base.upload.media.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ToggleButton;

import com.base.upload.db.UploadMediaBean;
import com.base.upload.media.adapter.AlbumGridViewAdapter;
import com.base.upload.media.model.ImageBucket;
import com.privenor.niceplay.uhd.R;

import host.MediaStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The pickers list the phone's images by folder and its videos, only what the media server takes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AlbumHelperTest {

    private static String file(String name) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[] {1, 2, 3});
        }
        return f.getPath();
    }

    @Test
    public void listsWhatTheServerTakesUnlessAllAreAsked() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MediaStoreProvider.register();
        MediaStoreProvider.images.clear();   // other tests fill the store too
        MediaStoreProvider.videos.clear();
        MediaStoreProvider.images.add(new Object[] {1, file("a.jpg"), "a.jpg", 1000, "Camera", 300});
        MediaStoreProvider.images.add(new Object[] {2, file("big.jpg"), "big.jpg", 6 * 1024 * 1024, "Camera", 200});
        MediaStoreProvider.images.add(new Object[] {3, file("b.png"), "b.png", 2000, "Screenshots", 100});
        MediaStoreProvider.images.add(new Object[] {4, "/gone/c.jpg", "c.jpg", 1000, "Camera", 50});
        MediaStoreProvider.videos.add(new Object[] {5, file("v.mp4"), "v.mp4", 5000, 60000, 400});
        MediaStoreProvider.videos.add(new Object[] {6, file("long.mp4"), "long.mp4", 200 * 1024 * 1024, 600000, 300});

        AlbumHelper helper = AlbumHelper.getHelper();
        helper.init(app);
        List<ImageBucket> buckets = helper.getImagesBucketList(false);
        assertEquals(2, buckets.size());
        assertEquals("Camera", buckets.get(0).bucketName);
        assertEquals(1, buckets.get(0).count);
        assertEquals(2, helper.getImagesBucketList(true).get(0).count);
        List<UploadMediaBean> videos = helper.getVideoItemList(false);
        assertEquals(1, videos.size());
        assertEquals(60000, videos.get(0).getMediaTime());
        assertEquals(2, helper.getVideoItemList(true).size());

        // a tap on an image toggles it
        FrameLayout parent = new FrameLayout(app);
        final int[] picked = {-1};
        AlbumGridViewAdapter grid = new AlbumGridViewAdapter(app, buckets.get(0).imageList, new ArrayList<UploadMediaBean>());
        grid.setOnItemClickListener((toggle, position, isChecked, chooseBt) -> picked[0] = isChecked ? position : -1);
        View cell = grid.getView(0, null, parent);
        ((ToggleButton) cell.findViewById(R.id.toggle_button)).performClick();
        assertEquals(0, picked[0]);
        assertTrue(((ToggleButton) cell.findViewById(R.id.toggle_button)).isChecked());
    }
}
