package com.privenor.temp;

import static com.privenor.temp.EventScreens.lastToast;
import static com.privenor.temp.EventScreens.open;
import static com.privenor.temp.EventScreens.openColumn;
import static com.privenor.temp.EventScreens.screen;
import static com.privenor.temp.EventScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.base.application.MyApplication;
import com.privenor.children.manager.ChildSharePerfer;
import com.privenor.niceplay.uhd.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** An event's entry with its comments; voting and commenting on it. */
@RunWith(RobolectricTestRunner.class)
public class EntryTest {

    @Before
    public void signIn() {
        EventScreens.signIn("13800000001", "secret01");
        MyApplication.nickName = "小明";                             // as the nickname screen leaves it
    }

    /** An entry of an event (from the home's column bar), opened from the event's home. */
    private static Activity entry(int column, int mouldId, int position, String shows) {
        Activity event = openColumn(column, "T", "", mouldId).get();
        waitUntil(() -> event.findViewById(R.id.child_main_gv_new) != null);   // once the event's template has come
        GridView grid = (GridView) event.findViewById(R.id.child_main_gv_new);
        waitUntil(() -> grid.getCount() > position);
        shadowOf(grid).performItemClick(position);
        Activity detail = open(event);
        waitUntil(() -> screen(detail).contains(shows));
        return detail;
    }

    @Test
    public void showsTheEntryWithItsCommentsAndTakesAVoteAndAComment() {
        Activity detail = entry(42, 1, 1, "雪山真壮观");               // 家乡美视频大赛, newest first: 李娜, then 张伟
        assertTrue(detail instanceof TempDetailActivity1);
        String shown = screen(detail);
        assertTrue(shown, shown.contains("张伟   天山脚下") && shown.contains("1号选手") && shown.contains("当前票数:6票"));

        detail.findViewById(R.id.child_detail_confirm).performClick();
        waitUntil(() -> screen(detail).contains("当前票数:7票"));
        assertEquals("投票成功", lastToast());

        ListView comments = (ListView) detail.findViewById(R.id.pfs);
        detail.findViewById(R.id.child_detail_tv_pl).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.child_detail_pl_layout).getVisibility());
        ((EditText) detail.findViewById(R.id.child_detail_et_pl)).setText("100% 好看");
        detail.findViewById(R.id.child_tv_pl).performClick();
        waitUntil(() -> comments.getCount() == 2);
        assertTrue(screen(detail).contains("小明|"));
        assertTrue(screen(detail).contains("100% 好看"));
    }

    @Test
    public void aPictureEntryShowsItsPicturesRefusesAnEmptyCommentAndStopsVotesAtTheDailyLimit() {
        ChildSharePerfer.setNickName("小明");
        Activity detail = entry(43, 2, 0, "喀纳斯的秋天");              // 随手拍, the picture event
        assertTrue(detail instanceof TempDetailForPicActivity1);
        waitUntil(() -> ((ViewGroup) detail.findViewById(R.id.flt_banner)).getChildCount() == 1);
        assertEquals(3, ((ViewPager) detail.findViewById(R.id.viewpager)).getAdapter().getCount());

        detail.findViewById(R.id.child_detail_tv_pl).performClick();
        ((EditText) detail.findViewById(R.id.child_detail_et_pl)).setText("   ");
        detail.findViewById(R.id.child_tv_pl).performClick();
        EventScreens.idle();
        assertEquals(View.GONE, detail.findViewById(R.id.child_detail_pl_layout).getVisibility());
        assertTrue(screen(detail).contains("暂无评论"));

        // three votes a day in an event: vote until the server refuses, the count stays then
        String before = "";
        for (int tries = 0; tries < 4 && !"您今天投票已超限制，请改日再投吧".equals(lastToast()); tries++) {
            int toasts = ShadowToast.shownToastCount();
            before = ((TextView) detail.findViewById(R.id.child_detail_abstentions)).getText().toString();
            detail.findViewById(R.id.child_detail_confirm).performClick();
            waitUntil(() -> ShadowToast.shownToastCount() > toasts);
        }
        assertEquals("您今天投票已超限制，请改日再投吧", lastToast());
        assertEquals(before, ((TextView) detail.findViewById(R.id.child_detail_abstentions)).getText().toString());
    }
}
