package com.jalnotor.wlsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;
import android.view.SurfaceView;

import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClient;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTrafficStats;

/** The live-upload SDK: recorder, ring buffer, traffic meter, play-address tokens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WlRecordTest {

    @Test
    public void aRecorderOnACameraEncodesOnceItsUrlIsKnown() throws Exception {
        List<String> heard = new ArrayList<>();
        WlRecord record = new WlRecord(new VideoListener() {
            public void videoSize(int width, int height) { heard.add(width + "x" + height); }
            public void bufferChange(int freebuffer) { heard.add("buffer " + freebuffer); }
            public void uploadStart() { heard.add("start"); }
        }, new SurfaceView(RuntimeEnvironment.getApplication()), true, false, true, 640, 480, 700000);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[480x640]", heard.toString());         // the camera's size, turned upright
        assertFalse(record.isCameraFront());
        record.setUploadUrl("http://127.0.0.1:1/WL1?uid=13800000001");   // the last of url, format and size
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[480x640, start]", heard.toString());
        record.destroy();
        assertTrue(WlUtil.isMobileSupport());
    }

    @Test
    public void theRingHandsOutFramesInOrderAndDropsWhenNearlyFull() {
        DataCircle ring = new DataCircle(5, 4);
        assertNull(ring.getData());
        byte[] a = {1}, b = {2}, c = {3};
        ring.cacheData(a);
        ring.cacheData(b);
        assertSame(a, ring.getData().data);       // the slot being written last is held back
        assertNull(ring.getData());
        ring.cacheData(c);
        assertSame(b, ring.getData().data);
        for (int i = 0; i < 5; i++) {
            ring.cacheData(new byte[] {(byte) i});
        }
        assertEquals(90, ring.getPercent());       // nearly full is reported as 90
        ring.clearData();
        assertNull(ring.getData());
    }

    @Test
    public void theBufferHandedBackToTheCameraHoldsNoQueuedFrame() {
        DataCircle ring = new DataCircle(5, 4);
        ring.cacheData(new byte[] {1})[0] = 9;      // the camera fills the buffer it got back
        ring.cacheData(new byte[] {2});
        assertEquals(1, ring.getData().data[0]);
    }

    @Test
    public void theTrafficMeterReportsTheBytesOfEachSecondOnTheMainThread() throws Exception {
        List<String> heard = new ArrayList<>();
        ShadowTrafficStats.setTotalRxBytes(5000000);
        ShadowTrafficStats.setTotalTxBytes(1000);
        WlTraffics traffics = new WlTraffics(new WlTrafficsListener() {
            public void change(long receive, long send) { heard.add(receive + "/" + send); }
            public void speed(int receive, int send) { }
        });
        traffics.start();
        Thread.sleep(200);                          // the first tick, at once
        ShadowTrafficStats.setTotalRxBytes(5120000);
        ShadowTrafficStats.setTotalTxBytes(3000);
        Thread.sleep(1000);                         // the second tick
        assertTrue(heard.isEmpty());                // not yet: the main thread did not run
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        traffics.stop();
        assertEquals("120000/2000", heard.get(heard.size() - 1));
        assertTrue(traffics.isSupport());

        ShadowTrafficStats.setTotalTxBytes(-1);     // a device without statistics
        assertFalse(WlTraffics.isStatsSupport());
    }

    @Test
    public void onlyGeneratedUrlsGetTheCurrentToken() {
        Parameter.set("protocol", "hls");
        SoapClient.setOcsToken("T2");
        assertEquals("http://h/x.m3u8?protocal=hls&user=u&tid=1&token=T2",
                UrlUtil.checkUrlToken("http://h/x.m3u8?protocal=hls&user=u&token=T1&tid=1"));
        assertEquals("http://h/other?token=T1", UrlUtil.checkUrlToken("http://h/other?token=T1"));
        SoapClient.setOcsToken("");
        assertEquals("http://h/x.m3u8?protocal=hls&user=u&token=T1",
                UrlUtil.checkUrlToken("http://h/x.m3u8?protocal=hls&user=u&token=T1"));
    }
}
