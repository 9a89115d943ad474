package com.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.jalnotor.sdk.param.Parameter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTrafficStats;

import stubserver.StubServer;

/** The network watch reports changes, the network screen's server checks, the saved settings and the input checks. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NetWatchServiceTest {

    private static Intent connectivity(boolean lost) {
        return new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, lost);
    }

    @Test
    public void reportsEachChangeOfTheNetworkOnce() {
        ServiceController<NetWatchService> service = Robolectric.buildService(NetWatchService.class).create();
        Context context = RuntimeEnvironment.getApplication();
        context.sendBroadcast(connectivity(false));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(0, ShadowToast.shownToastCount());

        context.sendBroadcast(connectivity(true));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals("网络已断开，请检查网络连接", ShadowToast.getTextOfLatestToast());
        context.sendBroadcast(connectivity(true));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(1, ShadowToast.shownToastCount());

        context.sendBroadcast(connectivity(false));
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals("网络已连接", ShadowToast.getTextOfLatestToast());
        assertEquals(2, ShadowToast.shownToastCount());
        service.destroy();
    }

    @Test
    public void theServerChecksAnswerWhetherTheServersTakeAConnection() {
        String host = StubServer.start().base().substring("http://".length());
        Parameter.setOis(false, host);
        assertTrue(NetWorkUtil.checkOis());
        Parameter.setEpgs(false, "127.0.0.1:1");
        assertFalse(NetWorkUtil.checkEpg());
        Parameter.setRms(false, "");
        assertFalse(NetWorkUtil.checkCds());

        int[] speed = NetWorkUtil.checkSpeed("http://127.0.0.1:1/big", 1, null);
        assertEquals(-1, speed[0]);
    }

    @Test
    public void trafficIsToldEachSecondOnTheMainThread() throws Exception {
        ShadowTrafficStats.setTotalRxBytes(1000);
        ShadowTrafficStats.setTotalTxBytes(100);
        final long[] last = {-2, -2};
        Traffics traffics = new Traffics((receive, send) -> {
            assertTrue(Looper.myLooper() == Looper.getMainLooper());
            last[0] = receive;
            last[1] = send;
        });
        traffics.start();
        ShadowTrafficStats.setTotalRxBytes(5000);
        ShadowTrafficStats.setTotalTxBytes(300);
        for (int i = 0; i < 60 && last[0] != 4000; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        traffics.stop();
        assertEquals(4000, last[0]);
        assertEquals(200, last[1]);
    }

    @Test
    public void settingsAreSavedAndTheInputIsChecked() {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreUtils.saveConfig(context, SharedPreUtils.UDBMOBILE, "13800000001");
        assertEquals("13800000001", SharedPreUtils.getConfig(context, SharedPreUtils.UDBMOBILE));
        assertTrue(SharedPreUtils.isContainKey(context, SharedPreUtils.UDBMOBILE));

        assertTrue(ParamCheck.isPhone("13800000001"));
        assertFalse(ParamCheck.isPhone("1540000000"));
        assertFalse(ParamCheck.isPhone("15400000001"));
        assertTrue(ParamCheck.isPwdLengthValid("secret"));
        assertFalse(ParamCheck.isPwdValid8("secret"));

        assertEquals(0, DateUtils.dateToMS("not a date"));
        String[] days = DateUtils.getBeforeOrAfterThreeDay(true, 4, "yyyy-MM-dd");
        assertEquals(5, days.length);
        assertEquals(DateUtils.MSToDate(System.currentTimeMillis(), "yyyy-MM-dd"), days[4]);
    }
}
