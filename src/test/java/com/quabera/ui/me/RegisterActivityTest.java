package com.quabera.ui.me;

import static com.quabera.ui.me.LoginActivityTest.toast;
import static com.quabera.ui.me.LoginActivityTest.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClient;
import com.jalnotor.sdk.soap.SoapClientJustLoginTest;
import com.privenor.niceplay.uhd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import host.StartApp;

/** From the login screen a new number registers with its SMS code, and a user who forgot the password sets a new one. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Asks for the code as the user does and reads it from the SMS that the phone shows. */
    private static String code(android.app.Activity a, String mobile) throws InterruptedException {
        StartApp.sms();   // those shown before
        a.findViewById(R.id.code_get).performClick();
        until(() -> "验证码已发送，请注意查收".equals(toast()));
        return SoapClientJustLoginTest.smsCode(mobile);
    }

    @Test
    public void registersWithTheSmsCodeAndLogsIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.to_register).performClick();
        Intent open = shadowOf(login).getNextStartedActivity();
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, open).setup().get();

        reg.findViewById(R.id.register).performClick();
        assertEquals("请输入号码", toast());
        type(reg, R.id.mobile, "13900000077");
        reg.findViewById(R.id.register).performClick();
        assertEquals("请输入验证码", toast());
        type(reg, R.id.code, code(reg, "13900000077"));
        type(reg, R.id.pwd1, "newpass88");
        type(reg, R.id.pwd2, "newpass89");
        reg.findViewById(R.id.register).performClick();
        assertEquals("两次输入的密码不一致", toast());
        type(reg, R.id.pwd2, "newpass88");
        reg.findViewById(R.id.register).performClick();
        until(() -> "注册成功，正在登录".equals(toast()));
        until(reg::isFinishing);
        assertEquals("13900000077", Parameter.getUser());
    }

    @Test
    public void aForgottenPasswordIsReplaced() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forget_pwd).performClick();
        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        type(forget, R.id.mobile, "13800000002");
        String code = code(forget, "13800000002");
        type(forget, R.id.code, "000000".equals(code) ? "111111" : "000000");
        type(forget, R.id.pwd1, "another22");
        type(forget, R.id.pwd2, "another22");
        forget.findViewById(R.id.forget_pwd).performClick();
        until(() -> !"验证码已发送，请注意查收".equals(toast()));
        assertEquals(false, forget.isFinishing());   // a wrong code keeps the screen

        type(forget, R.id.code, code);
        forget.findViewById(R.id.forget_pwd).performClick();
        until(() -> "找回密码成功".equals(toast()));   // the toast is posted, the finish is at once
        assertEquals(true, forget.isFinishing());
        SoapClient.SoapResponse res = SoapClientJustLoginTest.login("13800000002", "another22");
        assertEquals(200, res.statusCode);
        SoapClient.changePassword("13800000002", "another22", "secret02", 10000);   // as the other tests know it
    }
}
