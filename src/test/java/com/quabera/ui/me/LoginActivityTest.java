package com.quabera.ui.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.huawei.sci.SciSys;
import com.jalnotor.sdk.param.DefaultParam;
import com.jalnotor.sdk.param.Parameter;
import com.privenor.niceplay.MainActivity;
import com.privenor.niceplay.uhd.R;
import com.quabera.QuaberaScreens.Logins;

import cn.com.chinatelecom.account.lib.AuthorizeActivity;
import cn.com.chinatelecom.account.lib.net.NetAccessRequest;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

/** From the "me" tab the user logs in (each prompt on the way), the tab shows the user, and logs out; the one-tap login by SMS; the account web sign-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /** Runs the looper (and the threads that post to it) until the condition holds, at most 10 s. */
    public static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        assertTrue(done.getAsBoolean());
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Opens the "me" tab of the main screen. */
    public static ActivityController<MainActivity> meTab() throws InterruptedException {
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = c.get();
        ((GridView) main.findViewById(R.id.home_bottom)).performItemClick(null, MainActivity.HOME_INDEX_ME, 0);
        until(() -> main.getSupportFragmentManager().findFragmentById(R.id.fragment_me).isVisible());
        return c;
    }

    /** A screen that waits for the login. */
    public static class Heard {
        volatile boolean heard;

        public void onEvent(LoginSuccessEvent e) {
            heard = true;
        }
    }

    @Test
    public void logsInWithThePromptsOnTheWayThenLogsOut() throws Exception {
        // a user of its own: the login screen subscribes its user to the base package, and a subscriber
        // is spared the ads that the player's tests expect for 13800000001
        String user = com.jalnotor.sdk.soap.SoapClientJustLoginTest.newUser("secret01");
        Logins logins = new Logins();
        EventBus bus = EventBus.getDefault();
        Heard listener = new Heard();
        bus.register(listener);
        ActivityController<MainActivity> mc = meTab();
        MainActivity main = mc.get();
        TextView info = (TextView) main.findViewById(R.id.login_info);
        assertEquals("登录", info.getText().toString());
        info.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), open.getComponent().getClassName());
        mc.pause();

        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class, open).setup();
        LoginActivity login = c.get();
        EditText mobile = (EditText) login.findViewById(R.id.mobile);
        EditText pwd = (EditText) login.findViewById(R.id.pwd);
        login.findViewById(R.id.login).performClick();
        assertEquals("请输入号码", toast());
        mobile.setText(user);
        login.findViewById(R.id.login).performClick();
        assertEquals("请输入密码", toast());
        mobile.setText("1380000");
        pwd.setText("secret01");
        login.findViewById(R.id.login).performClick();
        assertEquals("请输入正确的手机号码", toast());

        mobile.setText(user);
        pwd.setText("wrong999");
        login.findViewById(R.id.login).performClick();
        until(() -> "用户名或密码错误".equals(toast()));
        assertTrue(!login.isFinishing());

        pwd.setText("secret01");
        login.findViewById(R.id.login).performClick();
        until(login::isFinishing);
        assertEquals(user, Parameter.getUser());
        assertTrue(listener.heard);
        bus.unregister(listener);
        c.pause().stop().destroy();
        logins.familyLoggedIn();

        // back on the tab, it shows the user; the user's page logs out
        mc.resume();
        until(() -> user.equals(info.getText().toString()));
        info.performClick();
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(EditUserInfoActivity.class.getName(), edit.getComponent().getClassName());
        EditUserInfoActivity page = Robolectric.buildActivity(EditUserInfoActivity.class, edit).setup().get();
        assertEquals(user, ((TextView) page.findViewById(R.id.phone)).getText().toString());
        page.findViewById(R.id.user_is_login).performClick();
        assertTrue(page.isFinishing());
        assertEquals(DefaultParam.user, Parameter.getUser());
        until(() -> SciSys.getServerLoginStatus() == 0);   // the RCS engine answered the logout too
    }

    @Test
    public void oneTapLoginSendsTheSmsAndLogsTheSimsUserIn() throws Exception {
        Logins logins = new Logins();
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(tm).setSubscriberId("460030912345678");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btn_regis_onepass).performClick();
        until(login::isFinishing);
        assertEquals("自动注册成功", toast());
        assertEquals("13800000002", Parameter.getUser());
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("10659000", sms.getDestinationAddress());
        assertTrue(sms.getText().startsWith("DL"));
        logins.familyLoggedIn();
    }

    /** 天翼账号登录: the account's sign-in page (left once with back), then the portal signs the account up and the app logs its user in. */
    @Test
    public void theAccountWebSignInRegistersTheAccountAndLogsItsUserIn() throws Exception {
        Logins logins = new Logins();
        MainActivity main = meTab().get();
        main.findViewById(R.id.login_info).performClick();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        login.findViewById(R.id.tv_ty_login).performClick();
        until(() -> shadowOf(login).peekNextStartedActivity() != null);
        Robolectric.buildActivity(AuthorizeActivity.class, shadowOf(login).getNextStartedActivity()).setup().get().onBackPressed();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!login.isFinishing());

        login.findViewById(R.id.tv_ty_login).performClick();
        until(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent page = shadowOf(login).getNextStartedActivity();
        AuthorizeActivity activity = Robolectric.buildActivity(AuthorizeActivity.class, page).setup().get();
        // what the page's form hands back once the user signs in on it
        Map<String, Object> form = new HashMap<>();
        form.put("userName", "13300000002");
        form.put("password", "secret88");
        String answer = NetAccessRequest.requestPost("30020", "json", "v1.3", "YOUR_APP_ID", "YOUR_APP_SECRET",
                page.getStringExtra("requestUrl"), null, form).toString();
        // the page's script hands it to the app through the interface the screen gave its web view
        WebView web = (WebView) ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        Object js = shadowOf(web).getJavascriptInterface("JSKitOnClient");
        java.lang.reflect.Method logined = js.getClass().getMethod("logined", String.class);
        logined.setAccessible(true);
        logined.invoke(js, answer);
        until(login::isFinishing);
        assertEquals("登录成功", toast());
        assertEquals("13300000002", Parameter.getUser());
        logins.familyLoggedIn();
    }
}
