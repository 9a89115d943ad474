package com.quabera.me.ui;

import static com.quabera.QuaberaScreens.signIn;
import static com.quabera.QuaberaScreens.tap;
import static com.quabera.QuaberaScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.jalnotor.sdk.param.Parameter;
import com.quabera.base.multiscreen.MtHandler;
import com.quabera.main.ui.MultiScreenDialog;
import com.privenor.niceplay.uhd.R;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.MultiscreenPart;

/** The phone as the bound box's remote: its keys and a searched programme reach the box over the multi-screen channel. */
@RunWith(RobolectricTestRunner.class)
public class PhoneControlTest {

    @After
    public void tearDown() {
        MtHandler.getIntance().destroy();
    }

    private static List<JSONObject> keys() {
        List<JSONObject> got = MultiscreenPart.keys.get("STB0001");
        return got == null ? java.util.Collections.<JSONObject>emptyList() : got;
    }

    @Test
    public void keysAndASearchedProgrammeReachTheBoundBox() throws Exception {
        signIn("13800000001", "secret01");
        Parameter.setMutiStbId(true, "STB0001");
        PhoneControl remote = Robolectric.buildActivity(PhoneControl.class,
                new Intent(RuntimeEnvironment.getApplication(), PhoneControl.class)).setup().get();
        int before = keys().size();
        remote.findViewById(R.id.phone_power).performClick();
        remote.findViewById(R.id.phone_remote_up).performClick();
        waitUntil(() -> keys().size() == before + 2);
        assertEquals(26, keys().get(before).getInt("keycode"));
        assertEquals(19, keys().get(before + 1).getInt("keycode"));

        remote.findViewById(R.id.phone_search).performClick();
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        ((EditText) remote.findViewById(R.id.phone_search_et)).setText("没有这个");
        remote.findViewById(R.id.phone_search).performClick();
        waitUntil(() -> remote.getString(R.string.search_result_sorry).equals(ShadowToast.getTextOfLatestToast()));

        // a programme the box can play (it has a standard-definition id) is offered and cast
        ((EditText) remote.findViewById(R.id.phone_search_et)).setText("城市");
        remote.findViewById(R.id.phone_search).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.search_history_list) != null);
        Dialog found = ShadowDialog.getLatestDialog();
        ListView list = (ListView) found.findViewById(R.id.search_history_list);
        assertEquals(1, list.getAdapter().getCount());
        tap(list, "城市角落");
        waitUntil(() -> MtHandler.getIntance().getState() == MtHandler.STATE_STARTPLAY
                && MultiscreenPart.playing.containsKey("STB0001")
                && "O3101SD".equals(MultiscreenPart.playing.get("STB0001").optString("SDcontentid")));

        // no speech service here: the voice search reports it and sends nothing
        remote.findViewById(R.id.remote_sound).performClick();
        assertTrue(((EditText) remote.findViewById(R.id.phone_search_et)).getText().toString().equals("城市"));
    }

    @Test
    public void theScreenChooserOffersTheBoundBoxAndAGuestIsToldToBindOne() {
        android.app.Activity player = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        boolean[] chose = new boolean[1];
        Parameter.setUser(false, com.jalnotor.sdk.param.DefaultParam.user);
        MultiScreenDialog.create(player, tv -> chose[0] = tv).show();
        assertEquals(player.getString(R.string.band_notice), ShadowToast.getTextOfLatestToast());

        signIn("13800000001", "secret01");
        MultiScreenDialog dialog = MultiScreenDialog.create(player, tv -> chose[0] = tv);
        // the box is looked up in the background, and shown when found
        waitUntil(() -> "STB0001".equals(Parameter.getMultiStbId()));
        dialog.setStbid(Parameter.getMultiStbId());
        dialog.show();
        assertEquals(player.getString(R.string.box), ((android.widget.TextView) dialog.findViewById(R.id.my_tv)).getText());
        dialog.findViewById(R.id.tv).performClick();
        assertTrue(chose[0]);
        assertTrue(com.quabera.main.ui.MultiScreenConstant.InMutiMode);
    }
}
