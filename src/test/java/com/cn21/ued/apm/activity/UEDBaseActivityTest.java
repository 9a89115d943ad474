package com.cn21.ued.apm.activity;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.cn21.ued.apm.event.EventManager;
import com.cn21.ued.apm.instrumentation.HttpInstrumentationUtil;
import com.cn21.ued.apm.instrumentation.TransactionData;
import com.cn21.ued.apm.service.CrashHandler;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import stubserver.ApmPart;
import stubserver.StubServer;

/** The APM library on an activity built on UEDBaseActivity: its lifecycle, an HTTP request and a crash reach the report server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UEDBaseActivityTest {

    @Test
    public void reportsLifecycleHttpAndCrash() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String base = StubServer.start().base();
        EventManager.serverUrl = base;
        PackageInfo pkg = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        Bundle meta = new Bundle();
        // known to the report server by its key: the product comes from there
        meta.putString("E189CN_APPKEY", "e189-app-1");
        pkg.applicationInfo.metaData = meta;
        shadowOf(app.getPackageManager()).installPackage(pkg);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        // an HTTP request through the instrumentation
        TransactionData transaction = new TransactionData();
        HttpGet get = (HttpGet) HttpInstrumentationUtil.recordUriRequest(transaction, new HttpGet(base + "/hvt?probe=1"));
        HttpResponse response = HttpInstrumentationUtil.recordHttpResponse(transaction, new DefaultHttpClient().execute(get));
        EntityUtils.consume(response.getEntity());

        Robolectric.buildActivity(UEDBaseActivity.class).setup().pause().stop();

        String http = awaitReport("httpRecord", "/hvt");
        assertTrue(http, http.contains("\"statusCode\":\"200\""));
        String pages = awaitReport("userBehavior", "pageCreate");
        assertTrue(pages, pages.contains(UEDBaseActivity.class.getName()));
        // the configuration the server sent at registration
        assertTrue(EventManager.hasConfigValue("productId"));

        Thread.setDefaultUncaughtExceptionHandler(null);
        CrashHandler.getInstance().init(app);
        CrashHandler.getInstance().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        String crash = awaitReport("crash", "IllegalStateException");
        assertTrue(crash, crash.contains("boom"));
    }

    private static String awaitReport(String report, String part) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            List<String> got = ApmPart.received(report);
            for (String batch : got) {
                if (batch.contains(part)) {
                    return batch;
                }
            }
            if (System.currentTimeMillis() > end) {
                fail(report + " got " + got);
            }
            Thread.sleep(50);
        }
    }
}
