/*
 * Builds a horizontal strip of day labels inside a scroll view and reports taps by index.
 * CreateTabButton adds one label per entry to the category layout inside this view and marks entry
 * 4 as today. setIndex(int) moves a scroll step counter by one toward the new index, then
 * setIndex(View) restyles the labels and posts a scroll to that step. A tap reports its index only
 * when it hits a label other than the last one tapped.
 */
package com.privenor.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.util.SWToast;
import com.privenor.niceplay.uhd.R;

public class TimerShaftFrameLayout extends FrameLayout {
	/**
	 * Starts at 4, the entry CreateTabButton labels as today.
	 */
	private int mCurindex = 4;
	private TimerShaftChangeListener mTimerShaftChangeListener;
	private HorizontalScrollView hsv;
	private TextView[] btnMenu;
	private View mCurView;
	/**
	 * Scroll step counter, not a tab index; the scroll offset is curr times MOV pixels.
	 */
	private int curr = 0;
	private static final int MOV = 160;
	private Context context;

	public void setPageTabControl(TimerShaftChangeListener ctrl) {
		mTimerShaftChangeListener = ctrl;
	}

	public TimerShaftFrameLayout(Context context) {
		this(context, null, 0);
	}

	public TimerShaftFrameLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TimerShaftFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public void CreateTabButton(String[] menu) {
		btnMenu = new TextView[menu.length];
		
		int width = getResources().getDimensionPixelSize(R.dimen.timer_width); 
		int height = getResources().getDimensionPixelSize(R.dimen.timer_height); 

		for (int i = 0; i < menu.length; i++) {
			btnMenu[i] = new TextView(getContext());
			btnMenu[i].setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Matches v against the labels with equals; the listener is called without a
					// null check, so setPageTabControl must be called before the first tap.
					for (int j = 0; j < btnMenu.length; j++) {
						if (btnMenu[j].equals(v)) {

							// Tapping the same label twice in a row reports nothing the second
							// time.
							if (mCurView == null || mCurView != v) {
								mTimerShaftChangeListener.setPageTab(j);
								mCurView = v;
							}

						}
					}
				}

			});
			btnMenu[i].setText(menu[i]);
			btnMenu[i].setTextSize(12.0f);
			btnMenu[i].setTextColor(getResources().getColor(R.color.black));
			btnMenu[i].setBackgroundResource(R.drawable.tab);
			btnMenu[i].setGravity(Gravity.CENTER);
			btnMenu[i].setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

			if (mCurindex == i) {
				// The today label gets the data_today string appended and white text on the theme
				// color.
				btnMenu[mCurindex].setText(menu[i] + context.getString(R.string.data_today));
				btnMenu[mCurindex].setTextColor(getResources().getColor(R.color.white));
				btnMenu[mCurindex].setBackgroundResource(R.color.theme_color);
			}
			LayoutParams flp = new LayoutParams(width, height);
			flp.gravity = Gravity.CENTER;
			btnMenu[i].setLayoutParams(flp);

			// Looks up category_layout among this view's children, so that layout must already be
			// inflated into this frame before the call.
			LinearLayout layout = (LinearLayout) findViewById(R.id.category_layout);
			layout.addView(btnMenu[i]);
		}
		
		hsv = (HorizontalScrollView) findViewById(R.id.category_scrollview);
		// The scroll is posted to the SWToast handler so it runs after this method returns; curr
		// is 0 at this point unless setIndex(int) has already run, giving offset 0.
		SWToast.getToast().getHandler().post(new Runnable() {

			@Override
			public void run() {
				hsv.scrollTo(curr * MOV, 0);
			}

		});

	}

	/**
	 * The chosen label gets theme-colored text on tab_bg, and every other label gets black text on
	 * a transparent background.
	 */
	public void setIndex(View v) {
		((TextView) v).setTextColor(getResources().getColor(R.color.theme_color));
		((TextView) v).setBackgroundResource(R.drawable.tab_bg);

		for (int j = 0; j < btnMenu.length; j++) {
			if (btnMenu[j] == v) {
				mCurindex = j;
				SWToast.getToast().getHandler().post(new Runnable() {

					@Override
					public void run() {
						hsv.scrollTo(curr * MOV, 0);
					}
				});
			} else {
				btnMenu[j].setTextColor(Color.BLACK);
				btnMenu[j].setBackgroundColor(Color.TRANSPARENT);
			}
			
			// the fifth entry (today) always keeps its highlight
			if(j==4){
				btnMenu[j].setTextColor(Color.WHITE);
				btnMenu[j].setBackgroundResource(R.color.theme_color);
			}
		}
	}

	public void setIndex(int index) {
		// Compares against the previous mCurindex, before setIndex(View) updates it, and moves
		// curr by one step only, e.g. going from index 4 to 6 with curr 0 gives curr 1 and offset
		// 160.
		if (index > mCurindex) {
			curr++;
			// Keeps curr within 0..7: a step past 7 sets it to 6, and a step below 0 sets it back
			// to 0.
			if (curr > 7)
				curr = 6;
		} else {
			curr--;
			if (curr < 0)
				curr = 0;
		}

		setIndex(btnMenu[index]);
	}

	public interface TimerShaftChangeListener {
		void setPageTab(int index);
	}
}
