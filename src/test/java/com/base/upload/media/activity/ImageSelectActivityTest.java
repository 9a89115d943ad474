package com.base.upload.media.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ToggleButton;

import com.base.upload.db.UploadMediaBean;
import com.base.upload.media.manager.UploadManager;
import com.base.upload.media.util.AlbumHelper;
import com.privenor.niceplay.uhd.R;

import host.MediaStoreProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** The upload screen's image picker lists every image; picks stop at the limit and go to the uploads. */
@RunWith(RobolectricTestRunner.class)
public class ImageSelectActivityTest {

    /** The phone's media store holding these images, the album helper set up on it as the folder list does. */
    static void mediaStore(String... names) throws Exception {
        MediaStoreProvider.register();
        AlbumHelper.getHelper().init(RuntimeEnvironment.getApplication());
        MediaStoreProvider.images.clear();
        for (int i = 0; i < names.length; i++) {
            File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), names[i]);
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(new byte[1000]);   // a picture's bytes: the media server takes no empty file
            }
            MediaStoreProvider.images.add(new Object[] {names[i].hashCode(), f.getPath(), names[i], 1000, "Camera", 300 - i});
        }
    }

    /** Waits for the grid to be filled and laid out, then taps the toggle of a cell. */
    static void tap(GridView grid, int cell) throws Exception {
        for (int i = 0; i < 300 && grid.getChildCount() <= cell; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        grid.getChildAt(cell).findViewById(R.id.toggle_button).performClick();
    }

    /** Waits for the upload of a queued pick to end, so that no task of it outlives the test. */
    static void uploadOver(UploadMediaBean bean) throws Exception {
        for (int i = 0; i < 500 && (bean.isWating() || bean.isUploading()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(bean.isError() || bean.isFinish());
    }

    @Test
    public void picksUpToTheLimitAndHandsThePicksToTheUploads() throws Exception {
        mediaStore("a.jpg", "b.jpg");
        UploadManager.tempSelectPic.clear();
        ImageSelectActivity activity = Robolectric.buildActivity(ImageSelectActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ImageSelectActivity.class)).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.myGrid);
        tap(grid, 0);
        assertEquals(1, UploadManager.tempSelectPic.size());
        UploadMediaBean picked = UploadManager.tempSelectPic.get(0);
        assertTrue(((Button) activity.findViewById(R.id.ok_button)).getText().toString().endsWith("(1)"));

        // at the limit another pick is undone with a toast
        int max = UploadManager.UPLOAD_MAX_PHOTO_NUM;
        UploadManager.UPLOAD_MAX_PHOTO_NUM = 1;
        tap(grid, 1);
        tap(grid, 0);   // unpicking at the limit still works
        assertTrue(UploadManager.tempSelectPic.isEmpty());
        tap(grid, 0);
        UploadManager.UPLOAD_MAX_PHOTO_NUM = max;
        assertEquals(1, UploadManager.tempSelectPic.size());
        assertFalse(((ToggleButton) grid.getChildAt(1).findViewById(R.id.toggle_button)).isChecked());
        assertEquals(activity.getString(R.string.upload_max_num, 1), ShadowToast.getTextOfLatestToast());

        // the preview shows the picks; confirming queues them for upload
        activity.findViewById(R.id.preview).performClick();
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("1", preview.getStringExtra("position"));
        activity.findViewById(R.id.ok_button).performClick();
        assertTrue(UploadManager.tempSelectBitmap.contains(picked));
        assertTrue(UploadManager.tempSelectPic.isEmpty());
        assertTrue(activity.isFinishing());
        uploadOver(picked);
        MediaStoreProvider.images.clear();
    }

    @Test
    public void aPickShowsPickedInItsFolderAndATapThereUnpicksIt() throws Exception {
        mediaStore("a.jpg");
        UploadManager.tempSelectPic.clear();
        ImageSelectActivity activity = Robolectric.buildActivity(ImageSelectActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ImageSelectActivity.class)).setup().get();
        tap((GridView) activity.findViewById(R.id.myGrid), 0);
        // 相册, then the folder, as the folder list opens it
        GridView grid = (GridView) Robolectric.buildActivity(ShowFolderPhotoActivity.class,
                new Intent(activity, ShowFolderPhotoActivity.class).putExtra("folderName", "Camera")
                        .putExtra("position", 0)).setup().get().findViewById(R.id.showallphoto_myGrid);
        com.privenor.temp.EventScreens.waitUntil(() -> grid.getChildCount() == 1);
        assertTrue(((ToggleButton) grid.getChildAt(0).findViewById(R.id.toggle_button)).isChecked());
        tap(grid, 0);
        MediaStoreProvider.images.clear();
        assertTrue(UploadManager.tempSelectPic.isEmpty());
    }

    @Test
    public void theGridsListIsFilledOnTheUiThreadOnly() throws Exception {
        mediaStore("a.jpg");
        ActivityController<ImageSelectActivity> run = Robolectric.buildActivity(ImageSelectActivity.class);
        Set<Thread> changedOn = Collections.synchronizedSet(new HashSet<Thread>());
        ReflectionHelpers.setField(run.get(), "dataList", VideoSelectActivityTest.notingChanges(changedOn));
        GridView grid = (GridView) run.setup().get().findViewById(R.id.myGrid);
        com.privenor.temp.EventScreens.waitUntil(() -> grid.getCount() == 1);
        MediaStoreProvider.images.clear();
        assertEquals(Collections.singleton(Thread.currentThread()), changedOn);
    }
}
