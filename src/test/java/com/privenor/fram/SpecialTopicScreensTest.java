package com.privenor.fram;

import static com.privenor.fram.Screens.all;
import static com.privenor.fram.Screens.columnIntent;
import static com.privenor.fram.Screens.tap;
import static com.privenor.fram.Screens.texts;
import static com.privenor.fram.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnotor.sdk.media.MediaBean;
import com.privenor.niceplay.uhd.R;
import com.quabera.main.ui.VodActivity;
import com.quabera.ui.home.PlayerActivity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The science column's tabs and topics; a topic's banner and media, from the column bar or a topic grid. */
@RunWith(RobolectricTestRunner.class)
public class SpecialTopicScreensTest {

    @Before
    public void setUp() {
        Screens.signIn();
    }

    @Test
    public void aTopicOfTheHomeListsItsMediaAndOpensOne() {
        // 专题 (type E with a category): the column bar opens the topic straight away
        Intent intent = columnIntent(19, "E", "专题", "1901");
        assertEquals(SpecialTopicDetailActivityForHome.class.getName(), intent.getComponent().getClassName());
        SpecialTopicDetailActivityForHome topic = Robolectric.buildActivity(SpecialTopicDetailActivityForHome.class, intent)
                .setup().get();
        GridView grid = all(topic.findViewById(R.id.media_list_gv), GridView.class).get(0);
        waitUntil(() -> texts(grid).equals(Arrays.asList("春节", "中秋")));
        tap(grid, "中秋");
        Intent play = shadowOf(topic).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("T1902", ((MediaBean) play.getSerializableExtra("MediaBean")).getId());
    }

    @Test
    public void theScienceColumnsTopicShowsItsBannerAndTheBannerPlays() {
        // 科普 (column 29, type E): FragmentScience's tabs, its "分类" page the column's topics
        VodActivity vod = Robolectric.buildActivity(VodActivity.class, columnIntent(29, "E", "科普", null)).setup().get();
        View root = vod.findViewById(R.id.container);
        waitUntil(() -> texts(root).containsAll(Arrays.asList("最新", "分类", "最热", "星空漫游", "宇宙", "海洋")));
        for (Button tab : all(vod.findViewById(R.id.tab_menu), Button.class)) {
            if (tab.getText().toString().equals("分类")) {
                tab.performClick();
            }
        }
        GridView topics = null;
        for (GridView g : all(root, GridView.class)) {
            topics = texts(g).contains("宇宙") ? g : topics;
        }
        assertFalse(texts(topics).contains("全部"));   // topics have no "all" entry
        tap(topics, "宇宙");

        Intent intent = shadowOf(vod).getNextStartedActivity();
        assertEquals(SpecialTopicDetailActivity.class.getName(), intent.getComponent().getClassName());
        SpecialTopicDetailActivity topic = Robolectric.buildActivity(SpecialTopicDetailActivity.class, intent).setup().get();
        // the science column's topic: a title bar and the banner the EPGS sends over HTTP
        assertEquals("宇宙", ((TextView) topic.findViewById(R.id.text)).getText().toString());
        assertEquals(View.GONE, topic.findViewById(R.id.rlt_lead).getVisibility());
        View banner = topic.findViewById(R.id.rlt_banner);
        waitUntil(() -> imageOf(banner) != null && texts(topic.findViewById(R.id.media_list_gv)).contains("星空漫游"));
        imageOf(banner).performClick();
        Intent play = shadowOf(topic).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        MediaBean media = (MediaBean) play.getSerializableExtra("MediaBean");
        assertEquals("K2901", media.getId());
        assertEquals(29, media.getColumnId());

        topic.findViewById(R.id.left).performClick();
        assertEquals(true, topic.isFinishing());
    }

    /** The first banner picture. */
    private static ImageView imageOf(View banner) {
        for (ImageView v : all(banner, ImageView.class)) {
            if (v.getId() == R.id.image) {
                return v;
            }
        }
        return null;
    }
}
