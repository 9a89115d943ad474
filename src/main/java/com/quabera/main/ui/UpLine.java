/*
 * Holds the views of a title bar: ViewUtils.inject fills the annotated fields from the given root,
 * and one click listener is shared by the left, QR, search and right-text views.
 */
package com.quabera.main.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.privenor.niceplay.uhd.R;

public class UpLine {
	
	public View					mVRoot		= null;
	@ViewInject(R.id.left)
	public ImageView			mImgVLeft	= null;
	@ViewInject(R.id.qr)
	public ImageView			mImgQr		= null;
	@ViewInject(R.id.search)
	public ImageView			mImgSearch	= null;
	@ViewInject(R.id.text)
	public TextView				mTxtVText	= null;
	@ViewInject(R.id.up_line)
	public RelativeLayout		parentLayut	= null;
	@ViewInject(R.id.right_txt)
	public TextView 			rightTxt = null;
	
	public UpLine(View v, View.OnClickListener onClickListener) {
		mVRoot = v;
		ViewUtils.inject(this, v);
		// A null listener leaves every view without a click handler. Only rightTxt is
		// null-checked; the other three are used directly.
		if ( onClickListener != null ) {
			mImgVLeft.setOnClickListener(onClickListener);
			mImgQr.setOnClickListener(onClickListener);
			mImgSearch.setOnClickListener(onClickListener);
			if(rightTxt!=null){
				rightTxt.setOnClickListener(onClickListener);
			}
		}
	}
}
