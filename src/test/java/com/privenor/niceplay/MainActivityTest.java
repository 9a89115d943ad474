package com.privenor.niceplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;

import com.base.eventbus.BusContent;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.media.MediaManager;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClientJustLogin;
import com.jalnotor.sdk.soap.SoapClientJustLoginTest;
import com.quabera.ui.home.PlayerActivity;
import com.quabera.ui.homesick.HomeSickActivity;
import com.quabera.ui.me.LoginActivity;
import com.quabera.video.monitor.utils.PreferenceUtils;
import com.quabera.video.monitor.utils.SystemValue;
import com.privenor.niceplay.uhd.R;

import de.greenrobot.event.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The main screen's tabs, a media's detail over them, the exit prompt, the upgrade mark, the family tab and the guest's dialogs. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Lets the app and the stand-in server run for that long. */
    public static void run(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 100) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    static void back(android.app.Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** The windows over the screen, the last shown last. */
    static List<View> windows(Context context) {
        ShadowWindowManagerImpl windows = Shadow.extract(context.getSystemService(Context.WINDOW_SERVICE));
        return windows.getViews();
    }

    /** The view of that id in the windows over the screen (the last one shown). */
    static View shown(Context context, int id) {
        View found = null;
        for (View window : windows(context)) {
            View v = window.findViewById(id);
            found = v != null && window.isAttachedToWindow() ? v : found;
        }
        return found;
    }

    /** A finger's tap in the middle of the view. */
    static void tap(View v) throws InterruptedException {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        run(1000);
    }

    /** Logs the user in as the login screen does. */
    public static void signIn(String user, String password) {
        SoapClientJustLogin.parseNmpCommand(SoapClientJustLoginTest.login(user, password).body, Parameter.get("terminal_id"),
                Parameter.get("user"));
        Parameter.setUser(false, user);
        Parameter.setPassword(false, password);
    }

    private static boolean showing(MainActivity main, int fragmentId) {
        Fragment f = main.getSupportFragmentManager().findFragmentById(fragmentId);
        return f != null && !f.isHidden();
    }

    @Test
    public void tabsDetailOverThemAndTheExitPrompt() throws Exception {
        signIn("13800000001", "secret01");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 50 && main.findViewById(R.id.iv_dot1).getVisibility() != View.VISIBLE; i++) {
            run(200);
        }
        GridView bottom = (GridView) main.findViewById(R.id.home_bottom);
        assertTrue(showing(main, R.id.fragment_home));
        assertFalse(showing(main, R.id.fragment_me));
        // the server offers an upgrade: the mark on the "me" tab, gone once it is open
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_dot1).getVisibility());
        bottom.performItemClick(null, MainActivity.HOME_INDEX_ME, MainActivity.HOME_INDEX_ME);
        run(500);
        assertTrue(showing(main, R.id.fragment_me));
        assertFalse(showing(main, R.id.fragment_home));
        assertEquals(View.GONE, main.findViewById(R.id.iv_dot1).getVisibility());
        main.switchTo(MainActivity.HOME_INDEX_HOME);
        run(500);
        assertTrue(showing(main, R.id.fragment_home));
        // the user's current camera is fetched and its connection started
        assertEquals("CAM001", PreferenceUtils.getConfig(main, "cur_camera_13800000001"));
        assertEquals("CAM001", SystemValue.deviceId);

        // a film seen on its own screen, left with the back key
        MediaBean film = MediaManager.detail(2, "M2003", 0, 0, null, Parameter.getLanguage());
        ActivityController<PlayerActivity> seen = Robolectric.buildActivity(PlayerActivity.class,
                new Intent().putExtra(PlayerActivity.MEDIABEAN, film)).setup();
        back(seen.get());
        assertTrue(seen.get().isFinishing());
        seen.pause().stop().destroy();
        // a player hands its film to the floating window; the window's full-screen button opens the detail over the tabs
        BusContent floating = new BusContent();
        floating.action = 2;
        floating.intent = new Intent().putExtra("mediabean", film).putExtra("serial", 1).putExtra("lastsecond", 0);
        EventBus.getDefault().post(floating);
        run(1000);
        View window = null;
        for (View w : windows(main)) {
            boolean toast = ((WindowManager.LayoutParams) w.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_TOAST;
            window = toast && w.findViewById(R.id.surface) != null ? w : window;   // the floating player's window
        }
        List<View> before = new ArrayList<View>(windows(main));
        tap(window);   // its controls come up
        View fullScreen = null;
        for (View w : windows(main)) {
            fullScreen = before.contains(w) ? fullScreen : w.findViewById(R.id.player_float_fullscreen);
        }
        fullScreen.performClick();
        run(7000);   // the film's column shows its picture ad first
        Fragment detail = main.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(String.valueOf(detail), detail instanceof FragmentMediaDetail);
        assertEquals("M2003", ((FragmentMediaDetail) detail).getMediaId());
        assertEquals(View.GONE, bottom.getVisibility());

        back(main);   // from full screen to the small player
        assertTrue(detail.isAdded());
        back(main);   // the detail closes
        run(500);
        assertFalse(detail.isAdded());
        assertEquals(View.VISIBLE, bottom.getVisibility());

        // back on the home tab: the prompt, then a second back leaves for the phone's home screen
        back(main);
        assertEquals(main.getString(R.string.app_exit_prompt), ShadowToast.getTextOfLatestToast());
        back(main);
        Intent home = shadowOf(main).getNextStartedActivity();
        assertTrue(String.valueOf(home), home.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void aFamilyMembersTabOpensTheFamilyScreen() throws Exception {
        signIn("13800000002", "secret02");
        SoapClientJustLogin.xJReg("13800000002", SoapClientJustLogin.getOcsToken());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        run(1000);
        main.switchTo(MainActivity.HOME_INDEX_DIAL);
        assertEquals(HomeSickActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aGuestIsAskedToLogInAndTheFamilyTabNeedsALogin() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        run(6000);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        View login = dialog.getWindow().findViewById(R.id.dialog_login);
        login.performClick();
        assertFalse(dialog.isShowing());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main.switchTo(MainActivity.HOME_INDEX_DIAL);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(showing(main, R.id.fragment_home));
    }

    @Test
    public void fromWifiToMobileDataTheDialogAsksOnce() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        run(500);
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(main, MainActivity.class);
        shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);

        shadowOf(cm).setActiveNetworkInfo(wifi);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        run(200);
        int dialogs = ShadowDialog.getShownDialogs().size();
        shadowOf(cm).setActiveNetworkInfo(mobile);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        run(200);
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getWindow().findViewById(R.id.confirm_btn).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(1, Parameter.getQuality());

        // still on mobile data: no second dialog
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        run(200);
        assertEquals(dialogs + 1, ShadowDialog.getShownDialogs().size());
    }
}
