package com.quabera.video.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;

import com.privenor.niceplay.uhd.R;
import com.quabera.video.monitor.listenner.GetUserCameraLiveUrl;
import com.quabera.video.monitor.task.GetUserCameraLiveUrlTask;
import com.quabera.video.monitor.utils.PreferenceUtils;
import com.quabera.video.monitor.utils.SystemValue;

import java.io.File;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The live view's talk-back and listening, its snapshot and its recording; only the camera's
 * own address is played (the list's play test plays it).
 */
@RunWith(RobolectricTestRunner.class)
public class MonitorPlayActivityTest {

    private static Intent play(String url) {
        // the intent the live tab builds once the address has come
        return new Intent(RuntimeEnvironment.getApplication(), MonitorPlayActivity.class).putExtra("VideoUrl", url)
                .putExtra("camareId", "CAM001").putExtra("IsRecord", false);
    }

    @Test
    public void talkingAndListeningTakeTurns() throws Exception {
        Monitor.logIn();
        Application app = RuntimeEnvironment.getApplication();
        final String[] url = new String[1];
        new GetUserCameraLiveUrlTask(app, "CAM001", Monitor.USER, new GetUserCameraLiveUrl() {
            public void onGetLiveUrlSuc(String liveUrl) {
                url[0] = liveUrl;
            }

            public void onGetLiveUrlFail(String code) {
                url[0] = "failed";
            }
        }).executeOnExecutor(Executors.newSingleThreadExecutor());
        Monitor.waitFor(() -> url[0] != null);

        ActivityController<MonitorPlayActivity> screen = Robolectric.buildActivity(MonitorPlayActivity.class, play(url[0])).setup();
        MonitorPlayActivity activity = screen.get();
        CheckBox talk = (CheckBox) activity.findViewById(R.id.video_call);
        CheckBox listen = (CheckBox) activity.findViewById(R.id.video_mute);
        talk.performClick();
        assertTrue(talk.isChecked());
        listen.performClick();
        assertTrue(listen.isChecked());
        assertFalse(talk.isChecked());
        screen.pause().stop().destroy();

        // an address that is not the camera's is refused
        Robolectric.buildActivity(MonitorPlayActivity.class, play(url[0].replace("CAM001", "CAM002"))).setup();
        assertEquals("服务器返回的地址有误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theMenuOfACameraWithNoMainCameraStoredIsRefused() throws Exception {
        Monitor.logIn();
        SystemValue.deviceId = "CAM001"; // connected before; the user has no main camera stored
        PreferenceUtils.saveConfig(RuntimeEnvironment.getApplication(), "cur_camera_" + Monitor.USER, null);
        MonitorPlayActivity activity = Robolectric.buildActivity(MonitorPlayActivity.class, play("")).setup().get();
        activity.findViewById(R.id.video_menu).performClick();
        assertEquals("该摄像机不是主摄像机，无法进行该操作，可在我的-主摄像机设置中进行切换", ShadowToast.getTextOfLatestToast());
    }

    /** The main camera's live view, opened from the cameras' screen: the camera is connected and sends its frames. */
    private static ActivityController<MonitorPlayActivity> live() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's storage
        View play = Monitor.cameras().findViewById(R.id.video_player);
        Monitor.waitFor(() -> play.getVisibility() == View.VISIBLE);
        play.performClick();
        return Monitor.nextScreen(MonitorPlayActivity.class);
    }

    @Test
    public void aSnapshotIsSavedInThePhonesStorage() throws Exception {
        ActivityController<MonitorPlayActivity> screen = live();
        screen.get().findViewById(R.id.video_clip).performClick();
        Monitor.waitFor(() -> "截图已保存".equals(ShadowToast.getTextOfLatestToast()));
        File[] pictures = new File(Environment.getExternalStorageDirectory(), "uhd/takepic").listFiles();
        assertEquals(1, pictures.length);
        assertTrue(pictures[0].getName().contains("_CAM001_") && pictures[0].length() > 0);
        screen.pause().stop().destroy();
    }

    @Test
    public void tickingRecordRecordsTheFramesUntilUnticked() throws Exception {
        ActivityController<MonitorPlayActivity> screen = live();
        CheckBox record = (CheckBox) screen.get().findViewById(R.id.video_record);
        record.performClick();
        assertEquals("停止录像", ShadowToast.getTextOfLatestToast()); // the code's toasts
        File videos = new File(Environment.getExternalStorageDirectory(), "uhd/video");
        Monitor.waitFor(() -> videos.listFiles().length == 1 && videos.listFiles()[0].length() > 0);
        record.performClick();
        assertEquals("开始录像", ShadowToast.getTextOfLatestToast());
        screen.pause().stop().destroy();
    }
}
