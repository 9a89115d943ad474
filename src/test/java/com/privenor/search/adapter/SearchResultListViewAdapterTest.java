package com.privenor.search.adapter;

import static com.privenor.niceplay.MainActivityTest.run;
import static com.privenor.niceplay.MainActivityTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnotor.sdk.media.MediaBean;
import com.quabera.ui.search.SearchActivity;
import com.privenor.niceplay.uhd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The search screen lists what it found in rows of poster, title, area | category | year, actors and score, a page at a time. */
@RunWith(RobolectricTestRunner.class)
public class SearchResultListViewAdapterTest {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void searchingAnActorListsHisFilms() throws Exception {
        signIn("13800000001", "secret01");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.search_include_edit)).setText("张三");
        search.findViewById(R.id.search_include_text).performClick();
        run(2000);
        ListView list = (ListView) search.findViewById(R.id.list);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(text(row, R.id.title), text(row, R.id.title).equals("长江") || text(row, R.id.title).equals("笑声"));
        assertEquals("张三", text(row, R.id.tv_actor));
        View first = text(row, R.id.title).equals("长江") ? row : list.getAdapter().getView(1, null, list);
        assertEquals("内地 | 21 | 2020", text(first, R.id.tv_leixing));
    }

    @Test
    public void rowsComeTenAPage() {
        List<MediaBean> found = new ArrayList<MediaBean>();
        for (int i = 0; i < 25; i++) {
            MediaBean bean = new MediaBean();
            bean.setTitle("节目" + i);
            found.add(bean);
        }
        SearchResultListViewAdapter adapter = new SearchResultListViewAdapter(RuntimeEnvironment.getApplication(), found);
        assertEquals(10, adapter.getCount());
        assertTrue(adapter.nextpage());
        assertTrue(adapter.nextpage());
        assertEquals(25, adapter.getCount());
        assertFalse(adapter.nextpage());
    }
}
