/*
 * A top bar with a title and eight buttons, whose views are public fields. Back calls clickBack.
 * Every other button calls clickUndefine with its view, so the callback tells them apart by id.
 * Under the UGC flag, five buttons are hidden at construction, and setIsLive and setPlaySound then
 * change nothing. Each show refreshes the screen button's icon from the multi-screen mode flag.
 */
package com.base.player.ctrl;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.application.MyApplication;
import com.base.player.VideoClickCallBack;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.quabera.main.ui.MultiScreenConstant;
import com.privenor.niceplay.uhd.R;

public class TopCtrl extends PlayerCtrlPopWnd{
	@ViewInject(R.id.player_ctrl_top_back)
	public View mVBack = null;

	@ViewInject(R.id.player_ctrl_top_title)
	public TextView mTxtVTitle = null;
	
	@ViewInject(R.id.player_ctrl_top_float)
	public View mVFloat = null;
	
	@ViewInject(R.id.player_ctrl_top_muti)
	public View mVMuti = null;

	@ViewInject(R.id.player_ctrl_top_favorite)
	public View mVFav = null;

	@ViewInject(R.id.player_ctrl_top_tvlist)
	public View mVTvList = null;
	
	@ViewInject(R.id.player_ctrl_top_share)
	public View mVShare = null;
	
	@ViewInject(R.id.player_ctrl_top_download)
	public View mVDownload = null;

	@ViewInject(R.id.player_ctrl_top_screen)
	public ImageView mVScreen = null;
	

	public VideoClickCallBack mVideoClickCallBack = null;

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.player_ctrl_top_back:
				if (null != mVideoClickCallBack) {
					mVideoClickCallBack.clickBack();
				}
				break;
			default:
				// Float, multi, favorite, TV list, share, download and screen all arrive here.
				if (null != mVideoClickCallBack) {
					mVideoClickCallBack.clickUndefine(v);
				}
				break;
			}
		}
	};

	public TopCtrl(View showParent,
			VideoClickCallBack videoClickCallBack) {
		super(showParent, R.layout.baseplayer_ctrl_top, R.style.baseplayer_anim_top, Gravity.TOP
				| Gravity.CENTER_HORIZONTAL,  ViewGroup.LayoutParams.MATCH_PARENT,
				showParent.getResources().getDimensionPixelSize(R.dimen.baseplayer_ctr_top_height));

		ViewUtils.inject(this, getContentView());
		mVideoClickCallBack = videoClickCallBack;
		mVBack.setOnClickListener(mOnClickListener);
		mVFloat.setOnClickListener(mOnClickListener);
		mVMuti.setOnClickListener(mOnClickListener);
		mVFav.setOnClickListener(mOnClickListener);
		mVTvList.setOnClickListener(mOnClickListener);
		mVShare.setOnClickListener(mOnClickListener);
		mVDownload.setOnClickListener(mOnClickListener);
		mVScreen.setOnClickListener(mOnClickListener);
		// Float, multi, share, screen and TV list are hidden; favorite and download stay as the
		// layout sets them.
		if(MyApplication.isPlayingUGC){
			mVFloat.setVisibility(View.GONE);
			mVMuti.setVisibility(View.GONE);
			mVShare.setVisibility(View.GONE);
			mVScreen.setVisibility(View.GONE);
			mVTvList.setVisibility(View.GONE);
		}
	}

	public synchronized void show() {
		// The icon is refreshed after super.show. That also happens when the popup was already
		// open and only updated, so the icon follows mode changes.
		super.show();
		setMultiState();
	}
	
	public void setTitle(String text){
		mTxtVTitle.setText(text);
	}
	public void setFavorite(boolean isFavoted){
		mVFav.setSelected(isFavoted);
	}
	/**
	 * Favorite and download are hidden in both branches; only the multi button depends on isLive.
	 */
	public void setIsLive(boolean isLive){
		if(!MyApplication.isPlayingUGC){
			if(isLive){
				mVMuti.setVisibility(View.VISIBLE);
				mVFav.setVisibility(View.GONE);
				mVDownload.setVisibility(View.GONE);
			}else{
				mVMuti.setVisibility(View.GONE);
				mVFav.setVisibility(View.GONE);
				mVDownload.setVisibility(View.GONE);
			}
		}
	}
	public void setMultiState(){
		// The static flag is read at each call, so the icon shows the mode at that moment.
		if(MultiScreenConstant.InMutiMode){
			mVScreen.setImageResource(R.drawable.uhd_player_tv_on);
		}else{
			mVScreen.setImageResource(R.drawable.screen_white);
		}
	}
	
	/**
	 * The same five buttons as the UGC set are hidden or shown together; favorite and download are
	 * not touched.
	 */
	public void setPlaySound(boolean playsound){
		if(!MyApplication.isPlayingUGC){
			if(playsound){
				mVFloat.setVisibility(View.GONE);
				mVMuti.setVisibility(View.GONE);
				mVShare.setVisibility(View.GONE);
				mVScreen.setVisibility(View.GONE);
				mVTvList.setVisibility(View.GONE);
			}else{
				mVFloat.setVisibility(View.VISIBLE);
				mVMuti.setVisibility(View.VISIBLE);
				mVShare.setVisibility(View.VISIBLE);
				mVScreen.setVisibility(View.VISIBLE);
				mVTvList.setVisibility(View.VISIBLE);
			}
		}
	}
}
