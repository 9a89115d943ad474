package com.base.emoji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The emoji panel pages through com.base.emoji.R's drawables and types into its edit box. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EmojisViewPagerTest {

    @Test
    public void pagesThroughTheEmojiAndTypesThem() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText edit = new EditText(activity);
        activity.setContentView(edit);
        EmojisViewPager panel = new EmojisViewPager(edit, false);

        ViewPager pager = (ViewPager) panel.getViewRoot().findViewById(R.id.emojis_pager);
        int pages = pager.getAdapter().getCount();
        // every page but the last holds three rows less the delete key
        int columns = Math.min(8, (int) (activity.getResources().getDisplayMetrics().widthPixels
                - 2 * (12 * activity.getResources().getDisplayMetrics().density + 0.5f))
                / (int) (36 * activity.getResources().getDisplayMetrics().density + 0.5f));
        int perPage = 3 * columns - 1;
        assertEquals((EmojiHandler.sEmojiList.size() + perPage - 1) / perPage, pages);
        assertTrue(EmojiHandler.sEmojiList.size() >= 130);

        GridView first = (GridView) pager.getAdapter().instantiateItem(pager, 0);
        ListAdapter cells = first.getAdapter();
        assertEquals(perPage + 1, cells.getCount());
        Emoji smile = (Emoji) cells.getItem(0);
        assertEquals(R.drawable.emoji_1f004, smile.getIcon());

        first.performItemClick(null, 0, 0);
        first.performItemClick(null, 1, 1);
        assertEquals("\uD83C\uDC04" + ((Emoji) cells.getItem(1)).getEmoji(), edit.getText().toString());
        // the last cell is the delete key
        first.performItemClick(null, perPage, perPage);
        assertEquals("\uD83C\uDC04", edit.getText().toString());
    }
}
