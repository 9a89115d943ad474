package com.jalnotor.sdk.soap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.jalnotor.sdk.media.MediaManager;
import com.jalnotor.sdk.param.Parameter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** Platform login against the stand-in OIS, its tokens, NMP commands and logout. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SoapClientJustLoginTest {

    private final List<String> heard = new ArrayList<>();

    /** Fresh settings pointed at the stand-in server, the way the settings screen does. */
    public static void pointAtStandIn(SoapListener listener) {
        try {
            Parameter.init(java.nio.file.Files.createTempDirectory("param").toString());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        String host = StubServer.start().base().substring("http://".length());
        Parameter.setOis(false, host);
        Parameter.setEpgs(false, host);
        Parameter.setSmpl(false, StubServer.start().base() + "/smpapi/");
        Parameter.set("logs", host);
        SoapClientJustLogin.init(Parameter.getOis(), Parameter.getEpgs(), Parameter.getEpg(), false, listener);
    }

    /**
     * A new user of the stand-in platform, registered with its phone code, for a test that changes
     * what the server keeps of its user (subscriptions, sign-ups), so the fixture users stay as the
     * other tests know them.
     */
    public static String newUser(String password) {
        String mobile = String.format("139%08d", System.nanoTime() % 100000000);
        assertEquals(200, SoapClient.getPhoneCode(mobile));
        assertEquals(200, SoapClient.register(mobile, password, null, null, null, null, null, null, mobile, null,
                Parameter.getChannel(), true, smsCode(mobile), null));
        return mobile;
    }

    /** The code of the last SMS to that number that the phone shows (the start's output), read from its text as its user reads it. */
    public static String smsCode(String mobile) {
        String code = null;
        for (String sms : host.StartApp.sms()) {
            code = sms.startsWith("SMS to " + mobile + ": ") ? sms.substring(sms.indexOf(": ")).replaceAll("\\D", "") : code;
        }
        return code;
    }

    /** Logs the user in, as the login screen does. */
    public static SoapClient.SoapResponse login(String user, String password) {
        return SoapClientJustLogin.login(user, password, Parameter.getTerminalId(), Parameter.getTerminalType(),
                Parameter.getMac(), "" + Parameter.getNetMode(), Parameter.getSoftVer(), Parameter.getHardVer(),
                Parameter.getEpg());
    }

    @Before
    public void setUp() {
        pointAtStandIn(new RecordingListener(heard));
    }

    @Test
    public void loginHandsOutTokensAndLogoutDropsThem() {
        SoapClient.SoapResponse res = login("13800000001", "secret01");
        assertEquals(200, res.statusCode);
        assertEquals("0", res.isLocal);
        assertFalse(SoapClientJustLogin.getOcsToken().isEmpty());
        assertFalse(SoapClientJustLogin.getEpgsToken().isEmpty());
        assertTrue(SoapClientJustLogin.getLoginSuccessTimeUtcMs() > 0);
        assertEquals(Parameter.getEpgs(), SoapClientJustLogin.getEpgs());
        assertNotNull(SoapClientJustLogin.cdsList);
        assertTrue(heard.contains("success"));
        // the EPGS token opens the EPGS
        assertNotNull(MediaManager.detail(2, "M2001", 0, 0, null, "zh"));

        assertEquals(200, SoapClientJustLogin.logout("13800000001", Parameter.getTerminalId()));
        assertEquals("", SoapClientJustLogin.getOcsToken());
        assertEquals("", SoapClientJustLogin.getEpgsToken());
    }

    @Test
    public void initLogsTheSavedUserInOnItsOwnButNotThePlaceholder() throws Exception {
        Parameter.setUser(false, com.jalnotor.sdk.param.DefaultParam.user);
        SoapClientJustLogin.init(Parameter.getOis(), Parameter.getEpgs(), Parameter.getEpg(), true, new RecordingListener(heard));
        Thread.sleep(300);
        assertTrue(heard.isEmpty());

        Parameter.setUser(false, "13800000001");
        Parameter.setPassword(false, "secret01");
        SoapClientJustLogin.init(Parameter.getOis(), Parameter.getEpgs(), Parameter.getEpg(), true, new RecordingListener(heard));
        for (int i = 0; i < 100 && heard.isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertEquals("success", heard.get(0));
    }

    @Test
    public void aWrongPasswordOrUnknownUserIsRefused() {
        assertEquals(404, login("13800000001", "wrong").statusCode);
        assertEquals(402, login("13999999999", "secret01").statusCode);
        assertEquals("", SoapClientJustLogin.getOcsToken());
        assertTrue(heard.contains("failed 404"));
        assertTrue(heard.contains("failed 402"));
    }

    @Test
    public void nmpCommandsRunOnlyWhereTheyAreAddressed() {
        Parameter.set("ad_enable", "false");
        SoapClient.SoapResponse other = login("13800000002", "secret02");
        SoapClientJustLogin.parseNmpCommand(other.body, Parameter.getTerminalId(), "13800000002");
        assertEquals("false", Parameter.get("ad_enable"));   // for another terminal

        SoapClient.SoapResponse mine = login("13800000001", "secret01");
        SoapClientJustLogin.parseNmpCommand(mine.body, Parameter.getTerminalId(), "13800000001");
        assertEquals("true", Parameter.get("ad_enable"));
        assertTrue(heard.contains("message notice 欢迎使用"));
    }

    @Test
    public void anUnreachableOisGivesNoAnswerAndAnOverloadedOneIsLeftForTheNext() throws Exception {
        String standIn = Parameter.getOis();
        SoapClientJustLogin.setOcsList(new String[] {"127.0.0.1:1", standIn});
        assertEquals(null, login("13800000001", "secret01"));
        assertEquals(-1, SoapClientJustLogin.logout("13800000001", Parameter.getTerminalId()));

        Parameter.setUser(false, "13800000001");
        Parameter.setPassword(false, "secret01");
        SoapClient.switchOCS();                        // what the app does on 410
        for (int i = 0; i < 100 && heard.isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertEquals(standIn, SoapClient.getOcs());
        assertEquals("success", heard.get(0));
    }

    /** Notes what the platform told the app. */
    public static class RecordingListener implements SoapListener {
        private final List<String> heard;

        public RecordingListener(List<String> heard) {
            this.heard = heard;
        }

        public void onLoginSuccess() { heard.add("success"); }
        public void onLoginFailed(int code) { heard.add("failed " + code); }
        public void onEpgsChange() { heard.add("epgs"); }
        public void onSetParam(String name, String value) { heard.add("set " + name); }
        public void onGetParam(String name) { }
        public void onGetAllParam() { }
        public void onDelParam(String name) { }
        public void onSaveParam() { }
        public void onAssignUser(String user, String pwd) { }
        public void onUpgrade(String format) { }
        public void onRestart() { }
        public void onStandby() { }
        public void onWakeup() { }
        public void onShutDown() { }
        public void onOpenUrl(String url) { }
        public void onMessage(String type, String info) { heard.add("message " + type + " " + info); }
        public void onAlertmsg(String msgid, String msg) { }
        public void onMarquee(String type, String content, int sleep, String fontColor, int fontSize, int duration, int top) { }
        public void onMediaPlay(String medstring) { }
        public void onMediaStop() { }
    }
}
