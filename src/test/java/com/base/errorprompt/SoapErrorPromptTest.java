package com.base.errorprompt;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A server's status code becomes the prompt of its request. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SoapErrorPromptTest {

    private static String text(int resId) {
        return RuntimeEnvironment.getApplication().getString(resId);
    }

    @Test
    public void statusCodesBecomeTheirPrompts() {
        assertEquals("登录成功", text(SoapErrorPrompt.Login(200)));
        assertEquals("登录失败（错误码 401）", text(SoapErrorPrompt.Login(401)));
        assertEquals("微信支付失败（错误码 409）", text(SoapErrorPrompt.WxPayError(409)));
        assertEquals("直接认证失败（错误码 408）", text(SoapErrorPrompt.AuthenDirect(408)));
        assertEquals("认证失败（错误码 408）", text(SoapErrorPrompt.AuthenBefore(408)));
        // an unlisted code gives the request's general failure
        assertEquals("注册失败", text(SoapErrorPrompt.Register(500)));
        assertEquals("订购失败", text(SoapErrorPrompt.Subscribe(-1)));
    }
}
