package com.privenor.fram;

import static com.privenor.fram.Screens.all;
import static com.privenor.fram.Screens.columnIntent;
import static com.privenor.fram.Screens.tap;
import static com.privenor.fram.Screens.texts;
import static com.privenor.fram.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.base.eventbus.BusContent;
import com.base.widget.HorizontalListView;
import com.jalnotor.sdk.media.MediaBean;
import com.privenor.niceplay.uhd.R;
import com.quabera.main.ui.VodActivity;
import com.quabera.ui.home.PlayerActivity;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A media's detail page below the player, with its episodes, periods or related media; the simple VOD list. */
@RunWith(RobolectricTestRunner.class)
public class VodDetailScreensTest {

    /** What the detail pages ask the player to play. */
    public static class Player {
        final List<Intent> asked = new ArrayList<Intent>();

        public void onEvent(BusContent c) {
            if (c.action == 1 && c.intent != null) {
                asked.add(c.intent);
            }
        }
    }

    private final Player player = new Player();

    @Before
    public void setUp() {
        Screens.signIn();
        EventBus.getDefault().register(player);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(player);
    }

    /** The player page of a media as a column's grid opens it. */
    private static Activity playerOf(int column, String type, String title, String media) {
        VodActivity vod = Robolectric.buildActivity(VodActivity.class, columnIntent(column, type, title, null)).setup().get();
        View root = vod.findViewById(R.id.container);
        waitUntil(() -> texts(root).contains(media));
        tap(all(root, AbsListView.class).get(0), media);
        return Robolectric.buildActivity(PlayerActivity.class, shadowOf(vod).getNextStartedActivity()).setup().get();
    }

    private static void openSecondTab(Activity page, String title) {
        TextView tab = (TextView) page.findViewById(R.id.text_2);
        assertEquals(title, tab.getText().toString());
        tab.performClick();
    }

    @Test
    public void aSeriesShowsItsDetailsAndPlaysTheEpisodePicked() {
        Activity page = playerOf(3, "V", "电视剧", "古城");
        waitUntil(() -> texts(page.findViewById(R.id.vp_content)).contains("主演：孙七"));
        assertTrue(texts(page.findViewById(R.id.vp_content)).containsAll(Arrays.asList("古城", "导演：周八", "年份：2022", "地区：内地")));
        openSecondTab(page, "选集");
        GridView episodes = (GridView) page.findViewById(R.id.gv_selections);
        waitUntil(() -> texts(episodes).containsAll(Arrays.asList("1", "2", "3", "4")));
        tap(episodes, "3");
        Intent asked = player.asked.get(player.asked.size() - 1);
        assertEquals("S3001", ((MediaBean) asked.getSerializableExtra("mediabean")).getId());
        assertEquals(3, asked.getIntExtra("serial", 0));
    }

    @Test
    public void aRelatedMediaTakesTheDetailsOver() {
        Activity page = playerOf(2, "V", "电影", "长江");
        waitUntil(() -> texts(page.findViewById(R.id.vp_content)).contains("主演：张三"));
        openSecondTab(page, "相关");
        // (the pager makes the page's view anew once the details are in)
        waitUntil(() -> texts(page.findViewById(R.id.lv_related)).containsAll(Arrays.asList("黄河", "笑声")));
        tap((ListView) page.findViewById(R.id.lv_related), "黄河");
        waitUntil(() -> "黄河".equals(((TextView) page.findViewById(R.id.tv_title)).getText().toString()));
        assertEquals("主演：王五", ((TextView) page.findViewById(R.id.tv_star)).getText().toString());
        // its details in, the page ends its loading and has the player play it (else that would
        // reach the next test's app)
        waitUntil(() -> !player.asked.isEmpty()
                && "M2002".equals(((MediaBean) player.asked.get(player.asked.size() - 1).getSerializableExtra("mediabean")).getId()));
    }

    @Test
    public void theRelatedTabOpenedWhileTheDetailsLoadListsTheRelatedMedia() {
        Activity page = playerOf(2, "V", "电影", "长江");
        waitUntil(() -> texts(page.findViewById(R.id.vp_content)).contains("主演：张三"));
        openSecondTab(page, "相关");
        waitUntil(() -> texts(page.findViewById(R.id.lv_related)).contains("黄河"));
        tap((ListView) page.findViewById(R.id.lv_related), "黄河");
        // 黄河's details are still on their way when its related tab opens
        openSecondTab(page, "相关");
        waitUntil(() -> texts(page.findViewById(R.id.lv_related)).contains("长江"));
        waitUntil(() -> !player.asked.isEmpty()
                && "M2002".equals(((MediaBean) player.asked.get(player.asked.size() - 1).getSerializableExtra("mediabean")).getId()));
    }

    @Test
    public void aShowsPeriodPlaysItsSerial() {
        Activity page = playerOf(17, "V", "纪录片", "自然周刊");
        waitUntil(() -> texts(page.findViewById(R.id.vp_content)).contains("播放次数: 2048"));
        openSecondTab(page, "分期");
        ListView periods = (ListView) page.findViewById(R.id.lv_periods);
        waitUntil(() -> texts(periods).containsAll(Arrays.asList("雨林", "草原")));
        tap(periods, "草原");
        assertEquals(20240108, player.asked.get(player.asked.size() - 1).getIntExtra("serial", 0));
    }

    @Test
    public void aRelatedShowOfAnotherKindListsItsPeriods() {
        Activity page = playerOf(17, "V", "纪录片", "森林四季");
        waitUntil(() -> "森林四季".equals(((TextView) page.findViewById(R.id.tv_title)).getText().toString()));
        openSecondTab(page, "相关");
        waitUntil(() -> texts(page.findViewById(R.id.lv_related)).contains("自然周刊"));
        tap((ListView) page.findViewById(R.id.lv_related), "自然周刊");
        // its details in, the page has the player play it
        waitUntil(() -> !player.asked.isEmpty()
                && "D1703".equals(((MediaBean) player.asked.get(player.asked.size() - 1).getSerializableExtra("mediabean")).getId()));
        openSecondTab(page, "分期");
        waitUntil(() -> texts(page.findViewById(R.id.lv_periods)).containsAll(Arrays.asList("雨林", "草原")));
    }

    @Test
    public void thePeriodsTabOpenedWhileTheDetailsLoadListsItsPeriods() {
        Activity page = playerOf(17, "V", "纪录片", "森林四季");
        waitUntil(() -> "森林四季".equals(((TextView) page.findViewById(R.id.tv_title)).getText().toString()));
        openSecondTab(page, "相关");
        waitUntil(() -> texts(page.findViewById(R.id.lv_related)).contains("自然周刊"));
        tap((ListView) page.findViewById(R.id.lv_related), "自然周刊");
        // 自然周刊's details are still on their way when its periods tab opens
        openSecondTab(page, "分期");
        waitUntil(() -> texts(page.findViewById(R.id.lv_periods)).containsAll(Arrays.asList("雨林", "草原")));
    }

    @Test
    public void theSimpleListShowsACategorysTitles() {
        // column 15 lists titles only, one page per category
        VodActivity vod = Robolectric.buildActivity(VodActivity.class, columnIntent(15, "V", "少儿", null)).setup().get();
        View root = vod.findViewById(R.id.container);
        waitUntil(() -> texts(root).containsAll(Arrays.asList("全部", "儿歌", "动画", "小星星", "小熊过河")));
        tap(all(root, HorizontalListView.class).get(0), "动画");
        ListView list = null;
        for (int i = 0; i < 50 && list == null; i++) {
            Screens.idle(10);
            for (ListView l : all(root, ListView.class)) {
                list = texts(l).equals(Arrays.asList("小熊过河")) ? l : list;
            }
        }
        assertFalse(list == null);
        tap(list, "小熊过河");
        assertEquals("E1502", ((MediaBean) shadowOf(vod).getNextStartedActivity().getSerializableExtra("MediaBean")).getId());
    }
}
