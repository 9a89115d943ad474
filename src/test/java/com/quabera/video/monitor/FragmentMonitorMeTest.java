package com.quabera.video.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.base.application.MyApplication;
import com.base.upgrade.ActivityUpgrade;
import com.privenor.niceplay.MainActivity;
import com.privenor.niceplay.uhd.R;
import com.quabera.video.monitor.bean.CameraUserInfo;
import com.quabera.video.monitor.bean.ExpandContentBean;
import com.quabera.video.monitor.fragment.FragmentMonitorMe;
import com.quabera.video.monitor.http.CameraManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import vstc2.nativecaller.NativeCaller;

/**
 * From the "me" tab: the camera list, unbinding, the camera's firmware upgrade, and the recommender;
 * what answers after the screen is gone is dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class FragmentMonitorMeTest {

    @Test
    public void theCameraListStaysOneGroupWhenTheTabsViewIsBuiltAgain() throws Exception {
        VideoMonitorMainActivity cameras = Monitor.cameras();
        Monitor.tab(cameras, VideoMonitorMainActivity.VEDIO_INDEX_ME);
        FragmentManager fragments = cameras.getSupportFragmentManager();
        Fragment me = null;
        for (Fragment f : fragments.getFragments()) {
            me = f instanceof FragmentMonitorMe ? f : me;
        }
        fragments.beginTransaction().detach(me).commitNow();
        fragments.beginTransaction().attach(me).commitNow();
        ExpandableListView main = (ExpandableListView) me.getView().findViewById(R.id.carema_set_layout);
        assertEquals(1, main.getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void unbindingTheMainCameraLeavesTheOthersListed() throws Exception {
        VideoMonitorMainActivity cameras = Monitor.cameras();
        try {
            // 门口 (CAM002) is shared with the user while the screen is open
            assertEquals(100L, CameraManager.shareCarema("CAM002", Monitor.USER, "13800000002").getCode());
            Monitor.tab(cameras, VideoMonitorMainActivity.VEDIO_INDEX_ME);
            ExpandableListAdapter list = ((ExpandableListView) cameras.findViewById(R.id.carema_set_layout))
                    .getExpandableListAdapter();
            Monitor.waitFor(() -> list.getChildrenCount(0) == 3);
            cameras.findViewById(R.id.unbind_camera_layout).performClick();
            Monitor.waitFor(() -> "解绑成功".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(2, list.getChildrenCount(0));
            assertEquals("CAM002", ((ExpandContentBean) list.getChild(0, 0)).getContent());
            assertEquals("CAM003", ((ExpandContentBean) list.getChild(0, 1)).getContent());
        } finally {
            // the stand-in's state is shared by the tests
            CameraManager.unbindCarema("CAM002", Monitor.USER);
            CameraManager.bindCarema("CAM001", Monitor.USER);
        }
    }

    @Test
    public void theCameraIsUpgradedToTheNewestFirmware() throws Exception {
        VideoMonitorMainActivity cameras = Monitor.cameras();
        Monitor.tab(cameras, VideoMonitorMainActivity.VEDIO_INDEX_ME);
        cameras.findViewById(R.id.upgrade_camera_layout).performClick();
        CameraUpgradeActivity upgrade = Monitor.next(CameraUpgradeActivity.class);
        TextView current = (TextView) upgrade.findViewById(R.id.tv_cur_version);
        TextView newest = (TextView) upgrade.findViewById(R.id.new_version);
        Monitor.waitFor(() -> newest.getText().length() > 0);
        assertEquals("1.0.1", newest.getText().toString());
        assertNotEquals("1.0.1", current.getText().toString());
        upgrade.findViewById(R.id.upgrade_camera_layout).performClick();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // the camera runs the new firmware: opened again, the screen offers no upgrade
        cameras.findViewById(R.id.upgrade_camera_layout).performClick();
        CameraUpgradeActivity again = Monitor.next(CameraUpgradeActivity.class);
        TextView now = (TextView) again.findViewById(R.id.tv_cur_version);
        Monitor.waitFor(() -> now.getText().length() > 0);
        assertEquals("1.0.1", now.getText().toString());
        assertEquals(View.GONE, again.findViewById(R.id.upgrade_camera_layout).getVisibility());
    }

    @Test
    public void aRecommenderIsSaved() throws Exception {
        VideoMonitorMainActivity cameras = Monitor.cameras();
        Monitor.tab(cameras, VideoMonitorMainActivity.VEDIO_INDEX_ME);
        ExpandableListView main = (ExpandableListView) cameras.findViewById(R.id.carema_set_layout);
        Monitor.waitFor(() -> main.getExpandableListAdapter().getChildrenCount(0) == 2);
        assertEquals("CAM001", main.getExpandableListAdapter().getGroupView(0, false, null, main)
                .<TextView>findViewById(R.id.carema_content).getText().toString());

        cameras.findViewById(R.id.recommend_camera_layout).performClick();
        MonitorRecommendActivity recommend = Monitor.next(MonitorRecommendActivity.class);
        recommend.findViewById(R.id.btn_share_phone).performClick();
        assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
        try {
            for (String number : new String[] {"13800000002", "17700000003"}) {   // 17x is a mobile prefix too
                ShadowToast.reset();
                ((EditText) recommend.findViewById(R.id.et_share_phone)).setText(number);
                recommend.findViewById(R.id.btn_share_phone).performClick();
                Monitor.waitFor(() -> "推荐成功".equals(ShadowToast.getTextOfLatestToast()));
                boolean saved = false;
                for (CameraUserInfo u : CameraManager.getBindCameraUserList("CAM001")) {
                    saved |= number.equals(u.getUserId());
                }
                assertTrue(saved);
            }
        } finally {
            // the stand-in's state is shared by the tests
            CameraManager.unbindCarema("CAM001", "13800000002");
            CameraManager.unbindCarema("CAM001", "17700000003");
        }
    }

    /**
     * The cameras' screen, opened with the user signed in, on its "me" tab once the main camera is
     * on line; listed: once the tab's camera list has come.
     */
    private static ActivityController<VideoMonitorMainActivity> camerasOnMe(boolean listed) throws Exception {
        Monitor.logIn();
        Robolectric.buildActivity(MainActivity.class).setup();
        Monitor.startServices();
        ActivityController<VideoMonitorMainActivity> c = Robolectric.buildActivity(VideoMonitorMainActivity.class).setup();
        TextView state = (TextView) c.get().findViewById(R.id.carema_status);
        Monitor.waitFor(() -> "在线".equals(state.getText().toString()));
        boolean[] changed = {false};
        ((ExpandableListView) c.get().findViewById(R.id.carema_set_layout)).getExpandableListAdapter()
                .registerDataSetObserver(new DataSetObserver() {
                    @Override
                    public void onChanged() {
                        changed[0] = true;
                    }
                });
        Monitor.tab(c.get(), VideoMonitorMainActivity.VEDIO_INDEX_ME);
        if (listed) {
            Monitor.waitFor(() -> changed[0]);
        }
        return c;
    }

    /** Lets the replies that were under way when the screen ended arrive. */
    private static void lateReplies() throws InterruptedException {
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aFirmwareCheckThatAnswersAfterTheScreenIsGoneShowsNoDialog() throws Exception {
        ActivityController<VideoMonitorMainActivity> c = camerasOnMe(true);
        // 卧室 (CAM003), connected for its picture, tells the "me" tab its firmware; the user leaves
        Monitor.waitFor(() -> NativeCaller.TransferMessage("CAM003", "get_status.cgi", 1) == 0);
        c.pause().stop().destroy();
        lateReplies();
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aSwitchThatAnswersAfterTheScreenIsGoneOpensNothing() throws Exception {
        ActivityController<VideoMonitorMainActivity> c = camerasOnMe(true);
        ExpandableListView list = (ExpandableListView) c.get().findViewById(R.id.carema_set_layout);
        try {
            list.expandGroup(0);
            list.performItemClick(null, 2, 0); // 卧室 (CAM003); the user leaves before the answer
            c.pause().stop().destroy();
            Monitor.waitFor(() -> "CAM003".equals(CameraManager.getUserCurCamera(Monitor.USER).getData().getCameraUid()));
            lateReplies();
            // no screen opens but the upgrade offer, which the main screen's check may open meanwhile
            for (Intent next; (next = shadowOf(c.get()).getNextStartedActivity()) != null; ) {
                assertEquals(ActivityUpgrade.class.getName(), next.getComponent().getClassName());
            }
        } finally {
            // an on-line report of 卧室 that came as the user left has the gone screen's live tab bind 卧室, which
            // makes it current again: that late bind, if begun, ends before 客厅 is made current
            if (MyApplication.bindTime != 0) {
                Monitor.waitFor(() -> ShadowToast.showedToast("绑定成功"));
            }
            CameraManager.switchCamera("CAM001", Monitor.USER); // the stand-in's state is shared by the tests
        }
    }

    @Test
    public void anUnbindingThatAnswersAfterTheScreenIsGoneIsDropped() throws Exception {
        ActivityController<VideoMonitorMainActivity> c = camerasOnMe(true);
        try {
            c.get().findViewById(R.id.unbind_camera_layout).performClick();
            c.pause().stop().destroy();
            Monitor.waitFor(() -> CameraManager.getUserCameraList(Monitor.USER).size() == 1);
            lateReplies();
        } finally {
            CameraManager.bindCarema("CAM001", Monitor.USER); // the stand-in's state is shared by the tests
        }
    }

    @Test
    public void aCameraListThatAnswersAfterTheScreenIsGoneIsDropped() throws Exception {
        ActivityController<VideoMonitorMainActivity> c = camerasOnMe(false);
        c.pause().stop().destroy();
        lateReplies();
    }
}
