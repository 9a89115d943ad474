/*
 * Top bar of the player controls, sliding in from the top, with a title text plus back and
 * related-list buttons. Clicks on the buttons are forwarded to the listener given to the
 * constructor.
 */
package com.quabera.ui.weilive;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.player.ctrl.PlayerCtrlPopWnd;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.privenor.niceplay.uhd.R;

public class TopCtrl extends PlayerCtrlPopWnd{
	
	@ViewInject(R.id.player_ctrl_top_back)
	private View mVBack = null;
	@ViewInject(R.id.player_ctrl_top_tvlist)
	private View mVTvList = null;
	@ViewInject(R.id.player_ctrl_top_title)
	private TextView mTxtVTitle = null; 
	
	private TopCtrl.onClickListener monClickListener = null;
	
	/**
	 * One handler serves both buttons and dispatches by view id; it calls the listener without a
	 * null check, so the constructor needs a non-null listener.
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.player_ctrl_top_back:
				monClickListener.onBackClicked();
				break;
			case R.id.player_ctrl_top_tvlist:
				monClickListener.onRelateClicked();
				break;
			default:
				break;
			}
		}
	};

	public TopCtrl(View showParent,TopCtrl.onClickListener onClickListener) {
		super(showParent, R.layout.weilive_play_topctrl, R.style.baseplayer_anim_top, Gravity.TOP|Gravity.CENTER_HORIZONTAL, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Injection fills the annotated views and must run before the click handlers are attached
		// below.
		ViewUtils.inject(this,getContentView());
		
		monClickListener = onClickListener;
		mVBack.setOnClickListener(mOnClickListener);
		mVTvList.setOnClickListener(mOnClickListener);
	}
	
	public interface onClickListener{
		void onBackClicked();
		void onRelateClicked();
	}
	
	public void setTitle(String text){
		mTxtVTitle.setText(text);
	}

}
