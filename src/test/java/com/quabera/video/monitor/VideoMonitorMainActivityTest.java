package com.quabera.video.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.base.player.MonitorVideoPlayer;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClientJustLoginTest;
import com.privenor.niceplay.uhd.R;
import com.quabera.video.monitor.http.CameraManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The cameras column opens the user's cameras, on line; the main one plays its live address,
 * and so does the other; another is made the main camera, and back; a camera that is not on line
 * is not bound; one that another user holds waits for its admin.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoMonitorMainActivityTest {

    @Test
    public void theMainCameraPlaysItsLiveAddress() throws Exception {
        VideoMonitorMainActivity cameras = Monitor.cameras();
        View play = cameras.findViewById(R.id.video_player);
        Monitor.waitFor(() -> play.getVisibility() == View.VISIBLE);
        play.performClick();

        MonitorPlayActivity live = Monitor.next(MonitorPlayActivity.class);
        assertEquals("CAM001", live.getIntent().getStringExtra("camareId"));
        assertTrue(live.getIntent().getStringExtra("VideoUrl").contains("/camera/CAM001.m3u8"));
        SurfaceView surface = (SurfaceView) live.findViewById(R.id.surface);
        for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(surface.getHolder());
        }
        MonitorVideoPlayer player = ReflectionHelpers.getField(live, "player");
        Monitor.waitFor(player::isPlaying);
    }

    @Test
    public void anotherCameraPlaysItsOwnLiveAddress() throws Exception {
        ListView others = (ListView) Monitor.cameras().findViewById(R.id.carema_other_list);
        other(others, "卧室").findViewById(R.id.video_player_item).performClick();
        MonitorPlayActivity live = Monitor.next(MonitorPlayActivity.class);
        assertEquals("CAM003", live.getIntent().getStringExtra("camareId"));
        assertTrue(live.getIntent().getStringExtra("VideoUrl").contains("/camera/CAM003.m3u8"));
    }

    @Test
    public void anotherCameraBecomesTheMainOneAndBack() throws Exception {
        VideoMonitorMainActivity cameras = Monitor.cameras();
        try {
            ActivityController<VideoMonitorMainActivity> bedroom = switchTo(cameras, "卧室");
            assertEquals("CAM003", CameraManager.getUserCurCamera(Monitor.USER).getData().getCameraUid());
            ActivityController<VideoMonitorMainActivity> livingRoom = switchTo(bedroom.get(), "客厅");
            bedroom.pause().stop().destroy(); // the system ends the screen the switch finished
            livingRoom.pause().stop().destroy(); // the user leaves the cameras, and comes back
            VideoMonitorMainActivity again = Robolectric.buildActivity(VideoMonitorMainActivity.class).setup().get();
            TextView name = (TextView) again.findViewById(R.id.tv_main_camera_name);
            View play = again.findViewById(R.id.video_player);
            other((ListView) again.findViewById(R.id.carema_other_list), "卧室");
            Monitor.waitFor(() -> "客厅".equals(name.getText().toString()) && play.getVisibility() == View.VISIBLE);
        } finally {
            CameraManager.switchCamera("CAM001", Monitor.USER); // the stand-in's state is shared by the tests
        }
    }

    /** The other camera, the list's one, of that name: its row once it is on line. */
    private static View other(ListView others, String name) {
        Monitor.waitFor(() -> others.getAdapter().getCount() == 1 && "在线".equals(((TextView) others.getAdapter()
                .getView(0, null, others).findViewById(R.id.carema_status)).getText().toString()));
        View row = others.getAdapter().getView(0, null, others);
        assertEquals(name, ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        return row;
    }

    /** Makes the other camera the main one: the screen ends, for a new one. */
    private static ActivityController<VideoMonitorMainActivity> switchTo(VideoMonitorMainActivity cameras, String name) {
        other((ListView) cameras.findViewById(R.id.carema_other_list), name).findViewById(R.id.tv_switch_to_main)
                .performClick();
        ActivityController<VideoMonitorMainActivity> next = Monitor.nextScreen(VideoMonitorMainActivity.class);
        assertTrue(cameras.isFinishing());
        return next;
    }

    /** Binds the camera of that id by hand (扫一扫 → 手动输入). */
    private static VideoMonitorMainActivity bindByHand(String uid) throws Exception {
        VideoMonitorMainActivity cameras = Monitor.cameras();
        cameras.findViewById(R.id.qr).performClick();
        cameras.findViewById(R.id.right_txt).performClick();
        ((EditText) cameras.findViewById(R.id.carema_uid)).setText(uid);
        cameras.findViewById(R.id.manual_bind_btn).performClick();
        return cameras;
    }

    @Test
    public void aCameraThatIsNotOnLineIsNotBound() throws Exception {
        VideoMonitorMainActivity cameras = bindByHand("VSTA999999ZZZZZ");
        Monitor.waitFor(() -> "摄像机不在线".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(cameras.findViewById(R.id.manual_bind_carema_layout).isShown());
    }

    @Test
    public void aCameraAnotherUserHoldsWaitsForItsAdmin() throws Exception {
        bindByHand("CAM002");
        try {
            Monitor.waitFor(() -> "已申请绑定，请等待管理员同意".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            CameraManager.unbindCarema("CAM002", Monitor.USER); // the stand-in's state is shared by the tests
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
