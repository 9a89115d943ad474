package com.base.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

/**
 * The local HTTP server serves a stored download to the player, past its first megabyte, by ranges;
 * a path outside the downloads' folder is not found.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpServerTest {

    private static final int SKIPPED = 1024 * 1024;

    private static String ipPort() throws InterruptedException {
        HttpServer server = HttpServer.getHttpServer();
        for (int i = 0; i < 300 && server.getIpPort() == null; i++) {
            Thread.sleep(10);
        }
        return server.getIpPort();
    }

    /** The folder DownUtil.getSavePath stores the downloads in. */
    private static File downloads() {
        File dir = new File(Environment.getExternalStorageDirectory(), DownloadManager.getAppTag() + "/.download/media");
        dir.mkdirs();
        return dir;
    }

    private static File write(File file, byte[] content) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        return file;
    }

    private static HttpURLConnection get(String path, String range) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + ipPort() + path).openConnection();
        if (range != null) {
            c.setRequestProperty("Range", range);
        }
        return c;
    }

    @Test
    public void servesAStoredFileAndItsRanges() throws Exception {
        byte[] content = new byte[SKIPPED + 100];
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) (i * 7);
        }
        File file = write(new File(downloads(), ".media.tsd"), content);

        HttpURLConnection whole = get(file.getAbsolutePath(), null);
        assertEquals(200, whole.getResponseCode());
        try (InputStream in = whole.getInputStream()) {
            assertArrayEquals(Arrays.copyOfRange(content, SKIPPED, content.length), in.readAllBytes());
        }

        HttpURLConnection part = get(file.getAbsolutePath(), "bytes=10-19");
        assertEquals(206, part.getResponseCode());
        assertEquals("bytes 10-19/100", part.getHeaderField("Content-Range"));
        try (InputStream in = part.getInputStream()) {
            assertArrayEquals(Arrays.copyOfRange(content, SKIPPED + 10, SKIPPED + 20), in.readAllBytes());
        }
    }

    @Test
    public void aMissingFileOrAWrongMethodIsRefused() throws Exception {
        assertEquals(404, get("/no/such/file.ts", null).getResponseCode());
        HttpURLConnection put = get(downloads().getAbsolutePath(), null);
        put.setRequestMethod("DELETE");
        assertEquals(400, put.getResponseCode());
        assertEquals(403, get(downloads().getAbsolutePath(), null).getResponseCode());
    }

    @Test
    public void aFileOutsideTheDownloadsIsNotServed() throws Exception {
        File other = write(new File(RuntimeEnvironment.getApplication().getFilesDir(), "settings.xml"), new byte[SKIPPED + 10]);
        assertEquals(404, get(other.getAbsolutePath(), null).getResponseCode());
    }
}
