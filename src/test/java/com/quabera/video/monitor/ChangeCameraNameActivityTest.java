package com.quabera.video.monitor;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import com.privenor.niceplay.uhd.R;
import com.quabera.video.monitor.bean.CameraInfoBean;
import com.quabera.video.monitor.bean.CameraParamsBean;
import com.quabera.video.monitor.http.CameraManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The main camera is renamed from the live tab; an empty name is refused. */
@RunWith(RobolectricTestRunner.class)
public class ChangeCameraNameActivityTest {

    private static String titleOnServer() {
        for (CameraInfoBean c : CameraManager.getUserCameraList(Monitor.USER)) {
            if ("CAM001".equals(c.getCameraUid())) {
                return c.getTitle();
            }
        }
        return null;
    }

    @Test
    public void theNewNameReachesTheServerAndTheLiveTabButNoEmptyOne() throws Exception {
        Monitor.logIn();
        VideoMonitorMainActivity cameras = Robolectric.buildActivity(VideoMonitorMainActivity.class).setup().get();
        TextView name = (TextView) cameras.findViewById(R.id.tv_main_camera_name);
        Monitor.waitFor(() -> "客厅".equals(name.getText().toString()));
        name.performClick();
        ChangeCameraNameActivity rename = Monitor.next(ChangeCameraNameActivity.class);
        EditText field = (EditText) rename.findViewById(R.id.nick_name);

        field.setText("  ");
        rename.findViewById(R.id.change_nick_name).performClick();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals("客厅", titleOnServer());

        field.setText("大厅");
        rename.findViewById(R.id.change_nick_name).performClick();
        try {
            Monitor.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("大厅", titleOnServer());
            assertEquals("大厅", name.getText().toString());
        } finally {
            CameraParamsBean back = new CameraParamsBean(); // the stand-in's state is shared by the tests
            back.setCameraUid("CAM001");
            back.setTitle("客厅");
            CameraManager.updateCameraInfo(back);
        }
    }
}
