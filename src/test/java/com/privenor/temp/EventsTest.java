package com.privenor.temp;

import static com.privenor.temp.EventScreens.open;
import static com.privenor.temp.EventScreens.openColumn;
import static com.privenor.temp.EventScreens.screen;
import static com.privenor.temp.EventScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.privenor.children.ChildrenEventActivity;
import com.privenor.niceplay.uhd.R;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The events, from the home's column bar: all events, an event's entries, its search, past events. */
@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    @Before
    public void signIn() {
        EventScreens.signIn("13800000001", "secret01");
    }

    @Test
    public void allEventsOpenAnEventWithItsEntriesAndSearchThem() {
        Activity all = openColumn(78, "", "全部活动", 0).get();
        ListView list = ((PullToRefreshListView) all.findViewById(R.id.lv_all_event)).getRefreshableView();
        waitUntil(() -> screen(all).contains("随手拍"));
        String shown = screen(all);
        assertTrue(shown, shown.contains("萌宝大赛") && shown.contains("家乡美视频大赛") && shown.contains("活动时间：2025-01-01~2099-12-31"));
        assertFalse(shown.contains("春节晒年味"));                  // ended: only among the past events

        shadowOf(list).performItemClick(1);                           // 萌宝大赛 is the children's contest
        assertEquals(ChildrenEventActivity.class.getName(), shadowOf(all).getNextStartedActivity().getComponent().getClassName());
        shadowOf(list).performItemClick(3);
        Activity event = open(all);
        assertTrue(event instanceof TempleEventActivity);
        waitUntil(() -> screen(event).contains("大盘鸡"));
        String home = screen(event);
        assertTrue(home, home.contains("家乡美视频大赛") && home.contains("天山脚下") && home.contains("2号|李娜"));
        assertTrue(home, home.contains("参与人数|2|"));

        GridView tabs = (GridView) event.findViewById(R.id.home_bottom);
        shadowOf(tabs).performItemClick(1);
        EventScreens.idle();
        waitUntil(() -> event.findViewById(R.id.search_hot_grid) != null);
        assertTrue(screen(event).contains("家乡|美食|"));                // the event's hot keys
        ((EditText) event.findViewById(R.id.search_include_edit)).setText("大盘");
        event.findViewById(R.id.search_include_text).performClick();
        ListView found = (ListView) event.findViewById(R.id.child_search_history_list);
        waitUntil(() -> found.getCount() == 1);
        assertTrue(screen(event).contains("李娜"));
        shadowOf(found).performItemClick(0);
        assertEquals(TempDetailActivity1.class.getName(), shadowOf(event).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void twoEventScreensEachSearchWithTheirOwnField() {
        Activity event = openColumn(42, "T", "家乡美视频大赛", 1).get();
        Activity other = openColumn(42, "T", "家乡美视频大赛", 1).get();
        for (Activity e : new Activity[] {event, other}) {
            shadowOf((GridView) e.findViewById(R.id.home_bottom)).performItemClick(1);
            EventScreens.idle();
        }
        int toasts = ShadowToast.shownToastCount();
        ((EditText) event.findViewById(R.id.search_include_edit)).setText("大盘");
        event.findViewById(R.id.search_include_text).performClick();     // the first screen's own "大盘", not the other's empty field
        ListView found = (ListView) event.findViewById(R.id.child_search_history_list);
        waitUntil(() -> found.getCount() == 1 || ShadowToast.shownToastCount() > toasts);
        assertEquals(1, found.getCount());
    }

    @Test
    public void aClosedEventNoLongerHearsOfSignUps() {
        ActivityController<? extends Activity> event = openColumn(42, "T", "家乡美视频大赛", 1);
        assertTrue(EventBus.getDefault().isRegistered(event.get()));
        event.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(event.get()));
    }

    @Test
    public void pastEventsListOnlyTheEndedOnes() {
        Activity past = openColumn(79, "", "往期活动", 0).get();
        GridView grid = ((PullToRefreshGridView) past.findViewById(R.id.gv_history)).getRefreshableView();
        waitUntil(() -> grid.getCount() > 0);
        assertEquals(1, grid.getCount());
        assertTrue(screen(past).contains("春节晒年味"));
        shadowOf(grid).performItemClick(0);
        Activity event = open(past);
        waitUntil(() -> screen(event).contains("年夜饭"));
        AdapterView<?> entries = (AdapterView<?>) event.findViewById(R.id.child_main_gv_new);
        assertEquals(1, entries.getCount());
        assertTrue(screen(event).contains("参与人数|1|累计投票|40|"));
    }

    @Test
    public void theRankingPickedWhileTheNewestLoadIsLoadedToo() {
        Activity event = EventScreens.whileEntriesAreAskedFor("type=0&columnID=42&",
                () -> openColumn(42, "T", "家乡美视频大赛", 1).get(), e -> e.findViewById(R.id.child_btn_ranking).performClick());
        GridView ranking = (GridView) event.findViewById(R.id.child_main_gv_top);
        waitUntil(() -> ranking.getCount() == 2);
        event.findViewById(R.id.child_btn_new).performClick();
        assertEquals(2, ((GridView) event.findViewById(R.id.child_main_gv_new)).getCount());
    }
}
