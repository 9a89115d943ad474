/*
 * Wraps a top-bar view and binds its left image, two right images, right container and title text
 * by view injection. If a listener is given, the left image posts a BusContent with code 200 on
 * the default EventBus, and the two right images and the title send clicks to that listener. With
 * a null listener no click handlers are attached at all.
 */
package com.privenor.niceplay;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.eventbus.BusContent;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.privenor.niceplay.uhd.R;

import de.greenrobot.event.EventBus;

public class UpLine1 {
	public View mVRoot = null;
	@ViewInject(R.id.left)
	public ImageView mImgVLeft = null;
	@ViewInject(R.id.right_1)
	public ImageView mImgVRight1 = null;
	@ViewInject(R.id.right_2)
	public ImageView mImgVRight2 = null;
	@ViewInject(R.id.right_line)
	public LinearLayout mLnVRightLine = null;
	@ViewInject(R.id.text)
	public TextView mTxtVText = null;
	
	public UpLine1(View v, View.OnClickListener onClickListener) {
		mVRoot = v;
		ViewUtils.inject(this, v);
		if(onClickListener!=null){
			mImgVLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					EventBus.getDefault().post(new BusContent(200));
				}
			});
			mImgVRight1.setOnClickListener(onClickListener);
			mImgVRight2.setOnClickListener(onClickListener);
			mTxtVText.setOnClickListener(onClickListener);
		}
	}
}
