/*
 * Shows a two-column, paged grid of media items with pull-down to reload and pull-up to load the
 * next page, and routes a tapped item either to the player or to ActivityRecordList. onCreate
 * wires the views and refresh listeners and starts the first fetch. getData starts mTask, which
 * reads mPageIndex and mPagesize; its onPostExecute replaces or extends mLists depending on
 * mIsPullDown, updates mPageCount and refreshes mAdapter. The pull listeners set mIsPullDown and
 * mPageIndex before calling getData, and isGetting blocks a second fetch while one is pending.
 */
package com.quabera.ui.weilive;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.base.application.ActivityBase;
import com.base.application.MyApplication;
import com.base.upload.image.LaunchLiveActivity;
import com.base.util.SWToast;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.base.widget.DialogProgress;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.media.MediaDataUtil;
import com.jalnotor.sdk.media.MediaListBean;
import com.jalnotor.sdk.param.Parameter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.quabera.main.ui.UpLine;
import com.umeng.analytics.MobclickAgent;
import com.privenor.niceplay.uhd.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class ActivityWeilive extends ActivityBase implements android.view.View.OnClickListener {

	@ViewInject(R.id.up_line)
	private View mVUpLine = null;
	@ViewInject(R.id.launch)
	private ImageView mLaunch = null;
	@ViewInject(R.id.launch_content)
	private View mLaunchView = null;
	@ViewInject(R.id.pfs)
	private PullToRefreshGridView mPullRefreshGridView;

	private List<MediaBean> mLists = new ArrayList<MediaBean>();
	private DisplayImageOptions mDisplayImageOptions = null;

	// 拉动相关变量
	private boolean isGetting = false;
	/**
	 * Zero-based page to request next; reset to 0 on pull-down, advanced on pull-up and rolled
	 * back if that pull-up fetch fails.
	 */
	private int mPageIndex = 0;
	/**
	 * Page total from the last successful response; starting at 1 means only page 0 counts as
	 * available before any response.
	 */
	private int mPageCount = 1;
	/**
	 * Decides in onPostExecute between replacing mLists (pull-down) and appending to it (pull-up,
	 * and the first load, where it is still false).
	 */
	private boolean mIsPullDown = false;
	/**
	 * Items requested per page.
	 */
	private static final int mPagesize = 60;

	private DialogProgress mDialogProgress = null;

	/**
	 * A live item opens the player directly; any other item opens ActivityRecordList with the bean
	 * under TAG_MEDIA, and that screen uses the bean's user id.
	 */
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			MediaBean bean = mLists.get(position);
			if (bean != null) {
				if (bean.getMiniLiving()) {
					Intent intent = new Intent(ActivityWeilive.this, ActivityWeilivePlayer.class);
					intent.putExtra("media", bean);
					startActivity(intent);
				} else {
					Intent intent = new Intent(ActivityWeilive.this, ActivityRecordList.class);
					intent.putExtra(ActivityRecordList.TAG_MEDIA, bean);
					startActivity(intent);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_weilive);
		ViewUtils.inject(this);

		UpLine upline = new UpLine(mVUpLine, this);
		upline.mTxtVText.setText(getString(R.string.weilive));
		upline.mImgSearch.setVisibility(View.GONE);

		mDialogProgress = DialogProgress.create(this, getString(R.string.loading), true, true, 0, null);

		mDisplayImageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.poster_default) // resource
																// or drawable
				.showImageOnLoading(null) // resource or drawable
				.resetViewBeforeLoading(false)
				.showImageForEmptyUri(R.drawable.poster_default) // resource or
																	// drawable
				.showImageOnFail(R.drawable.poster_default) // resource or
															// drawable
				.cacheInMemory(true)
				.cacheOnDisc(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.considerExifParams(true)
				.build();

		mPullRefreshGridView.onRefreshComplete();
		// BOTH enables pull-down and pull-up; pull-up is turned off once the last page is passed
		// and turned on again by pull-down.
		mPullRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				mIsPullDown = true;
				// Reset before fetching so the request asks for page 0 again, and pull-up is
				// enabled again.
				mPageIndex = 0;
				mPullRefreshGridView.setMode(PullToRefreshBase.Mode.BOTH);
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				mIsPullDown = false;
				mPageIndex++;
				// With mPageCount 3, pages 0, 1 and 2 load; the next pull-up makes mPageIndex 3,
				// the check fails, and only pull-down stays enabled.
				if (mPageCount > mPageIndex) {
					getData();
				} else {
					mPullRefreshGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					mPullRefreshGridView.onRefreshComplete();
				}
			}
		});

		// The launch area stays hidden until the first response arrives, whether it succeeds or
		// fails.
		mLaunchView.setVisibility(View.GONE);
		mLaunch.setOnClickListener(this);
		mPullRefreshGridView.setAdapter(mAdapter);
		mPullRefreshGridView.setOnItemClickListener(mOnItemClickListener);

		// The dialog is shown only for this first load; pulls rely on the refresh header instead.
		mDialogProgress.show();
		getData();
	}

	@Override
	protected void onResume() {
		// onPageStart is called before onResume, and onPause mirrors it with onPageEnd before
		// onPause; both use the same page-name string.
		MobclickAgent.onPageStart(getResources().getString(R.string.statistics_wei_page));
		MobclickAgent.onResume(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd(getResources().getString(R.string.statistics_wei_page));
		MobclickAgent.onPause(this);
		super.onPause();
	}

	private void getData() {
		if (!isGetting) {
			isGetting = true;
			// A new single-thread executor per fetch keeps this task off AsyncTask's shared
			// executor.
			new mTask().executeOnExecutor(Executors.newSingleThreadExecutor());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.launch:
			// LaunchLiveActivity starts only when isLoginNot2Start returns true for this activity.
			if (MyApplication.isLoginNot2Start(ActivityWeilive.this)) {
				startActivity(new Intent(ActivityWeilive.this, LaunchLiveActivity.class));
			}
			break;
		}
	}

	private BaseAdapter mAdapter = new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderItem holder;
			if (convertView == null) {
				holder = new HolderItem();
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.weilive_item, null);
				ViewUtils.inject(holder, convertView);

				// Cells are square and half the shorter screen side, whatever the orientation; a
				// 1080x1920 screen gives 540x540.
				int ww = Math.min(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
				int numColumns = 2;
				int itemImgWidth = ww / numColumns;
				int itemImgHeight = itemImgWidth;
				android.view.ViewGroup.LayoutParams params = holder.image.getLayoutParams();
				params.height = itemImgHeight;
				params.width = itemImgWidth;
				holder.image.setLayoutParams(params);

				convertView.setTag(holder);
			} else {
				holder = (HolderItem) convertView.getTag();
			}
			if (position < mLists.size()) {
				MediaBean bean = mLists.get(position);
				if (bean != null) {
					// icon_zb is shown only when the item is live and its meta value equals 8;
					// every other item gets icon_hk.
					holder.isLive.setImageResource((bean.getMiniLiving() && bean.getMeta() == 8) ? R.drawable.icon_zb : R.drawable.icon_hk);
					// Counts above 10000 are shown in whole units of ten thousand (万) using
					// integer division: 25000 becomes "2万人", while exactly 10000 stays "10000人".
					holder.playCount.setText((bean.getPlayCount() > 10000) ? (bean.getPlayCount() / 10000) + "万人" : bean.getPlayCount() + "人");
					holder.title.setText(bean.getTitle());
					ImageLoader.getInstance().displayImage(bean.getThumbnail(), holder.image, mDisplayImageOptions);
				}
			}
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the bean; the click listener reads mLists itself.
			return position;
		}

		@Override
		public int getCount() {
			return mLists.size();
		}
	};

	private class HolderItem {
		@ViewInject(R.id.title)
		private TextView title;
		@ViewInject(R.id.live_icon)
		private ImageView isLive;
		@ViewInject(R.id.playcount)
		private TextView playCount;
		@ViewInject(R.id.image)
		private ImageView image;
	}

	private class mTask extends AsyncTask<Void, Integer, MediaListBean> {
		@Override
		protected MediaListBean doInBackground(Void... params) {
			// Runs off the UI thread and reads mPageIndex and mPagesize at this point, which is
			// why the pull listeners set them before calling getData; the literal arguments, nulls
			// and "time" are passed through unchanged.
			return MediaDataUtil.get(88, null, null, null, null, null, null, null, null, null, "time", mPageIndex, mPagesize, Parameter.getLanguage());
		}

		@Override
		protected void onPostExecute(MediaListBean result) {
			if (!isFinishing()) {
				isGetting = false;
				if (result != null) {
					// Taken from every successful response, so the next pull-up check uses the
					// latest total.
					mPageCount = result.getPagecount();
					// Pull-down replaces the list, using an empty one when the response has none;
					// pull-up and the first load append, skipping a null list.
					if (mIsPullDown) {
						mLists = (result.getList() == null) ? new ArrayList<MediaBean>() : result.getList();
					} else {
						if (result.getList() != null)
							mLists.addAll(result.getList());
					}
					mAdapter.notifyDataSetChanged();
				} else {
					// On failure the list is kept and mPageIndex is rolled back after a failed
					// pull-up.
					if (!mIsPullDown && mPageIndex > 0)
						mPageIndex--;
					// A short failure toast is shown; the refresh header and the dialog are still
					// cleared below.
					SWToast.getToast().toast(getString(R.string.relate_get_fail), Toast.LENGTH_SHORT);
				}
				mPullRefreshGridView.onRefreshComplete();
				mDialogProgress.dismiss();
				// Shown after the first response and kept visible from then on.
				mLaunchView.setVisibility(View.VISIBLE);
				super.onPostExecute(result);
			}
		}
	}

}
