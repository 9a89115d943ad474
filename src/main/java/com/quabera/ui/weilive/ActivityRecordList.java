/*
 * Shows a three-column grid of items fetched for one user and opens the player for a tapped item.
 * onCreate reads the MediaBean passed under TAG_MEDIA, builds the image options and listeners,
 * then calls getData. getData and the pull-to-refresh listener both start mRelateTask, whose
 * onPostExecute swaps in the returned list and refreshes mAdapter. The isGetting flag is set in
 * getData and cleared in onPostExecute, so a second fetch cannot start while one is pending.
 */
package com.quabera.ui.weilive;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.base.application.ActivityBase;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.base.widget.CircleImageView;
import com.base.widget.DialogProgress;
import com.base.widget.GridViewInScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.soap.SoapClient;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.quabera.main.ui.UpLine;
import com.privenor.niceplay.uhd.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class ActivityRecordList extends ActivityBase implements android.view.View.OnClickListener {

	@ViewInject(R.id.up_line)
	private View mVUpLine = null;
	@ViewInject(R.id.head_image)
	private CircleImageView mHeadImage = null;
	@ViewInject(R.id.user)
	private TextView mUsername = null;
	@ViewInject(com.base.emoji.R.id.gridview)
	private GridViewInScrollView mGridView = null;
	@ViewInject(R.id.pfs)
	private PullToRefreshScrollView mPullRefreshScrollView = null;

	/**
	 * Backing list for mAdapter, replaced by each successful fetch; the adapter and the click
	 * handler read this field on each call rather than keeping their own reference.
	 */
	private List<MediaBean> mLists = new ArrayList<MediaBean>();
	/**
	 * True from getData until mRelateTask finishes, so a pull or call that arrives in between does
	 * nothing.
	 */
	private boolean isGetting = false;
	private static final String TAG = "ActivityRecordList";
	/**
	 * Intent extra key under which the caller puts the MediaBean that drives this screen;
	 * ActivityWeilive uses it.
	 */
	public static final String TAG_MEDIA = "mediaBean";

	/**
	 * Bean received through TAG_MEDIA; its user id is masked for display, sent with the list
	 * request and copied onto tapped items.
	 */
	private MediaBean mBean = null;

	private DialogProgress mDialogProgress = null;
	private DisplayImageOptions mDisplayImageOptions = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_playback_list);
		ViewUtils.inject(this);
		// Options shared by every grid cell: poster_default for an empty URI or a failed load,
		// memory and disk caching, EXIF orientation respected, images stretched exactly to the
		// view and decoded as RGB_565.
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

		UpLine upline = new UpLine(mVUpLine, this);
		upline.mTxtVText.setText(getString(R.string.weilive_list));
		upline.mImgSearch.setVisibility(View.GONE);

		mBean = (MediaBean) getIntent().getSerializableExtra(TAG_MEDIA);

		mDialogProgress = DialogProgress.create(this, getString(R.string.loading), true, true, 0, null);

		mPullRefreshScrollView.onRefreshComplete();
		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// A pull reruns the same request; if one is already pending, getData ignores it
				// and the pending task's onPostExecute clears the refresh header.
				getData();
			}
		});

		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Indexes mLists directly because getItem returns the position, not the bean.
				MediaBean bean = mLists.get(position);
				if (bean != null) {
					// The tapped bean is given the owner's user id from mBean before it is sent to
					// the player under the "media" key.
					bean.setUserId(mBean.getUserId());
					Intent intent = new Intent(ActivityRecordList.this, ActivityWeilivePlayer.class);
					intent.putExtra("media", bean);
					startActivity(intent);
				}
			}
		});

		getData();
		Log.i(TAG, "onCreate");
	}

	private void getData() {
		if (!isGetting) {
			isGetting = true;

			// mask the middle digits of the user id
			if (mBean != null && mBean.getUserId().length() >= 7) {
				// For an id "abcdefghij" the label becomes "abc****hij": characters 3 to 6 are
				// replaced by four asterisks, and a shorter id leaves the label unchanged.
				mUsername.setText(mBean.getUserId().substring(0, 3) + "****" + mBean.getUserId().substring(7, mBean.getUserId().length()));
			}
			// Dismissed in onPostExecute, unless the activity is finishing by then.
			mDialogProgress.show();
			// Each fetch runs on its own new single-thread executor rather than on AsyncTask's
			// shared one.
			new mRelateTask().executeOnExecutor(Executors.newSingleThreadExecutor());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		}
	}

	private BaseAdapter mAdapter = new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderItem holder;
			if (convertView == null) {
				holder = new HolderItem();
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.record_item, null);
				ViewUtils.inject(holder, convertView);

				// Cells are square and a third of the shorter screen side, so the size is the same
				// in both orientations; a 1080x1920 screen gives 360x360.
				int ww = Math.min(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
				int numColumns = 3;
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
			// A position past the end of mLists leaves the recycled view's previous content in
			// place.
			if (position < mLists.size()) {
				MediaBean bean = mLists.get(position);
				if (bean != null) {
					holder.title.setText(bean.getTitle());
					// An empty title hides its view so the cell shows only the image.
					if (TextUtils.isEmpty(bean.getTitle()))
						holder.title.setVisibility(View.GONE);
					else
						holder.title.setVisibility(View.VISIBLE);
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
			return position;
		}

		@Override
		public int getCount() {
			return mLists != null ? mLists.size() : 0;
		}
	};

	/**
	 * Holds a cell's injected views in the view tag so a recycled cell skips inflation and lookup.
	 */
	private class HolderItem {
		@ViewInject(R.id.title)
		private TextView title;
		@ViewInject(R.id.time)
		private TextView time;
		@ViewInject(R.id.image)
		private ImageView image;
	}

	private class mRelateTask extends AsyncTask<Void, Integer, SoapClient.MiniMyListResponse> {
		@Override
		protected SoapClient.MiniMyListResponse doInBackground(Void... params) {
			// Runs off the UI thread and passes the owner's user id with the fixed arguments 0 and
			// 100; a null id yields null, which onPostExecute treats like a failed request.
			return (mBean.getUserId() != null) ? SoapClient.miniList(mBean.getUserId(), 0, 100) : null;
		}

		@Override
		protected void onPostExecute(SoapClient.MiniMyListResponse result) {
			// When the activity is finishing, no state or view is updated, so isGetting stays set.
			if (!isFinishing()) {
				isGetting = false;
				// A null result or list keeps the current items; otherwise the old list is cleared
				// and the returned list object becomes mLists.
				if (result != null && result.list != null) {
					mLists.clear();
					mLists = result.list;
					mAdapter.notifyDataSetChanged();
				}
				mDialogProgress.dismiss();
				mPullRefreshScrollView.onRefreshComplete();
				super.onPostExecute(result);
			}
		}
	}

}
