package com.base.widget;

import android.content.Context;
import android.util.AttributeSet;

/** The page dots under the banners: com.base.emoji's indicator, placed in the layouts under this name. */
public class CircleIndicator extends com.base.emoji.CircleIndicator {

	public CircleIndicator(Context context) {
		super(context);
	}

	public CircleIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
