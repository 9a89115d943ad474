/*
 * Keeps a parent ScrollView from taking over touch gestures while a finger is down on this list,
 * so the list can scroll inside it. setParentScrollView must be called first; without a parent the
 * touch handling does nothing extra.
 */
package com.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.ScrollView;

/**
 * 继承 ListView 重写 onInterceptTouchEvent 通知父窗体 ScrollView 放弃截断
 */
public class ListViewInScrollView2 extends ListView {
	private ScrollView mParentScrollView = null;  // 父窗体  ScrollView
	
	public ListViewInScrollView2(Context context) {
        super(context);
    }
 
    public ListViewInScrollView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
 
    public ListViewInScrollView2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    /**
     * Only stores the reference; the parent must be an ancestor for
     * requestDisallowInterceptTouchEvent to affect its interception.
     */
    public void setParentScrollView(ScrollView parentScrollView) {
    	this.mParentScrollView = parentScrollView;
    }
    
    @Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		// A new gesture starts, so the parent is told to stop intercepting until the finger lifts
		// or the gesture is cancelled.
		case MotionEvent.ACTION_DOWN: {
			setParentScrollViewScrollEnable(false);			
			break;
		}
		case MotionEvent.ACTION_UP:
		// CANCEL is handled like UP so the parent regains interception even when the gesture is
		// taken away.
		case MotionEvent.ACTION_CANCEL: {
			setParentScrollViewScrollEnable(true);			
			break;
		}
		}
		// The list's own interception logic still decides the return value.
		return super.onInterceptTouchEvent(ev);
	}
    
    private void setParentScrollViewScrollEnable(boolean enable) { 
    	// enable == true，通知父窗体可以截断
		if (mParentScrollView != null) { 
			// The value is inverted: enable == true asks the parent to intercept again.
			mParentScrollView.requestDisallowInterceptTouchEvent(!enable);
		}
	}
}
