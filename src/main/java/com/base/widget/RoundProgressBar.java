package com.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise with the progress and shows it in per cent in the middle; in the
 * small style (setUseMin) a short arc turns round the ring while something loads.
 */
public class RoundProgressBar extends View {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();
	private int mRoundColor = 0x33ffffff;
	private int mProgressColor = 0xff00a9ff;
	private int mTextColor = Color.WHITE;
	private int mMax = 100;
	private int mProgress = 0;
	private boolean mUseMin = false;
	private int mStartAngle = -90;

	public RoundProgressBar(Context context) {
		super(context);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** true: the turning arc while loading, without text; false: the progress ring. */
	public void setUseMin(boolean useMin) {
		mUseMin = useMin;
		invalidate();
	}

	public synchronized void setMax(int max) {
		mMax = Math.max(1, max);
		postInvalidate();
	}

	public synchronized int getMax() {
		return mMax;
	}

	public synchronized void setProgress(int progress) {
		mProgress = Math.max(0, Math.min(mMax, progress));
		postInvalidate();
	}

	public synchronized int getProgress() {
		return mProgress;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float density = getResources().getDisplayMetrics().density;
		float stroke = (mUseMin ? 2 : 4) * density;
		float radius = Math.min(getWidth(), getHeight()) / 2f - stroke;
		if (radius <= 0) {
			return;
		}
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(stroke);
		mPaint.setColor(mRoundColor);
		canvas.drawCircle(cx, cy, radius, mPaint);
		mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		mPaint.setColor(mProgressColor);
		if (mUseMin) {
			canvas.drawArc(mOval, mStartAngle, 90, false, mPaint);
			if (getVisibility() == VISIBLE) {
				mStartAngle = (mStartAngle + 10) % 360;
				postInvalidateDelayed(30);
			}
		} else {
			canvas.drawArc(mOval, -90, 360f * mProgress / mMax, false, mPaint);
			String text = (100 * mProgress / mMax) + "%";
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setStrokeWidth(0);
			mPaint.setColor(mTextColor);
			mPaint.setTextSize(radius / 2);
			canvas.drawText(text, cx - mPaint.measureText(text) / 2, cy + mPaint.getTextSize() / 3, mPaint);
		}
	}
}
