/*
 * Shows the media for one date in a pull-to-refresh list and opens the player for a tapped item
 * once its start time has passed. A background thread asks MediaManagerZJ for that date's details
 * and posts the list to a main-thread handler. The handler replaces the shared medias list,
 * refreshes the adapter and turns on pulling in both directions. The mGetting flag lets only one
 * fetch run at a time, and the date constructor, getFirstDate and both pull directions all go
 * through getMedia. The root view is kept between onCreateView calls and cleared in onDestroyView,
 * and a result that arrives while it is null is dropped.
 */
package com.privenor.fram;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.base.application.FragmentBase;
import com.base.viewinject.ViewInject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.media.MediaBeanZJ;
import com.jalnotor.sdk.media.MediaManagerZJ;
import com.jalnotor.sdk.media.ZJDetailSerial;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClient;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.quabera.ui.home.PlayerActivity;
import com.privenor.adapter.ZJCategoryAdapter;
import com.privenor.niceplay.uhd.R;

import java.util.ArrayList;

public class ZJCategoryDetailsFragment extends FragmentBase {
	private static final int MSG_SHOW_MEDIA = 1;
	private static final String TAG = "ZJCategoryDetailsFragment";
	private static final String KEY_DATE = "date";
	@ViewInject(R.id.up_line)
	private View mVUpLine1 = null;
	private View mVRoot;
	private PullToRefreshListView mPullToRefreshListView;
	private ListView lvGategory;
	/**
	 * Set by the date constructor, or read back from the saved state under KEY_DATE when the
	 * fragment is rebuilt through the no-argument constructor.
	 */
	private String date;
	private ZJCategoryAdapter zjAdapter;
	private ArrayList<MediaBeanZJ> medias = new ArrayList<MediaBeanZJ>();
	/**
	 * True from the start of a fetch until its thread has the list; getMedia and both pull
	 * callbacks check it so fetches never overlap.
	 */
	private boolean mGetting = false;

	public ZJCategoryDetailsFragment() {
		super();
	}

	public ZJCategoryDetailsFragment(String date) {
		super();
		this.date = date;
		// The fetch starts before any view exists; if it finishes before onCreateView, the thread
		// sees mVRoot null and drops the list, and getFirstDate then fetches again.
		getMedia(date);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(KEY_DATE, date);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy");
		mVRoot = null;
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.i(TAG, "onDestroyView");
		mVRoot = null;
		mRunning = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRunning = true;
		// Only fills a missing date, so a date passed to the constructor takes precedence over the
		// saved one.
		if (date == null && savedInstanceState != null) {
			date = savedInstanceState.getString(KEY_DATE);
		}
		Log.i(TAG, " onCreateView, start");
		// An existing root is returned as is, with its adapter and listeners; onDestroyView nulls
		// it, so the next view creation inflates and wires a new one.
		if (mVRoot == null) {
			final View rootView = LayoutInflater.from(getActivity()).inflate(
					R.layout.fm_category_details, null);
			initView(rootView);
			mVRoot = rootView;
			getFirstDate();
		}
		return mVRoot;
	}

	private void initListview(View view) {
		mPullToRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.category_refresh_lv);
		lvGategory = mPullToRefreshListView.getRefreshableView();
		lvGategory
				.setDivider(getResources().getDrawable(R.drawable.listview_dirver));
		lvGategory.setDividerHeight(1);
		lvGategory.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), false, true));
		mPullToRefreshListView.onRefreshComplete();
		// Pulling stays disabled until the first result arrives; the handler then enables both
		// directions. A view rebuilt over already loaded items enables it at once.
		mPullToRefreshListView.setMode(medias.isEmpty() ? PullToRefreshBase.Mode.DISABLED
				: PullToRefreshBase.Mode.BOTH);
		zjAdapter = new ZJCategoryAdapter(getActivity(), medias);
		lvGategory.setAdapter(zjAdapter);
		zjAdapter.notifyDataSetChanged();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void getFirstDate() {
		// Fetches only while nothing is loaded, so a rebuilt view over a filled list does not
		// reload.
		if (medias.size() == 0) {
			getMedia(date);
		}
	}

	private void setListviewListenner() {
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Both directions reload the same date and replace the whole list, with no
						// paging; a pull during a running fetch is ignored, and that fetch's
						// handler ends the refresh indicator.
						if (!mGetting) {
							getMedia(date);
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (!mGetting) {
							getMedia(date);
						}
					}
				});
		lvGategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
									int position, long id) {
				if (zjAdapter!=null){
					// The click position runs one ahead of the adapter index, so tapping position
					// 1 opens item 0.
					MediaBeanZJ media = zjAdapter.getItem(position-1);
					MediaBean mediaBean = new MediaBean();
					mediaBean.setId(media.getMediaId());
					mediaBean.setMeta(media.getMeta());
					mediaBean.setColumnId(media.getColumnId());
					// Stays -1 when the serial list is null or empty or its first series is not a
					// number, since every exception is caught.
					int serial = -1;
					try{
						serial = Integer.parseInt(media.getSerialList().get(0).getSeries());
					}catch (Exception e){
						Log.i(TAG," e "+e.toString());
					}

					mediaBean.setSerialZJ(serial);
					mediaBean.setStartUtc(media.getStart_utc());
					mediaBean.setCode(media.getCode());
					mediaBean.setFromZJ(true);
					mediaBean.setTitle(media.getTitle());


					// Opens the player only once the OCS clock is past the item's start; earlier
					// taps show a toast instead.
					if (SoapClient.getOcsUtcMs() > media.getStart_utc()) {
						Intent intent = new Intent(mVRoot.getContext(),
								PlayerActivity.class);
						intent.putExtra("MediaBean", mediaBean);
						startActivity(intent);
					} else{
						Toast.makeText(getActivity(), "节目尚未开始", Toast.LENGTH_LONG).show();
					}
				} else {
					Log.i(TAG, "adapter = null");
				}

			}
		});
	}
	/**
	 * Does nothing until initListview has created the list.
	 */
	public void setEnable(boolean isEnable){
		if (lvGategory!=null){
			lvGategory.setEnabled(isEnable);
		}
	}

	private void initView(View view) {
		initListview(view);
		setListviewListenner();
	}

	private void getMedia(final String date) {
		if (!mGetting) {
			Log.i(TAG, "getMedia, date = " + date);
			mGetting = true;
			new Thread() {
				@Override
				public void run() {
					ArrayList<MediaBeanZJ> list = MediaManagerZJ.detail(date,
							Parameter.getLanguage());
					// Cleared before the post, so a new pull can start another fetch while this
					// result is still queued.
					mGetting = false;
					// With no view the result is not posted at all, and medias keeps its old
					// contents.
					if (mVRoot != null) {
						Message msg = Message.obtain();
						msg.obj = list;
						msg.what = MSG_SHOW_MEDIA;
						boolean isOk = handler.sendMessage(msg);
						Log.i(TAG, "getMedia done, handler start mPageIndex c isOk "
								+ isOk);
					}
				}
			}.start();
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SHOW_MEDIA:
				if (mVRoot != null) {
					Log.i(TAG, "getMedia done, handler start");
					mPullToRefreshListView.onRefreshComplete();
					ArrayList<MediaBeanZJ> list = (ArrayList<MediaBeanZJ>) msg.obj;

					// A null list keeps the old items but still ends the refresh and enables
					// pulling; an empty list clears them.
					if (list != null) {
						medias.clear();
						medias.addAll(list);

					}
					if (mVRoot != null) {
						Log.i(TAG,
								"getMedia done, fmAdapter.notifyDataSetChanged");
						zjAdapter.notifyDataSetChanged();
						Log.i(TAG, "getMedia done, fmAdapter.end");
					}
					mPullToRefreshListView.setMode(PullToRefreshBase.Mode.BOTH);
				}

				Log.i(TAG, "getMedia done, handler end");
				break;
			default:
				break;
			}
		}
	};
}
