package com.quabera.msg;

import static com.quabera.QuaberaScreens.signIn;
import static com.quabera.QuaberaScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.quabera.jpush.MyReceiverTest;
import com.quabera.me.ui.WebViewActivity;
import com.privenor.niceplay.uhd.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 7: the message screen (FragmentMe's message icon) lists the pushed messages, opens and marks one read, and deletes the chosen. */
@RunWith(RobolectricTestRunner.class)
public class MsgActivityTest {

    @Test
    public void messagesAreListedOpenedMarkedReadAndDeleted() {
        signIn("13800000001", "secret01");
        MsgActivity none = Robolectric.buildActivity(MsgActivity.class).setup().get();
        assertEquals(View.VISIBLE, none.findViewById(R.id.msg_linear_no_msg).getVisibility());

        MyReceiverTest.push("4", "活动一", "点击查看", "{\"url\": \"http://127.0.0.1/a.html\"}");
        MyReceiverTest.push("4", "活动二", "再看看", "{\"url\": \"http://127.0.0.1/b.html\"}");
        MsgUtil.setIsNewMsg(true);
        MsgActivity msg = Robolectric.buildActivity(MsgActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MsgActivity.class)).setup().get();
        assertFalse(MsgUtil.isNewMsg());
        ListView list = (ListView) msg.findViewById(R.id.msg_list_me);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getCount());

        tap(list, "活动一");
        Intent page = shadowOf(msg).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://127.0.0.1/a.html", page.getStringExtra("LoadUrl"));
        List<MsgInfo> kept = MsgUtil.getMSGList(msg, false);
        assertTrue(kept.get(1).isRead());
        assertFalse(kept.get(0).isRead());

        // deleting asks for a choice first
        msg.findViewById(R.id.edit_btn).performClick();
        assertEquals(View.VISIBLE, msg.findViewById(R.id.delete).getVisibility());
        msg.findViewById(R.id.delete).performClick();
        assertEquals(msg.getString(R.string.delete_notice), ShadowToast.getTextOfLatestToast());
        tap(list, "活动二");
        msg.findViewById(R.id.delete).performClick();
        assertEquals(1, MsgUtil.getMSGList(msg, false).size());
        assertEquals("活动一", ((MsgInfo) MsgUtil.getMSGList(msg, false).get(0)).getTitle());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(View.GONE, msg.findViewById(R.id.delete).getVisibility());
    }
}
