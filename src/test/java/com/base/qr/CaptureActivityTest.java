package com.base.qr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.base.qr.camera.CameraManager;
import com.privenor.niceplay.uhd.R;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

/** The scan screen decodes a QR code from a preview frame and returns its text. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CaptureActivityTest {

    private ActivityController<CaptureActivity> controller;

    private Camera startScanning() throws Exception {
        controller = Robolectric.buildActivity(CaptureActivity.class).setup();
        SurfaceView surface = (SurfaceView) controller.get().findViewById(R.id.surfaceview);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        Field field = CameraManager.class.getDeclaredField("mCamera");
        field.setAccessible(true);
        return (Camera) field.get(CameraManager.get());
    }

    /** A preview frame of the camera's size, as the start's phone camera makes it. */
    private static byte[] frame(Camera camera, String text) throws Exception {
        return host.PhoneCamera.frame(camera.getParameters().getPreviewSize(), text);
    }

    private void waitFor(Activity activity) throws InterruptedException {
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void decodesACodeFromAPreviewFrameAndReturnsItsText() throws Exception {
        Camera camera = startScanning();
        ShadowCamera shadowCamera = shadowOf(camera);
        assertTrue(shadowCamera.isPreviewing());

        shadowCamera.invokePreviewCallback(frame(camera, "stb:8844-2201"));
        CaptureActivity activity = controller.get();
        waitFor(activity);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("stb:8844-2201", shadowOf(activity).getResultIntent().getStringExtra("QrString"));
        controller.pause();
    }

    @Test
    public void aFrameWithoutACodeAsksForTheNextAndLeavingReleasesTheCamera() throws Exception {
        Camera camera = startScanning();
        ShadowCamera shadowCamera = shadowOf(camera);
        shadowCamera.invokePreviewCallback(frame(camera, null));
        CaptureActivity activity = controller.get();
        for (int i = 0; i < 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(activity.isFinishing());
        // the next frame is decoded too
        shadowCamera.invokePreviewCallback(frame(camera, "second"));
        waitFor(activity);
        assertEquals("second", shadowOf(activity).getResultIntent().getStringExtra("QrString"));

        controller.pause();
        assertTrue(shadowCamera.isReleased());
    }
}
