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
import android.widget.GridView;
import android.widget.TextView;

import com.base.upgrade.ActivityUpgrade;
import com.jalnotor.sdk.column.ColumnBean;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClientJustLoginTest;
import com.privenor.niceplay.ColumnJumpUtil;
import com.privenor.niceplay.MainActivity;
import com.privenor.niceplay.uhd.R;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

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

    /**
     * Signs the user in and opens the cameras column from the main screen, as the user does; the
     * main screen connects the user's camera 客厅 (the device stand-in knows it), and it waits until
     * the main camera is shown on line.
     */
    static VideoMonitorMainActivity cameras() throws Exception {
        logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        startServices();
        ColumnBean column = new ColumnBean();
        column.setId(28);
        ColumnJumpUtil.startColumnActivity(main, column, null);
        VideoMonitorMainActivity cameras = next(VideoMonitorMainActivity.class);
        TextView name = (TextView) cameras.findViewById(R.id.tv_main_camera_name);
        TextView state = (TextView) cameras.findViewById(R.id.carema_status);
        waitFor(() -> "客厅".equals(name.getText().toString()) && "在线".equals(state.getText().toString()));
        return cameras;
    }

    /** Opens a tab of the cameras' screen. */
    static void tab(VideoMonitorMainActivity cameras, int tab) {
        GridView tabs = (GridView) cameras.findViewById(R.id.video_monitor_bottom);
        tabs.performItemClick(tabs.getAdapter().getView(tab, null, tabs), tab, tab);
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

    /** Opens the screen that the app starts next (waiting for it), which must be of that class. */
    static <T extends Activity> T next(Class<T> type) {
        return nextScreen(type).get();
    }

    /**
     * As next, with the screen's controller, which ends it as the system does. The upgrade offer,
     * which the main screen's upgrade service opens when its check comes, is passed by.
     */
    static <T extends Activity> ActivityController<T> nextScreen(Class<T> type) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        do {
            waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
            intent = shadowOf(app).getNextStartedActivity();
            assertNotNull("no screen started", intent);
        } while (intent.getComponent().getClassName().equals(ActivityUpgrade.class.getName()));
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }
}
