package com.quabera.video.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.privenor.niceplay.uhd.R;
import com.quabera.video.monitor.bean.CameraUserInfo;
import com.quabera.video.monitor.http.CameraManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The admin shares the camera with a friend's number from the share tab, and takes it back; a wrong number is refused. */
@RunWith(RobolectricTestRunner.class)
public class VideoMonitorShareActivityTest {

    private static boolean sharedWith(String user) {
        List<CameraUserInfo> users = CameraManager.getBindCameraUserList("CAM001");
        for (CameraUserInfo u : users) {
            if (user.equals(u.getUserId())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aFriendIsSharedWithAndTakenBack() throws Exception {
        Monitor.logIn();
        VideoMonitorMainActivity cameras = Robolectric.buildActivity(VideoMonitorMainActivity.class).setup().get();
        TextView name = (TextView) cameras.findViewById(R.id.tv_main_camera_name);
        Monitor.waitFor(() -> "客厅".equals(name.getText().toString()));
        GridView tabs = (GridView) cameras.findViewById(R.id.video_monitor_bottom);
        tabs.performItemClick(tabs.getAdapter().getView(2, null, tabs), 2, 2);
        cameras.findViewById(R.id.share_manager_layout).performClick();
        VideoMonitorShareActivity share = Monitor.next(VideoMonitorShareActivity.class);
        EditText phone = (EditText) share.findViewById(R.id.et_share_phone);

        phone.setText("1380000");
        share.findViewById(R.id.btn_share_phone).performClick();
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());

        phone.setText("13800000002");
        share.findViewById(R.id.btn_share_phone).performClick();
        ListView friends = (ListView) share.findViewById(R.id.lv_share_list);
        Monitor.waitFor(() -> friends.getAdapter().getCount() == 1);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertEquals("您已将摄像机分享给了1个好友", ((TextView) share.findViewById(R.id.tv_count_share)).getText().toString());
        assertTrue(sharedWith("13800000002"));

        View row = friends.getAdapter().getView(0, null, friends);
        assertEquals("13800000002", ((TextView) row.findViewById(R.id.tv_share_name)).getText().toString());
        row.findViewById(R.id.tv_cancle_share).performClick();
        Monitor.waitFor(() -> friends.getAdapter().getCount() == 0);
        assertFalse(sharedWith("13800000002"));
    }
}
