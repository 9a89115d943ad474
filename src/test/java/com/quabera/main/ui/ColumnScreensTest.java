package com.quabera.main.ui;

import static com.quabera.QuaberaScreens.signIn;
import static com.quabera.QuaberaScreens.tap;
import static com.quabera.QuaberaScreens.texts;
import static com.quabera.QuaberaScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.base.db.DBManager;
import com.jalnotor.sdk.column.ColumnBean;
import com.jalnotor.sdk.media.MediaBean;
import com.privenor.niceplay.ColumnJumpUtil;
import com.privenor.niceplay.uhd.R;
import com.quabera.ui.home.PlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The column screens that the home's column bar opens (through ColumnJumpUtil) list the column's media and open one; a media is kept and shared. */
@RunWith(RobolectricTestRunner.class)
public class ColumnScreensTest {

    /** The screen the home's column bar starts for the column. */
    private static Intent column(int id, String title, boolean slider) {
        ColumnBean c = new ColumnBean();
        c.setId(id);
        c.setType("V");
        c.setTitle(title);
        c.isSlider = slider;
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        ColumnJumpUtil.startColumnActivity(home, c, null);
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void aSliderColumnGridsItsMediaByOrderWithItsCategoriesAndPlaysOne() {
        signIn("13800000001", "secret01");
        Intent intent = column(2, "电影", true);
        assertEquals(Vod2Activity.class.getName(), intent.getComponent().getClassName());
        Vod2Activity vod = Robolectric.buildActivity(Vod2Activity.class, intent).setup().get();
        assertEquals("电影", ((TextView) vod.findViewById(R.id.text)).getText());
        GridView grid = (GridView) vod.findViewById(R.id.newest_gridview);
        waitUntil(() -> grid.getAdapter().getCount() == 3);
        assertEquals("黄河", ((MediaBean) grid.getAdapter().getItem(0)).getTitle());
        waitUntil(() -> texts(vod.findViewById(R.id.flt_cube)).contains("喜剧"));

        tap(grid, "长江");
        Intent play = shadowOf(vod).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("M2001", ((MediaBean) play.getSerializableExtra("MediaBean")).getId());
    }

    @Test
    public void theFunnyColumnListsNewestFirstKeepsAndSharesAMedia() {
        signIn("13800000001", "secret01");
        Intent intent = column(23, "搞笑", false);
        assertEquals(FunnyActivity.class.getName(), intent.getComponent().getClassName());
        FunnyActivity funny = Robolectric.buildActivity(FunnyActivity.class, intent).setup().get();
        ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) funny.findViewById(R.id.lv_media)).getRefreshableView();
        android.widget.ListAdapter media = ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        waitUntil(() -> media.getCount() == 2);
        View newest = media.getView(0, null, list);
        assertEquals("雨天趣事", ((TextView) newest.findViewById(R.id.tv_vod_title)).getText());

        View row = media.getView(1, null, list);
        row.findViewById(R.id.collection1).performClick();
        assertEquals(funny.getString(R.string.collect_success), ShadowToast.getTextOfLatestToast());
        assertEquals(1, DBManager.getInstance(funny).getFavoriteVodList().size());

        row.findViewById(R.id.share1).performClick();
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.wechat));
        ShadowDialog.getLatestDialog().findViewById(R.id.wechat).performClick();
        // no WeChat on this phone: the ShareSDK stand-in reports it
        assertEquals(funny.getString(R.string.share_fail_no_wechat_client), ShadowToast.getTextOfLatestToast());
    }
}
