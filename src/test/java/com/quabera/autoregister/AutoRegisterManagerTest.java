package com.quabera.autoregister;

import static com.quabera.QuaberaScreens.idle;
import static com.quabera.QuaberaScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.jalnotor.sdk.param.DefaultParam;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClient;
import com.quabera.QuaberaScreens.Logins;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** With the default user saved, the app's start has the portal register the SIM and logs its user in. */
@RunWith(RobolectricTestRunner.class)
public class AutoRegisterManagerTest {

    private static void sim(String imsi) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId(imsi);
    }

    @Test
    public void aKnownSimGetsItsUserLoggedInAnUnknownOneStaysAGuest() {
        Application app = RuntimeEnvironment.getApplication();
        Logins logins = new Logins();
        assertNotNull(AutoRegisterManager.getSMPLToken());
        // no token: no registration
        assertNull(AutoRegisterManager.autoUserRegister("not-a-token", "460030912345678", "SERIAL"));

        sim("460039999999999");
        new AutoRegisterManager().init(app);
        idle(1000);
        assertEquals(DefaultParam.user, Parameter.getUser());

        sim("460030912345678");
        new AutoRegisterManager().init(app);
        waitUntil(() -> "13800000002".equals(Parameter.getUser()));
        waitUntil(() -> !SoapClient.getOcsToken().isEmpty());
        assertEquals("secret02", Parameter.getPassword());
        logins.familyLoggedIn();
    }
}
