/*
 * Draws the scanning overlay that sits over the camera preview, using the framing rectangle from
 * CameraManager. Outside that rectangle it paints a mask. Inside it paints either a decoded result
 * bitmap or an animated scanner: a blinking laser line that moves down, a border, and eight corner
 * lines. drawResultBitmap and drawViewfinder switch between the two modes by setting or clearing
 * resultBitmap and invalidating. onDraw schedules its own next frame after ANIMATION_DELAY
 * milliseconds, so the animation keeps running while the view is drawn.
 */
package com.base.qr.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.base.qr.camera.CameraManager;
import com.google.zxing.ResultPoint;

import java.util.Collection;
import java.util.HashSet;

public final class ViewfinderView extends View {
    /** 刷新界面的时间 */
    private static final long ANIMATION_DELAY = 10L;
    /**
     * Full alpha, applied before the result bitmap is drawn so it shows without the laser's fading
     * alpha.
     */
    private static final int OPAQUE = 0xFF;

    /** 四个绿色边角对应的长度 */
    private final float angleLenght = 25f;
    /** 边角空开的间隔 */
    private final float angleSpace = 6f;
    /** 边角的宽度 */
    private final float angleWidth = 4f;

    /**
     * When non-null, onDraw uses resultColor for the mask and draws this bitmap instead of the
     * laser, border and corner lines.
     */
    private Bitmap resultBitmap;
    private final int maskColor;
    private final int resultColor;
    private final int frameColor;
    private final int laserColor;
    private final int angleColor;

    private final int resultPointColor;
    /** 扫描线移动的y坐标位置 */
    private int mLaserOffset = 0;
    /** 扫描线透明度在SCANNER_ALPHA中的索引 */
    private int scannerAlpha;
    private Collection<ResultPoint> possibleResultPoints;
    private Collection<ResultPoint> lastPossibleResultPoints;

    private final Paint paint;
    private final Paint paintAngle;

    /**
     * Alpha cycle for the laser; scannerAlpha steps through indices 0..7 and wraps, so the line
     * fades in to 255 at index 4 and back out over eight frames.
     */
    private static final int[] SCANNER_ALPHA = { 0, 64, 128, 192, 255, 192, 128, 64 };

    /**
     * This constructor is used when the class is built from an XML resource.
     *
     * @param context
     * @param attrs
     */
    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // initialize our paint objects
        paint = new Paint();
        maskColor = 0x60000000;
        resultColor = 0xb0000000;
        frameColor = 0xff000000;
        laserColor = 0xffff0000;
        angleColor = 0xff00ff00;
        // The copy gets its own colour and stroke width, which are used only for the corner lines,
        // so changes to paint during onDraw do not affect it.
        paintAngle = new Paint(paint);
        paintAngle.setColor(angleColor);
        paintAngle.setStrokeWidth(angleWidth);
        resultPointColor = 0xc0ffff00;
        scannerAlpha = 0;
        possibleResultPoints = new HashSet<ResultPoint>(5);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // With no framing rectangle nothing is drawn and no next frame is posted, so the animation
        // stops until something else invalidates the view.
        Rect frame = CameraManager.get().getFramingRect();
        if (frame == null) {
            return;
        }
        int width = canvas.getWidth();
        int height = canvas.getHeight();

        // 绘制分开的4个黑色矩形框
        paint.setColor(resultBitmap != null ? resultColor : maskColor);
        // Four bands cover everything outside the frame: top, left strip, right strip and bottom.
        // The +1 offsets start the mask one pixel past frame.right and frame.bottom, so the
        // frame's edge pixels stay uncovered.
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom + 1, paint);
        canvas.drawRect(frame.right + 1, frame.top, width, frame.bottom + 1, paint);
        canvas.drawRect(0, frame.bottom + 1, width, height, paint);

        if (resultBitmap != null) {
            // Draw the opaque result bitmap over the scanning rectangle
            paint.setAlpha(OPAQUE);
            canvas.drawBitmap(resultBitmap, frame.left, frame.top, paint);
        }
        else {
            // 扫描线颜色和闪烁透明度
            paint.setColor(laserColor);
            // Alpha is set after setColor because setColor also replaces the paint's alpha with
            // the colour's own.
            paint.setAlpha(SCANNER_ALPHA[scannerAlpha]);
            scannerAlpha = (scannerAlpha + 1) % SCANNER_ALPHA.length;
            // 绘制扫描线
            mLaserOffset = (mLaserOffset + 3) % frame.height();
            int middle = frame.top + mLaserOffset;
            canvas.drawRect(frame.left + 3, middle - 1, frame.right - 3, middle + 2, paint);

            // The border is four 2-pixel-thick rectangles laid along the frame's edges.
            paint.setColor(frameColor);
            canvas.drawRect(frame.left, frame.top, frame.right + 1, frame.top + 2, paint);
            canvas.drawRect(frame.left, frame.top + 2, frame.left + 2, frame.bottom - 1, paint);
            canvas.drawRect(frame.right - 1, frame.top, frame.right + 1, frame.bottom - 1, paint);
            canvas.drawRect(frame.left, frame.bottom - 1, frame.right + 1, frame.bottom + 1, paint);

            // 绘制四角边的线
            canvas.drawLine(frame.left - angleSpace, frame.bottom + angleWidth / 2 + angleSpace, frame.left - angleSpace, frame.bottom - angleLenght + angleSpace + angleWidth / 2, paintAngle);
            canvas.drawLine(frame.left - angleSpace - angleWidth / 2, frame.bottom + angleSpace, frame.left + angleLenght - angleSpace - angleWidth / 2, frame.bottom + angleSpace, paintAngle);
            canvas.drawLine(frame.left - angleSpace, frame.top - angleWidth / 2 - angleSpace, frame.left - angleSpace, frame.top + angleLenght - angleSpace - angleWidth / 2, paintAngle);
            canvas.drawLine(frame.left - angleSpace - angleWidth / 2, frame.top - angleSpace, frame.left + angleLenght - angleSpace - angleWidth / 2, frame.top - angleSpace, paintAngle);

            // The right-hand corners mirror the left ones, with the horizontal direction and the
            // signs of angleSpace flipped.
            canvas.drawLine(frame.right + angleSpace, frame.bottom + angleWidth / 2 + angleSpace, frame.right + angleSpace, frame.bottom - angleLenght + angleSpace + angleWidth / 2, paintAngle);
            canvas.drawLine(frame.right + angleSpace + angleWidth / 2, frame.bottom + angleSpace, frame.right - angleLenght + angleSpace + angleWidth / 2, frame.bottom + angleSpace, paintAngle);
            canvas.drawLine(frame.right + angleSpace, frame.top - angleWidth / 2 - angleSpace, frame.right + angleSpace, frame.top + angleLenght - angleSpace - angleWidth / 2, paintAngle);
            canvas.drawLine(frame.right + angleSpace + angleWidth / 2, frame.top - angleSpace, frame.right - angleLenght + angleSpace + angleWidth / 2, frame.top - angleSpace, paintAngle);

            Collection<ResultPoint> currentPossible = possibleResultPoints;
            Collection<ResultPoint> currentLast = lastPossibleResultPoints;
            if (currentPossible.isEmpty()) {
                lastPossibleResultPoints = null;
            }
        }

        // Request another update at the animation interval, but only
        // repaint the laser line,

        // not the entire viewfinder mask.
        postInvalidateDelayed(ANIMATION_DELAY, frame.left + 3, frame.top + 3, frame.right - 3, frame.bottom - 3);
    }

    public void drawViewfinder() {
        // Clearing the bitmap returns onDraw to scanning mode on the next draw.
        resultBitmap = null;
        invalidate();
    }

    /**
     * Draw a bitmap instead of the live scanning display.
     *
     * @param barcode An image of the decoded barcode.
     */
    public void drawResultBitmap(Bitmap barcode) {
        // The bitmap is drawn unscaled with its top-left corner at the frame's top-left.
        resultBitmap = barcode;
        invalidate();
    }

    public void addPossibleResultPoint(ResultPoint point) {
        // Stored in a HashSet, so points that are equal under ResultPoint.equals are kept only
        // once.
        possibleResultPoints.add(point);
    }
}
