package com.quabera.me.ui;

import static com.quabera.QuaberaScreens.dialogText;
import static com.quabera.QuaberaScreens.signIn;
import static com.quabera.QuaberaScreens.tap;
import static com.quabera.QuaberaScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.jalnotor.sdk.param.DefaultParam;
import com.jalnotor.sdk.param.Parameter;
import com.quabera.ui.me.LoginActivity;
import com.privenor.niceplay.uhd.R;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.PlatformPart;

/** The VIP offers, and an order through Alipay that the stand-in leaves unpaid. */
@RunWith(RobolectricTestRunner.class)
public class OpenMenberActivityTest {

    private static OpenMenberActivity open() {
        return Robolectric.buildActivity(OpenMenberActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OpenMenberActivity.class)).setup().get();
    }

    @Test
    public void theOffersAreListedAndAnAlipayOrderStaysUnpaid() throws Exception {
        signIn("13800000001", "secret01");
        OpenMenberActivity vip = open();
        ListView offers = (ListView) vip.findViewById(R.id.package_list);
        waitUntil(() -> offers.getAdapter().getCount() > 0);
        // only the paid packages of the product column
        assertEquals(2, offers.getAdapter().getCount());

        tap(offers, "会员包");
        assertTrue(dialogText(), dialogText().contains("您将支付15.00元开通会员包"));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
        Dialog payWay = ShadowDialog.getLatestDialog();
        assertTrue(dialogText().contains("15.00元"));
        tap((ListView) payWay.findViewById(R.id.pay_listview), "支付宝支付");
        int before = PlatformPart.orders.size();
        payWay.findViewById(R.id.pay_ok).performClick();
        waitUntil(() -> PlatformPart.orders.size() > before);
        JSONObject order = PlatformPart.orders.get(before);
        assertEquals("13800000001", order.getString("user"));
        assertEquals("PKG_VIP", order.getString("item"));
        assertFalse(order.getBoolean("paid"));

        // a guest is sent to log in instead
        Parameter.setUser(false, DefaultParam.user);
        tap(offers, "数学课程包");
        assertEquals(LoginActivity.class.getName(), shadowOf(vip).getNextStartedActivity().getComponent().getClassName());
    }
}
