package com.base.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.base.encrypt.Md5Util;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import stubserver.MpsPart;
import stubserver.StubServer;

/** The upgrade check reads the config of the stand-in upgrade server and decides. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UpgradeCheckTest {

    /** What the check told its listener. */
    static class Result implements CheckListener {
        UpgradeBean bean;
        String xmlError;
        String urlError;
        boolean over;

        public void startCheck() {}
        public void checking() {}
        public void downloading() {}
        public void errorXml(String xml) { xmlError = xml; over = true; }
        public void errorUrl(String url) { urlError = url; over = true; }
        public void timeOut() { over = true; }
        public void finish(UpgradeBean upgradeBean) { bean = upgradeBean; over = true; }
    }

    private static Result check(String url) throws InterruptedException {
        Result result = new Result();
        new UpgradeCheck(url, result).execute(url);
        for (int i = 0; i < 500 && !result.over; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return result;
    }

    private static String configUrl(String softVer) {
        return StubServer.start().base() + "/upgrade/config.ini?id=T100&mac=00:11:22:33:44:55&hard_ver=1&soft_ver=" + softVer;
    }

    @Test
    public void offersTheNewerReleaseWithItsPackage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Result result = check(configUrl("1.0"));
        UpgradeBean bean = result.bean;
        assertNotNull(result.xmlError, bean);
        assertTrue(bean.isApp);
        assertEquals("1.1.0", bean.appVersionName);
        assertTrue(CheckNeed.ifNeedUpgrade(app, bean));

        // the download fetches the package the config names and checks it against its MD5
        Download download = download(bean);
        assertEquals("[start, finish, md5 checking, md5 ok]", download.seen.toString());
        assertTrue(Md5Util.validateMD5(download.path, bean.md5));
    }

    @Test
    public void aPackageThatDoesNotMatchItsMd5IsDropped() throws Exception {
        UpgradeBean bean = check(configUrl("1.0")).bean;
        bean.md5 = "0123456789abcdef0123456789abcdef";
        bean.appVersionCode = 3;
        Download download = download(bean);
        assertEquals("[start, finish, md5 checking, md5 failed]", download.seen.toString());
        assertFalse(new File(download.path).exists());
    }

    /** What the download told its listener. */
    static class Download implements DownLoadListener {
        final List<String> seen = new ArrayList<String>();
        String path;
        boolean over;

        public void start() { seen.add("start"); }
        public void downLoading(int percent, int code) {}
        public void errorNoSdcard() { seen.add("no sdcard"); over = true; }
        public void errorNetwork() { seen.add("network"); over = true; }
        public void errorFile() { seen.add("file"); over = true; }
        public void errorUrl(String url) { seen.add("url"); over = true; }
        public void cancel() { seen.add("cancel"); over = true; }
        public void timeOut() { seen.add("timeout"); over = true; }
        public void errorUnknown() { seen.add("unknown"); over = true; }
        public void md5Checking() { seen.add("md5 checking"); }
        public void md5CheckFail() { seen.add("md5 failed"); over = true; }
        public void md5CheckSuccess(UpgradeBean upgradeBean, String file) { seen.add("md5 ok"); over = true; }
        public void finish(UpgradeBean upgradeBean, String file) { seen.add("finish"); path = file; }
    }

    private static Download download(UpgradeBean bean) throws InterruptedException {
        Download download = new Download();
        new UpgradeDownLoad(RuntimeEnvironment.getApplication(), bean, download).execute();
        for (int i = 0; i < 500 && !download.over; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return download;
    }

    @Test
    public void noUpgradeWhenTheVersionsMatch() throws Exception {
        // the server offers nothing to a client on the newest version: the check reports no bean
        Result result = check(configUrl("1.1.0"));
        assertNull(result.bean);
        assertTrue(result.xmlError.contains("isupgrade=\"false\""));

        // a release whose version code is the app's own is not installed again
        UpgradeBean same = check(configUrl("1.0")).bean;
        same.appVersionCode = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0).versionCode;
        assertFalse(CheckNeed.ifNeedUpgrade(RuntimeEnvironment.getApplication(), same));
        // nor one for another package
        same.appVersionCode = 99;
        same.appPackageName = "com.example.other";
        assertFalse(CheckNeed.ifNeedUpgrade(RuntimeEnvironment.getApplication(), same));
    }

    /** A USB stick holds upgrade/upgrade.xml, whose package address is relative to the stick. */
    @Test
    public void anUpgradeOnAStickIsReadAndCopied() throws Exception {
        File stick = new File(RuntimeEnvironment.getApplication().getCacheDir(), "usb");
        new File(stick, "upgrade").mkdirs();
        Files.write(new File(stick, "upgrade/app.apk").toPath(), "package".getBytes());
        Files.write(new File(stick, "upgrade/upgrade.xml").toPath(), ("<ANY><app isupgrade=\"true\" package_name=\"p\" version_name=\"2\" url=\"file://upgrade/app.apk\""
                + " md5=\"" + Md5Util.fileMD5(stick + "/upgrade/app.apk") + "\"/></ANY>").getBytes());
        UpgradeBean bean = check("file://" + stick + "/upgrade/upgrade.xml").bean;
        assertEquals("file://" + stick + "/upgrade/app.apk", bean.url);
        assertEquals("[start, finish, md5 checking, md5 ok]", download(bean).seen.toString());
    }

    @Test
    public void aMissingConfigIsAnAddressError() throws Exception {
        String url = StubServer.start().base() + "/upgrade/config.ini?id=T100";
        assertEquals(url, check(url).urlError);
    }

    /** A package on an https server is downloaded as one on http. */
    @Test
    public void downloadsAPackageOverHttps() throws Exception {
        HttpsURLConnection.setDefaultSSLSocketFactory(MpsPart.clientSocketFactory());
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        SSLContext tls = ReflectionHelpers.callStaticMethod(MpsPart.class, "context", ClassParameter.from(boolean.class, true));
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/app.apk", ex -> {
            ex.sendResponseHeaders(200, "package".length());
            ex.getResponseBody().write("package".getBytes());
            ex.close();
        });
        https.start();
        try {
            UpgradeBean bean = check(configUrl("1.0")).bean;
            bean.url = "https://127.0.0.1:" + https.getAddress().getPort() + "/app.apk";
            bean.md5 = Md5Util.stringMD5("package");
            assertEquals("[start, finish, md5 checking, md5 ok]", download(bean).seen.toString());
        } finally {
            https.stop(0);
        }
    }
}
