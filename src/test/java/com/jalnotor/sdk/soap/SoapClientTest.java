package com.jalnotor.sdk.soap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.wlsdk.WlUtil;
import com.quabera.main.ui.original.entity.SmpMessageBean;
import com.quabera.video.monitor.bean.VideoRecord;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The platform calls the screens make. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SoapClientTest {

    @Before
    public void setUp() {
        SoapClientJustLoginTest.pointAtStandIn(null);
    }

    private static String code(String mobile) {
        return SoapClientJustLoginTest.smsCode(mobile);
    }

    /** A phone code registers a user, who then resets the password, subscribes to a free package and may play its media. */
    @Test
    public void registerWithAPhoneCodeThenSubscribeAndAuthen() {
        String mobile = "139000" + (System.nanoTime() % 10000 + 10000);
        assertEquals(200, SoapClient.getPhoneCode(mobile));
        assertEquals(200, SoapClient.register(mobile, "pw1", null, null, null, null, null, null, mobile, null,
                Parameter.getChannel(), true, code(mobile), null));
        assertEquals(200, SoapClient.getPhoneCode(mobile));
        assertEquals(200, SoapClient.forgetPwd(mobile, "pw2", code(mobile)));
        assertEquals(200, SoapClientJustLoginTest.login(mobile, "pw2").statusCode);

        assertEquals(200, SoapClient.subscribe(mobile, "PALL_0", true));
        ArrayList<SubscribeBean> subs = SoapClient.getSubscribeList(mobile, "", 1);
        assertEquals("PALL_0", subs.get(0).getService_id());
        assertTrue(SoapClient.authen(mobile, Parameter.getTerminalId(), "M2001").result);
        assertEquals(200, SoapClient.sendFeedback(mobile, "很好").statusCode);
        assertEquals(Parameter.getEpgs(), SoapClient.getEPX());
    }

    /** A micro-live room is made, renamed with a cover, goes live at the upload address the client builds, and its record is listed. */
    @Test
    public void microLiveRoomLivesAndRecords() throws Exception {
        String user = "13800000002";
        SoapClientJustLoginTest.login(user, "secret02");
        Parameter.setUser(false, user);
        SoapClient.MiniCreateResponse created = SoapClient.miniCreate(user, "我的直播", "", "", 1);

        File cover = Files.createTempFile("cover", ".jpg").toFile();
        Files.write(cover.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, 9});
        SoapClient.MiniUploadResponse up = SoapClient.miniUploadCoverImage(cover.getAbsolutePath());
        assertEquals(200, SoapClient.miniModify(user, "改名", up.url, "", created.id).statusCode);
        SoapClient.MiniMyDetailResponse mine = SoapClient.miniMyDetail(user);
        assertEquals("改名", mine.title);
        assertEquals(up.url, mine.image);

        SoapClient.MiniStartResponse start = SoapClient.miniStart(user, mine.id, 1);
        assertEquals("http://" + start.cdsIP + ":" + start.cdsPort + "/" + start.wlId + "?uid=" + user + "&timestamp="
                + start.timeStamp, WlUtil.getUploadUrl(start));
        assertEquals(200, SoapClient.miniStop(user, start.wlId, 1, "", mine.mediaId).statusCode);
        ArrayList<MediaBean> recorded = SoapClient.miniList(user, 0, 100).getList();
        assertEquals("改名", recorded.get(recorded.size() - 1).getTitle());
        assertEquals(200, SoapClient.miniReport(user, "低俗", recorded.get(0)).statusCode);
    }

    /** A camera's live address and cloud records are read; another user's camera gives none; an Alipay order is made. */
    @Test
    public void camerasRecordsAndAPayOrder() throws Exception {
        String user = "13800000001";
        SoapClientJustLoginTest.login(user, "secret01");
        assertTrue(SoapClient.getUserCameraLiveUrl(user, "CAM001").contains("/camera/CAM001.m3u8"));
        assertNull(SoapClient.getUserCameraLiveUrl(user, "CAM002"));         // another user's camera
        ArrayList<VideoRecord> all = SoapClient.getYunRecordList(user, "CAM001");
        assertTrue(all.get(0).getVideoUrl().contains("/records/CAM001/"));

        SmpMessageBean zfb = SoapClient.ZFBPayBuy(user, "PKG_VIP", -1L, false, 1);
        assertEquals(100, zfb.getCode());
        assertFalse(zfb.getData().isEmpty());
    }

    /** Signed out, a call that needs the platform's token gives nothing. */
    @Test
    public void callsWithoutALoginGiveNothing() {
        SoapClientJustLogin.logout("13800000001", Parameter.getTerminalId());
        assertNull(SoapClient.getSubscribeList("13800000001", "", 0));
    }
}
