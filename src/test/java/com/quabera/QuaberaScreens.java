package com.quabera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.base.application.MyApplication;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClientJustLoginTest;
import com.quabera.autoregister.AutoRegisterManager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** What the screen tests of com.quabera's main, me, msg and interview share: a signed-in user, its logins' way, waiting, reading the screen. */
public final class QuaberaScreens {

    private QuaberaScreens() {
    }

    /** Logs the user in to the stand-in platform and keeps it as the app's user, as the login screen does. */
    public static void signIn(String user, String password) {
        assertEquals(200, SoapClientJustLoginTest.login(user, password).statusCode);
        Parameter.setUser(false, user);
    }

    /**
     * A login goes on after its screen closes: its thread logs the user in to the family service
     * (MyApplication.loginHomeSick, whose gate stays shut until the RCS engine answers), then tells
     * the app that the user changed. Made before a login, this counts from then on the logins that
     * the app announces (an auto-login's success) and the user changes that end their way.
     */
    public static final class Logins extends BroadcastReceiver {
        private int announced;
        private int changed;

        public Logins() {
            IntentFilter filter = new IntentFilter(AutoRegisterManager.AUTO_LOGIN_SUCCESS);
            filter.addAction(MyApplication.RECONNECT_CAREMA_ACTION);
            RuntimeEnvironment.getApplication().registerReceiver(this, filter);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (MyApplication.RECONNECT_CAREMA_ACTION.equals(intent.getAction())) {
                changed++;
            } else {
                announced++;
            }
        }

        /**
         * Waits until each login got that far and the RCS engine answered the family service's
         * login, so that the answer reaches this test's app, not the next test's.
         */
        public void familyLoggedIn() {
            waitUntil(() -> changed >= Math.max(1, announced)
                    && ReflectionHelpers.<Boolean>getStaticField(MyApplication.class, "isLogin"));
        }
    }

    /** Runs the main looper until the condition holds (background loads answer meanwhile). */
    public static void waitUntil(BooleanSupplier done) {
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            idle(10);
        }
        if (!done.getAsBoolean()) {
            throw new AssertionError("the screen did not get there");
        }
    }

    /** Lets background work run for ms, and the main looper's clock go on as long. */
    public static void idle(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }

    /** The texts shown under root, depth first. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<String>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The texts of the dialog shown last, "" if none. */
    public static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? "" : String.join("|", texts(d.getWindow().getDecorView()));
    }

    /** Taps the row of a list or grid that shows the text. */
    public static void tap(AdapterView<?> list, String text) {
        if (list.getChildCount() == 0) { // not laid out yet
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 2000);
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (texts(row).contains(text)) {
                int pos = list.getPositionForView(row);
                list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
                return;
            }
        }
        throw new AssertionError(text + " is not shown in " + list);
    }
}
