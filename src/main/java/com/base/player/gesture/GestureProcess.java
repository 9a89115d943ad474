/*
 * Turns raw touch events on one view into gesture callbacks: single and double tap, pinch scale,
 * one-finger vertical swipes split by left or right half, horizontal swipes, and a per-move
 * callback. The constructor installs this object as the view's touch listener. ACTION_DOWN resets
 * all state, a second pointer can switch to multi-finger mode, and one-finger movement past 20 px
 * fixes a direction. Finger-up reports either the end of a swipe or a tap. A single tap is posted
 * with a delay on the SWToast handler so that a second tap can cancel it.
 */
package com.base.player.gesture;

import android.annotation.SuppressLint;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.base.util.SWToast;

/******************************************************************************
 * 
 * 说明：封装一些基本手势操作。具体实现应该由使用者自己处理
 * 
 ******************************************************************************/
public class GestureProcess implements View.OnTouchListener {
	// 点击
	private static final int CLICK_MS = 800; // 最长时间
	/**
	 * Serves both as the window for pairing two taps and as the delay before a single click fires.
	 */
	private static final int CLICK_DOUBLE_INTERVAL_MS = ViewConfiguration.getDoubleTapTimeout(); // 双击间隔时间

	// 单指方向：竖直/水平
	private static final int DIRECTION_NKNOWN = 0;
	private static final int DIRECTION_VERTICAL = 1;
	private static final int DIRECTION_HORIZONTAL = 2;
	
	/**
	 * Used for the tap length limit and for the swipe duration passed at finger-up.
	 */
	private long mUtcMsFirstDown = 0;	// 初始
	/**
	 * Reset to 0 after a swipe or a double tap so that the next tap is not paired with an older
	 * one.
	 */
	private long mUtcMsLastClick = 0;	// 上次单击时间

	/**
	 * The zoom scale is the current separation divided by this value.
	 */
	private float startDistance = 0; // 多指
	private PointF mPFCenter = null; // 多指中心点

	/**
	 * Raw screen coordinates, so the offsets do not depend on where the view sits.
	 */
	private float mTouchX; // 单指初始X
	private float mTouchY; // 单指初始Y

	private boolean mIsMoved = false; // 移动处理(单指、多指均适用)
	private boolean mMutiFingers = false; // 多指
	private int mDirection = DIRECTION_NKNOWN;

	/**
	 * Cached during moves and reused at finger-up to compute fractions and the side split.
	 */
	private int mHeight = 0; // 单指上下-高
	private int mWidth = 0; // 单指左右-宽

	private View mV = null;
	private GestureListener mGestureListener = null;

	private boolean mTouchEnable = true; //是否接收触屏事件
	
	/**
	 * Posted with a delay for a single tap and removed if a second tap arrives first.
	 */
	private Runnable mRunnable = new Runnable() {
		public void run() {
			mGestureListener.click();
		}
	};
	
	public GestureProcess(View v, GestureListener gestureListener) {
		mV = v;
		mGestureListener = gestureListener;
		mV.setOnTouchListener(this);
	}

	/**
	 * Changes the view's enabled flag, which is separate from mTouchEnable checked in onTouch.
	 */
	public void setEnabled(boolean enable){
		this.mV.setEnabled(enable);
	}
	
	public boolean isEnabled(){
		return this.mV.isEnabled();
	}
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent e) {
		// Events are still consumed while touch is disabled.
		if(!mTouchEnable) return true;
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN: // 手指压下屏幕
			mUtcMsFirstDown = System.currentTimeMillis();
			mPFCenter = null;
			mDirection = DIRECTION_NKNOWN;
			mIsMoved = false;
			mMutiFingers = false;
			mTouchX = e.getRawX();
			mTouchY = e.getRawY();

			break;
		case MotionEvent.ACTION_POINTER_DOWN: // 副点按下
			if (!mMutiFingers) {
				startDistance = distance(e);
				// Requiring more than 10 px between the pointers keeps the later division by
				// startDistance away from tiny values.
				if (startDistance > 10f) {
					mPFCenter = mid(e);
					mMutiFingers = true;
				}
			}
			break;
		case MotionEvent.ACTION_MOVE: // 手指在屏幕上移动，该事件会在手指在屏幕上移动时连续触发
			if (mMutiFingers) {
				mIsMoved = true;
				// A second pointer must still be down, because distance() reads pointer index 1.
				if (null != mPFCenter && e.getPointerCount() > 1) {
					float endDistance = distance(e);
					// For example, a separation of 200 px at start and 300 px now gives a scale of
					// 1.5.
					float scale = endDistance / startDistance;

					mGestureListener.zoom(scale);
				}
				break;
			} else { // 单指
				// 判断方向
				if (DIRECTION_NKNOWN == mDirection) {
					float yChg = Math.abs(e.getRawY() - mTouchY);
					float xChg = Math.abs(e.getRawX() - mTouchX);

					if (xChg > 20.0 || yChg > 20.0) {
						mIsMoved = true;
						// The ratio |dy/dx| decides the direction: above 2 is vertical and below
						// 0.5 is horizontal. Anything between stays unknown and is checked again
						// on the next move. For example, dx 30 and dy 5 gives about 0.17, which is
						// horizontal.
						double coef = (xChg < 1.0) ? 10.0 : Math.abs(yChg / xChg);
						if (coef > 2.0) {
							mDirection = DIRECTION_VERTICAL;
						} else if (coef < 0.5) {
							mDirection = DIRECTION_HORIZONTAL;
						}
					}
				}

				if (DIRECTION_VERTICAL == mDirection) { // 左右上下滑动
					mHeight = mV.getHeight();
					mWidth = mV.getWidth();
					// The side comes from the down x against half the view width. Upward movement
					// is positive, so moving up 100 px on a 1000 px view gives 0.1.
					if (mTouchX > mWidth / 2) 
						mGestureListener.verticalRight((mTouchY - e.getRawY()) / mHeight);
					else 
						mGestureListener.verticalLeft((mTouchY - e.getRawY()) / mHeight);
				}
				else if (DIRECTION_HORIZONTAL == mDirection) { // 水平移动进度条
					mWidth = mV.getWidth();
					mGestureListener.horizontal((e.getRawX() - mTouchX) / mWidth);
				}
				
				// Fires on every one-finger move, even before a direction is fixed.
				mGestureListener.move(e.getRawX(), mTouchX, e.getRawY(), mTouchY);
				break;
			}
		case MotionEvent.ACTION_UP: // 手指离开屏幕,最后子点抬起
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_OUTSIDE:
		case MotionEvent.ACTION_HOVER_ENTER:
			// This is true whenever mIsMoved is true.
			if ((mMutiFingers || mIsMoved) && mIsMoved) { // 认为是一次滑动
				mUtcMsLastClick = 0;
				if (mMutiFingers) {
					mGestureListener.fingerUp(FINGERUP_MULTI);
				} else if (DIRECTION_HORIZONTAL == mDirection) {
					mGestureListener.fingerUp(FINGERUP_HORIZONTAL);
					mGestureListener.fingerUpHorizontal(System.currentTimeMillis() - mUtcMsFirstDown, (e.getRawX() - mTouchX) / mWidth);
				} else if (DIRECTION_VERTICAL == mDirection) {
					// Uses the same side split as during the move, with the width cached then.
					if (mTouchX > mWidth / 2)
						mGestureListener.fingerUp(FINGERUP_VERTICAL_RIGHT);
					else
						mGestureListener.fingerUp(FINGERUP_VERTICAL_LEFT);

					if (mTouchX > mWidth / 2)
						mGestureListener.fingerUpVerticalRight(System.currentTimeMillis() - mUtcMsFirstDown, (mTouchY - e.getRawY()) / mHeight);
					else
						mGestureListener.fingerUpVerticalLeft(System.currentTimeMillis() - mUtcMsFirstDown, (mTouchY - e.getRawY()) / mHeight);
				} else {
					mGestureListener.fingerUp(FINGERUP_UNKNOWN);
				}
			} else if (MotionEvent.ACTION_UP == e.getActionMasked() && !mMutiFingers) {
				// For example, with a 300 ms timeout, a second up 200 ms after the first click
				// counts as a double tap and cancels the pending single click.
				if (System.currentTimeMillis() - mUtcMsLastClick < CLICK_DOUBLE_INTERVAL_MS) {
					// 双击
					SWToast.getToast().getHandler().removeCallbacks(mRunnable);
					mGestureListener.clickDouble();
					mUtcMsLastClick = 0;
				} else if (System.currentTimeMillis() - mUtcMsFirstDown < CLICK_MS) {
					// 单击，为了区分单击和双击，需要延迟双击响应时间，等待是否有下一次触摸
					SWToast.getToast().getHandler().postDelayed(mRunnable, CLICK_DOUBLE_INTERVAL_MS);
					// Presses held 800 ms or longer fire neither click callback.
					mUtcMsLastClick = System.currentTimeMillis();
				}
			}
			break;
		default:
			break;
		}
		return true;
	}
	
	/**
	 * Uses the view-relative positions of pointers 0 and 1; for example, (0,0) and (30,40) give
	 * 50.
	 */
	public static float distance(MotionEvent event) {
		float x = event.getX(1) - event.getX(0);
		float y = event.getY(1) - event.getY(0);
		return  (float) Math.sqrt(x * x + y * y);
	}

	public static PointF mid(MotionEvent event) {
		float x = (event.getX(1) + event.getX(0)) / 2;
		float y = (event.getY(1) + event.getY(0)) / 2;
		return new PointF(x, y);
	}

	/**
	 * While false, onTouch consumes events without changing any state.
	 */
	public void setTouchEnable(boolean flag) {
		this.mTouchEnable = flag;
	}
	
	/**
	 * Every callback runs synchronously inside onTouch except click(), which runs from the handler
	 * after the delay.
	 */
	public interface GestureListener {
		public void click();

		public void clickDouble();

		public void zoom(float percent);

		/**
		 * @param duration
		 *            ms
		 * @param horizontalMove
		 *            distance moved / width
		 */
		public void fingerUpHorizontal(long duration, float horizontalMove);

		public void fingerUpVerticalLeft(long duration, float yMoved);

		public void fingerUpVerticalRight(long duration, float yMoved);

		/** @param direction FINGERUP_* */
		public void fingerUp(int direction);

		public void horizontal(float ChgX);

		public void verticalLeft(float ChgY);

		public void verticalRight(float ChgY);

		/**
		 * 手指移动时回调
		 */
		public void move(float xRaw, float xDown, float yRaw, float yDown);
	}

	/**
	 * Values passed to fingerUp(); left or right depends on the down x relative to half the view
	 * width.
	 */
	public static final int FINGERUP_HORIZONTAL = 0;
	public static final int FINGERUP_VERTICAL_LEFT = 1;
	public static final int FINGERUP_VERTICAL_RIGHT = 2;
	public static final int FINGERUP_MULTI = 3;
	public static final int FINGERUP_UNKNOWN = 4;
}
