/*
 * Shows a programme guide made of a channel list beside a pager of per-day EPG pages, with a timer
 * shaft of date tabs kept in step with the pager. Channels come from LiveUtils.getMedias, or from
 * the allMediaDone callback when that list is still empty. Picking a channel or a day calls
 * getEpg, which fetches that day's guide on a worker thread and posts the result to the handler.
 * The handler applies a result only if its day and channel still match mCurindex and channelId,
 * then passes it to the EpgFragment of the current page.
 */
package com.privenor.fram;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.base.application.FragmentBase;
import com.base.player.live.LiveListener;
import com.base.player.live.LiveUtils;
import com.base.util.DateUtils;
import com.base.util.SWToast;
import com.base.widget.DialogProgress;
import com.jalnotor.sdk.column.ColumnBean;
import com.jalnotor.sdk.epg.EPGBean;
import com.jalnotor.sdk.epg.EPGManager;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.param.Parameter;
import com.privenor.adapter.ChannelAdapter;
import com.privenor.adapter.PagerAdapter;
import com.privenor.niceplay.uhd.R;
import com.privenor.view.TimerShaftFrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * All Channel ChildView Fragment
 */
public class FragmentProgramme1 extends FragmentBase implements View.OnClickListener,TimerShaftFrameLayout.TimerShaftChangeListener{
	private final static String TAG = "FragmentProgramme";
	private View mVRoot = null;
	private TimerShaftFrameLayout timerShaft;
	private ViewPager vPager;// tab page
	private ArrayList<Fragment> mListViews;
	/**
	 * Index of the selected day page; 4 is today, because getEpg shifts the current time by
	 * (dayIndex - 4) days.
	 */
	private int mCurindex = 4;
	private String[] tDate;// Date
	/**
	 * Index into mMediaBeans of the selected channel, compared with arg2 of each EPG message.
	 */
	private int channelId = 0;// Select Channel Index
	private ArrayList<MediaBean> mMediaBeans=new ArrayList<MediaBean>();
	private ArrayList<EPGBean> epgs=new ArrayList<EPGBean>();
	private DialogProgress mDialogProgress = null;
	private FragmentListsner mFragmentListsner=null;
	private ListView lvChannel;
	private ChannelAdapter channelAdapter;
	private static final int MSG_SHOW_CHANNEL = 0;
	private static final int MSG_SHOW_EPG = 1;
	// Fragment EPG 
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case MSG_SHOW_CHANNEL:
				// Redraws the channel list from the current mMediaBeans.
				channelAdapter.notifyDataSetChanged(mMediaBeans);
				break;
			case MSG_SHOW_EPG:// Fragment EPG
				// A result for a day or channel that is no longer selected is dropped.
				if(msg.arg1!=mCurindex||msg.arg2!=channelId){
					return;
				}
				epgs=(ArrayList<EPGBean>)msg.obj;
				loading(false);
				// A null or empty result shows a failure toast but still goes on to the checks and
				// setData below.
				if(epgs==null||epgs.size()==0){
					SWToast.getToast().toast(R.string.vod_get_fail, true);
				}
				// Guards against the channel list having shrunk since the request was sent.
				if(mMediaBeans==null||channelId>=mMediaBeans.size()){
					Log.i(TAG, "getepg error , size < index");
					return;
				}
				((EpgFragment)mListViews.get(mCurindex)).setData(epgs,mMediaBeans.get(channelId),mTagPlay);
				break;
			default:
				break;
			}
		};
	};


	/**
	 * tagPlay is handed to each EpgFragment through setData, and mediaBean is the channel to
	 * preselect when the view is first built.
	 */
	public FragmentProgramme1(int tagPlay, FragmentListsner listener,MediaBean mediaBean) {
		this.mTagPlay =tagPlay;
		this.mFragmentListsner = listener;
		this.mediaBean=mediaBean;
	}
	
	public FragmentProgramme1() {
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate");
		super.onCreate(savedInstanceState);
	}
	private MediaBean mediaBean;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView");
		// The view is built once and reused until onDestroyView sets mVRoot back to null.
		if (null == mVRoot) {
			mVRoot = LayoutInflater.from(getActivity()).inflate(
					R.layout.live_programme, null);
			// Order matters: initView creates tDate and channelAdapter, initViewPager needs
			// tDate.length, and initDate fills mMediaBeans before the loop below searches it.
			initView();
			initViewPager();
			initDate();
			for (int i = 0; i < mMediaBeans.size(); i++) {
				if(mediaBean!=null&&mMediaBeans.get(i).getId().equals(mediaBean.getId())){
					channelId=i;
					final int currentIndex=i;
					// The scroll is posted so it runs on a later pass of the message loop rather
					// than during view creation.
					new Handler().post(new Runnable() {
						@Override
						public void run() {
							lvChannel.setSelection(currentIndex);
						}
					});
					channelAdapter.setSelectedPosition(currentIndex);
					// epg
					getEpg(mCurindex, i);
					break;
				}
			}
			LiveUtils.setListener(mLiveListener);
		}
		return mVRoot;
	}

	/**
	 * 初始化页面
	 */
	public void initView() {
		timerShaft = (TimerShaftFrameLayout) mVRoot.findViewById(R.id.time_shaft);// 时刻轴
		// 获取时间数组
		tDate = DateUtils.getBeforeOrAfterThreeDay(true, 4);
		timerShaft.CreateTabButton(tDate);
		timerShaft.setPageTabControl(this);
		
		lvChannel=(ListView) mVRoot.findViewById(R.id.lv_channel);
		channelAdapter=new ChannelAdapter(getActivity(), mMediaBeans);
		lvChannel.setAdapter(channelAdapter);
		channelAdapter.setSelectedPosition(channelId);
		lvChannel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping a channel keeps the current day and reloads only the channel.
				channelId=position;// 记录下标
				channelAdapter.setSelectedPosition(channelId);
				loading(true);
				getEpg(mCurindex,channelId);
			}
		});
	}

	/**
	 * 初始化Viewpager
	 */
	public void initViewPager() {
		vPager = (ViewPager) mVRoot.findViewById(R.id.vPager);
		mListViews = new ArrayList<Fragment>();
		for (int i = 0; i < tDate.length; i++) {
			mListViews.add(new EpgFragment(mFragmentListsner));
		}
		PagerAdapter mPagerAdapter = new PagerAdapter(getActivity().getSupportFragmentManager(), mListViews);
		vPager.setAdapter(mPagerAdapter);// 初始化页面adapter
		vPager.setCurrentItem(mCurindex);
		vPager.setOnPageChangeListener(new PageChangeListener());
	}
	
	/**
	 * With no channels yet, the dialog stays up until allMediaDone fills the list and asks for the
	 * EPG.
	 */
	private void getLivesAll() {
		mMediaBeans = LiveUtils.getMedias();
		if(mMediaBeans.size()==0){
			loading(true);
		}else{
			loading(false);
			handler.sendEmptyMessage(MSG_SHOW_CHANNEL);
			
			getEpg(mCurindex, channelId);
		}
	}
	/**
	 * 初始化获取数据
	 */
	public void initDate() {
		loading(true);
		getLivesAll();
	}

	/**
	 * Loads the EPG of one channel for one day in the background.
	 * @param dayIndex index of the day, 4 being today
	 * @param channelIndex index of the channel in the list
	 */
	private void getEpg(final int dayIndex,final int channelIndex) {
		// No request is sent here, so the dialog is dismissed to avoid leaving it up.
		if(mMediaBeans==null||mMediaBeans.size()==0||channelIndex>=mMediaBeans.size()){
			loading(false);
			return;
		}
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				long ms=System.currentTimeMillis();
				// Example: dayIndex 2 gives ms minus 2 * 86,400,000, which is two days before now.
				ms=ms+(dayIndex-4)*24*3600*1000L;
				String startDay=DateUtils.MSToDate(ms, "yyyy-MM-dd");
				// startDay and endDay are the same date, so the range runs from 00:00:00 to
				// 23:59:59 of that one day.
				String endDay=DateUtils.MSToDate(ms, "yyyy-MM-dd");
				
				long utcMs=DateUtils.dateToMS(startDay+" 00:00:00");
				long endUtcMs=DateUtils.dateToMS(endDay+" 23:59:59");
				System.out.println(mMediaBeans.get(channelIndex).getId());
				ArrayList<EPGBean> result=EPGManager.get(mMediaBeans.get(channelIndex).getId(), utcMs, endUtcMs, Parameter.getLanguage());
				// A result is not posted once onDestroyView has set mVRoot to null.
				if(mVRoot!=null){
					handler.obtainMessage(MSG_SHOW_EPG, dayIndex, channelIndex, result).sendToTarget();
				}
			}
		}).start();
	}

	/**
	 * The dialog is created on the first show and reused after that; a hide before any show does
	 * nothing.
	 */
	private void loading(boolean isShow) {
		if (isShow) {
			if (null == mDialogProgress) {
				mDialogProgress = DialogProgress.create(getActivity(), "", true,
						true, R.anim.highlight_spinner, null);
				mDialogProgress
						.setBackgroundResource(R.drawable.highlight_bg_dialog_corner);
				mDialogProgress.setText(R.string.logining);
			}
			mDialogProgress.show();
		} else {
			if (null != mDialogProgress) {
				mDialogProgress.dismiss();
			}
		}
	}
	

	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy");
		super.onDestroy();
	}
	
	@Override
	public void onDestroyView() {
		Log.i(TAG, "onDestroyView");
		LiveUtils.setListener(mLiveListener);
		mVRoot = null;
		super.onDestroyView();
	}

	@Override
	public void onPause() {
		Log.i(TAG, "onPause");
		super.onPause();
	}

	@Override
	public void onStop() {
		Log.i(TAG, "onStop");

		super.onStop();
	}

	private int mTagPlay=0;// play view tag
	
	/**
	 * Only allMediaDone acts: it hides the dialog, redraws the channel list and requests the EPG
	 * for the current day and channel.
	 */
	private LiveListener mLiveListener=new LiveListener() {
		
		@Override
		public void mediaEpgDone(String mediaId, List<EPGBean> epgs) {
			
		}
		
		@Override
		public void columnMediaDone(int columnId, List<MediaBean> medias) {
			
		}
		
		@Override
		public void columnDone(List<ColumnBean> columns) {
		}
		
		@Override
		public void allMediaDone(List<MediaBean> medias) {
			loading(false);
			handler.sendEmptyMessage(MSG_SHOW_CHANNEL);
		
			getEpg(mCurindex, channelId);
		}
		
		@Override
		public void allEpgDone() {
		}
	};

	@Override
	public boolean onKeyDown(int keyCode) {
		return false;
	}

	@Override
	public void onResume() {
		Log.i(TAG, "onResume");
		super.onResume();
	}

	@Override
	public void onDetach() {
		Log.i(TAG, "onDetach");
		super.onDetach();
	}

	@Override
	public void onAttach(Activity activity) {
		Log.i(TAG, "onAttach");
		super.onAttach(activity);
	}

	@Override
	public void onClick(View v) {
	}
	/**
	 * Get Data
	 */
	private void getDatas() {
		// Does nothing while there are no channels; otherwise shows the dialog and reloads the
		// guide for mCurindex and channelId.
		if(mMediaBeans==null||mMediaBeans.size()==0){
			return;
		}
		loading(true);
		getEpg(mCurindex, channelId);
	}

	/**
	 * Switches the page to the day selected on the timer shaft.
	 */
	@Override
	public void setPageTab(int index) {
		// Clamps the tab index; with 7 dates, an index of 7 becomes 6 and an index of -1 becomes
		// 0.
		if(index>=tDate.length){
			mCurindex=tDate.length-1;
		}else if(index<0){
			mCurindex=0;
		}else{
			mCurindex=index;
		}
		vPager.setCurrentItem(mCurindex);
		getDatas();
	}
	
	/**
	 * View Tag Change
	 * 
	 */
	public class PageChangeListener implements
			ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

		/**
		 * update timershaft Select
		 */
		@Override
		public void onPageSelected(int position) {
			// Keeps the timer shaft in step when the user swipes, then reloads the guide for the
			// new day.
			mCurindex = position;
			timerShaft.setIndex(position);
			getDatas();
		}
	}
}
