package com.quabera.video.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClientJustLoginTest;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the camera screens' tests share: the signed-in user, the app's clock, the screens it opens. */
final class Monitor {

    /** The stand-in's user with the cameras 客厅 (CAM001, current) and 卧室 (CAM003). */
    static final String USER = "13800000001";

    private Monitor() {
    }

    /** Signs the user in, as the login screen does. */
    static void logIn() {
        assertEquals(200, SoapClientJustLoginTest.login(USER, "secret01").statusCode);
        Parameter.setUser(false, USER);
        Parameter.setPassword(false, "secret01");
    }

    /** Lets the app run (its worker threads answer in real time) until the condition holds. */
    static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Creates the services the app started, as the system does. */
    static void startServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            Robolectric.buildService(Class.forName(i.getComponent().getClassName()).asSubclass(Service.class), i)
                    .create();
        }
    }

    /** Opens the screen that the app started last, which must be of that class. */
    static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
