package com.privenor.view;

import static com.privenor.niceplay.MainActivityTest.run;
import static com.privenor.niceplay.MainActivityTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnotor.sdk.media.MediaManager;
import com.privenor.fram.FragmentProgramme1;
import com.privenor.niceplay.uhd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The EPG views: a channel's days on the time line, the tab row, and the EPG prompt. */
@RunWith(RobolectricTestRunner.class)
public class EpgViewsTest {

    @Test
    public void theTimeLineShowsAChannelsDaysAndTurnsToThePickedOne() throws Exception {
        signIn("13800000001", "secret01");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout frame = new FrameLayout(host);
        frame.setId(R.id.container);
        host.setContentView(frame);
        FragmentProgramme1 programmes = new FragmentProgramme1(1, null, MediaManager.detail(11, "C101", 0, 0, null, "zh"));
        host.getSupportFragmentManager().beginTransaction().add(R.id.container, programmes).commitNow();
        run(1000);
        View root = programmes.getView();
        LinearLayout days = (LinearLayout) root.findViewById(R.id.category_layout);
        assertEquals(5, days.getChildCount());
        TextView today = (TextView) days.getChildAt(4);
        assertTrue(today.getText().toString(), today.getText().toString().endsWith("(今天)"));
        days.getChildAt(1).performClick();
        run(500);
        assertEquals(1, ((ViewPager) root.findViewById(R.id.vPager)).getCurrentItem());
    }

    @Test
    public void theTabRowMarksThePickedTab() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TabFrameLayout tabs = new TabFrameLayout(activity);
        final List<Integer> picked = new ArrayList<Integer>();
        tabs.setPageTabControl(new TabFrameLayout.TabPageChangeListener() {
            @Override
            public void setPageTab(int index) {
                picked.add(index);
            }
        });
        tabs.CreateTabButton(new String[] {"推荐", "最新", "最热"});
        assertEquals(3, tabs.getTabCount());
        int theme = activity.getResources().getColor(R.color.theme_color);
        assertEquals(theme, tabs.tabButton[0].getCurrentTextColor());
        tabs.tabButton[2].performClick();
        assertEquals("[2]", picked.toString());
        assertEquals(theme, tabs.tabButton[2].getCurrentTextColor());
        assertEquals(0xff000000, tabs.tabButton[0].getCurrentTextColor());
        tabs.selectAniTab(7);   // out of range: nothing changes
        assertEquals(theme, tabs.tabButton[2].getCurrentTextColor());
    }

    @Test
    public void thePromptAnswersOnceAndCanOfferOnlyYes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Boolean> answers = new ArrayList<Boolean>();
        DialogPromptEPG.DialogClickListener listener = new DialogPromptEPG.DialogClickListener() {
            @Override
            public void click(boolean yes) {
                answers.add(yes);
            }
        };
        DialogPromptEPG prompt = DialogPromptEPG.create(activity, "提示", "继续播放将产生手机流量", listener, false);
        prompt.show();
        assertEquals("继续播放将产生手机流量", ((TextView) prompt.findViewById(R.id.msg)).getText().toString());
        assertEquals(activity.getString(R.string.cancel), ((TextView) prompt.findViewById(R.id.btn_no)).getText().toString());
        prompt.findViewById(R.id.btn_yes).performClick();
        assertFalse(prompt.isShowing());
        assertEquals("[true]", answers.toString());

        DialogPromptEPG notice = DialogPromptEPG.create(activity, null, "只有确定", listener, true);
        assertEquals(View.GONE, notice.findViewById(R.id.title).getVisibility());
        assertEquals(View.GONE, notice.findViewById(R.id.btn_no).getVisibility());
        assertEquals(View.GONE, notice.findViewById(R.id.divider_vertical).getVisibility());
    }
}
