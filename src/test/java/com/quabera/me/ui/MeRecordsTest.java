package com.quabera.me.ui;

import static com.quabera.QuaberaScreens.idle;
import static com.quabera.QuaberaScreens.signIn;
import static com.quabera.QuaberaScreens.tap;
import static com.quabera.QuaberaScreens.texts;
import static com.quabera.QuaberaScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.base.db.DBManager;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.media.MediaManager;
import com.jalnotor.sdk.param.Parameter;
import com.privenor.fram.FMcollectUtil;
import com.privenor.niceplay.FragmentMediaDetail;
import com.privenor.niceplay.uhd.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What "me" keeps of the user's viewing: the history (ActivityHistory) and the favourites (ActivityCollection's three pages). */
@RunWith(RobolectricTestRunner.class)
public class MeRecordsTest {

    private MediaBean film, series, channel, radio;

    @Before
    public void setUp() {
        signIn("13800000001", "secret01");
        film = MediaManager.detail(2, "M2001", 0, 0, null, Parameter.getLanguage());
        series = MediaManager.detail(3, "S3001", 0, 0, null, Parameter.getLanguage());
        channel = MediaManager.detail(11, "C101", 0, 0, null, Parameter.getLanguage());
        radio = MediaManager.detail(16, "F1601", 0, 0, null, Parameter.getLanguage());
    }

    @Test
    public void historyListsWhatWasPlayedOpensItAndDeletesTheChosen() {
        DBManager db = DBManager.getInstance(RuntimeEnvironment.getApplication());
        db.insertPlay(film, 1, 60, 5400);
        db.insertPlay(series, 2, 30, 2700);
        ActivityHistory history = Robolectric.buildActivity(ActivityHistory.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityHistory.class)).setup().get();
        ListView list = (ListView) history.findViewById(R.id.list);
        waitUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals(history.getString(R.string.uhd_me_record), ((TextView) history.findViewById(R.id.text)).getText());

        tap(list, "长江");
        Intent play = shadowOf(history).getNextStartedActivity();
        assertEquals(MediaPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("M2001", ((MediaBean) play.getSerializableExtra("mediabean")).getId());
        MediaPlayerActivity player = Robolectric.buildActivity(MediaPlayerActivity.class, play).setup().get();
        assertTrue(player.getSupportFragmentManager().findFragmentById(R.id.container) instanceof FragmentMediaDetail);

        history.findViewById(R.id.edit_btn).performClick();
        idle(10);
        View row = list.getAdapter().getView(1, null, list);
        ((ToggleButton) row.findViewById(R.id.toggle_bt)).setChecked(true);
        history.findViewById(R.id.delete).performClick();
        waitUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals(1, db.getPlayList().size());

        history.findViewById(R.id.all_btn).performClick();
        history.findViewById(R.id.delete).performClick();
        waitUntil(() -> history.findViewById(R.id.nodata).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());
    }

    @Test
    public void collectionShowsLiveVodAndRadioFavouritesEachOnItsPage() {
        DBManager db = DBManager.getInstance(RuntimeEnvironment.getApplication());
        db.insertFavorite(film);
        db.insertFavorite(channel);
        ActivityCollection collection = Robolectric.buildActivity(ActivityCollection.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityCollection.class)).setup().get();
        idle(400);
        waitUntil(() -> texts(collection.getWindow().getDecorView()).contains("综合频道"));

        collection.findViewById(R.id.text2).performClick();
        waitUntil(() -> texts(collection.getWindow().getDecorView()).contains("长江"));

        // the radio page is empty until a radio is kept; then a tap plays it
        collection.findViewById(R.id.text3).performClick();
        waitUntil(() -> texts(collection.getWindow().getDecorView()).contains(collection.getString(R.string.fm_collec_nodata)));
        FMcollectUtil.saveFmMedia(collection, radio);
        ActivityCollection again = Robolectric.buildActivity(ActivityCollection.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityCollection.class)).setup().get();
        idle(400);
        again.findViewById(R.id.text3).performClick();
        waitUntil(() -> texts(again.getWindow().getDecorView()).contains("早间新闻广播"));
        FragmentFMCollect fm = (FragmentFMCollect) again.getSupportFragmentManager().getFragments().get(2);
        tap((ListView) fm.getView().findViewById(R.id.list), "早间新闻广播");
        Intent play = shadowOf(again).getNextStartedActivity();
        assertEquals(ActivityFmPlayer.class.getName(), play.getComponent().getClassName());

        ActivityFmPlayer player = Robolectric.buildActivity(ActivityFmPlayer.class, play).setup().get();
        assertEquals("早间新闻广播", ((TextView) player.findViewById(R.id.fm_title)).getText());
        waitUntil(() -> player.findViewById(R.id.fm_play_btn).isSelected());
        // it plays a kept radio: the collect button takes it out of the favourites, and back in
        assertTrue(player.findViewById(R.id.fm_collect).isSelected());
        player.findViewById(R.id.fm_collect).performClick();
        assertFalse(FMcollectUtil.isCollect(player, radio));
        player.findViewById(R.id.fm_collect).performClick();
        assertTrue(FMcollectUtil.isCollect(player, radio));
    }
}
