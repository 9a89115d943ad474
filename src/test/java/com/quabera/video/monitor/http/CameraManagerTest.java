package com.quabera.video.monitor.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.jalnotor.sdk.soap.SoapClientJustLoginTest;
import com.quabera.video.monitor.bean.CameraInfoBean;
import com.quabera.video.monitor.bean.NotificationBean;
import com.quabera.video.monitor.bean.ResponseDataBean;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The home cameras' cloud calls: binding, who may use a camera, and its alert messages. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CameraManagerTest {

    @Before
    public void setUp() {
        SoapClientJustLoginTest.pointAtStandIn(null);
        assertEquals(200, SoapClientJustLoginTest.login("13800000001", "secret01").statusCode);
    }

    @Test
    public void aLaterUserWaitsForTheAdminBeforeSwitchingToTheCamera() {
        String cam = "VSTA100002FGHIJ";
        String admin = "admin" + System.nanoTime();
        String guest = "guest" + System.nanoTime();
        ResponseDataBean unknown = CameraManager.bindCarema("NOSUCHCAMERA", admin);
        assertFalse(unknown.isSuccess());
        assertTrue(CameraManager.bindCarema(cam, admin).getData().isCameraAdmin());

        CameraInfoBean waiting = CameraManager.bindCarema(cam, guest).getData();
        assertFalse(waiting.isCameraAdmin());
        assertEquals(1, waiting.getBindState());      // taken, waiting for the admin
        assertFalse(CameraManager.switchCamera(cam, guest));
        assertFalse(CameraManager.getUserCurCamera(guest).isSuccess());

        assertFalse(CameraManager.userBindPass(cam, guest));      // only the admin lets a user in
        assertTrue(CameraManager.userBindPass(cam, admin));
        assertTrue(CameraManager.switchCamera(cam, guest));
        assertEquals(cam, CameraManager.getUserCurCamera(guest).getData().getCameraUid());
        assertTrue(CameraManager.unbindCarema(cam, guest));
        assertFalse(CameraManager.getUserCurCamera(guest).isSuccess());
    }

    @Test
    public void alertMessagesCanBeReadAndDeleted() {
        String cam = "VSTA100001ABCDE";
        List<NotificationBean> list = CameraManager.getAlertInfoList(cam, 1, 10);
        assertEquals(0, list.get(0).getState());
        int newest = list.get(0).getId();

        assertTrue(CameraManager.setNotificationReaded(cam, newest));
        assertEquals(1, CameraManager.getAlertInfoList(cam, 1, 10).get(0).getState());
        assertTrue(CameraManager.setNotificationDel(cam, newest));
        for (NotificationBean left : CameraManager.getAlertInfoList(cam, 1, 10)) {
            assertFalse(newest == left.getId());
        }
        assertNotNull(CameraManager.getCameraProList().get(0).getUrl());
    }
}
