package com.quabera.msg;

import static com.quabera.QuaberaScreens.tap;
import static com.quabera.QuaberaScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.jalnotor.sdk.column.ColumnBean;
import com.jalnotor.sdk.media.MediaBean;
import com.privenor.niceplay.MainActivity;
import com.quabera.QuaberaScreens.Logins;
import com.quabera.main.ui.FunnyActivity;
import com.quabera.me.ui.WebViewActivity;
import com.quabera.ui.home.PlayerActivity;
import com.quabera.ui.me.LoginActivity;
import com.privenor.niceplay.uhd.R;

import cn.jpush.android.api.JPushInterface;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Once a user logs in, the push service delivers the pushes that the platform holds for
 * the user; the message screen (FragmentMe's message icon) lists them, opens what one names and
 * marks it read, and deletes the chosen.
 */
@RunWith(RobolectricTestRunner.class)
public class MsgActivityTest {

    @Test
    public void theUsersPushesAreListedOpenedMarkedReadAndDeleted() {
        Application app = RuntimeEnvironment.getApplication();
        waitUntil(() -> !JPushInterface.getRegistrationID(app).isEmpty());   // the push service registered the phone
        Robolectric.buildActivity(MainActivity.class).setup();               // which keeps the phone's registration id
        MsgActivity none = Robolectric.buildActivity(MsgActivity.class).setup().get();
        assertEquals(View.VISIBLE, none.findViewById(R.id.msg_linear_no_msg).getVisibility());

        Logins logins = new Logins();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();   // reports it for the user
        ((EditText) login.findViewById(R.id.mobile)).setText("13800000002");
        ((EditText) login.findViewById(R.id.pwd)).setText("secret02");
        login.findViewById(R.id.login).performClick();
        waitUntil(() -> {
            List<?> kept = MsgUtil.getMSGList(app, false);
            return kept != null && kept.size() == 2 && MsgUtil.getMSGList(app, true) != null;
        });
        logins.familyLoggedIn();
        MsgActivity msg = Robolectric.buildActivity(MsgActivity.class, new Intent(app, MsgActivity.class)).setup().get();
        ListView list = (ListView) msg.findViewById(R.id.msg_list_me);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getCount());

        tap(list, "萌宝大赛");
        Intent page = shadowOf(msg).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("LoadUrl"), page.getStringExtra("LoadUrl").matches("http://127\\.0\\.0\\.1:\\d+/pages/event\\.html"));
        List<MsgInfo> kept = MsgUtil.getMSGList(msg, false);
        assertTrue(kept.get(1).isRead());
        assertFalse(kept.get(0).isRead());

        // the programme's push, on the other page, opens its player
        msg.findViewById(R.id.msg_btn_media).performClick();
        ListView media = (ListView) msg.findViewById(R.id.msg_list_media);
        assertEquals(1, media.getAdapter().getCount());
        tap(media, "新片上线");
        Intent play = shadowOf(msg).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("M2001", ((MediaBean) play.getSerializableExtra("MediaBean")).getId());
        msg.findViewById(R.id.msg_btn_me).performClick();

        // deleting asks for a choice first
        msg.findViewById(R.id.edit_btn).performClick();
        assertEquals(View.VISIBLE, msg.findViewById(R.id.delete).getVisibility());
        msg.findViewById(R.id.delete).performClick();
        assertEquals(msg.getString(R.string.delete_notice), ShadowToast.getTextOfLatestToast());
        tap(list, "新春专题");
        msg.findViewById(R.id.delete).performClick();
        assertEquals(1, MsgUtil.getMSGList(msg, false).size());
        assertEquals("萌宝大赛", ((MsgInfo) MsgUtil.getMSGList(msg, false).get(0)).getTitle());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(View.GONE, msg.findViewById(R.id.delete).getVisibility());
    }

    @Test
    public void aColumnMessageOpensItsColumnOnlyWhenItsNotificationIsTapped() {
        Application app = RuntimeEnvironment.getApplication();
        MsgInfo info = new MsgInfo();
        info.setTitle("新栏目");
        info.setContent("搞笑上线");
        info.setTypes("5");
        info.setColumnid(23);
        info.setmId("title=搞笑&columnType=V");
        new MsgNotification(app).setUpNotification(info, 0);
        assertNull(shadowOf(app).getNextStartedActivity());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent open = shadowOf(shadowOf(nm).getNotification(0).contentIntent).getSavedIntent();
        assertEquals(FunnyActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("搞笑", ((ColumnBean) open.getSerializableExtra("columnbean")).getTitle());
    }
}
