package com.quabera.video.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.base.player.MonitorVideoPlayer;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.privenor.niceplay.uhd.R;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** Job 4: the admin opens the free week of cloud records, lists the records by day and plays one; then the tab goes straight to them. */
@RunWith(RobolectricTestRunner.class)
public class VideoRecordListActivityTest {

    private static void tab(VideoMonitorMainActivity cameras, int position) {
        GridView tabs = (GridView) cameras.findViewById(R.id.video_monitor_bottom);
        tabs.performItemClick(tabs.getAdapter().getView(position, null, tabs), position, position);
        Monitor.waitFor(() -> {
            Dialog loading = ShadowDialog.getLatestDialog();
            return loading == null || !loading.isShowing();
        });
    }

    @Test
    public void theFreeWeekOpensTheRecordsOfADayWhichPlay() throws Exception {
        Monitor.logIn();
        VideoMonitorMainActivity cameras = Robolectric.buildActivity(VideoMonitorMainActivity.class).setup().get();
        TextView name = (TextView) cameras.findViewById(R.id.tv_main_camera_name);
        Monitor.waitFor(() -> "客厅".equals(name.getText().toString()));
        Monitor.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

        tab(cameras, 1);
        View offer = cameras.findViewById(R.id.open_yun_record_layout);
        assertTrue(offer.isShown());
        cameras.findViewById(R.id.open_yun_btn).performClick();
        ListView plans = (ListView) cameras.findViewById(R.id.yun_record_list);
        Monitor.waitFor(() -> plans.getAdapter().getCount() == 2);
        View week = plans.getAdapter().getView(0, null, plans);
        assertEquals("7天云录像", ((TextView) week.findViewById(R.id.yun_record_title)).getText().toString());
        week.findViewById(R.id.now_buy).performClick();
        Monitor.waitFor(() -> Shadows.shadowOf(cameras.getApplication()).peekNextStartedActivity() != null);
        VideoRecordListActivity days = Monitor.next(VideoRecordListActivity.class);

        ListView rows = ((PullToRefreshListView) days.findViewById(R.id.video_record_list)).getRefreshableView();
        Monitor.waitFor(() -> rows.getAdapter().getCount() == 2 + rows.getHeaderViewsCount() + rows.getFooterViewsCount());
        View first = rows.getAdapter().getView(1, null, rows);
        assertEquals("2个视频", ((TextView) first.findViewById(R.id.record_video_num)).getText().toString());
        rows.performItemClick(first, 1, 0);
        VideoRecordSomeDayListActivity day = Monitor.next(VideoRecordSomeDayListActivity.class);
        GridView records = ((PullToRefreshGridView) day.findViewById(R.id.record_someday_video_list)).getRefreshableView();
        Monitor.waitFor(() -> records.getAdapter().getCount() == 2);
        records.performItemClick(records.getAdapter().getView(0, null, records), 0, 0);
        Intent play = Shadows.shadowOf(day).getNextStartedActivity();
        assertEquals(MonitorPlayActivity.class.getName(), play.getComponent().getClassName());
        assertTrue(play.getBooleanExtra("IsRecord", false));
        assertTrue(play.getStringExtra("VideoUrl").endsWith("/records/CAM001/1.mp4"));
        // and the record's address plays
        MonitorPlayActivity record = Robolectric.buildActivity(MonitorPlayActivity.class, play).setup().get();
        SurfaceView surface = (SurfaceView) record.findViewById(R.id.surface);
        for (SurfaceHolder.Callback c : Shadows.shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(surface.getHolder());
        }
        Field player = MonitorPlayActivity.class.getDeclaredField("player");
        player.setAccessible(true);
        Monitor.waitFor(((MonitorVideoPlayer) player.get(record))::isPlaying);

        // with the cloud records opened, the tab goes to them at once
        tab(cameras, 0);
        tab(cameras, 1);
        Monitor.next(VideoRecordListActivity.class);
    }
}
