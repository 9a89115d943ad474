package com.base.upload.media.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.base.upload.db.UploadMediaBean;
import com.base.upload.media.listenner.UploadMediaFileListenner;
import com.jalnotor.sdk.param.Parameter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer;

/** A picked image or video is queued, uploaded to the stand-in media server and then listed there. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UploadImageManagerTest {

    // a user with nothing uploaded yet, so the seeded lists of the other tests stay as they are
    private static final String USER = "13900000009";

    @Before
    public void pointAtTheStandInServer() {
        Application app = RuntimeEnvironment.getApplication();
        Parameter.init(app.getCacheDir().getAbsolutePath());
        Parameter.set("trs", StubServer.start().base().substring("http://".length()));
        Parameter.set("user", USER);
        UploadManager.UPLOAD_IP = "";
        UploadManager.getUploadServerInfo(USER);
    }

    @Test
    public void uploadsAnImageThatThenShowsInTheList() throws Exception {
        int before = UploadManager.getUserImageInfos(USER, 1, 60).getTotalCount();
        UploadImageManager manager = UploadImageManager.getUploadImageManagerIntance();
        manager.init(RuntimeEnvironment.getApplication(), 1, false, false, "test");
        Heard heard = new Heard();
        manager.setTaskListenner(heard);
        UploadMediaBean bean = pick("7001", "beach.jpg");
        manager.addUploadMedia(Collections.singletonList(bean));
        assertEquals("[start, finish]", heard.waitOver().toString());
        assertTrue(bean.isFinish());
        assertEquals(before + 1, UploadManager.getUserImageInfos(USER, 1, 60).getTotalCount());
        manager.release();
    }

    @Test
    public void uploadsAVideoThatThenShowsInTheList() throws Exception {
        int before = UploadManager.getUserVideoInfos(USER, 1, 60).getTotalCount();
        UploadVideoManager manager = UploadVideoManager.getUploadVideoManagerIntance();
        manager.init(RuntimeEnvironment.getApplication(), 1, false, false, "test");
        Heard heard = new Heard();
        manager.setTaskListenner(heard);
        manager.addUploadMedia(Collections.singletonList(pick("8001", "swim.mp4")));
        assertEquals("[start, finish]", heard.waitOver().toString());
        assertEquals(before + 1, UploadManager.getUserVideoInfos(USER, 1, 60).getTotalCount());
        manager.release();
    }

    /** A file as the album picks it. */
    private static UploadMediaBean pick(String id, String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[20000]);
        out.close();
        UploadMediaBean bean = new UploadMediaBean();
        bean.setMediaId(id);
        bean.setIdMd5(UploadMediaBean.MD5_PRIFIX + id);
        bean.setMediaPath(file.getAbsolutePath());
        bean.setMeidaTitle(name);
        bean.setTotalSize(file.length());
        return bean;
    }

    /** What the upload told its listener. */
    static class Heard implements UploadMediaFileListenner {
        final List<String> heard = new ArrayList<String>();

        public void start(UploadMediaBean b) { heard.add("start"); }
        public void pause(UploadMediaBean b) { heard.add("pause"); }
        public void uploading(UploadMediaBean b) {}
        public void uploadChange(UploadMediaBean b) {}
        public void uploadFinish(boolean isImage) { heard.add("finish"); }
        public void uploadFileSuccess(UploadMediaBean b, boolean isImage) {}
        public void uploadFileSpeed(UploadMediaBean b, boolean isImage) {}
        public void uploadFileFail(UploadMediaBean b, boolean isImage) { heard.add("fail"); }
        public void uploadFileChange(UploadMediaBean b) {}
        public void timeOut(UploadMediaBean b) { heard.add("timeout"); }

        List<String> waitOver() throws InterruptedException {
            for (int i = 0; i < 500 && !heard.contains("finish") && !heard.contains("fail"); i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            return heard;
        }
    }
}
