package com.quabera.me.ui;

import static com.quabera.QuaberaScreens.signIn;
import static com.quabera.QuaberaScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ToggleButton;

import com.jalnotor.sdk.param.DefaultParam;
import com.jalnotor.sdk.param.Parameter;
import com.privenor.niceplay.uhd.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.PlatformPart;

/** Feedback from "me" (FragmentMe starts ActivityAdvise): nothing chosen or written is refused, a guest is sent to log in, the rest reaches the platform. */
@RunWith(RobolectricTestRunner.class)
public class ActivityAdviseTest {

    private static ActivityAdvise open() {
        return Robolectric.buildActivity(ActivityAdvise.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityAdvise.class)).setup().get();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void emptyIsRefusedGuestMustLogInAndAChoiceWithTextIsSent() throws Exception {
        Parameter.setUser(false, DefaultParam.user);
        ActivityAdvise guest = open();
        ((EditText) guest.findViewById(R.id.other)).setText("画面卡");
        guest.findViewById(R.id.button).performClick();
        assertEquals(guest.getString(R.string.login_notice2), toast());

        signIn("13800000001", "secret01");
        ActivityAdvise advise = open();
        advise.findViewById(R.id.button).performClick();
        assertEquals(advise.getString(R.string.advise_notice), toast());

        GridView options = (GridView) advise.findViewById(R.id.gridview);
        assertEquals(4, options.getAdapter().getCount());
        ToggleButton second = (ToggleButton) options.getAdapter().getView(1, null, options).findViewById(R.id.toggle_bt);
        second.setChecked(true);
        ((EditText) advise.findViewById(R.id.other)).setText("  希望多些纪录片 ");
        int before = PlatformPart.feedback.size();
        advise.findViewById(R.id.button).performClick();
        waitUntil(() -> advise.getString(R.string.advise_sucess).equals(toast()));
        JSONObject sent = PlatformPart.feedback.get(before);
        assertEquals("13800000001", sent.getString("user"));
        assertEquals(" 画面不清晰 希望多些纪录片", sent.getString("content"));
        // the form is cleared for the next one
        assertTrue(((EditText) advise.findViewById(R.id.other)).getText().toString().isEmpty());
    }
}
