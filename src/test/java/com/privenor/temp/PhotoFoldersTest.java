package com.privenor.temp;

import static com.privenor.temp.EventScreens.file;
import static com.privenor.temp.EventScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.base.upload.db.UploadMediaBean;
import com.base.upload.media.activity.VideoSelectActivityTest;
import com.privenor.niceplay.uhd.R;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * The event's album pickers, opened for one picture (isAll) as the upload screens' picture
 * request wants it: a folder, a photo of it, cropped, is handed back up as "uploadbean".
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoFoldersTest {

    @Test
    public void aPhotoOfAFolderIsCroppedAndHandedBack() {
        File photo = file("lake.jpg");
        EventScreens.mediaStore(file("unused.mp4"), photo);
        Activity folders = Robolectric.buildActivity(TempImageFolderActivity.class,
                new Intent().putExtra("isAll", true).putExtra("columnType", "T").putExtra("color", "#2E7D32")).setup().get();
        GridView grid = (GridView) folders.findViewById(R.id.fileGridView);
        waitUntil(() -> grid.getCount() == 1);
        shadowOf(grid).performItemClick(0);
        Intent open = shadowOf(folders).peekNextStartedActivityForResult().intent;
        assertEquals("Camera", open.getStringExtra("folderName"));

        Activity photos = Robolectric.buildActivity(TempShowFolderPhotoActivity.class, open).setup().get();
        GridView cells = (GridView) photos.findViewById(R.id.showallphoto_myGrid);
        waitUntil(() -> cells.getChildCount() == 1);
        cells.getChildAt(0).findViewById(R.id.toggle_button).performClick();
        Intent crop = shadowOf(photos).getNextStartedActivityForResult().intent;
        UploadMediaBean picked = crop.getParcelableExtra("uploadbean");
        assertEquals(photo.getPath(), picked.getMediaPath());
        shadowOf(photos).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("uploadbean", picked));
        assertTrue(photos.isFinishing());

        EventScreens.answer(folders, photos);
        assertTrue(folders.isFinishing());
        UploadMediaBean handedBack = shadowOf(folders).getResultIntent().getParcelableExtra("uploadbean");
        assertEquals(photo.getPath(), handedBack.getMediaPath());
    }

    @Test
    public void theFoldersAndTheirPhotosAreListedOnTheUiThreadOnly() {
        EventScreens.mediaStore(file("unused.mp4"), file("lake.jpg"));
        Set<Thread> changedOn = Collections.synchronizedSet(new HashSet<Thread>());
        ActivityController<TempImageFolderActivity> folders = Robolectric.buildActivity(TempImageFolderActivity.class);
        ReflectionHelpers.setField(folders.get(), "bucketList", VideoSelectActivityTest.notingChanges(changedOn));
        ActivityController<TempShowFolderPhotoActivity> photos = Robolectric.buildActivity(TempShowFolderPhotoActivity.class,
                new Intent().putExtra("folderName", "Camera"));
        photos.get().dataList = VideoSelectActivityTest.notingChanges(changedOn);
        GridView grid = (GridView) folders.setup().get().findViewById(R.id.fileGridView);
        GridView cells = (GridView) photos.setup().get().findViewById(R.id.showallphoto_myGrid);
        waitUntil(() -> grid.getCount() == 1 && cells.getCount() == 1);
        assertEquals(Collections.singleton(Thread.currentThread()), changedOn);
    }
}
