/*
 * Shows a media item's detail body as a ViewPager with a details page and, depending on the item's
 * meta value, a periods, selections or related page as a second tab. When the view is built, it
 * sets up the tabs and calls getDetail. getDetail fetches the full item on a background thread,
 * then reads the saved play position, builds a DetailProvider, passes the serial to the child
 * fragments and posts a BusContent play event. The second tab's list loads only when that page is
 * selected, or when the detail arrives while it is showing. setMediaBean resets the play state and
 * rebuilds the pager. The mGetting and mGettingRelate flags stop a second fetch of the same kind
 * from starting while one is running.
 */
package com.privenor.fram;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.application.FragmentBase;
import com.base.application.MyApplication;
import com.base.db.DBBean;
import com.base.db.DBManager;
import com.base.eventbus.BusContent;
import com.base.player.media.DetailManager;
import com.base.player.media.DetailProvider;
import com.base.player.media.DetailUtil;
import com.base.util.SWToast;
import com.base.widget.DialogProgress;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.media.MediaManager;
import com.jalnotor.sdk.media.UrlBean;
import com.jalnotor.sdk.param.Parameter;
import com.privenor.adapter.PagerAdapter;
import com.privenor.fram.PeriodsFragment.PeriodsListener;
import com.privenor.fram.RelatedFragment.RelatedListener;
import com.privenor.fram.SelectionsFragment.SerialListener;
import com.privenor.niceplay.uhd.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class FragmentVODDetailsBody extends FragmentBase implements OnClickListener{
	private static final String TAG = "FragmentVODDetailsBody";
	private View mVRoot = null;
	
	private ArrayList<Fragment> fragmentList;
	private RelatedFragment fragRelated;
	private DetailsFragment fragDetails;
	private PeriodsFragment fragPeriods;
	private SelectionsFragment fragSelections;
	private CommentsFragment fragComments;
	
	private MediaBean mMediaBean = null;
	/**
	 * Serial to play. It starts at 1 and is overwritten from the play database, from the bean's ZJ
	 * serial, or from the provider's first serial.
	 */
	private int mSerial = 1;
	/**
	 * mLastSecond and mShiYiSecond go out as extras on the play event and are zeroed right after,
	 * so a value from setPlayData is sent once only.
	 */
	private int mLastSecond = 0;
	private int mShiYiSecond = 0;
	
	private int pageindex;
	private DetailProvider provider = null;
	private int pagesize = 300; //搜集详情时每页条数
	private DialogProgress mDialogProgress = null;
	public static final int MENU_STR_DETAILS = 0;
	public static final int MENU_STR_RELATED = 1;
	public static final int MENU_STR_PERIODS = 2;
	public static final int MENU_STR_SELECTIONS = 3;
	public static final int MSG_FLUSH_DETAIL = 0;
	
	/**
	 * When false, the next finished detail load skips the play-event block and sets this back to
	 * true, so one call suppresses one load.
	 */
	private boolean mIsSendDetail = true;
	
	
	private OnMediaBeanChangedListener mOnMediaBeanChangedListener = null;
	public interface OnMediaBeanChangedListener{
		public void OnMediaBeanChanged(MediaBean bean);
	}
	private View mVLine = null;
	private TextView mVTxt1 = null;
	private TextView mVTxt2 = null;
	private ViewPager vpContent; //页卡内容
	/**
	 * Page that was last fully settled. It changes only when the scroll offset is exactly 0 and
	 * decides which tab text is marked selected.
	 */
	private int mIndex = 0;
	private int mTagPlay;
	private String[] mMenuTitle = null;
	/**
	 * mGetting and mGettingRelate are cleared by the worker threads once their request returns,
	 * and by setMediaBean.
	 */
	private boolean mGetting = false;
	private boolean mGettingRelate = false;
	public FragmentVODDetailsBody()
	{
		
	}
	
	/**
	 * When above 0, this serial is shown as selected in the selections page instead of mSerial; -1
	 * means not given.
	 */
	private int mLocalCurSerial = -1;
	public FragmentVODDetailsBody(OnMediaBeanChangedListener listener, MediaBean mediaBean, int tagPlay, int curSerial)
	{
		mMediaBean = mediaBean;
		mGetting = false;
		mTagPlay = tagPlay;
		mOnMediaBeanChangedListener = listener;
		mLocalCurSerial = curSerial;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		Log.i(TAG, "onCreate");
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		// The root view is built once and reused. onDestroyView nulls it, so the next onCreateView
		// builds a fresh pager.
		if(mVRoot == null)
		{
			mVRoot = LayoutInflater.from(getActivity()).inflate(R.layout.vod_details_body, null);
			// The array is indexed with the MENU_STR_* constants, so it needs at least four
			// entries.
			mMenuTitle = getActivity().getResources().getStringArray(R.array.vod_details);
			vpContent = (ViewPager)mVRoot.findViewById(R.id.vp_content);
			
			initView();
			InitViewPager();
			initData();
		}
		return mVRoot;
	}
	
	public void initView() 
	{
		
		mVLine = mVRoot.findViewById(R.id.focus_line);
		mVTxt1 = (TextView) mVRoot.findViewById(R.id.text_1);
		mVTxt2 = (TextView) mVRoot.findViewById(R.id.text_2);
		mVTxt1.setOnClickListener(mOnClickListener);
		mVTxt2.setOnClickListener(mOnClickListener);
		mVTxt1.setSelected(true);
		mVTxt2.setSelected(false);
	}
	
	public void initData() 
	{
		getDetail();
	}
	
	/**
	 * Each call makes a new fragment list and a new adapter. The three optional page fields are
	 * nulled first, so only the page built for the current bean answers onPageSelected.
	 */
	public void InitViewPager() 
	{
		fragmentList = new ArrayList<Fragment>();
		fragRelated = null;
		fragPeriods = null;
		fragSelections = null;
		fragDetails = new DetailsFragment(mMediaBean);
		fragmentList.add(fragDetails);
		mVTxt1.setText(mMenuTitle[MENU_STR_DETAILS]);
		
		if(!MyApplication.isPlayingUGC)
		{
		
			if (mMediaBean != null)
			{
				// Meta 3 or 4 gives the periods page, 2 the selections page, and 1 or 6 the
				// related page. Any other value leaves the pager with only the details page.
				switch (mMediaBean.getMeta())
				{
				case 3:
				case 4:
					mVTxt2.setText(mMenuTitle[MENU_STR_PERIODS]);
					fragPeriods = new PeriodsFragment(periodsListener);
					fragmentList.add(fragPeriods);
					break;
	
				case 2:
					mVTxt2.setText(mMenuTitle[MENU_STR_SELECTIONS]);
					fragSelections = new SelectionsFragment(serialListener,mMediaBean);
					fragmentList.add(fragSelections);
					break;
	
				case 1:
				case 6:
					mVTxt2.setText(mMenuTitle[MENU_STR_RELATED]);
					fragRelated = new RelatedFragment(relatedListener);
					fragmentList.add(fragRelated);
					break;
	
				default:
					break;
				}
			}
		}else
			mVTxt2.setText("");
		
		vpContent.setAdapter(new PagerAdapter(getChildFragmentManager(), fragmentList));
		vpContent.setCurrentItem(0);
		
		vpContent.setOnPageChangeListener(new OnPageChangeListener() 
		{
			@Override
			public void onPageSelected(int position) 
			{
				// The second page loads its data only when selected. At most one optional fragment
				// is non-null, so only one branch runs.
				if(position==1)
				{
					if(fragRelated!=null)
						getRelate();
					else if(fragPeriods!=null)
						getGroupSerials();
					else if(fragSelections!=null)
						getDramaSerials();
				}
			}
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) 
				{
					int newWidth = 0;
					int leftMargin = 0;
					if(positionOffset == 0)
					{
						mIndex = position;
					}
					switch (mIndex) 
					{
						case 0:
							mVTxt1.setSelected(true);
							mVTxt2.setSelected(false);
							break;
						case 1:
							mVTxt1.setSelected(false);
							mVTxt2.setSelected(true);
							break;
						default:
							break;
					}
					switch (position) 
					{
						case 0:
							
							// Worked example: with tab widths 100 and 160 and an offset of 0.5,
							// the width is 100 + 60 × 0.5 = 130 and the left margin is 50. At
							// offset 1 this gives 160 and 100, which matches case 1.
							newWidth = mVTxt1.getWidth()+ (int)((mVTxt2.getWidth()-mVTxt1.getWidth())*positionOffset);
							leftMargin = (int)(mVTxt1.getWidth()*positionOffset);
							break;
						case 1:
							newWidth = mVTxt2.getWidth();
							leftMargin = mVTxt1.getWidth();
							break;
					default:
						newWidth = mVTxt1.getWidth();
						break;
					}
					LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)mVLine.getLayoutParams();
					lp.leftMargin = leftMargin;
					lp.width = newWidth; 
					mVLine.setLayoutParams(lp);
				}
	
				@Override
				public void onPageScrollStateChanged(int state) 
				{
				}
			});
	}
	
	/**
	 * 选集接口
	 **/
	private SerialListener serialListener = new SerialListener() 
	{
		
		@Override
		public void clickSerial(int number)
		{
			postEventBus(number);
		}
	};
	/**
	 * Posts a play event with only the bean and the serial. Unlike getDetail's event, it carries
	 * no resume position or shiyi value.
	 */
	private void postEventBus(int number)
	{
		BusContent con = new BusContent();
		con.intent = new Intent().putExtra("mediabean", mMediaBean).putExtra("serial", number);
		con.action = 1;
		con.tag = mTagPlay;
		EventBus.getDefault().post(con);
	}
	/**
	 * 相关接口
	 **/
	private RelatedListener relatedListener = new RelatedListener() 
	{
		@Override
		public void clickRelated(MediaBean bean) 
		{
			// The outer listener is told first, then the whole body reloads for the new bean with
			// isSend true.
			if(mOnMediaBeanChangedListener!=null)
				mOnMediaBeanChangedListener.OnMediaBeanChanged(bean);
			setMediaBean(bean);
		}
	};
	
	/**
	 * 单个多期分段选集接口
	 **/
	private PeriodsListener periodsListener = new PeriodsListener() 
	{
		
		@Override
		public void clickPeriods(UrlBean bean) 
		{
			// A periods entry carries its own serial, which becomes the one to play.
			postEventBus(bean.getSerial());
		}
	};
	
	
	@Override
	public void onClick(View v) {
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode) 
	{
		Log.i(TAG, "onKeyDown");
		// Returns false, so the key is never consumed here.
		return false;
	}
	
	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy");
		super.onDestroy();
	}
	
	@Override
	public void onDestroyView() {
		Log.i(TAG, "onDestroyView");
		// Nulling this also tells running fetch threads that the view is gone, so they stop before
		// updating it.
		mVRoot = null;
		super.onDestroyView();
	}
	
	@Override
	public void onPause() {
		Log.i(TAG, "onPause");
		super.onPause();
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
	public void onStop() {
		Log.i(TAG, "onStop");
		super.onStop();
	}
	
	@Override
	public void onAttach(Activity activity) {
		Log.i(TAG, "onAttach");
		super.onAttach(activity);
	}
	
	private void getDetail()
	{
		// The dialog is shown before the guard, so a repeated call during a fetch still shows it.
		// The running fetch dismisses it when done.
		loading(true);
		if(mGetting)return;
		mGetting = true;
		Thread getthread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				MediaBean bean = MediaManager.detail(mMediaBean.getColumnId(), mMediaBean.getId(), pageindex, pagesize, null, Parameter.getLanguage());
				// The result is used only if it is for the current item, so a reply that arrives
				// after setMediaBean switched items is dropped. The current bean's ZJ flag and
				// serial are copied onto the fetched bean.
				if(bean != null && mMediaBean != null &&bean.getId().equals(mMediaBean.getId()))
				{
					bean.setFromZJ(mMediaBean.isFromZJ());
					bean.setSerialZJ(mMediaBean.getSerialZJ());
					mMediaBean = bean;
				}
				// Cleared before the results are posted, so another getDetail can start right
				// away.
				mGetting = false;
				
				if(mVRoot == null)return;
				
				if(fragmentList != null && fragmentList.get(0) != null)
				{
					// The details page is refreshed through the handler message rather than from
					// this worker thread.
					handler.sendEmptyMessage(MSG_FLUSH_DETAIL);
				}
					
				SWToast.getToast().getHandler().post(new Runnable() {
					
					@Override
					public void run() {
						loading(false);
						if(mIsSendDetail)
						{
							if(mMediaBean!=null)
							{
								// A saved play record supplies serial and position. A ZJ start
								// then overrides the serial, restarts at 0 and clears the flag, so
								// only the first load uses it.
								DBBean dbBean = DBManager.getInstance(getActivity()).getPlayDB(mMediaBean);
								if(dbBean!=null)
								{
									mSerial = dbBean.serial;
									mLastSecond = dbBean.curpos;
								}
								if(mMediaBean.isFromZJ())
								{
									mSerial = mMediaBean.getSerialZJ();
									Log.i(TAG, "mSerial :" + mSerial);
									mLastSecond = 0;
									mMediaBean.setFromZJ(false);
								}
							}
							
							provider = new DetailProvider();
							DetailUtil.parseProvider(provider, mMediaBean.getUrls(), 0, mMediaBean.getPagecount());
							DetailManager.getInstance().setDetailProvider(provider);
							
							//获取正确的selectIndex
							if((mMediaBean.getMeta() == 4 || mMediaBean.getMeta() == 3 || mMediaBean.getMeta() == 2) 
									&& mSerial <= 1
									&& provider != null 
									&& provider.serialList.size() > 0)
							{
								mSerial = provider.serialList.get(0);
							}
							if(fragPeriods!=null)
								fragPeriods.setSerial(mSerial);
							if(fragSelections!=null)
							{
								if(mLocalCurSerial>0)
									fragSelections.setSerial(mLocalCurSerial);
								else
									fragSelections.setSerial(mSerial);
							}
							// A second tab opened while the detail was loading gets its list now.
							if(vpContent.getCurrentItem() == 1)
							{
								getGroupSerials();
								getDramaSerials();
							}
							
							BusContent con = new BusContent();
							con.intent = new Intent().putExtra("mediabean", mMediaBean)
																.putExtra("serial", mSerial)
																.putExtra("shiyi",mShiYiSecond)
																.putExtra("lastsecond", mLastSecond);
							// Zeroed after being put into the intent, so later events do not
							// repeat a one-off resume point.
							mShiYiSecond = 0;
							mLastSecond = 0;
							con.action = 1;
							con.tag = mTagPlay;
							EventBus.getDefault().post(con);
						}
						else
							mIsSendDetail = true;
					}
				});
			}
		});
		getthread.start();
	}
	
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			switch (msg.what) 
			{
			case MSG_FLUSH_DETAIL:
				// The details fragment is always at index 0 of the list.
				DetailsFragment detailsFragment = (DetailsFragment) fragmentList.get(0);
				detailsFragment.setMediaBean(mMediaBean);
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * 获取剧集
	 */
	private void getDramaSerials()
	{
		// Does nothing until getDetail has built a provider. getDetail calls this again once the
		// detail arrives, if the second page is showing.
		if (fragSelections != null)
		{
			SWToast.getToast().getHandler().post(new Runnable() {
				
				@Override
				public void run() 
				{
					if (provider != null)
					{
						fragSelections.setSerials(provider.serialList);
					}
				}
			});
		}
	}
	
	/**
	 * 获取多期
	 */
	private void getGroupSerials()
	{
		// Like getDramaSerials, this waits for the provider, and getDetail calls it again once the
		// provider exists.
		if (fragPeriods != null)
		{
			SWToast.getToast().getHandler().post(new Runnable() {
				
				@Override
				public void run() {
					if (provider != null)
					{
						fragPeriods.setUrlBeans(DetailUtil.getUrlBean(provider, -1),mMediaBean);
					}
				}
			});
		}
	}
	
	
	private void getRelate()
	{
		loading(true);
		if(mGettingRelate)return;
		mGettingRelate = true;
		// mGettingRelate is set before this guard, so an early return here leaves it true. That
		// blocks later getRelate calls until setMediaBean resets it.
		if(mMediaBean == null || mVRoot == null || fragRelated == null)return;
		Thread getthread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				// The id is captured before the request, so the list is applied only if the same
				// item is still shown when it returns.
				final String preID = mMediaBean.getId();
				final List<MediaBean> list = MediaManager.getRelates(mMediaBean.getColumnId(), mMediaBean.getId(), 10, Parameter.getLanguage());
				mGettingRelate = false;
				if(mVRoot == null)return;
				
				loading(false);
				if (list != null && fragRelated != null)
				{
					if(preID.equals(mMediaBean.getId()))
					{
						SWToast.getToast().getHandler().post(new Runnable() {
							
							@Override
							public void run() {
								fragRelated.serRelates(list);
							}
						});
					}
				}
				else
				{
					// Reached when the list is null or the related page is gone, and shows a
					// failure toast.
					SWToast.getToast().toast(R.string.relate_get_fail, true);
				}
				
			}
		});
		getthread.start();
	}
	
	public void setmIsSendDetail(boolean isSendDetail)
	{
		mIsSendDetail = isSendDetail;
	}
	
	public void setMediaBean(MediaBean mediaBean)
	{
		setMediaBean(mediaBean, true);
	}
	
	public void setMediaBean(MediaBean mediaBean, boolean isSend)
	{
		if(mediaBean != null)
		{
			// Reloads when the id differs or when isSend is true. The same item with isSend false
			// is ignored.
			if(mMediaBean == null || !mMediaBean.getId().equals(mediaBean.getId()) || isSend)
			{
				mMediaBean = mediaBean;
				mGetting = false;
				mGettingRelate = false;
				loading(true);
				// Play state is reset to defaults, then filled from the play database when the
				// fragment is attached to an activity.
				mSerial = 1;
				mLastSecond = 0;
				mShiYiSecond = 0;
				if(mMediaBean!=null && getActivity()!=null)
				{
					DBBean dbBean = DBManager.getInstance(getActivity()).getPlayDB(mMediaBean);
					if(dbBean!=null)
					{
						mSerial = dbBean.serial;
						mLastSecond = dbBean.curpos;
					}
				}
				
				mIsSendDetail = isSend;
				InitViewPager();
				initData();
			}
		}
	}
	
	/**
	 * These values are used by the next play event that getDetail posts, and the zeroed fields
	 * after that.
	 */
	public void setPlayData(int shiyi, int lastSecond, int serial)
	{
		mShiYiSecond = shiyi;
		mLastSecond = lastSecond;
		mSerial = serial;
	}
	
	/**
	 * showIndex is compared with MENU_STR_PERIODS and MENU_STR_SELECTIONS. Any other value only
	 * stores the serial.
	 */
	public void setSerial(int showIndex, int serial)
	{
		mSerial = serial;
		

		if (showIndex == MENU_STR_PERIODS)
		{
			if(fragPeriods!=null)
				fragPeriods.setSerial(mSerial);
		}
		else if(showIndex == MENU_STR_SELECTIONS)
		{
			if(fragSelections!=null)
				fragSelections.setSerial(mSerial);
		}
	}
	
	/**
	 * The progress dialog is created once on first use and then reused for every show and dismiss.
	 */
	private void loading(boolean isLoading)
	{
		if(isLoading)
		{
			if(mDialogProgress == null)
			{
				
				mDialogProgress = DialogProgress.create(getActivity(),
						"", true, true, R.anim.highlight_spinner, null);
				mDialogProgress.setBackgroundResource(R.drawable.highlight_bg_dialog_corner);
				mDialogProgress.setText(R.string.logining);
			}
			mDialogProgress.show();
		}
		else
		{
			if(mDialogProgress != null)
			{
				mDialogProgress.dismiss();
			}
		}
	}
	
	private OnClickListener mOnClickListener = new OnClickListener() 
	{
		
		@Override
		public void onClick(View v) 
		{
			// Tab clicks jump without animation. The indicator line still follows through
			// onPageScrolled.
			switch (v.getId()) {
			case R.id.text_1:
				vpContent.setCurrentItem(0,false);
				break;
			case R.id.text_2:
				vpContent.setCurrentItem(1,false);
				break;
			default:
				break;
			}
			
		}
	};
	
}
