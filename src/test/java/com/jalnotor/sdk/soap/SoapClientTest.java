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

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.PlatformPart;

/** Job 10: the platform calls the screens make. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SoapClientTest {

    @Before
    public void setUp() {
        SoapClientJustLoginTest.pointAtStandIn(null);
    }

    private static String code(String mobile) {
        return PlatformPart.sms.get(mobile).replaceAll("\\D", "");
    }

    @Test
    public void registerWithAPhoneCodeThenSubscribeAndAuthen() {
        String mobile = "139000" + (System.nanoTime() % 10000 + 10000);
        assertEquals(400, SoapClient.getPhoneCode("12345"));
        assertEquals(200, SoapClient.getPhoneCode(mobile));
        assertEquals(403, SoapClient.register(mobile, "pw1", null, null, null, null, null, null, mobile, null,
                Parameter.getChannel(), true, "000000x", null));
        assertEquals(200, SoapClient.register(mobile, "pw1", null, null, null, null, null, null, mobile, null,
                Parameter.getChannel(), true, code(mobile), null));
        assertEquals(401, SoapClient.register(mobile, "pw1", null, null, null, null, null, null, mobile, null,
                Parameter.getChannel(), true, code(mobile), null));
        assertEquals(404, SoapClientJustLoginTest.login(mobile, "pw2").statusCode);
        assertEquals(200, SoapClient.getPhoneCode(mobile));
        assertEquals(200, SoapClient.forgetPwd(mobile, "pw2", code(mobile)));
        assertEquals(200, SoapClientJustLoginTest.login(mobile, "pw2").statusCode);
        assertEquals(404, SoapClient.changePassword(mobile, "pw1", "pw3", 5000));

        assertEquals(200, SoapClient.subscribe(mobile, "PALL_0", true));
        assertEquals(402, SoapClient.subscribe(mobile, "PKG_VIP", true));   // a paid package is not free
        ArrayList<SubscribeBean> subs = SoapClient.getSubscribeList(mobile, "", 1);
        assertEquals(1, subs.size());
        assertEquals("PALL_0", subs.get(0).getService_id());
        assertTrue(SoapClient.authen(mobile, Parameter.getTerminalId(), "M2001").result);
        assertFalse(SoapClient.authen(mobile, Parameter.getTerminalId(), "M2002").result);

        assertEquals(200, SoapClient.sendFeedback(mobile, "很好").statusCode);
        assertEquals(400, SoapClient.sendFeedback(mobile, " ").statusCode);
        assertEquals(Parameter.getEpgs(), SoapClient.getEPX());
    }

    @Test
    public void microLiveRoomLivesAndRecords() throws Exception {
        String user = "13800000002";
        SoapClientJustLoginTest.login(user, "secret02");
        Parameter.setUser(false, user);
        SoapClient.MiniCreateResponse created = SoapClient.miniCreate(user, "我的直播", "", "", 1);
        SoapClient.MiniCreateResponse again = SoapClient.miniCreate(user, "另一个", "", "", 1);
        assertEquals(421, again.statusCode);                  // one room per user
        assertEquals(created.id, again.id);

        File cover = Files.createTempFile("cover", ".jpg").toFile();
        Files.write(cover.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, 9});
        SoapClient.MiniUploadResponse up = SoapClient.miniUploadCoverImage(cover.getAbsolutePath());
        assertEquals(200, up.statusCode);
        assertEquals(200, SoapClient.miniModify(user, "改名", up.url, "", created.id).statusCode);
        SoapClient.MiniMyDetailResponse mine = SoapClient.miniMyDetail(user);
        assertEquals("改名", mine.title);
        assertEquals(up.url, mine.image);

        SoapClient.MiniStartResponse start = SoapClient.miniStart(user, mine.id, 1);
        assertEquals(200, start.statusCode);
        assertEquals("http://" + start.cdsIP + ":" + start.cdsPort + "/" + start.wlId + "?uid=" + user + "&timestamp="
                + start.timeStamp, WlUtil.getUploadUrl(start));
        assertEquals(404, SoapClient.miniStop(user, "WL-none", 1, "", "").statusCode);
        assertEquals(200, SoapClient.miniStop(user, start.wlId, 1, "", mine.mediaId).statusCode);
        ArrayList<MediaBean> recorded = SoapClient.miniList(user, 0, 100).getList();
        assertTrue(recorded.size() >= 1);
        assertEquals("改名", recorded.get(recorded.size() - 1).getTitle());
        assertEquals(200, SoapClient.miniReport(user, "低俗", recorded.get(0)).statusCode);
        assertEquals(404, SoapClient.miniStart(user, "R-other", 1).statusCode);
    }

    @Test
    public void camerasRecordsAndPayOrdersThatStayUnpaid() throws Exception {
        String user = "13800000001";
        SoapClientJustLoginTest.login(user, "secret01");
        assertTrue(SoapClient.getUserCameraLiveUrl(user, "CAM001").contains("/camera/CAM001.m3u8"));
        assertNull(SoapClient.getUserCameraLiveUrl(user, "CAM002"));         // another user's camera
        ArrayList<VideoRecord> all = SoapClient.getYunRecordList(user, "CAM001");
        assertEquals(3, all.size());
        ArrayList<VideoRecord> page = SoapClient.getYunRecordSomeDayList(1, 1, user, "CAM001", "");
        assertEquals(1, page.size());
        assertEquals(all.get(1).getVideoUrl(), page.get(0).getVideoUrl());

        int before = PlatformPart.orders.size();
        SoapClient.WXBeanResponse wx = SoapClient.WXPayBuy(user, "M2002", false, "黄河");
        assertEquals(200, wx.statusCode);
        assertFalse(wx.bean.getPrepayId().isEmpty());
        SmpMessageBean zfb = SoapClient.ZFBPayBuy(user, "PKG_VIP", -1L, false, 1);
        assertEquals(100, zfb.getCode());
        assertTrue(zfb.getData().contains("total_fee=1500"));
        assertEquals(-1, SoapClient.ZFBPayBuy(user, "NOPE", -1L, false, 1).getCode());
        assertEquals(before + 2, PlatformPart.orders.size());
        for (JSONObject o : PlatformPart.orders) {
            assertFalse(o.getBoolean("paid"));
        }
        assertFalse(SoapClient.authen(user, Parameter.getTerminalId(), "M2002").result);
    }

    @Test
    public void callsWithoutALoginAreRefused() {
        SoapClientJustLogin.logout("13800000001", Parameter.getTerminalId());
        assertEquals(401, SoapClient.subscribe("13800000001", "PALL_0", true));
        assertNull(SoapClient.getSubscribeList("13800000001", "", 0));
        assertEquals(401, SoapClient.miniMyDetail("13800000001").statusCode);
    }
}
