package com.privenor.view.goodview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * The "+1" that floats up from a view and fades out when the user likes something.
 */
public class GoodView extends PopupWindow {
	private static final int DURATION = 800;
	private static final int DISTANCE = 60;

	private final TextView mText;

	public GoodView(Context context) {
		super(context);
		mText = new TextView(context);
		setContentView(mText);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(0));
		setFocusable(false);
		setTouchable(false);
		setOutsideTouchable(false);
	}

	/** The text, its colour and its size (sp). */
	public void setTextInfo(String text, int textColor, int textSize) {
		mText.setText(text);
		mText.setTextColor(textColor);
		mText.setTextSize(textSize);
	}

	/** Floats the text up from above v. */
	public void show(View v) {
		if (isShowing()) {
			dismiss();
		}
		showAsDropDown(v, v.getWidth() / 2, -v.getHeight() * 2);
		AnimationSet set = new AnimationSet(true);
		set.addAnimation(new TranslateAnimation(0, 0, 0, -DISTANCE));
		set.addAnimation(new AlphaAnimation(1f, 0f));
		set.setDuration(DURATION);
		set.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				mText.post(new Runnable() {
					@Override
					public void run() {
						dismiss();
					}
				});
			}
		});
		mText.startAnimation(set);
	}
}
