package com.privenor.niceplay.uhd.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.privenor.niceplay.uhd.R;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The WeChat pay result screen tells how a payment ended, as the WeChat app reports it back. */
@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    private static WXPayEntryActivity open(Intent intent) {
        return Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
    }

    @Test
    public void showsThePayResultAndCloses() {
        Intent answer = new Intent().putExtra(WXAPIFactory.EXTRA_COMMAND_TYPE, PayReq.TYPE)
                .putExtra(WXAPIFactory.EXTRA_ERRCODE, BaseResp.ErrCode.ERR_USER_CANCEL);
        WXPayEntryActivity activity = open(answer);
        assertEquals("您取消了支付", ((TextView) activity.findViewById(R.id.msg)).getText().toString());
        assertTrue(activity.isFinishing());

        // the stand-in's unpaid order: a general error
        activity = open(new Intent().putExtra(WXAPIFactory.EXTRA_COMMAND_TYPE, PayReq.TYPE));
        assertEquals("一般错误", ((TextView) activity.findViewById(R.id.msg)).getText().toString());
    }

    @Test
    public void anIntentThatIsNoPayAnswerIsLeftAlone() {
        WXPayEntryActivity activity = open(new Intent());
        assertFalse(activity.isFinishing());
        assertEquals(View.GONE, activity.findViewById(R.id.root).getVisibility());
        assertEquals("", ((TextView) activity.findViewById(R.id.msg)).getText().toString());
    }
}
