package com.base.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.base.application.TestMyApplication;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.media.MediaManager;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClientJustLogin;
import com.jalnotor.sdk.soap.SoapClientJustLoginTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A media from the stand-in platform is added to the downloads, stored, paused, resumed and
 * deleted. Logged out, its task waits for a login before it asks for the file, so it stays
 * running until paused. Signed in, the file comes from the platform's media port and is played
 * from where it was stored; a paid media the user has not bought is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadManagerTest {

    /** The manager and its database are singletons: each test starts as a new process, none stored. */
    @Before
    public void newProcess() {
        TestMyApplication.newProcess();
    }

    @Test
    public void addsPausesResumesAndDeletesAMedia() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SoapClientJustLoginTest.pointAtStandIn(null);
        SoapClientJustLoginTest.login("13800000001", "secret01");
        MediaBean media = MediaManager.detail(2, "M2001", 0, 0, null, "zh");
        SoapClientJustLogin.logout("13800000001", Parameter.getTerminalId());

        DownloadManager dm = DownloadManager.getInstance();
        dm.init(app, 2, false, false, "test");
        dm.downloadMedia(media, media.getUrls());

        // stored: the media and its one episode, running
        List<DlMedia> stored = DlDBManager.getInstance(app).getDlMedias();
        assertEquals(1, stored.size());
        assertEquals("长江", stored.get(0).title);
        DlMedia dlMedia = dm.getDlMedias().get(0);
        DlBean bean = dm.getDlBeans(dlMedia).get(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("state " + bean.getState(), bean.isDownloading());

        Map<String, List<DlBean>> beans = new HashMap<String, List<DlBean>>();
        beans.put(dlMedia.id, dm.getDlBeans(dlMedia));
        dm.pauseMedia(Collections.singletonList(dlMedia), beans);
        assertTrue(dm.getDlBeans(dlMedia).get(0).isPausing());
        dm.startMedia(Collections.singletonList(dlMedia), beans);
        assertTrue(dm.getDlBeans(dlMedia).get(0).isDownloading() || dm.getDlBeans(dlMedia).get(0).isWating());

        assertTrue(deleteAll(dm));
        assertTrue(DlDBManager.getInstance(app).getDlMedias().isEmpty());
        assertTrue(dm.getDlMedias().isEmpty());
        dm.release();
    }

    @Test
    public void storesAWholeFileThatPlaysFromItsPathAndRefusesAnUnpaidOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SoapClientJustLoginTest.pointAtStandIn(null);
        SoapClientJustLoginTest.login("13800000001", "secret01");
        DownloadManager dm = DownloadManager.getInstance();
        dm.init(app, 2, false, false, "test");

        DlBean film = download(dm, MediaManager.detail(2, "M2001", 0, 0, null, "zh"));
        assertTrue("state " + film.getState(), film.isFinish());
        java.io.File stored = new java.io.File(film.savePath);
        assertEquals(film.totalBytes + DownloadManager.ENCRYPT_BYTE_LENGTH, stored.length());
        assertEquals("file://" + film.savePath, DownUtil.getLocalPlayUrl(film));

        DlBean paid = download(dm, MediaManager.detail(2, "M2002", 0, 0, null, "zh"));
        assertTrue("state " + paid.getState(), paid.isError());

        // deleted, the stored media leaves no file
        assertTrue(deleteAll(dm) && !stored.exists());
        dm.release();
    }

    /** Episodes picked one after another are queued in their order, the later one last. */
    @Test
    public void queuesEpisodesPickedOneAfterAnotherInTheirOrder() throws Exception {
        SoapClientJustLoginTest.pointAtStandIn(null);
        SoapClientJustLoginTest.login("13800000001", "secret01");
        MediaBean series = MediaManager.detail(3, "S3001", 0, 0, null, "zh");
        SoapClientJustLogin.logout("13800000001", Parameter.getTerminalId());
        DownloadManager dm = DownloadManager.getInstance();
        dm.init(RuntimeEnvironment.getApplication(), 2, false, false, "test");

        dm.downloadMedia(series, series.getUrls().subList(0, 1));
        dm.downloadMedia(series, series.getUrls().subList(1, 2));
        List<DlBean> queued = dm.getDlBeans(dm.getDlMedias().get(0));
        assertEquals(1, queued.get(0).serial);
        assertEquals(2, queued.get(1).serial);
        assertTrue(deleteAll(dm));
        dm.release();
    }

    private static DlBean download(DownloadManager dm, MediaBean media) throws InterruptedException {
        dm.downloadMedia(media, media.getUrls());
        DlBean bean = null;
        for (int i = 0; i < 3000 && (bean == null || !bean.isFinish() && !bean.isError()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            for (DlMedia m : dm.getDlMedias()) {
                if (m.id.equals(media.getId())) {
                    bean = dm.getDlBeans(m).get(0);
                }
            }
        }
        return bean;
    }

    /**
     * Deletes every stored media as the download list does, with its own lists of the beans (the
     * manager's lists lose the beans as they go, while the delete still walks them); true once the
     * manager says it is done.
     */
    private static boolean deleteAll(DownloadManager dm) throws InterruptedException {
        Map<String, List<DlBean>> beans = new HashMap<String, List<DlBean>>();
        for (DlMedia m : dm.getDlMedias()) {
            beans.put(m.id, new java.util.ArrayList<DlBean>(dm.getDlBeans(m)));
        }
        final boolean[] deleted = {false};
        dm.deleteMedia(new java.util.ArrayList<DlMedia>(dm.getDlMedias()), beans, new DeleteListener() {
            public void deleting(DlMedia m, DlBean b, long current, long total) {}
            public void deleteFinish() { deleted[0] = true; }
        });
        for (int i = 0; i < 1500 && !deleted[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return deleted[0];
    }
}
