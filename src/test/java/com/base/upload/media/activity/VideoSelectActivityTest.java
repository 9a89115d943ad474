package com.base.upload.media.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ToggleButton;

import com.base.upload.db.UploadMediaBean;
import com.base.upload.media.manager.UploadManager;
import com.privenor.niceplay.uhd.R;

import host.MediaStoreProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** The video picker: videos are picked and queued for upload, or one is picked and handed back. */
@RunWith(RobolectricTestRunner.class)
public class VideoSelectActivityTest {

    @Before
    public void aVideoInTheMediaStore() throws Exception {
        ImageSelectActivityTest.mediaStore();
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "swim.mp4");
        new FileOutputStream(f).close();
        MediaStoreProvider.videos.add(new Object[] {9101, f.getPath(), "swim.mp4", 5000, 60000, 400});
        UploadManager.selectVideoList.clear();
    }

    @After
    public void emptyTheMediaStore() { MediaStoreProvider.videos.clear(); }

    private static VideoSelectActivity open(Intent intent) {
        return Robolectric.buildActivity(VideoSelectActivity.class,
                intent.setClass(RuntimeEnvironment.getApplication(), VideoSelectActivity.class)).setup().get();
    }

    @Test
    public void picksVideosAndQueuesThem() throws Exception {
        VideoSelectActivity activity = open(new Intent()); // as the upload screen opens it
        ImageSelectActivityTest.tap((GridView) activity.findViewById(R.id.video_grid_view), 0);
        assertEquals(1, UploadManager.selectVideoList.size());
        UploadMediaBean picked = UploadManager.selectVideoList.get(0);
        assertEquals(60000, picked.getMediaTime());

        activity.findViewById(R.id.video_preview).performClick();
        assertEquals(VideoPreviewActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
        activity.findViewById(R.id.video_send_btn).performClick();
        assertTrue(UploadManager.tempSelectVideo.contains(picked));
        assertTrue(UploadManager.selectVideoList.isEmpty());
        assertEquals(UploadMediaActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        ImageSelectActivityTest.uploadOver(picked);
    }

    @Test
    public void aPickKeptFromAnEarlierVisitShowsPickedAndATapUnpicksIt() throws Exception {
        VideoSelectActivity first = open(new Intent());
        ImageSelectActivityTest.tap((GridView) first.findViewById(R.id.video_grid_view), 0);
        first.onBackPressed();   // back keeps the pick for the next visit
        GridView grid = (GridView) open(new Intent()).findViewById(R.id.video_grid_view);
        com.privenor.temp.EventScreens.waitUntil(() -> grid.getChildCount() == 1);
        assertTrue(((ToggleButton) grid.getChildAt(0).findViewById(R.id.toggle_button)).isChecked());
        ImageSelectActivityTest.tap(grid, 0);
        assertTrue(UploadManager.selectVideoList.isEmpty());
    }

    @Test
    public void aSinglePickIsHandedBack() throws Exception {
        // as the children's upload screen opens it
        VideoSelectActivity activity = open(new Intent().putExtra("isAll", true).putExtra("columnType", "JB"));
        ImageSelectActivityTest.tap((GridView) activity.findViewById(R.id.video_grid_view), 0);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        UploadMediaBean bean = shadowOf(activity).getResultIntent().getParcelableExtra("uploadbean");
        assertEquals("swim.mp4", bean.getMeidaTitle());
        assertTrue(UploadManager.selectVideoList.isEmpty());
        assertTrue(activity.isFinishing());
    }

    /** A list that notes the threads that clear or fill it. */
    public static <T> ArrayList<T> notingChanges(Set<Thread> changedOn) {
        return new ArrayList<T>() {
            @Override public void clear() { changedOn.add(Thread.currentThread()); super.clear(); }
            @Override public boolean addAll(Collection<? extends T> c) {
                changedOn.add(Thread.currentThread());
                return super.addAll(c);
            }
        };
    }

    @Test
    public void theGridsListIsRefilledOnTheUiThreadOnly() {
        ActivityController<VideoSelectActivity> run = Robolectric.buildActivity(VideoSelectActivity.class);
        Set<Thread> changedOn = Collections.synchronizedSet(new HashSet<Thread>());
        run.get().videoList = notingChanges(changedOn);                // the list the grid's adapter shows
        GridView grid = (GridView) run.setup().get().findViewById(R.id.video_grid_view);
        com.privenor.temp.EventScreens.waitUntil(() -> grid.getCount() == 1);
        assertEquals(Collections.singleton(Thread.currentThread()), changedOn);
    }
}
