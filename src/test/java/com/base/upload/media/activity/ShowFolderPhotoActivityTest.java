package com.base.upload.media.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.base.upload.db.UploadMediaBean;
import com.base.upload.media.manager.UploadManager;
import com.jalnotor.sdk.param.Parameter;
import com.privenor.niceplay.uhd.R;

import host.MediaStoreProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** A folder of the image picker: two of its images are picked and both uploaded, or one is picked, cropped and handed back. */
@RunWith(RobolectricTestRunner.class)
public class ShowFolderPhotoActivityTest {

    /** Opened as the folder list opens it. */
    private static ShowFolderPhotoActivity open(String folderName, boolean isAll) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowFolderPhotoActivity.class)
                .putExtra("folderName", folderName).putExtra("position", 0).putExtra("isAll", isAll)
                .putExtra("columnType", (String) null);
        return Robolectric.buildActivity(ShowFolderPhotoActivity.class, intent).setup().get();
    }

    @After
    public void emptyTheMediaStore() { MediaStoreProvider.images.clear(); }

    @Test
    public void picksTwoInAFolderAndUploadsBoth() throws Exception {
        ImageSelectActivityTest.mediaStore("a.jpg", "b.jpg", "c.jpg");
        UploadManager.tempSelectPic.clear();
        Parameter.setUser(false, "13900000008");   // a user of its own, whose uploads leave the other tests' lists alone
        UploadManager.getUploadServerInfo(Parameter.getUser());   // as the login does
        int stored = UploadManager.getUserImageInfos(Parameter.getUser(), 1, 60).getTotalCount();
        ShowFolderPhotoActivity activity = open("Camera Uploads", false);
        assertEquals("Camera Up...", ((TextView) activity.findViewById(R.id.showallphoto_headtitle)).getText().toString());
        GridView grid = (GridView) activity.findViewById(R.id.showallphoto_myGrid);
        ImageSelectActivityTest.tap(grid, 1);
        ImageSelectActivityTest.tap(grid, 2);
        assertEquals(2, UploadManager.tempSelectPic.size());
        UploadMediaBean first = UploadManager.tempSelectPic.get(0);
        UploadMediaBean second = UploadManager.tempSelectPic.get(1);
        assertEquals("b.jpg", first.getMeidaTitle());
        assertEquals("c.jpg", second.getMeidaTitle());
        assertEquals(activity.getString(R.string.start_upload) + "(2)", ((TextView) activity.findViewById(R.id.showallphoto_ok_button)).getText().toString());

        activity.findViewById(R.id.showallphoto_preview).performClick();
        ShadowActivity.IntentForResult preview = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ImagePreviewActivity.class.getName(), preview.intent.getComponent().getClassName());
        assertEquals("2", preview.intent.getStringExtra("position"));

        activity.findViewById(R.id.showallphoto_ok_button).performClick();
        assertTrue(UploadManager.tempSelectBitmap.containsAll(Arrays.asList(first, second)));
        assertTrue(UploadManager.tempSelectPic.isEmpty());
        assertEquals(UploadMediaActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        ImageSelectActivityTest.uploadOver(first);
        ImageSelectActivityTest.uploadOver(second);
        assertTrue(first.isFinish() && second.isFinish());
        assertEquals(stored + 2, UploadManager.getUserImageInfos(Parameter.getUser(), 1, 60).getTotalCount());
    }

    @Test
    public void aSinglePickIsCroppedAndHandedBack() throws Exception {
        ImageSelectActivityTest.mediaStore("cover.jpg");
        ShowFolderPhotoActivity activity = open("Camera", true);
        ImageSelectActivityTest.tap((GridView) activity.findViewById(R.id.showallphoto_myGrid), 0);
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ClipImgActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(110, crop.requestCode);
        UploadMediaBean bean = crop.intent.getParcelableExtra("uploadbean");
        assertEquals("cover.jpg", bean.getMeidaTitle());

        Intent cropped = new Intent().putExtra("uploadbean", bean);
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, cropped);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertSame(cropped, shadowOf(activity).getResultIntent());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theGridsListIsRefilledOnTheUiThreadOnly() throws Exception {
        ImageSelectActivityTest.mediaStore("a.jpg");
        ActivityController<ShowFolderPhotoActivity> run = Robolectric.buildActivity(ShowFolderPhotoActivity.class,
                new Intent().putExtra("folderName", "Camera"));
        Set<Thread> changedOn = Collections.synchronizedSet(new HashSet<Thread>());
        run.get().dataList = VideoSelectActivityTest.notingChanges(changedOn);
        GridView grid = (GridView) run.setup().get().findViewById(R.id.showallphoto_myGrid);
        com.privenor.temp.EventScreens.waitUntil(() -> grid.getCount() == 1);
        assertEquals(Collections.singleton(Thread.currentThread()), changedOn);
    }
}
