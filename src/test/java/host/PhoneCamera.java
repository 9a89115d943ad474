package host;

import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.util.Collections;

/**
 * The start's phone camera (a Robolectric shadow of Camera, named in StartApp's Config): while it
 * previews, each step hands the app's preview callback a frame of what is in front of it, as a
 * camera does (one frame for a one-shot callback). In front of it is nothing until a QR code is
 * held there ({@link #show}), and that stays until the camera is released.
 * Frames are in the preview format that Camera's parameters give (YUV420SP: the luminance plane,
 * then the colours, here a grey).
 */
@Implements(Camera.class)
public class PhoneCamera extends ShadowCamera {

    private static PhoneCamera previewing;
    private static String code;
    private boolean oneShot;

    /** Holds a QR code of the text in front of the camera. */
    public static void show(String text) {
        code = text;
    }

    /** Hands the previewing camera's callback a frame, when something is in front of it. */
    public static void frame() throws WriterException {
        PhoneCamera camera = previewing;
        if (camera == null || code == null) {
            return;
        }
        camera.invokePreviewCallback(frame(camera.getParameters().getPreviewSize(), code));
        if (camera.oneShot) {
            camera.setPreviewCallback(null);
        }
    }

    /** A preview frame of that size: white, with a QR code of the text (if any) in its middle. */
    public static byte[] frame(Camera.Size size, String text) throws WriterException {
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        java.util.Arrays.fill(frame, (byte) 0xff);
        java.util.Arrays.fill(frame, size.width * size.height, frame.length, (byte) 0x80);
        if (text == null) {
            return frame;
        }
        int side = Math.min(size.width, size.height) / 2;
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        int left = (size.width - side) / 2;
        int top = (size.height - side) / 2;
        for (int y = 0; y < side; y++) {
            for (int x = 0; x < side; x++) {
                if (qr.get(x, y)) {
                    frame[(top + y) * size.width + left + x] = 0;
                }
            }
        }
        return frame;
    }

    @Override
    @Implementation
    protected void startPreview() {
        super.startPreview();
        previewing = this;
    }

    @Override
    @Implementation
    protected void stopPreview() {
        super.stopPreview();
        if (previewing == this) {
            previewing = null;
        }
    }

    @Override
    @Implementation
    protected void release() {
        stopPreview();
        super.release();
        code = null;
    }

    @Override
    @Implementation
    protected void setPreviewCallback(Camera.PreviewCallback callback) {
        super.setPreviewCallback(callback);
        oneShot = false;
    }

    @Override
    @Implementation
    protected void setOneShotPreviewCallback(Camera.PreviewCallback callback) {
        super.setOneShotPreviewCallback(callback);
        oneShot = true;
    }
}
