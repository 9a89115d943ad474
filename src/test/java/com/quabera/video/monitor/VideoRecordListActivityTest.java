package com.quabera.video.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.base.player.MonitorVideoPlayer;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quabera.video.monitor.adpter.SomeDayVideoRecordAdapter;
import com.quabera.video.monitor.adpter.VideoRecordAdapter;
import com.quabera.video.monitor.bean.VideoRecord;
import com.quabera.video.monitor.utils.SystemValue;
import com.privenor.niceplay.uhd.R;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

/** The admin opens the free week of cloud records, lists the records by day and plays one; then the tab goes straight to them. */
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

    @Test
    public void aDayWhoseRecordsDidNotComeIsPulledAgain() {
        Monitor.logIn();
        SystemValue.deviceId = "CAM002"; // not the user's camera: its records are refused
        Intent yesterday = new Intent().putExtra("RecordTime", "1765670400");
        VideoRecordSomeDayListActivity day = Robolectric.buildActivity(VideoRecordSomeDayListActivity.class, yesterday).setup().get();
        PullToRefreshGridView grid = (PullToRefreshGridView) day.findViewById(R.id.record_someday_video_list);
        Monitor.waitFor(grid::isPullToRefreshEnabled);
        SystemValue.deviceId = "CAM001";
        long t = SystemClock.uptimeMillis(); // a finger pulls the grid down
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 15; y <= 800; y += 5) {
            grid.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, 100, 800, 0));
        Monitor.waitFor(() -> grid.getRefreshableView().getAdapter().getCount() == 2);
    }

    @Test
    public void aRecordWithoutItsTimeIsShownAtTheEpoch() {
        VideoRecord untimed = new VideoRecord();
        untimed.setRecordTime("");
        untimed.setVideoNum("1");
        List<VideoRecord> records = Collections.singletonList(untimed);
        Context app = RuntimeEnvironment.getApplication();
        View day = new VideoRecordAdapter(app, records).getView(0, null, null);
        assertEquals("1个视频", ((TextView) day.findViewById(R.id.record_video_num)).getText().toString());
        View record = new SomeDayVideoRecordAdapter(app, records).getView(0, null, null);
        assertEquals(new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date(0)),
                ((TextView) record.findViewById(R.id.video_name)).getText().toString());
    }
}
