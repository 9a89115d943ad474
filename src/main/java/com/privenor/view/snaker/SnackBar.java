package com.privenor.view.snaker;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A message bar at the bottom of an activity, with an action button that closes it; it goes away
 * by itself after its duration. Showing a new message replaces the one shown.
 */
public class SnackBar {
	public enum Style {
		DEFAULT(0xFF323232), ALERT(0xFFD32F2F), CONFIRM(0xFF388E3C), INFO(0xFF1976D2);

		final int color;

		Style(int color) {
			this.color = color;
		}
	}

	private final LinearLayout mBar;
	private final Handler mHandler = new Handler();
	private final Runnable mHide = new Runnable() {
		@Override
		public void run() {
			hide();
		}
	};

	private SnackBar(Activity activity, String message, String actionMessage, Style style) {
		mBar = new LinearLayout(activity);
		mBar.setOrientation(LinearLayout.HORIZONTAL);
		mBar.setGravity(Gravity.CENTER_VERTICAL);
		mBar.setBackgroundColor(style.color);
		TextView text = new TextView(activity);
		text.setTextColor(Color.WHITE);
		text.setText(message);
		mBar.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		if (actionMessage != null) {
			Button action = new Button(activity);
			action.setText(actionMessage);
			action.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					hide();
				}
			});
			mBar.addView(action);
		}
	}

	private void show(ViewGroup parent, short duration) {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
		parent.addView(mBar, params);
		mHandler.postDelayed(mHide, duration & 0xFFFF);
	}

	private void hide() {
		mHandler.removeCallbacks(mHide);
		ViewGroup parent = (ViewGroup) mBar.getParent();
		if (parent != null) {
			parent.removeView(mBar);
		}
	}

	public static class Builder {
		private final Activity mActivity;
		private String mMessage;
		private String mActionMessage;
		private short mDuration = (short) 3500;
		private Style mStyle = Style.DEFAULT;
		private SnackBar mShown;

		public Builder(Activity activity) {
			mActivity = activity;
		}

		public Builder withMessage(String message) {
			mMessage = message;
			return this;
		}

		public Builder withActionMessage(String actionMessage) {
			mActionMessage = actionMessage;
			return this;
		}

		public Builder withDuration(Short duration) {
			mDuration = duration;
			return this;
		}

		public Builder withStyle(Style style) {
			mStyle = style;
			return this;
		}

		public SnackBar show() {
			if (mShown != null) {
				mShown.hide();
			}
			mShown = new SnackBar(mActivity, mMessage, mActionMessage, mStyle);
			mShown.show((ViewGroup) mActivity.findViewById(android.R.id.content), mDuration);
			return mShown;
		}
	}
}
