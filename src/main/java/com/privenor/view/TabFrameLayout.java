/*
 * Lays out a row of tab buttons inside a frame, placing each at a computed left margin and
 * tracking which one is selected. CreateTabButton must run first, since it builds the button array
 * that the other methods use. Selecting a tab restyles every button and stores its index in
 * mCurindex. A tap restyles first and then reports that index to the listener.
 */
package com.privenor.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.privenor.niceplay.uhd.R;

/**
 *  Tab按钮组件
 */
public class TabFrameLayout extends FrameLayout 
{
	private Context mContext = null;
	private int mCurindex = 0;
	
	private FrameLayout.LayoutParams mTopViewLP;
	/**
	 * Null until CreateTabButton runs; getTabCount returns 0 and setBtnClickable does nothing in
	 * that state.
	 */
	public Button tabButton[];

	private TabPageChangeListener mTabPageCtrl = null;
	
	public void setPageTabControl(TabPageChangeListener ctrl){
		mTabPageCtrl = ctrl;
	}
	
	public TabFrameLayout(Context context) {
		this(context, null, 0);
		mContext = context;
	}
	
	public TabFrameLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		mContext = context;
	}
	
	public TabFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}
	
	public void CreateTabButton(String[] titlelist)
	{
		tabButton = new Button[titlelist.length];
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = wm.getDefaultDisplay().getWidth();

		// Each button width is the screen width divided by the tab count plus the remainder, e.g.
		// 1080 px with 4 tabs gives 270 + 0 = 270, and 1000 px with 3 tabs gives 333 + 1 = 334.
		int width = screenWidth / titlelist.length + screenWidth % titlelist.length;
		int height = getResources().getDimensionPixelSize(R.dimen.tab_height);

		for (int i = 0; i < titlelist.length; i++) {
			tabButton[i] = new Button(getContext());
			tabButton[i].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// AnimationTab updates mCurindex before it is read on the next line, so the
					// listener receives the tapped tab's index.
					AnimationTab(v);
					if(null!=mTabPageCtrl){
						mTabPageCtrl.setPageTab(mCurindex);
					}
				}
			});
			tabButton[i].setText(titlelist[i]);
			tabButton[i].setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			tabButton[i].setBackgroundResource(R.drawable.tab_bg_un);
			tabButton[i].setGravity(Gravity.CENTER);
			LayoutParams flp = new LayoutParams(width, height);
			// Buttons are placed side by side by left margin inside the frame, so tab i starts at
			// i times the width.
			flp.leftMargin = i * width;
			flp.gravity = Gravity.LEFT|Gravity.CENTER_VERTICAL;
			tabButton[i].setLayoutParams(flp);
			this.addView(tabButton[i]);
		}
		// Highlights the tab at mCurindex, which is 0 on a fresh view.
		tabButton[mCurindex].setTextColor(getResources().getColor(R.color.theme_color));
		tabButton[mCurindex].setBackgroundResource(R.drawable.tab_bg);

		mTopViewLP = new LayoutParams(width, height);
		mTopViewLP.leftMargin = width;
	}
	
	public void AnimationTab(View v) {
		((TextView) v).setTextColor(getResources().getColor(R.color.theme_color));
		((TextView) v).setBackgroundResource(R.drawable.tab_bg);

		// Finds v's index by identity while resetting the others; if v is not one of the buttons,
		// mCurindex keeps its old value.
		for (int j = 0; j < tabButton.length; j++) {
			if (tabButton[j] == v) {
				mCurindex = j;
			} else {
				tabButton[j].setTextColor(Color.BLACK);
				tabButton[j].setBackgroundResource(R.drawable.tab_bg_un);
			}
		}
	}
	
	public void selectAniTab(int index){
		// Out-of-range indexes are ignored; unlike a tap, this path does not call the listener.
		if(index>-1&&index<tabButton.length){
			AnimationTab(tabButton[index]);
		}
	}
	
	public int getTabCount(){
		int count =0;
		if(null!=tabButton){
			count= tabButton.length;
		}
		return count;
		
	}
	public void setBtnClickable(boolean enable){
		if(null!=tabButton){
			for(Button btn:tabButton){
				btn.setClickable(enable);
			}
		}
	}
	
	public interface TabPageChangeListener
	{
		void setPageTab(int index);
	}
	

}
