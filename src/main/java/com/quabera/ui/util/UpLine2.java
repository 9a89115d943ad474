/*
 * Wraps an inflated header view. ViewUtils.inject fills the annotated image and text fields from
 * the given root. Taps on the left and right images are passed to one ClickListener as the tapped
 * view's id. The background and visibility setters act on the root, so every child view is
 * recolored or hidden with it.
 */
package com.quabera.ui.util;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.privenor.niceplay.uhd.R;

public class UpLine2 {
	/** 根view. */
	public View mVRoot = null;
	/** 左边. */
	@ViewInject(R.id.left)
	public ImageView mImgVLeft = null;
	/** 右边. */
	@ViewInject(R.id.right_1)
	public ImageView mImgVRight = null;
	/** 标题. */
	@ViewInject(R.id.text)
	public TextView mTxtVText = null;
	
	/**
	 * May be null; each click handler checks it first, so with no listener the taps are dropped.
	 */
	private ClickListener mClickListener = null;
	
	/**
	 * 
	 * @param argRoot 根view.
	 * @param argClickListener 点击事件.
	 */
	public UpLine2(View argRoot, ClickListener argClickListener){
		mVRoot = argRoot;
		// Must run before the listeners are attached below, because the image fields stay null
		// until injection fills them from this root.
		ViewUtils.inject(this, mVRoot);
		mClickListener = argClickListener;
		
		mImgVLeft.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(mClickListener != null){
					mClickListener.onClick(v.getId());
				}
			}});
		mImgVRight.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(mClickListener != null){
					mClickListener.onClick(v.getId());
				}
			}});
	}
	
	/**
	 * 设置背景色.
	 * @param background
	 */
	public void setBackgroundColor(int background){
		mVRoot.setBackgroundColor(background);
	}
	
	/**
	 * 设置显示状态.
	 * @param visibility
	 */
	public void setVisibility(int visibility){
		mVRoot.setVisibility(visibility);
	}
	
}
