package com.quabera.video.monitor.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.widget.ListView;
import android.widget.TextView;

import com.privenor.niceplay.uhd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The popup inflates its layout by R's pinned value and finds its list by R's pinned id. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ListViewPopWndTest {

    @Test
    public void inflatesItsLayoutAndPicksAnItem() {
        final int[] picked = {-1};
        ListViewPopWnd popup = new ListViewPopWnd(RuntimeEnvironment.getApplication(), position -> picked[0] = position);
        ListView list = (ListView) popup.getContentView().findViewById(R.id.content_list_id);
        assertNotNull(list);
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("content_list_id", app.getResources().getResourceEntryName(R.id.content_list_id));
        assertEquals("listview_popupwindow_layout", app.getResources().getResourceEntryName(R.layout.listview_popupwindow_layout));

        popup.initData(new String[] {"1x", "2x"});
        TextView row = (TextView) list.getAdapter().getView(1, null, list);
        assertEquals("2x", row.getText().toString());
        list.performItemClick(row, 1, 1);
        assertEquals(1, picked[0]);
    }
}
