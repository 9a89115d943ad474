package com.quabera.ui.search;

import static com.quabera.ui.me.LoginActivityTest.toast;
import static com.quabera.ui.me.LoginActivityTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.base.db.DBManager;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClientJustLoginTest;
import com.privenor.niceplay.SplashActivity;
import com.privenor.niceplay.uhd.R;
import com.quabera.ui.home.PlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The search screen offers the hot words, finds media by typed text, keeps the history, and voice reports the speech service's error. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Test
    public void findsByTextWithHotWordsAndHistory() throws Exception {
        Parameter.setUser(false, "13800000001");
        SoapClientJustLoginTest.login("13800000001", "secret01");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("key", "星空漫游");
        SearchActivity page = Robolectric.buildActivity(SearchActivity.class, open).setup().get();
        EditText edit = (EditText) page.findViewById(R.id.search_include_edit);
        assertEquals("星空漫游", edit.getText().toString());
        AdapterView<?> hot = (AdapterView<?>) page.findViewById(R.id.search_hot_grid);
        until(() -> hot.getAdapter().getCount() > 0);
        assertEquals("星空漫游", hot.getAdapter().getItem(0));   // the most played first

        // voice: the speech service can't be reached, the box keeps its text
        page.findViewById(R.id.search_sound).performClick();
        assertEquals("星空漫游", edit.getText().toString());

        edit.setText("  ");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals(page.getString(R.string.search_result_null_media), toast());

        edit.setText("长江");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        until(() -> page.findViewById(R.id.list) != null
                && ((ListView) page.findViewById(R.id.list)).getAdapter().getCount() > 0);
        ListView found = (ListView) page.findViewById(R.id.list);
        assertEquals("M2001", ((MediaBean) found.getAdapter().getItem(0)).getId());
        assertTrue(DBManager.getInstance(page).getSearchList().contains("长江"));
        found.performItemClick(null, 0, 0);
        Intent play = shadowOf(page).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("M2001", ((MediaBean) play.getSerializableExtra(PlayerActivity.MEDIABEAN)).getId());

        edit.setText("没有这部片");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        until(() -> page.getString(R.string.no_match_search_result).equals(toast()));
    }

    @Test
    public void rebuiltWithResultsRestartsTheApp() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
        ActivityController<SearchActivity> screen = Robolectric.buildActivity(SearchActivity.class, open).setup();
        EditText edit = (EditText) screen.get().findViewById(R.id.search_include_edit);
        edit.setText("长江");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        until(() -> screen.get().findViewById(R.id.list) != null);

        Bundle saved = new Bundle();   // as after a rotation: the system saves the screen and builds it again
        screen.pause().saveInstanceState(saved).stop().destroy();
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class, open).create(saved).get();
        assertTrue(again.isFinishing());   // the rebuilt screen restarts the app
        assertEquals(SplashActivity.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }
}
