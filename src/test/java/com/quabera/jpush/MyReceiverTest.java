package com.quabera.jpush;

import static com.quabera.QuaberaScreens.idle;
import static com.quabera.QuaberaScreens.signIn;
import static com.quabera.QuaberaScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.jalnotor.sdk.column.ColumnBean;
import com.quabera.main.ui.FunnyActivity;
import com.quabera.me.ui.WebViewActivity;
import com.quabera.msg.MsgInfo;
import com.quabera.msg.MsgUtil;

import cn.jpush.android.api.JPushInterface;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.PortalPart;

/** A push from the JPush service reaches MyReceiver, is kept as a message and notified; the notification opens the screen it names. */
@RunWith(RobolectricTestRunner.class)
public class MyReceiverTest {

    /** What the JPush service broadcasts to the app for a custom message. */
    public static void push(String type, String title, String text, String extra) {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).setPackage(app.getPackageName())
                .putExtra(JPushInterface.EXTRA_TITLE, title).putExtra(JPushInterface.EXTRA_MESSAGE, text)
                .putExtra(JPushInterface.EXTRA_CONTENT_TYPE, type).putExtra(JPushInterface.EXTRA_EXTRA, extra));
        idle(10);
    }

    /** The screen that the notification of that title opens. */
    private static Intent opens(NotificationManager nm, String title) {
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if (title.equals(shadowOf(n).getContentTitle().toString())) {
                return shadowOf(n.contentIntent).getSavedIntent();
            }
        }
        throw new AssertionError("no notification " + title);
    }

    private final Object[] heard = new Object[1];

    public void onEvent(PushMsgBean bean) {
        heard[0] = bean;
    }

    @Test
    public void aPushIsKeptNotifiedAndOpensTheLinkOrTheColumn() {
        signIn("13800000001", "secret01");
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        push("4", "活动", "点击查看", "{\"url\": \"http://127.0.0.1/activity.html\"}");
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        Intent link = opens(nm, "活动");
        assertEquals(WebViewActivity.class.getName(), link.getComponent().getClassName());
        assertEquals("http://127.0.0.1/activity.html", link.getStringExtra("LoadUrl"));

        push("1", "新栏目", "搞笑上线", "{\"columnId\": \"23\", \"columnName\": \"搞笑\"}");
        Intent open = opens(nm, "新栏目");
        assertEquals(FunnyActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(23, ((ColumnBean) open.getSerializableExtra("columnbean")).getId());

        // both are kept for the message screen, newest first; one without its extras is dropped
        push("4", "无附加", "丢弃", null);
        List<MsgInfo> kept = MsgUtil.getMSGList(RuntimeEnvironment.getApplication(), false);
        assertEquals(2, kept.size());
        assertEquals("新栏目", kept.get(0).getTitle());
        assertTrue(kept.get(0).isJpush());
    }

    @Test
    public void twoLinksEachOpenTheirOwnPage() {
        signIn("13800000001", "secret01");
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        push("4", "活动一", "点击查看", "{\"url\": \"http://127.0.0.1/one.html\"}");
        push("4", "活动二", "点击查看", "{\"url\": \"http://127.0.0.1/two.html\"}");
        assertEquals("http://127.0.0.1/one.html", opens(nm, "活动一").getStringExtra("LoadUrl"));
    }

    @Test
    public void anInterviewPushGoesToTheBusAndTheRegistrationIsReported() {
        EventBus.getDefault().register(this);
        push("20", "", "请眨眼", "{\"status\": 2}");
        EventBus.getDefault().unregister(this);
        assertNotNull(heard[0]);
        assertEquals("请眨眼", ((PushMsgBean) heard[0]).getMsg_content());
        assertEquals(0, shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).size());

        // a signed-in user's registration id is reported to the portal, and relieved on leaving
        signIn("13800000002", "secret02");
        MyReceiver.uploadRegId("reg-0002");
        waitUntil(() -> "reg-0002".equals(PortalPart.pushIds.get("13800000002")));
        MyReceiver.relieveRegId("reg-0002");
        waitUntil(() -> !PortalPart.pushIds.containsKey("13800000002"));
    }
}
