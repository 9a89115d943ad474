package com.quabera.video.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.privenor.niceplay.uhd.R;
import com.quabera.video.monitor.bean.CameraUserInfo;
import com.quabera.video.monitor.http.CameraManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 5 and 6 from the "me" and live tabs: the upgrade, the recommender, and the settings screens. */
@RunWith(RobolectricTestRunner.class)
public class FragmentMonitorMeTest {

    private static VideoMonitorMainActivity open(int tab) {
        Monitor.logIn();
        VideoMonitorMainActivity cameras = Robolectric.buildActivity(VideoMonitorMainActivity.class).setup().get();
        TextView name = (TextView) cameras.findViewById(R.id.tv_main_camera_name);
        Monitor.waitFor(() -> "客厅".equals(name.getText().toString()));
        GridView tabs = (GridView) cameras.findViewById(R.id.video_monitor_bottom);
        tabs.performItemClick(tabs.getAdapter().getView(tab, null, tabs), tab, tab);
        return cameras;
    }

    @Test
    public void theOffLineCameraIsNotUpgradedAndARecommenderIsSaved() throws Exception {
        VideoMonitorMainActivity cameras = open(VideoMonitorMainActivity.VEDIO_INDEX_ME);
        ExpandableListView main = (ExpandableListView) cameras.findViewById(R.id.carema_set_layout);
        Monitor.waitFor(() -> main.getExpandableListAdapter().getChildrenCount(0) == 2);
        assertEquals("CAM001", main.getExpandableListAdapter().getGroupView(0, false, null, main)
                .<TextView>findViewById(R.id.carema_content).getText().toString());

        cameras.findViewById(R.id.upgrade_camera_layout).performClick();
        assertEquals("请先绑定摄像机并保持在线", ShadowToast.getTextOfLatestToast());

        cameras.findViewById(R.id.recommend_camera_layout).performClick();
        MonitorRecommendActivity recommend = Monitor.next(MonitorRecommendActivity.class);
        recommend.findViewById(R.id.btn_share_phone).performClick();
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        ((EditText) recommend.findViewById(R.id.et_share_phone)).setText("13800000002");
        recommend.findViewById(R.id.btn_share_phone).performClick();
        try {
            Monitor.waitFor(() -> "推荐成功".equals(ShadowToast.getTextOfLatestToast()));
            boolean saved = false;
            for (CameraUserInfo u : CameraManager.getBindCameraUserList("CAM001")) {
                saved |= "13800000002".equals(u.getUserId());
            }
            assertTrue(saved);
        } finally {
            CameraManager.unbindCarema("CAM001", "13800000002"); // the stand-in's state is shared by the tests
        }
    }

    @Test
    public void theSettingsOpenFromTheLiveAndTheMeTabs() throws Exception {
        VideoMonitorMainActivity cameras = open(VideoMonitorMainActivity.VEDIO_INDEX_LIVE);
        cameras.findViewById(R.id.video_setting).performClick();
        Monitor.next(VideoMonitorSettingActivity.class);
        GridView tabs = (GridView) cameras.findViewById(R.id.video_monitor_bottom);
        tabs.performItemClick(tabs.getAdapter().getView(3, null, tabs), 3, 3);
        cameras.findViewById(R.id.normal_set_layout).performClick();
        Monitor.next(VideoMonitorSettingActivity.class);
        cameras.findViewById(R.id.wifi_net_con_set_layout).performClick();
        Monitor.next(WifiConSettingActivity.class);
    }
}
