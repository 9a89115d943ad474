package com.base.upload.media.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.base.upload.media.model.AllImageInfoModel;
import com.base.upload.media.model.AllVideoInfoModel;
import com.base.upload.media.model.UploadDelParams;
import com.base.upload.media.model.UserUploadSpaceInfo;
import com.jalnotor.sdk.param.Parameter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** The uploads' media server is found for the user, lists what was uploaded, its space, and deletes one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UploadManagerTest {

    private static final String USER = "13900000001";

    @Before
    public void pointAtTheStandInServer() {
        Application app = RuntimeEnvironment.getApplication();
        Parameter.init(app.getCacheDir().getAbsolutePath());
        Parameter.set("trs", StubServer.start().base().substring("http://".length()));
        UploadManager.UPLOAD_IP = "";
    }

    @Test
    public void listsTheSpaceAndDeletesAnUploadedImage() {
        String ip = UploadManager.getUploadServerInfo(USER);
        assertEquals(StubServer.start().base() + "/", ip);
        assertEquals(ip, UploadManager.UPLOAD_IP);

        UserUploadSpaceInfo space = UploadManager.getUserUploadSpaceInfo(USER);
        assertEquals(1024, (int) space.getLimitSize());
        assertEquals(10, (int) space.getVideoSize());

        AllVideoInfoModel videos = UploadManager.getUserVideoInfos(USER, 1, 60);
        assertEquals(1, videos.getTotalCount());
        assertEquals("birthday party", videos.getRecords().get(0).getDescribe());

        AllImageInfoModel images = UploadManager.getUserImageInfos(USER, 1, 60);
        assertEquals(1, images.getRecords().size());
        List<Integer> ids = new ArrayList<Integer>();
        ids.add(Integer.parseInt(images.getRecords().get(0).getPicId()));
        UploadDelParams del = new UploadDelParams();
        del.setUserId(USER);
        del.setPics(ids);
        assertTrue(UploadManager.delUserUploadMedia(USER, del, ip + UploadManager.USER_IMAGE_DELETE_URL));
        assertEquals(0, UploadManager.getUserImageInfos(USER, 1, 60).getTotalCount());
    }

    @Test
    public void aPageBeyondTheEndIsEmptyAndAnUnknownServerGivesNothing() {
        UploadManager.getUploadServerInfo(USER);
        assertTrue(UploadManager.getUserVideoInfos(USER, 2, 60).getRecords().isEmpty());

        // with no media server found, nothing is listed
        UploadManager.UPLOAD_IP = "http://127.0.0.1:1/";
        assertNull(UploadManager.getUserUploadSpaceInfo(USER));
        assertFalse(UploadManager.delUserUploadMedia(USER, new UploadDelParams(), UploadManager.UPLOAD_IP + UploadManager.USER_IMAGE_DELETE_URL));
    }
}
