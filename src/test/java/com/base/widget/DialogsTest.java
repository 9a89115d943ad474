package com.base.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.base.util.SWToast;
import com.base.util.SharedPreUtils;
import com.jalnotor.sdk.param.Parameter;
import com.quabera.me.ui.WebViewActivity;
import com.privenor.niceplay.uhd.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Toasts, the progress and prompt dialogs and the quality popup show their text and answer their buttons. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DialogsTest {

    private Activity activity;

    @Before
    public void setUp() {
        SWToast.getToast().init(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void toastProgressPromptAndQuality() {
        SWToast.getToast().toast(R.string.network_watch_yes, true);
        assertEquals("网络已连接", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());

        DialogProgress progress = DialogProgress.create(activity, "", true, true, R.anim.highlight_spinner, null);
        progress.setText(R.string.logining);
        progress.show();
        assertTrue(progress.isShowing());
        TextView message = (TextView) progress.findViewById(R.id.message);
        assertEquals("正在加载…", message.getText().toString());
        ImageView image = (ImageView) progress.findViewById(R.id.image);
        assertTrue(image.getDrawable() instanceof AnimationDrawable);
        progress.dismiss();
        assertFalse(progress.isShowing());

        final Boolean[] answer = {null};
        DialogPromptWhite prompt = DialogPromptWhite.create(activity, "标题", "内容", isYes -> answer[0] = isYes, false);
        prompt.show();
        TextView yes = (TextView) prompt.findViewById(R.id.btn_yes);
        assertEquals("确定", yes.getText().toString());
        assertEquals("取消", ((TextView) prompt.findViewById(R.id.btn_no)).getText().toString());
        yes.performClick();
        assertEquals(Boolean.TRUE, answer[0]);
        assertFalse(prompt.isShowing());

        View parent = activity.getWindow().getDecorView();
        QualityPopup quality = new QualityPopup(parent, 0, 0, 0, 200);
        quality.setQualitys(new int[] {1, 3, 4}, 3);
        ListView list = (ListView) quality.getContentView().findViewById(R.id.listview);
        View row = list.getAdapter().getView(2, null, list);
        assertEquals("超清", ((TextView) row.findViewById(R.id.quality)).getText().toString());
        list.performItemClick(row, 2, 2);
        assertEquals(4, quality.getQuality());
    }

    @Test
    public void aToastFromAWorkerThreadShowsOnTheMainThreadAndAnEmptyMessageIsHidden() throws Exception {
        Thread worker = new Thread(() -> SWToast.getToast().toast("下载完成", Toast.LENGTH_LONG));
        worker.start();
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("下载完成", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());

        DialogProgress progress = DialogProgress.create(activity, "加载", false, true, 0, null);
        assertEquals(View.VISIBLE, progress.findViewById(R.id.message).getVisibility());
        assertEquals(View.GONE, progress.findViewById(R.id.progressbar).getVisibility());
        progress.setText("");
        assertEquals(View.GONE, progress.findViewById(R.id.message).getVisibility());

        DialogPromptWhite onlyYes = DialogPromptWhite.create(activity, "", "只有确定", null, true);
        assertEquals(View.GONE, onlyYes.findViewById(R.id.btn_no).getVisibility());
        assertEquals(View.GONE, onlyYes.findViewById(R.id.title).getVisibility());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void orderRemindAndFlowGetShowTheirTextAndAnswerTheirButtons() {
        Parameter.setUser(false, "13800000001");
        new OrderRemindDialog(activity, false, true).showDialog();
        AlertDialog remind = (AlertDialog) ShadowDialog.getLatestDialog();
        View root = remind.getWindow().getDecorView();
        assertEquals("1", text(root, R.id.dialog_num));
        assertEquals("当前为非WiFi网络，继续观看将消耗流量", text(root, R.id.remind_content));
        assertEquals("我知道了", text(root, R.id.confirm_btn));
        ((CheckBox) root.findViewById(R.id.no_remind_checkbox)).setChecked(true);
        root.findViewById(R.id.confirm_btn).performClick();
        assertEquals("true", SharedPreUtils.getConfig(activity, "13800000001_nowifi"));
        assertFalse(remind.isShowing());

        new FlowGetDialog(activity, true).showDialog(FlowGetDialog.LAYOUT_THREE);
        AlertDialog flow = (AlertDialog) ShadowDialog.getLatestDialog();
        root = flow.getWindow().getDecorView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.flow_buy_layout).getVisibility());
        assertNotNull(root.findViewById(R.id.flow_buy_layout).getBackground());
        assertEquals(View.GONE, root.findViewById(R.id.flow_free_get_layout).getVisibility());
        root.findViewById(R.id.flow_buy_small_btn).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(1, web.getIntExtra("me_item", 0));
        assertFalse(flow.isShowing());
    }

    @Test
    public void aFreeFlowClaimThatGetsNoAnswerSaysItFailed() throws Exception {
        Parameter.setUserInfo(false, "http://127.0.0.1:1/"); // nothing listens there
        new FlowGetDialog(activity, true).showDialog(FlowGetDialog.LAYOUT_ONE);
        ShadowDialog.getLatestDialog().findViewById(R.id.flow_get_btn).performClick();
        for (int i = 0; i < 100 && !"领取失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("领取失败，请稍后再试", ShadowToast.getTextOfLatestToast());
    }
}
