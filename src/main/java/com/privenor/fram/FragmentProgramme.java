/*
 * Shows live channels beside a pager of per-day programme guides and keeps the two in step.
 * Channel media come from LiveUtils' cache or, when that is empty, from the LiveListener
 * callbacks. Each channel tap, page swipe or date-tab choice starts a worker thread that fetches
 * one day's EPG and hands it back through the Handler, which fills the EpgFragment of the current
 * page. mCurindex and channelId are shared state: the request and the Handler's staleness check
 * both read them. Playback starts by posting a BusContent on EventBus, and outside channel changes
 * arrive as ChannelChangeContent events.
 */
package com.privenor.fram;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.base.application.FragmentBase;
import com.base.eventbus.BusContent;
import com.base.eventbus.ChannelChangeContent;
import com.base.player.live.LiveListener;
import com.base.player.live.LiveUtils;
import com.base.player.liveCut.LiveCutUtil;
import com.base.player.media.DetailManager;
import com.base.player.media.DetailProvider;
import com.base.player.media.DetailUtil;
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
import com.privenor.adapter.ProgrammeAdapter;
import com.privenor.niceplay.FragmentMediaDetail;
import com.privenor.niceplay.FragmentMediaDetailBottom;
import com.privenor.niceplay.MainActivity;
import com.privenor.niceplay.uhd.R;
import com.privenor.view.TimerShaftFrameLayout;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class FragmentProgramme extends FragmentBase implements View.OnClickListener,
		TimerShaftFrameLayout.TimerShaftChangeListener{

	private LinearLayout btnProgramme, btnMultiscreen, btnRefresh;
	private ListView lvChannel;
	private TimerShaftFrameLayout timerShaft;
	private ViewPager vPager;

	private ArrayList<Fragment> mListViews;
	private View mVRoot = null;

	/**
	 * Date labels for the time-shaft tabs; its length sets how many EpgFragment pages exist, and
	 * mCurindex is kept inside it.
	 */
	private String[] tDate;
	/**
	 * Index of the visible day page. getEpg treats 4 as today, so page 2 is two days earlier and
	 * page 5 the next day.
	 */
	private int mCurindex = 4;
	/**
	 * Position of the selected channel in mMediaBeans, not a media id.
	 */
	private int channelId = 0;

	private static final String TAG = "FragmentProgramme";

	
	/**
	 * Replaced wholesale from LiveUtils.getMedias(), so the adapter is handed the current list
	 * each time rather than keeping the one it was built with.
	 */
	private ArrayList<MediaBean> mMediaBeans = new ArrayList<MediaBean>();
	// 节目列表
	private ArrayList<EPGBean> epgs = new ArrayList<EPGBean>();

	private static final int MSG_SHOW_CHANNEL = 0;
	private static final int MSG_SHOW_EPG = 1;
	private ChannelAdapter channelAdapter;
	private DialogProgress mDialogProgress = null;
	private FragmentListsner mFragmentListsner = null;
	
	private FragmentProgramme mFragmentProgramme;
	private FragmentMultiscreen mFragmentMultiscreen;
	private FragmentMediaDetail mFragmentMediaDetail;
	private ColumnBean mColumnBean;
	/**
	 * Lets the Handler post the play event for the selected channel only on the first EPG result,
	 * and only when a mediaBean was passed in.
	 */
	private boolean isFist = true;
	private MediaBean mediaBean;
	
	
	/**
	 * Bound to the looper of the thread that creates the fragment, so worker-thread results reach
	 * the views here.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SHOW_CHANNEL:
				// Passes the current list because mMediaBeans may have been reassigned since the
				// adapter was built.
				channelAdapter.notifyDataSetChanged(mMediaBeans);
				break;
			case MSG_SHOW_EPG:
				// 只显示当前页和当前频道的结果
				if (msg.arg1 != mCurindex || msg.arg2 != channelId) {
					break;
				}
				// A null or empty result still dismisses the dialog and shows a toast, then goes
				// on to set that page's data.
				epgs = (ArrayList<EPGBean>) msg.obj;
				loading(false);
				if (epgs == null || epgs.size() == 0) {
					SWToast.getToast().toast(R.string.vod_get_fail, true);
				}
				// 如果没拿到channel的话，不刷新节目
				if (mMediaBeans == null || channelId >= mMediaBeans.size()) {
					Log.i(TAG, "getepg error , size < index");
					return;
				}
				((EpgFragment) mListViews.get(mCurindex)).setData(epgs,
						mMediaBeans.get(channelId),mTagPlay);
				
				// Runs after the page is filled, so the play event for the preselected channel
				// follows the first-channel event that mediasDone posted.
				if(isFist &&mediaBean!=null){
					isFist = false;
					postEventBus(mMediaBeans.get(channelId));
				}
				break;
			}
		}
	};
	/**
	 * Tag copied into every BusContent and handed to FragmentMultiscreen.
	 */
	private int mTagPlay = 0;
	private boolean mIsSendDetail = true;
	private FragmentMediaDetailBottom fragmentMediaDetailBottom = null;
	
	/**
	 * Leaves mColumnBean, mediaBean and the listener null, so no channel is preselected.
	 */
	public FragmentProgramme() {
		super();
	}

	
public FragmentProgramme(ColumnBean colunmBean,int tag,FragmentListsner fragmentListsner,MediaBean mediaBean) {
		super();
		this.mColumnBean = colunmBean;
		this.mTagPlay = tag;
		this.mFragmentListsner = fragmentListsner;
		this.mediaBean = mediaBean;
	}
	
public FragmentProgramme(FragmentMediaDetailBottom ff,ColumnBean colunmBean,int tag,FragmentListsner fragmentListsner,MediaBean mediaBean) {
	super();
	this.fragmentMediaDetailBottom = ff;
	this.mColumnBean = colunmBean;
	this.mTagPlay = tag;
	this.mFragmentListsner = fragmentListsner;
	this.mediaBean = mediaBean;
	Log.v("lx",mediaBean+"====");
}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate");
		//返回到直播时，恢复直播切片
		LiveCutUtil.resumeLivePage();
		// Paired with unregister in onDetach, so events reach this fragment from creation until it
		// detaches.
		EventBus.getDefault().register(this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView");
		// The inflated root is reused across calls; onDestroyView clears it so the next call
		// rebuilds views, pages and data.
		if (mVRoot == null) {
			mVRoot = LayoutInflater.from(getActivity()).inflate(
					R.layout.live_programme, null);
			// initView must run first: it sets tDate and builds channelAdapter, which
			// initViewPager, getLivesAll and the Handler use.
			initView();
			initViewPager();
			initDate();
			LiveUtils.setListener(mLiveListener);
			// Looks up the passed-in channel by media id; with no match or no mediaBean, channelId
			// stays 0.
			for(int i = 0;i<mMediaBeans.size();i++){
				if(mediaBean != null && mMediaBeans.get(i).getId().equals(mediaBean.getId())){
					channelId = i;
					final int currentIndex = i;
					// Posted so the replayed tap and scroll run after the list is laid out; the
					// tap shows the dialog and requests EPG again for the same page and channel.
					new Handler().post(new Runnable() {
						
						@Override
						public void run() {
							AdapterView.OnItemClickListener l = lvChannel.getOnItemClickListener();
							if(l != null){
								l.onItemClick(lvChannel, null, currentIndex, 0);
							}
							lvChannel.setSelection(currentIndex);
						}
					});
					channelAdapter.setSelectedPosition(i);
					getEpg(mCurindex, i);
					break;
				}
			}
			LiveUtils.setListener(mLiveListener);
			// Posts the play event for the first channel in the list, whichever channel was
			// preselected.
			mediasDone();
		}


		return mVRoot;
	}

	/**
	 * 初始化UI
	 */
	public void initView() {
		btnProgramme = (LinearLayout) mVRoot
				.findViewById(R.id.btn_programme);
		btnMultiscreen = (LinearLayout) mVRoot
				.findViewById(R.id.btn_multiscreen);
		btnRefresh = (LinearLayout) mVRoot
				.findViewById(R.id.btn_refresh);
		btnProgramme.setOnClickListener(this);
		btnMultiscreen.setOnClickListener(this);
		btnRefresh.setOnClickListener(this);
		timerShaft = (TimerShaftFrameLayout) mVRoot
				.findViewById(R.id.time_shaft);
		tDate = DateUtils.getBeforeOrAfterThreeDay(true, 4);
		timerShaft.CreateTabButton(tDate);
		timerShaft.setPageTabControl(this);
		lvChannel = (ListView) mVRoot.findViewById(R.id.lv_channel);
		channelAdapter = new ChannelAdapter(getActivity(), mMediaBeans);
		lvChannel.setAdapter(channelAdapter);
		channelAdapter.setSelectedPosition(channelId);
		lvChannel.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				channelId = position;
				channelAdapter.setSelectedPosition(channelId);
				loading(true);
				// 点击后直接通过channel请求数据，更新F3
				getEpg(mCurindex, channelId);

			}
		});
	}

	/**
	 * 初始化ViewPager
	 */
	public void initViewPager() {
		vPager = (ViewPager) mVRoot.findViewById(R.id.vPager);
		mListViews = new ArrayList<Fragment>();
		// One EpgFragment per date tab, so pager position and tab index are the same number.
		for (int i = 0; i < tDate.length; i++) {
			mListViews.add(new EpgFragment(mFragmentListsner));
		}
		vPager.setAdapter(new PagerAdapter(getActivity()
				.getSupportFragmentManager(), mListViews));
		// Opens on page 4, which getEpg maps to today.
		vPager.setCurrentItem(mCurindex);
		vPager.setOnPageChangeListener(new PageChangeListener());
	}


	/**
	 * 从本地缓存拿
	 */
	private void getLivesAll(){
		mMediaBeans = LiveUtils.getMedias();
		// An empty cache leaves the dialog up; allMediaDone in mLiveListener later refreshes the
		// list and fetches EPG.
		if (mMediaBeans.size() == 0) {
			loading(true);
		} else {
			loading(false);
			handler.sendEmptyMessage(MSG_SHOW_CHANNEL);
			getEpg(mCurindex, channelId);
		}
		
	}
	/**
	 * 初始化频道列表
	 */
	public void initDate() {
		loading(true);
		getLivesAll();
	}

	private void getEpg(final int pageIndex, final int channelIndex) {
		// An empty list or out-of-range channel dismisses the dialog and fetches nothing.
		if (mMediaBeans == null || mMediaBeans.size() == 0
				|| channelIndex >= mMediaBeans.size()) {
			loading(false);
			return;
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				// Example: pageIndex 3 gives now minus 86400000 ms, one day earlier; the range
				// then spans that whole day from 00:00:00 to 23:59:59.
				long ms = System.currentTimeMillis() + 86400000
						* (pageIndex - 4);
				String start = DateUtils.MSToDate(ms, "yyyy-MM-dd");
				String end = DateUtils.MSToDate(ms, "yyyy-MM-dd");
				long startTime = DateUtils.dateToMS(start + " 00:00:00");
				long endTime = DateUtils.dateToMS(end + " 23:59:59");
				System.out.println(mMediaBeans.get(channelIndex).getId());
				// The result travels in the message with its page and channel, and handleMessage
				// drops it if the user has since moved to another page or channel.
				ArrayList<EPGBean> result = EPGManager.get(mMediaBeans.get(channelIndex)
						.getId(), startTime, endTime, Parameter.getLanguage());
				// Once onDestroyView has cleared mVRoot, a late result is dropped instead of
				// posted.
				if (mVRoot != null) {
					handler.obtainMessage(MSG_SHOW_EPG, pageIndex, channelIndex, result)
							.sendToTarget();
				}
			}
		}).start();
	}
	
	private void mediasDone(){
		if(mMediaBeans!=null && mMediaBeans.size()>0){
			postEventBus(mMediaBeans.get(0));
		}
	}
	
	/**
	 * Called by EventBus on the main thread. Finds the channel with the given number and replays a
	 * tap on it, which updates channelId and reloads EPG; with no match, only the programme
	 * selection below is cleared.
	 */
	public void onEventMainThread(ChannelChangeContent content) {
		if (content != null) {
			int channelNumber = content.getChannelNumber();

			for (int i = 0; i < mMediaBeans.size(); i++) {
				if (mMediaBeans.get(i).getChannelNumber() == channelNumber) {
					channelAdapter.setSelectedPosition(i);
					AdapterView.OnItemClickListener l = lvChannel.getOnItemClickListener();
					if(l != null){
						l.onItemClick(lvChannel, null, i, 0);
					}
					lvChannel.setSelection(i);
					 break;
				}
			}
			// Clears the highlighted programme on the current page; the adapter check covers a
			// page whose list is not built yet.
			if (mListViews != null && mListViews.size() > mCurindex) {
				ProgrammeAdapter programmeAdapter = ((EpgFragment) mListViews
						.get(mCurindex)).programmeAdapter;
				if (programmeAdapter != null) {
					((EpgFragment) mListViews.get(mCurindex)).programmeAdapter.setSelectedPosition(-1);
					;
				}
			}
			

		}
	}

	/**
	 * Installs a DetailProvider built from the media's URLs in the DetailManager singleton, then
	 * posts a BusContent carrying the media bean, action 1 and this fragment's tag.
	 */
	public void postEventBus(MediaBean mediaBean){
		
		DetailProvider dp = new DetailProvider();
		DetailUtil.parseProvider(dp, mediaBean.getUrls(),
				0, 1);
		DetailManager.getInstance()
				.setDetailProvider(dp);
		BusContent content = new BusContent();
		content.intent = new Intent().putExtra(
				"mediabean", mediaBean);
		content.action = 1;
		content.tag = mTagPlay;
		EventBus.getDefault().post(content);
	}
	
	private LiveListener mLiveListener = new LiveListener() {

		@Override
		public void columnMediaDone(int code, List<MediaBean> mediabeans) {
			// Re-reads the cache instead of using the callback's list, then posts the first
			// channel's play event.
			mMediaBeans = LiveUtils.getMedias();
			mediasDone();
		}

		@Override
		public void mediaEpgDone(String mediaId, List<EPGBean> epg) {

		}

		@Override
		public void columnDone(List<ColumnBean> columnbeans) {
		}

		@Override
		public void allMediaDone(List<MediaBean> mediabeans) {
			// Dismisses the dialog shown while the cache was empty, redraws the channel list and
			// fetches EPG for the current page and channel.
			loading(false);
			handler.sendEmptyMessage(MSG_SHOW_CHANNEL);
			getEpg(mCurindex, channelId);
		}

		@Override
		public void allEpgDone() {

		};
	};

	// 显示loding
	private void loading(boolean b) {
		// The dialog is created once and reused; hiding it before it was ever created does
		// nothing.
		if (b) {
			if (mDialogProgress == null) {
				mDialogProgress = DialogProgress.create(getActivity(), "",
						true, true, R.anim.highlight_spinner, null);
				mDialogProgress
						.setBackgroundResource(R.drawable.highlight_bg_dialog_corner);
				mDialogProgress.setText(R.string.logining);
			}
			mDialogProgress.show();
		} else {
			if (mDialogProgress != null)
				mDialogProgress.dismiss();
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
		// Clearing the root makes the next onCreateView rebuild everything and stops running EPG
		// workers from posting results.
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
	
	/**
	 * Handles only the back key. With the multiscreen view open, that view gets the key first; if
	 * it does not consume it, it is removed and the key counts as consumed. Otherwise false goes
	 * back to the caller.
	 */
	@Override
	public boolean onKeyDown(int keyCode) {
		boolean b = false;
		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:
			if(mFragmentMultiscreen!=null){ //多屏返回
				b = mFragmentMultiscreen.onKeyDown(keyCode);
				if(!b){
					MainActivity.removeFragment(mFragmentMultiscreen, getActivity());
					mFragmentMultiscreen = null;
					b = true;
				}
			}
			break;

		}
		return b;
	}
	
	@Override
	public void onResume() {
		Log.i(TAG, "onResume");
		super.onResume();
	}

	@Override
	public void onDetach() {
		Log.i(TAG, "onDetach");
		EventBus.getDefault().unregister(this);
		super.onDetach();
	}

	@Override
	public void onAttach(Activity activity) {
		Log.i(TAG, "onAttach");
		super.onAttach(activity);
	}

	public class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Keeps the time-shaft tab in step with swipes, then reloads EPG for the new day.
			mCurindex = position;
			timerShaft.setIndex(mCurindex);
			getDatas();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_programme:
			// This needs the constructor that takes a FragmentMediaDetailBottom. With the other
			// constructors the field is null and the tap does nothing.
			if (fragmentMediaDetailBottom != null) {
				fragmentMediaDetailBottom.switchFragment(1);
			}
			break;
		case R.id.btn_multiscreen:
			// Keeps one FragmentMultiscreen instance until the back key removes it and clears the
			// field.
			if(mFragmentMultiscreen == null)
			mFragmentMultiscreen = new FragmentMultiscreen(mFragmentMediaDetail,mTagPlay,mFragmentListsner);
			MainActivity.addFragment(R.id.container, mFragmentMultiscreen,getActivity());
			if(mFragmentMediaDetail!=null){
				mFragmentMediaDetail.SetPlayerBottomCtrl(false);;
			}
			break;
		case R.id.btn_refresh:
			// 刷新切片列表
			LiveCutUtil.refreshLivePage();
			break;
		}
	}

	/**
	 * With no channels, returns early without showing the dialog.
	 */
	private void getDatas() {
		if (mMediaBeans == null || mMediaBeans.size() == 0) {
			return;
		}
		loading(true);
		getEpg(mCurindex, channelId);
	}

	@Override
	public void setPageTab(int pageindex) {
		// Clamps out-of-range tabs: if tDate held five dates, 7 would become 4 and -1 would become
		// 0.
		if (pageindex >= tDate.length) {
			mCurindex = tDate.length - 1;
		} else if (pageindex < 0) {
			mCurindex = 0;
		} else {
			mCurindex = pageindex;
		}
		vPager.setCurrentItem(mCurindex);
		getDatas();
	}
}
