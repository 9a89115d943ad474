package com.quabera.video.monitor.task;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.jalnotor.sdk.soap.SoapClientJustLoginTest;
import com.quabera.video.monitor.bean.CameraInfoBean;
import com.quabera.video.monitor.http.CameraManager;
import com.quabera.video.monitor.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A user binds a camera, and the camera list is fetched and kept for the monitor screens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GetUserCameraInfoListTest {

    @Test
    @SuppressWarnings("unchecked")
    public void theBoundCameraIsListedCachedAndCurrent() throws Exception {
        SoapClientJustLoginTest.pointAtStandIn(null);
        assertEquals(200, SoapClientJustLoginTest.login("13800000001", "secret01").statusCode);
        Application app = RuntimeEnvironment.getApplication();
        String user = "u" + System.nanoTime();
        String cam = "VSTA100001ABCDE";
        assertEquals(100L, CameraManager.bindCarema(cam, user).getCode());

        final List<CameraInfoBean> heard = new ArrayList<CameraInfoBean>();
        GetUserCameraInfoList task = new GetUserCameraInfoList(app, user, cameras -> heard.addAll(cameras));
        task.onPostExecute(task.doInBackground());
        assertEquals(1, heard.size());
        assertEquals(cam, heard.get(0).getCameraUid());
        List<CameraInfoBean> cached = (List<CameraInfoBean>) PreferenceUtils.String2SceneObject(
                PreferenceUtils.getConfig(app, "cameraInfolist__" + user));
        assertEquals(cam, cached.get(0).getCameraUid());
        assertEquals(cam, CameraManager.getUserCurCamera(user).getData().getCameraUid());

    }
}
