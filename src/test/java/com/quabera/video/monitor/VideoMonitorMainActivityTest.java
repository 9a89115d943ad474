package com.quabera.video.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnotor.sdk.column.ColumnBean;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClientJustLoginTest;
import com.privenor.niceplay.ColumnJumpUtil;
import com.privenor.niceplay.MainActivity;
import com.privenor.niceplay.uhd.R;
import com.quabera.video.monitor.http.CameraManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 1: the cameras column opens the user's cameras; the device stand-in reports them off line; one is made the main camera. */
@RunWith(RobolectricTestRunner.class)
public class VideoMonitorMainActivityTest {

    @Test
    public void theCamerasShowOffLineAndAnotherBecomesTheMainOne() throws Exception {
        Monitor.logIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Monitor.startServices();
        ColumnBean column = new ColumnBean();
        column.setId(28);
        ColumnJumpUtil.startColumnActivity(main, column, null);
        VideoMonitorMainActivity cameras = Monitor.next(VideoMonitorMainActivity.class);

        TextView name = (TextView) cameras.findViewById(R.id.tv_main_camera_name);
        Monitor.waitFor(() -> "客厅".equals(name.getText().toString()));
        TextView state = (TextView) cameras.findViewById(R.id.carema_status);
        Monitor.waitFor(() -> "摄像机不在线".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("离线", state.getText().toString());

        ListView others = (ListView) cameras.findViewById(R.id.carema_other_list);
        Monitor.waitFor(() -> others.getAdapter().getCount() == 1);
        View row = others.getAdapter().getView(0, null, others);
        assertEquals("卧室", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("离线", ((TextView) row.findViewById(R.id.carema_status)).getText().toString());
        row.findViewById(R.id.tv_switch_to_main).performClick();
        try {
            Monitor.waitFor(() -> "切换摄像机成功".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("CAM003", CameraManager.getUserCurCamera(Monitor.USER).getData().getCameraUid());
            Monitor.next(VideoMonitorMainActivity.class);
            assertTrue(cameras.isFinishing());
        } finally {
            CameraManager.switchCamera("CAM001", Monitor.USER); // the stand-in's state is shared by the tests
        }
    }

    @Test
    public void aFriendItIsSharedWithWatchesButDoesNotManageTheCamera() throws Exception {
        String friend = "13800000002";
        CameraManager.shareCarema("CAM001", friend, Monitor.USER);
        CameraManager.switchCamera("CAM001", friend);
        try {
            assertEquals(200, SoapClientJustLoginTest.login(friend, "secret02").statusCode);
            Parameter.setUser(false, friend);
            VideoMonitorMainActivity cameras = Robolectric.buildActivity(VideoMonitorMainActivity.class).setup().get();
            TextView name = (TextView) cameras.findViewById(R.id.tv_main_camera_name);
            Monitor.waitFor(() -> "客厅".equals(name.getText().toString()));
            cameras.findViewById(R.id.video_setting).performClick();
            assertEquals("您不是该摄像机的管理员，无权设置", ShadowToast.getTextOfLatestToast());
            GridView tabs = (GridView) cameras.findViewById(R.id.video_monitor_bottom);
            tabs.performItemClick(tabs.getAdapter().getView(1, null, tabs), 1, 1);
            assertEquals("您不是该摄像机的管理员，无权开通云录像", ShadowToast.getTextOfLatestToast());
            tabs.performItemClick(tabs.getAdapter().getView(2, null, tabs), 2, 2);
            cameras.findViewById(R.id.share_manager_layout).performClick();
            assertEquals("您不是该摄像机的管理员，无权分享", ShadowToast.getTextOfLatestToast());
        } finally {
            CameraManager.unbindCarema("CAM001", friend); // the stand-in's state is shared by the tests
            CameraManager.switchCamera("CAM002", friend);
        }
    }
}
