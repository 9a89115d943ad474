package com.base.upload.media.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import com.privenor.niceplay.uhd.R;

import host.MediaStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** The image picker lists the phone's folders and opens the one tapped. */
@RunWith(RobolectricTestRunner.class)
public class ImageFolderActivityTest {

    @Test
    public void listsTheFoldersAndOpensOne() throws Exception {
        MediaStoreProvider.register();
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sea.jpg");
        new FileOutputStream(f).close();
        MediaStoreProvider.images.clear();
        MediaStoreProvider.images.add(new Object[] {1, f.getPath(), "sea.jpg", 1000, "Camera", 300});

        ImageFolderActivity activity = Robolectric.buildActivity(ImageFolderActivity.class).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.fileGridView);
        for (int i = 0; i < 300 && grid.getAdapter().getCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        MediaStoreProvider.images.clear();
        assertEquals(1, grid.getAdapter().getCount());
        shadowOf(grid).performItemClick(0);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowFolderPhotoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Camera", open.getStringExtra("folderName"));
    }

    @Test
    public void theFoldersAreListedOnTheUiThreadOnly() throws Exception {
        ImageSelectActivityTest.mediaStore("sea.jpg");
        ActivityController<ImageFolderActivity> run = Robolectric.buildActivity(ImageFolderActivity.class);
        Set<Thread> changedOn = Collections.synchronizedSet(new HashSet<Thread>());
        ReflectionHelpers.setField(run.get(), "bucketList", VideoSelectActivityTest.notingChanges(changedOn));
        GridView grid = (GridView) run.setup().get().findViewById(R.id.fileGridView);
        com.privenor.temp.EventScreens.waitUntil(() -> grid.getCount() == 1);
        MediaStoreProvider.images.clear();
        assertEquals(Collections.singleton(Thread.currentThread()), changedOn);
    }
}
