package com.base.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClient;
import com.jalnotor.sdk.soap.SoapClientJustLogin;
import com.privenor.niceplay.uhd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubserver.StubServer;

/** The pay dialog takes the way, WeChat pay places the order on the server, and it stays unpaid. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WeiXinPayTest {

    @Test
    public void anOrderIsPlacedAndStaysUnpaid() throws Exception {
        String host = StubServer.start().base().substring("http://".length());
        Parameter.setOis(false, host);
        Parameter.setEpgs(false, host);
        SoapClientJustLogin.init(Parameter.getOis(), Parameter.getEpgs(), Parameter.getEpg(), false, null);
        SoapClientJustLogin.login("13800000001", "secret01", Parameter.getTerminalId(), Parameter.getTerminalType(),
                Parameter.getMac(), "" + Parameter.getNetMode(), Parameter.getSoftVer(), Parameter.getHardVer(),
                Parameter.getEpg());
        Parameter.setUser(false, "13800000001");

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MediaBean bean = new MediaBean();
        bean.setId("M2002");
        bean.setTitle("黄河");
        bean.setPrice(500);
        final SoapClient.WXBeanResponse[] answer = {null};
        final boolean[] done = {false};
        PayWay payWay = PayWay.create(activity, new PayWay.PaySelectListener() {
            @Override
            public void weixin() {
                new WeiXinPay(activity).WXPay(bean, null, response -> {
                    answer[0] = response;
                    done[0] = true;
                });
            }

            @Override
            public void zhifubao() {
            }
        }, bean);
        payWay.show();
        assertEquals("5.00元", ((TextView) payWay.findViewById(R.id.pay_price)).getText().toString());
        payWay.findViewById(R.id.pay_ok).performClick();
        assertFalse(payWay.isShowing());

        for (int i = 0; i < 100 && !done[0]; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(answer[0]);
        assertEquals(200, answer[0].statusCode);
        assertTrue(answer[0].bean.getPrepayId().startsWith("wx-"));
        // the WeChat app never pays it: the media still may not be played
        SoapClient.AuthenResponse authen = SoapClient.authen("13800000001", Parameter.getTerminalId(), "M2002");
        assertEquals(200, authen.statusCode);
        assertFalse(authen.result);
    }
}
