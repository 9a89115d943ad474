package com.privenor.fram;

import static com.privenor.fram.Screens.all;
import static com.privenor.fram.Screens.columnIntent;
import static com.privenor.fram.Screens.tap;
import static com.privenor.fram.Screens.texts;
import static com.privenor.fram.Screens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnotor.sdk.media.MediaBean;
import com.privenor.niceplay.uhd.R;
import com.quabera.main.ui.VodActivity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The radio column lists its programmes by category, plays one and collects it. */
@RunWith(RobolectricTestRunner.class)
public class FmScreensTest {

    @Before
    public void setUp() {
        Screens.signIn();
    }

    @Test
    public void aProgrammePlaysInThePanelAndIsCollected() {
        VodActivity vod = Robolectric.buildActivity(VodActivity.class, columnIntent(16, "H", "广播", null)).setup().get();
        View root = vod.findViewById(R.id.container);
        waitUntil(() -> texts(root).containsAll(Arrays.asList("全部", "新闻广播", "音乐广播", "早间新闻广播", "经典老歌")));
        assertEquals(View.GONE, vod.findViewById(R.id.fm_play_layout).getVisibility());

        tap(all(root, ListView.class).get(0), "经典老歌");
        assertEquals(View.VISIBLE, vod.findViewById(R.id.fm_play_layout).getVisibility());
        assertEquals("经典老歌", ((TextView) vod.findViewById(R.id.fm_title)).getText().toString());
        assertTrue(vod.findViewById(R.id.fm_play_btn).isSelected());

        View collect = vod.findViewById(R.id.fm_collect);
        assertFalse(collect.isSelected());
        collect.performClick();
        assertTrue(collect.isSelected());
        assertEquals("F1602", FMcollectUtil.getFMList(vod).get(0).getId());
        collect.performClick();
        assertTrue(FMcollectUtil.getFMList(vod).isEmpty());

        // folded away, the panel leaves its bar at the bottom
        vod.findViewById(R.id.fm_down).performClick();
        assertEquals(View.GONE, vod.findViewById(R.id.fm_play_layout).getVisibility());
        assertEquals(View.VISIBLE, vod.findViewById(R.id.fm_layout_bottom).getVisibility());
        assertEquals("经典老歌", ((TextView) vod.findViewById(R.id.fm_title_bottom)).getText().toString());
    }

    @Test
    public void collectionsDeleteByIdAndAnUnreadableStoreCountsAsEmpty() {
        Context context = RuntimeEnvironment.getApplication();
        assertNull(FMcollectUtil.getFMList(context));
        MediaBean a = media("F1"), b = media("F2");
        FMcollectUtil.saveFmMedia(context, a);
        FMcollectUtil.saveFmMedia(context, b);
        assertEquals("F2", FMcollectUtil.getFMList(context).get(0).getId());   // the newest first
        FMcollectUtil.deleteCollect(context, media("F1"));
        assertEquals(1, FMcollectUtil.getFMList(context).size());
        assertFalse(FMcollectUtil.isCollect(context, a));
        assertTrue(FMcollectUtil.isCollect(context, b));

        context.getSharedPreferences("fm_media", Context.MODE_PRIVATE).edit().putString("key_fm_media_list", "not a list").commit();
        assertNull(FMcollectUtil.getFMList(context));
        assertFalse(FMcollectUtil.isCollect(context, b));
    }

    private static MediaBean media(String id) {
        MediaBean m = new MediaBean();
        m.setId(id);
        return m;
    }
}
