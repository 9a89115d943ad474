/*
 * Wraps a layout with a left and a right button and recolours it for the current selection. The
 * constructor injects the annotated child views from the given root. setColor then picks a colour
 * and drawable set by event type, highlighting the chosen side's top bar and showing its triangle
 * while the other side's triangle is hidden.
 */
package com.privenor.tylr;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.privenor.niceplay.uhd.R;

public class BtnSelectView {
	
	/**
	 * Root view passed to the constructor; the annotated fields below are looked up inside it by
	 * ViewUtils.inject.
	 */
	public View mVRoot = null;
	
	@ViewInject(R.id.line_left_top)
	public View leftTop = null;
	
	@ViewInject(R.id.line_left_bottom_bg)
	public RelativeLayout left_bottom_bg = null;
	
	@ViewInject(R.id.line_left_bottom)
	public ImageView left_bottom = null;

	@ViewInject(R.id.line_right_top)
	public View rightTop = null;
	
	@ViewInject(R.id.line_right_bottom_bg)
	public RelativeLayout  right_bottom_bg = null;
	
	@ViewInject(R.id.line_right_bottom)
	public ImageView right_bottom = null;
	
	public BtnSelectView(View view) {
		this.mVRoot = view;
		ViewUtils.inject(this, view);
	}
	
	/**
	 * Each known type follows one pattern: the selected side's top gets the title colour and its
	 * triangle is shown, the other side's top gets the button colour and its triangle is GONE, and
	 * both bottom backgrounds get the grid colour. A type other than JA, JB or JC leaves every
	 * view as it was.
	 */
	public void setColor(String type, boolean isLeftSelect, Context context) {
		// JA selects the tylr resources; for example, isLeftSelect true gives leftTop
		// tylr_bg_title and rightTop tylr_bg_btn.
		if (EventUtil.EVENT_TYPE_JA.equals(type)) {
			left_bottom.setBackgroundResource(R.drawable.tylr_sanjiao);
			right_bottom.setBackgroundResource(R.drawable.tylr_sanjiao);
			
			if (isLeftSelect) { // 当选中左边的按钮
				leftTop.setBackgroundColor(context.getResources().getColor(R.color.tylr_bg_title));
				left_bottom_bg.setBackgroundColor(context.getResources().getColor(R.color.tylr_bg_grid));
				left_bottom.setVisibility(View.VISIBLE);

				rightTop.setBackgroundColor(context.getResources().getColor(R.color.tylr_bg_btn));
				right_bottom_bg.setBackgroundColor(context.getResources().getColor(R.color.tylr_bg_grid));
				right_bottom.setVisibility(View.GONE);
			} else {
				// Right side selected: the roles swap, so rightTop gets the title colour and only
				// right_bottom is visible.
				leftTop.setBackgroundColor(context.getResources().getColor(R.color.tylr_bg_btn));
				left_bottom_bg.setBackgroundColor(context.getResources().getColor(R.color.tylr_bg_grid));
				left_bottom.setVisibility(View.GONE);

				rightTop.setBackgroundColor(context.getResources().getColor(R.color.tylr_bg_title));
				right_bottom_bg.setBackgroundColor(context.getResources().getColor(R.color.tylr_bg_grid));
				right_bottom.setVisibility(View.VISIBLE);
			}
		} 
		else if (EventUtil.EVENT_TYPE_JB.equals(type)) {
			// JB uses the fhj colours and triangle drawable in the same pattern.
			left_bottom.setBackgroundResource(R.drawable.fhj_sanjiao);
			right_bottom.setBackgroundResource(R.drawable.fhj_sanjiao);
			
			if (isLeftSelect) { // 当选中左边的按钮
				leftTop.setBackgroundColor(context.getResources().getColor(R.color.fhj_bg_title));
				left_bottom_bg.setBackgroundColor(context.getResources().getColor(R.color.fhj_bg_grid));
				left_bottom.setVisibility(View.VISIBLE);

				rightTop.setBackgroundColor(context.getResources().getColor(R.color.fhj_bg_btn));
				right_bottom_bg.setBackgroundColor(context.getResources().getColor(R.color.fhj_bg_grid));
				right_bottom.setVisibility(View.GONE);
			} else {
				leftTop.setBackgroundColor(context.getResources().getColor(R.color.fhj_bg_btn));
				left_bottom_bg.setBackgroundColor(context.getResources().getColor(R.color.fhj_bg_grid));
				left_bottom.setVisibility(View.GONE);

				rightTop.setBackgroundColor(context.getResources().getColor(R.color.fhj_bg_title));
				right_bottom_bg.setBackgroundColor(context.getResources().getColor(R.color.fhj_bg_grid));
				right_bottom.setVisibility(View.VISIBLE);
			}
		}
		else if (EventUtil.EVENT_TYPE_JC.equals(type)) {
			// JC uses the tyshow colours and triangle drawable in the same pattern.
			left_bottom.setBackgroundResource(R.drawable.tyshow_sanjiao);
			right_bottom.setBackgroundResource(R.drawable.tyshow_sanjiao);
			
			if (isLeftSelect) { // 当选中左边的按钮
				leftTop.setBackgroundColor(context.getResources().getColor(R.color.tyshow_bg_title));
				left_bottom_bg.setBackgroundColor(context.getResources().getColor(R.color.tyshow_bg_grid));
				left_bottom.setVisibility(View.VISIBLE);

				rightTop.setBackgroundColor(context.getResources().getColor(R.color.tyshow_bg_btn));
				right_bottom_bg.setBackgroundColor(context.getResources().getColor(R.color.tyshow_bg_grid));
				right_bottom.setVisibility(View.GONE);
			} else {
				leftTop.setBackgroundColor(context.getResources().getColor(R.color.tyshow_bg_btn));
				left_bottom_bg.setBackgroundColor(context.getResources().getColor(R.color.tyshow_bg_grid));
				left_bottom.setVisibility(View.GONE);

				rightTop.setBackgroundColor(context.getResources().getColor(R.color.tyshow_bg_title));
				right_bottom_bg.setBackgroundColor(context.getResources().getColor(R.color.tyshow_bg_grid));
				right_bottom.setVisibility(View.VISIBLE);
			}
		}

	}
	
}
