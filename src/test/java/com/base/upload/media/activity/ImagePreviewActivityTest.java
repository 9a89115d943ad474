package com.base.upload.media.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

/** The preview of the picked images pages through them, unselects the one shown and goes back. */
@RunWith(RobolectricTestRunner.class)
public class ImagePreviewActivityTest {

    /** A picked file of the app's cache. */
    static UploadMediaBean picked(String name) {
        UploadMediaBean bean = new UploadMediaBean();
        bean.setMediaPath(RuntimeEnvironment.getApplication().getCacheDir() + "/" + name);
        return bean;
    }

    /** Opened as a picker opens it: "1" from the image grid, "2" from a folder. */
    private static ImagePreviewActivity open(String from) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePreviewActivity.class)
                .putExtra("folderName", "Camera").putExtra("isAll", false).putExtra("position", from);
        return Robolectric.buildActivity(ImagePreviewActivity.class, intent).setup().get();
    }

    @Test
    public void pagesAndUnselectsTheImageShown() {
        UploadMediaBean a = picked("a.jpg"), b = picked("b.jpg"), c = picked("c.jpg");
        UploadManager.tempSelectPic.clear();
        UploadManager.tempSelectPic.addAll(Arrays.asList(a, b, c));
        ImagePreviewActivity activity = open("2");
        ViewPager pager = (ViewPager) activity.findViewById(R.id.gallery01);
        assertEquals(3, pager.getAdapter().getCount());

        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.gallery_del).performClick();
        assertEquals(Arrays.asList(a, c), UploadManager.tempSelectPic);
        assertEquals(2, pager.getAdapter().getCount());

        // back to the folder, which redraws its marks on this result
        activity.findViewById(R.id.left).performClick();
        assertEquals(UploadMediaActivity.FOLDER_PREVIEW_CODE, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        UploadManager.tempSelectPic.clear();
    }

    @Test
    public void unselectingTheLastImageClosesThePreview() {
        UploadManager.tempSelectPic.clear();
        UploadManager.tempSelectPic.add(picked("a.jpg"));
        ImagePreviewActivity activity = open("1");
        activity.findViewById(R.id.gallery_del).performClick();
        assertTrue(UploadManager.tempSelectPic.isEmpty());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void sendQueuesThePicksAndTheEmptiedPreviewStaysBehind() throws Exception {
        UploadMediaBean a = picked("a.jpg");
        a.setMediaId("7101");
        a.setIdMd5(UploadMediaBean.MD5_PRIFIX + "7101");
        new java.io.FileOutputStream(a.getMediaPath()).close();
        UploadManager.tempSelectPic.clear();
        UploadManager.tempSelectPic.add(a);
        ImagePreviewActivity activity = open("1");
        activity.findViewById(R.id.send_button).performClick();
        assertEquals(UploadMediaActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(UploadManager.tempSelectPic.isEmpty());
        // back on it, the preview lays out its emptied pager
        ViewPager pager = (ViewPager) activity.findViewById(R.id.gallery01);
        pager.measure(0, 0);
        pager.layout(0, 0, 480, 800);
        assertEquals(0, pager.getAdapter().getCount());
        // 移除 on the emptied preview closes it
        activity.findViewById(R.id.gallery_del).performClick();
        assertTrue(activity.isFinishing());
        ImageSelectActivityTest.uploadOver(a);
    }
}
