package com.privenor.view.clipview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * The image to cut a square cover from: the image fills the layout, a square frame in the middle
 * (the layout's width less a margin on each side) shows what is kept, and clip() returns that
 * square.
 */
public class ClipImageLayout extends RelativeLayout {

	public ImageView mZoomImageView;
	private int mHorizontalPadding;

	public ClipImageLayout(Context context) {
		this(context, null);
	}

	public ClipImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mHorizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
				getResources().getDisplayMetrics());
		mZoomImageView = new ImageView(context);
		mZoomImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(mZoomImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(new BorderView(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	private int frameWidth() {
		return Math.max(1, Math.min(getWidth(), getHeight()) - 2 * mHorizontalPadding);
	}

	/**
	 * The part of the image inside the frame.
	 */
	public Bitmap clip() {
		int width = Math.max(1, getWidth());
		int height = Math.max(1, getHeight());
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		mZoomImageView.draw(new Canvas(bitmap));
		int side = Math.min(frameWidth(), Math.min(width, height));
		return Bitmap.createBitmap(bitmap, (width - side) / 2, (height - side) / 2, side, side);
	}

	/** Darkens what is outside the frame and draws the frame. */
	private class BorderView extends View {
		private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		BorderView(Context context) {
			super(context);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			int side = frameWidth();
			int left = (getWidth() - side) / 2;
			int top = (getHeight() - side) / 2;
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(Color.parseColor("#aa000000"));
			canvas.drawRect(0, 0, getWidth(), top, mPaint);
			canvas.drawRect(0, top + side, getWidth(), getHeight(), mPaint);
			canvas.drawRect(0, top, left, top + side, mPaint);
			canvas.drawRect(left + side, top, getWidth(), top + side, mPaint);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setColor(Color.WHITE);
			mPaint.setStrokeWidth(2);
			canvas.drawRect(left, top, left + side, top + side, mPaint);
		}
	}
}
