package com.huawei.rcs.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.rcs.RCSApplication;
import com.huawei.sci.CsfNty;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciSys;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.List;

/** Login and logout, and the login status as a local broadcast. */
@RunWith(RobolectricTestRunner.class)
@Config(application = RCSApplication.class)
public class LoginApiTest {
    private final List<Intent> statuses = new ArrayList<Intent>();

    @Before
    public void listen() {
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                statuses.add(intent);
            }
        }, new IntentFilter(LoginApi.EVENT_LOGIN_STATUS_CHANGED));
    }

    private static UserInfo user(String name, String password) {
        UserInfo userInfo = new UserInfo();
        userInfo.countryCode = "+86";
        userInfo.username = name;
        userInfo.password = password;
        return userInfo;
    }

    @Test
    public void logsInAndOutAndTellsTheStatus() {
        assertEquals(0, LoginApi.setConfig(1, Integer.MAX_VALUE, "127.0.0.1"));
        assertEquals(0, LoginApi.setConfig(2, Integer.MAX_VALUE, "5061"));
        assertEquals("5061", LoginApi.getConfig(2, Integer.MAX_VALUE));

        LoginCfg cfg = new LoginCfg();
        cfg.isRememberPassword = true;
        cfg.isVerified = true;
        LoginApi.login(user("13800000001", "secret"), cfg);
        assertEquals("13800000001", LoginApi.getCurUserName());
        assertEquals("secret", _LoginApi.getLastUserInfo().password);
        assertTrue(_LoginApi.isLastUserVerified());

        // The engine answers on the login pid: connected (message 100), status 0 -> 1.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, statuses.size());
        assertEquals(1, statuses.get(0).getIntExtra("new_status", -1));
        assertEquals(-1, statuses.get(0).getIntExtra("reason", 0));
        assertEquals(1, SciSys.getServerLoginStatus());

        LoginApi.logout();
        assertFalse(_LoginApi.isLastUserVerified());
        assertEquals(0, SciCfg.getSciLoginCfg().verified);
        // ...and to the log-out: disconnected (101) as the user cancelled
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, statuses.size());
        assertEquals(2, statuses.get(1).getIntExtra("new_status", -1));
        assertEquals(_LoginApi.ERR_CODE_AUTH_CANCEL, statuses.get(1).getIntExtra("reason", -1));
        assertEquals(0, SciSys.getServerLoginStatus());

        LoginApi.cleanUserPassword("13800000001");
        assertEquals("", _LoginApi.getCurUserInfo().password);
        assertFalse(_LoginApi.getLastUserLoginCfg().isRememberPassword);
    }

    @Test
    public void statusNotificationsAndNetworkChangesReachTheirReceivers() {
        // The SDK's status notification goes through LoginStatusNotifier to the same broadcast.
        assertEquals(0, CsfNty.notify("NTY_CRS_USER_STATUS_CHANGED", 1));
        shadowOf(Looper.getMainLooper()).idle();
        // The stand-in's buffer is empty: status idle with no reason reads as disconnected (2),
        // reason 4.
        assertEquals(1, statuses.size());
        assertEquals(2, statuses.get(0).getIntExtra("new_status", -1));
        assertEquals(4, statuses.get(0).getIntExtra("reason", -1));

        boolean networkReceiver = false;
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            networkReceiver |= w.broadcastReceiver instanceof NetworkChangeReceiver
                && w.intentFilter.hasAction(ConnectivityManager.CONNECTIVITY_ACTION);
        }
        assertTrue(networkReceiver);
    }

    @Test
    public void refusesAnAccountTooLongOrMissing() {
        LoginApi.login(user("13800000002", "pw"), new LoginCfg());
        StringBuilder tooLong = new StringBuilder();
        for (int i = 0; i < 129; i++) {
            tooLong.append('1');
        }
        LoginApi.login(user(tooLong.toString(), "pw"), new LoginCfg());
        LoginApi.login(user("13800000003", "pw"), null);
        assertEquals("13800000002", LoginApi.getCurUserName());
        assertNotNull(_LoginApi.getUserInfo("13800000002"));
        assertNull(_LoginApi.getUserInfo("13800000003"));
        assertEquals(1, LoginApi.setConfig(1, Integer.MAX_VALUE, null));
    }
}
