package com.base.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.AsyncTask;

import com.base.application.MyApplication;
import com.base.upload.media.manager.UploadManager;
import com.jalnotor.sdk.param.Parameter;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** The config is downloaded from the EPGS, parsed, and its values handed to the client. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfigUtilManagerTest {

    @Rule
    public TemporaryFolder cache = new TemporaryFolder();

    // what the config changes, for the tests after this one
    private final int[] limits = {UploadManager.UPLOAD_MAX_VIDEO_SIZE, UploadManager.UPLOAD_MAX_VIDEO_NUM,
            UploadManager.UPLOAD_MAX_PHOTO_SIZE, UploadManager.UPLOAD_MAX_PHOTO_NUM};
    private final String userInfo = Parameter.getUserInfo();
    private final String guide = Parameter.getFunctionGuideURL();

    @After
    public void restore() {
        UploadManager.UPLOAD_MAX_VIDEO_SIZE = limits[0];
        UploadManager.UPLOAD_MAX_VIDEO_NUM = limits[1];
        UploadManager.UPLOAD_MAX_PHOTO_SIZE = limits[2];
        UploadManager.UPLOAD_MAX_PHOTO_NUM = limits[3];
        Parameter.setUserInfo(false, userInfo);
        Parameter.setFunctionGuideURL(false, guide);
    }

    @Test
    public void loadsAndAnswersTheConfig() throws Exception {
        String host = StubServer.start().base().substring("http://".length());
        Parameter.setEpgs(false, host);
        MyApplication.CACHE_DIR_FULL = cache.getRoot().getAbsolutePath();

        ConfigUtilManager.getInstance().init(RuntimeEnvironment.getApplication());
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown); // runs after the config task
        assertTrue(done.await(20, TimeUnit.SECONDS));

        ConfigData config = ConfigUtilManager.getInstance().getConfigDate();
        assertEquals("2.0.0", config.getAndroid_version());
        assertEquals("true", config.getMembership());
        assertEquals("当前为移动网络，继续观看将消耗流量", config.getNotify_no_wifi_title());
        assertEquals("1024", config.getVideo_stream_size());
        assertEquals(8 * 1024 * 1024, UploadManager.UPLOAD_MAX_PHOTO_SIZE);
        assertEquals(3, UploadManager.UPLOAD_MAX_VIDEO_NUM);
        assertEquals("http://" + host + "/", Parameter.getUserInfo());
        assertEquals("http://" + host + "/public/guide/", Parameter.getFunctionGuideURL());
    }
}
