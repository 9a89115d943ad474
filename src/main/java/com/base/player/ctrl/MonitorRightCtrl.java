/*
 * A popup on the right edge holding five controls: record, clip, float-play, mute and call. Every
 * click goes unchanged to the OnCtrlClickListenner. The three checkboxes also report their checked
 * state to the OnCtrlCheckedChangeListenner with a number code: 1 for record, 2 for call and 3 for
 * mute. The public setters change checked state from code, which goes through the same
 * checked-change path. When the UGC flag is set at construction, only the float-play button stays
 * visible.
 */
package com.base.player.ctrl;

import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.base.application.MyApplication;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.quabera.video.monitor.listenner.OnCtrlCheckedChangeListenner;
import com.quabera.video.monitor.listenner.OnCtrlClickListenner;
import com.privenor.niceplay.uhd.R;

public class MonitorRightCtrl extends PlayerCtrlPopWnd implements CompoundButton.OnCheckedChangeListener
{
	@ViewInject(R.id.video_record)
	private CheckBox recordBtn = null;
	
	// 视频切片
	@ViewInject(R.id.video_clip)
	private View clipBtn = null;
	
	// 浮窗播放button
	@ViewInject(R.id.play_float)
	private ImageView floatPlayBtn = null;
	
	// 声音
	@ViewInject(R.id.video_mute)
	private CheckBox muteBtn = null;
	
	// 通话
	@ViewInject(R.id.video_call)
	private CheckBox callBtn = null;
	
	/**
	 * 界面右边按钮回调
	 */
	private OnCtrlClickListenner onCtrlClickListenner = null;
	
	/**
	 * checkbox的状态改变回调
	 */
	private OnCtrlCheckedChangeListenner onCtrlCheckedChangeListenner = null;
	
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			if (null != onCtrlClickListenner) {
				onCtrlClickListenner.onCtrlClick(v);
			}
		}
	};
	
	public MonitorRightCtrl(View showParent, OnCtrlClickListenner ctrlClickListenner, OnCtrlCheckedChangeListenner onCtrlCheckedChangeListenner)
	{
		super(showParent, R.layout.video_monitor_right_ctrl, R.style.baseplayer_anim_right,
			      Gravity.RIGHT|Gravity.CENTER_VERTICAL, ViewGroup.LayoutParams.WRAP_CONTENT,
			      ViewGroup.LayoutParams.MATCH_PARENT);
		ViewUtils.inject(this, getContentView());

		this.onCtrlClickListenner = ctrlClickListenner;
		this.onCtrlCheckedChangeListenner = onCtrlCheckedChangeListenner;
		// A tap on a checkbox reaches both listeners. CompoundButton toggles before it delegates
		// the click, so onCheckedChanged runs before onCtrlClick.
		recordBtn.setOnClickListener(mOnClickListener);
		clipBtn.setOnClickListener(mOnClickListener);
		floatPlayBtn.setOnClickListener(mOnClickListener);
		muteBtn.setOnClickListener(mOnClickListener);
		callBtn.setOnClickListener(mOnClickListener);
		
		// Clip and float-play are not registered here, so they report only through the plain click
		// listener.
		recordBtn.setOnCheckedChangeListener(this);
		muteBtn.setOnCheckedChangeListener(this);
		callBtn.setOnCheckedChangeListener(this);
		
		if(MyApplication.isPlayingUGC){
			recordBtn.setVisibility(View.GONE);
			clipBtn.setVisibility(View.GONE);
			muteBtn.setVisibility(View.GONE);
			callBtn.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Only delegates to the base show; it locks the same monitor as the base method.
	 */
	public synchronized void show()
	{
		super.show();
	}

	public void setRecordChecked(boolean isCheck)
	{
	    // setChecked calls onCheckedChanged only when the state really changes. For example,
	    // setRecordChecked(true) on an unchecked box sends (true, 1) to the listener, while
	    // repeating the call sends nothing.
	    recordBtn.setChecked(isCheck);
	}

	public void setCallChecked(boolean isCheck)
	{
	    this.callBtn.setChecked(isCheck);
	}
	
	public void setMuteChcked(boolean isCheck)
	{
	    this.muteBtn.setChecked(isCheck);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
	    // The number passed to the listener identifies the source button: record 1, call 2, mute
	    // 3.
	    switch (buttonView.getId())
        {
            case R.id.video_record:
                if (null != onCtrlCheckedChangeListenner)
                {
                    onCtrlCheckedChangeListenner.onCtrlCheckedChange(isChecked, 1);
                }
                break;
            case R.id.video_call:
                if (null != onCtrlCheckedChangeListenner)
                {
                    onCtrlCheckedChangeListenner.onCtrlCheckedChange(isChecked, 2);
                }
                break;
            case R.id.video_mute:
                Log.i("Feynman", "R.id.video_mute check");
                if (null != onCtrlCheckedChangeListenner)
                {
                    Log.i("Feynman", "R.id.video_mute check back call");
                    onCtrlCheckedChangeListenner.onCtrlCheckedChange(isChecked, 3);
                }
                break;
            // Any other CompoundButton wired to this listener is ignored.
            default:
                break;
        }
	}
}
