package com.privenor.fram;

import static com.privenor.fram.Screens.all;
import static com.privenor.fram.Screens.columnIntent;
import static com.privenor.fram.Screens.tap;
import static com.privenor.fram.Screens.texts;
import static com.privenor.fram.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.base.eventbus.BusContent;
import com.jalnotor.sdk.column.ColumnBean;
import com.jalnotor.sdk.epg.EPGBean;
import com.jalnotor.sdk.liveorder.LiveOrderData;
import com.jalnotor.sdk.liveorder.LiveOrderUtil;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.media.MediaManager;
import com.jalnotor.sdk.param.Parameter;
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
import org.robolectric.RuntimeEnvironment;

/** Live channels and their programme guide, ordering a coming programme, several channels at once, followed series. */
@RunWith(RobolectricTestRunner.class)
public class LiveScreensTest {

    /** What the live pages ask the player to play. */
    public static class Player {
        final List<BusContent> asked = new ArrayList<BusContent>();

        public void onEvent(BusContent c) {
            if (c.intent != null) {
                asked.add(c);
            }
        }

        Intent last() {
            return asked.get(asked.size() - 1).intent;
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

    /** The live page as the main screen's live tab opens it. */
    private static VodActivity live() {
        ColumnBean liveBean = new ColumnBean();
        liveBean.setId(1);
        liveBean.setTitle("直播");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VodActivity.class).putExtra("columnbean", liveBean);
        return Robolectric.buildActivity(VodActivity.class, intent).setup().get();
    }

    /** The list shown that holds text and not other. */
    private static ListView shown(View root, String text, String... other) {
        for (ListView l : all(root, ListView.class)) {
            if (texts(l).contains(text) && java.util.Collections.disjoint(texts(l), Arrays.asList(other))) {
                return l;
            }
        }
        return null;
    }

    /** The shown view of that id (the live page and the guide both have the top buttons; one is hidden). */
    private static View shownView(Activity page, int id) {
        for (View v : all(page.getWindow().getDecorView(), View.class)) {
            if (v.getId() == id) {
                return v;
            }
        }
        return null;
    }

    @Test
    public void aChannelPlaysAndSeveralPlayTogether() {
        VodActivity vod = live();
        View bottom = vod.findViewById(R.id.fragment_detail_bottom);
        // FragmentLive: the live columns, sorted, beside their channels
        ListView medias = (ListView) vod.findViewById(R.id.lv_medias);
        waitUntil(() -> texts(bottom).containsAll(Arrays.asList("卫视", "央视")) && medias.getCount() == 3);
        medias.setSelection(2);   // scrolled down to the last channel
        waitUntil(() -> texts(medias).contains("卫视一台"));
        tap(medias, "卫视一台");
        assertEquals("C201", ((MediaBean) player.last().getSerializableExtra("mediabean")).getId());

        shownView(vod, R.id.btn_multiscreen).performClick();
        waitUntil(() -> vod.findViewById(R.id.lv_multiscreen) != null);
        ListView channels = (ListView) vod.findViewById(R.id.lv_multiscreen);
        waitUntil(() -> channels.getChildCount() == 3);
        Button confirm = (Button) vod.findViewById(R.id.confirm);
        channels.performItemClick(channels.getChildAt(0), 0, 0);
        assertEquals(View.GONE, confirm.getVisibility());   // one channel is not several
        tap(channels, "卫视一台");
        assertEquals(View.VISIBLE, confirm.getVisibility());
        confirm.performClick();
        BusContent several = player.asked.get(player.asked.size() - 1);
        assertEquals(100, several.action);
        assertTrue(several.isMuit);
        assertEquals(2, ((List<?>) several.intent.getSerializableExtra("mediabeanidlist")).size());
        assertEquals("com.privenor.muti", shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()
                .get(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size() - 1).getAction());
    }

    @Test
    public void theGuideOrdersAComingProgrammeAndReplaysAPastOne() {
        VodActivity vod = live();
        waitUntil(() -> shownView(vod, R.id.btn_programme) != null);
        shownView(vod, R.id.btn_programme).performClick();   // FragmentLive's 节目单 (the guide's own, 频道, is hidden)
        View guide = vod.findViewById(R.id.vPager);
        // the first channel, 综合频道: the live page starts on the first channel that has loaded, which may be another
        ListView channels = (ListView) vod.findViewById(R.id.lv_channel);
        waitUntil(() -> channels.getAdapter().getCount() == 3 && channels.getChildCount() > 0);
        channels.performItemClick(channels.getChildAt(0), 0, 0);
        waitUntil(() -> shown(guide, "夜间节目") != null);

        // the guide's days end with today (its last tab); today's last programme, at 23:59, is still to come:
        // it can be ordered, and ordered again to cancel
        ListView today = shown(guide, "夜间节目");
        today.setSelection(today.getCount() - 1);
        waitUntil(() -> texts(today).contains("午夜快讯"));
        tap(today, "午夜快讯");
        List<LiveOrderData> orders = LiveOrderUtil.getList(vod);
        assertEquals(1, orders.size());
        assertEquals("午夜快讯", orders.get(0).getEpgBeanTitle());
        assertEquals("C101", orders.get(0).getId());
        assertTrue(orders.get(0).getEpgBeanStartUtc() > System.currentTimeMillis());
        waitUntil(() -> texts(today).contains("已预约"));
        tap(today, "午夜快讯");
        assertTrue(LiveOrderUtil.getList(vod).isEmpty());

        // yesterday's are played back
        dayTab(vod, 3).performClick();
        waitUntil(() -> shown(guide, "回看", "正在直播", "预约") != null);
        tap(shown(guide, "回看", "正在直播", "预约"), "夜间节目");
        EPGBean replay = (EPGBean) player.last().getSerializableExtra("epgbean");
        assertEquals("夜间节目", replay.getTitle());
        assertTrue(replay.getEndUtcMs() < System.currentTimeMillis());
    }

    private static TextView dayTab(Activity page, int index) {
        return (TextView) ((android.view.ViewGroup) page.findViewById(R.id.category_layout)).getChildAt(index);
    }

    /** A channel's detail (with its addresses) opened in the player, as the home screen opens it: its guide, then the channels with it marked. */
    @Test
    public void aChannelOpenedInThePlayerShowsItsGuideAndIsMarkedInTheChannels() {
        MediaBean channel = MediaManager.detail(11, "C102", 0, 0, null, Parameter.getLanguage());
        Activity page = Robolectric.buildActivity(PlayerActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                PlayerActivity.class).putExtra(PlayerActivity.MEDIABEAN, channel)).setup().get();
        waitUntil(() -> shown(page.findViewById(R.id.vPager), "新闻直播间") != null);
        assertEquals("C102", ((MediaBean) player.last().getSerializableExtra("mediabean")).getId());

        shownView(page, R.id.btn_programme).performClick();   // the guide's 频道
        ListView medias = (ListView) page.findViewById(R.id.lv_medias);
        waitUntil(() -> medias.getCount() == 3 && marked(medias).equals(Arrays.asList(1)));   // C102 alone
    }

    /** The positions of the shown channel rows that are marked. */
    private static List<Integer> marked(ListView medias) {
        List<Integer> out = new ArrayList<Integer>();
        for (int i = 0; i < medias.getChildCount(); i++) {
            if (medias.getChildAt(i).findViewById(R.id.item_all).isSelected()) {
                out.add(medias.getFirstVisiblePosition() + i);
            }
        }
        return out;
    }

    @Test
    public void aFollowedSeriesListsItsEpisodesAndPlaysOne() {
        // the home's 追剧 button: column 21 of type I, one page per day, today last
        VodActivity vod = Robolectric.buildActivity(VodActivity.class, columnIntent(21, "I", "追剧", null)).setup().get();
        List<Button> days = all(vod.findViewById(R.id.tab_menu), Button.class);
        assertEquals("今日", days.get(days.size() - 1).getText().toString());
        days.get(days.size() - 2).performClick();   // yesterday
        // yesterday's page itself: the pager keeps today's beside it, whose 06:00 has not begun before 06:00
        View root = vod.getSupportFragmentManager().findFragmentById(R.id.container).getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.vp_vod_content + ":" + (days.size() - 2)).getView();
        waitUntil(() -> shown(root, "早间新闻") != null);
        tap(shown(root, "早间新闻"), "早间新闻");

        Activity page = Robolectric.buildActivity(PlayerActivity.class, shadowOf(vod).getNextStartedActivity()).setup().get();
        waitUntil(() -> texts(page.findViewById(R.id.lv_live_zj)).containsAll(Arrays.asList("第1集", "第5集")));
        tap((ListView) page.findViewById(R.id.lv_live_zj), "第2集");
        EPGBean replay = (EPGBean) player.last().getSerializableExtra("epgbean");
        assertEquals(30 * 60000L, replay.getEndUtcMs() - replay.getUtcMs());
        assertEquals("C102", ((MediaBean) player.last().getSerializableExtra("mediabean")).getId());
    }
}
