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
import android.widget.GridView;

import com.base.widget.HorizontalListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.jalnotor.sdk.media.MediaBean;
import com.privenor.niceplay.uhd.R;
import com.jalnotor.sdk.column.ColumnBean;
import com.privenor.niceplay.ColumnJumpUtil;
import com.quabera.main.ui.Vod2Activity;
import com.quabera.main.ui.VodActivity;
import com.quabera.ui.home.PlayerActivity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A column's media by category, from the home's column bar; a media opens the player. */
@RunWith(RobolectricTestRunner.class)
public class CategoryScreensTest {

    @Before
    public void setUp() {
        Screens.signIn();
    }

    @Test
    public void aCategoryOfTheGridOpensItsMediaAndOneOfThemPlays() {
        // 纪录片 (type B): FragmentVOD's first page shows the column's categories as a grid
        VodActivity vod = Robolectric.buildActivity(VodActivity.class, columnIntent(17, "B", "纪录片", null)).setup().get();
        View root = vod.findViewById(R.id.container);
        waitUntil(() -> texts(root).containsAll(Arrays.asList("全部", "自然", "历史")));
        tap(all(root, GridView.class).get(0), "自然");

        // FirstCategoryDetailsFragment takes the screen, its media from the platform
        waitUntil(() -> vod.findViewById(R.id.category_details_title) != null && texts(root).contains("森林四季"));
        assertEquals("自然", ((android.widget.TextView) vod.findViewById(R.id.category_details_title)).getText().toString());
        assertTrue(!texts(root).contains("古都往事"));
        // one page only: pulling up for more is off, pulling down to refresh stays
        PullToRefreshGridView grid = (PullToRefreshGridView) vod.findViewById(R.id.category_refresh_gv);
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, grid.getMode());

        tap(grid.getRefreshableView(), "森林四季");
        Intent play = shadowOf(vod).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("D1701", ((MediaBean) play.getSerializableExtra("MediaBean")).getId());

        // its back button returns to the categories
        vod.findViewById(R.id.category_details_back).performClick();
        waitUntil(() -> vod.findViewById(R.id.category_details_title) == null && texts(root).contains("历史"));
    }

    @Test
    public void pickingACategoryOfTheRowReloadsTheGrid() {
        // 电影 (type V): categories in a row above the grid, "全部" first
        VodActivity vod = Robolectric.buildActivity(VodActivity.class, columnIntent(2, "V", "电影", null)).setup().get();
        View root = vod.findViewById(R.id.container);
        waitUntil(() -> texts(root).containsAll(Arrays.asList("全部", "动作", "黄河", "长江", "笑声")));
        tap(all(root, HorizontalListView.class).get(0), "喜剧");
        waitUntil(() -> texts(all(root, GridView.class).get(0)).equals(Arrays.asList("笑声")));
    }

    @Test
    public void aCategoryTagOfTheSliderScreenOpensItsMedia() {
        // a column bar item marked slider=true opens 电影 in Vod2Activity, its categories as tags
        ColumnBean film = new ColumnBean();
        film.setId(2);
        film.setType("V");
        film.setTitle("电影");
        film.isSlider = true;
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ColumnJumpUtil.startColumnActivity(home, film, null);
        Vod2Activity vod = Robolectric.buildActivity(Vod2Activity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        View tags = vod.findViewById(R.id.flt_cube);
        waitUntil(() -> texts(tags).contains("动作"));
        for (android.widget.TextView tag : all(tags, android.widget.TextView.class)) {
            if (tag.getText().toString().equals("动作")) {
                tag.performClick();
            }
        }
        // VodCategoryDetailsFragment: the category's media
        waitUntil(() -> vod.findViewById(R.id.category_refresh_gv) != null
                && texts(vod.findViewById(R.id.category_refresh_gv)).containsAll(Arrays.asList("黄河", "长江")));
        assertEquals("动作", ((android.widget.TextView) vod.findViewById(R.id.category_details_title)).getText().toString());
        tap(((PullToRefreshGridView) vod.findViewById(R.id.category_refresh_gv)).getRefreshableView(), "长江");
        assertEquals("M2001", ((MediaBean) shadowOf(vod).getNextStartedActivity().getSerializableExtra("MediaBean")).getId());
    }

    @Test
    public void aColumnWithoutCategoriesSaysSo() {
        // a column of type B that the platform gives no categories
        VodActivity vod = Robolectric.buildActivity(VodActivity.class, columnIntent(4, "B", "空栏目", null)).setup().get();
        waitUntil(() -> "获取分类失败".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(all(vod.findViewById(R.id.container), GridView.class).get(0).getAdapter().isEmpty());
    }
}
