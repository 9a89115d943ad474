package com.quabera.video.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.privenor.niceplay.uhd.R;
import com.quabera.video.monitor.bean.NotificationBean;
import com.quabera.video.monitor.http.CameraManager;
import com.quabera.video.monitor.task.AddAlermMsgTask;
import com.quabera.video.monitor.task.GetUserCurCameraInfo;
import com.quabera.video.monitor.utils.SystemValue;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** An alert is added for the current camera, listed first, read in its detail, and another deleted. */
@RunWith(RobolectricTestRunner.class)
public class AlertMessageActivityTest {

    @Test
    public void aNewAlertIsListedFirstReadAndAnotherDeleted() throws Exception {
        Monitor.logIn();
        new GetUserCurCameraInfo(RuntimeEnvironment.getApplication(), Monitor.USER, null)
                .executeOnExecutor(Executors.newSingleThreadExecutor());
        NotificationBean alert = new NotificationBean();
        alert.setCameraUid("CAM001");
        alert.setTitle("门窗报警");
        alert.setContent("客厅的窗户被打开");
        alert.setCreateUtc(System.currentTimeMillis());
        new AddAlermMsgTask(alert).executeOnExecutor(Executors.newSingleThreadExecutor());
        Monitor.waitFor(() -> CameraManager.getAlertInfoList("CAM001", 1, 10).size() == 3);

        AlertMessageActivity list = Robolectric.buildActivity(AlertMessageActivity.class).setup().get();
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.alert_message_list)).getRefreshableView();
        Monitor.waitFor(() -> rows.getAdapter().getCount() == 3 + rows.getHeaderViewsCount() + rows.getFooterViewsCount());
        View first = rows.getAdapter().getView(1, null, rows);
        assertEquals("门窗报警", ((TextView) first.findViewById(R.id.message_title)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.criclur).getVisibility());

        rows.performItemClick(first, 1, 0);
        AlertMessageDetialActivity detail = Monitor.next(AlertMessageDetialActivity.class);
        assertEquals("客厅的窗户被打开", ((TextView) detail.findViewById(R.id.message_content)).getText().toString());
        Monitor.waitFor(() -> CameraManager.getAlertInfoList("CAM001", 1, 10).get(0).getState() == 1);

        int second = CameraManager.getAlertInfoList("CAM001", 1, 10).get(1).getId();
        rows.getOnItemLongClickListener().onItemLongClick(rows, rows.getAdapter().getView(2, null, rows), 2, 0);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Monitor.waitFor(() -> CameraManager.getAlertInfoList("CAM001", 1, 10).size() == 2);
        List<NotificationBean> left = CameraManager.getAlertInfoList("CAM001", 1, 10);
        assertFalse(left.get(0).getId() == second || left.get(1).getId() == second);
        Monitor.waitFor(() -> rows.getAdapter().getCount() == 2 + rows.getHeaderViewsCount() + rows.getFooterViewsCount());
    }

    @Test
    public void aLongPressOffersTheDeleteWithoutOpeningTheAlert() throws Exception {
        Monitor.logIn();
        SystemValue.deviceId = "CAM001";
        AlertMessageActivity list = Robolectric.buildActivity(AlertMessageActivity.class).setup().windowFocusChanged(true).get();
        ListView rows = ((PullToRefreshListView) list.findViewById(R.id.alert_message_list)).getRefreshableView();
        Monitor.waitFor(() -> rows.getChildCount() > 1);
        View row = rows.getChildAt(1);
        float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis(); // a finger holds the first alert
        rows.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        rows.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
