/*
 * Lists the titles of media in one column and category, loaded in pages from MediaManager on a
 * background task, and opens PlayerActivity with the tapped item. Pulling down resets to page 0
 * and replaces the list; pulling up asks for the next page and appends it. The refresh listener
 * sets mPageIndex and mIsPullDown before getMedia starts a task. onPostExecute then reads the
 * mode, updates mPageCount and clears isGetting.
 */
package com.privenor.fram;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ScrollView;
import android.widget.Toast;

import com.base.application.FragmentBase;
import com.base.util.SWToast;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.base.widget.AlwaysMarqueeTextView;
import com.base.widget.ListViewInScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.jalnotor.sdk.category.CategoryBean;
import com.jalnotor.sdk.column.ColumnBean;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.media.MediaListBean;
import com.jalnotor.sdk.media.MediaManager;
import com.jalnotor.sdk.param.Parameter;
import com.quabera.ui.home.PlayerActivity;
import com.privenor.niceplay.uhd.R;

import java.util.ArrayList;
import java.util.concurrent.Executors;

public class SimpleVodBodyFragment extends FragmentBase {
	private static final String TAG = "SimpleVodBodyFragment";
	private static final int mPagesize = 60;
	private View mVRoot;
	private PullToRefreshScrollView mPullRefreshScrollView;
	private ArrayList<MediaBean> medias = new ArrayList<MediaBean>();
	private CategoryBean mCategoryBean = null;
	private boolean isGetting = false;
	/**
	 * Zero-based index of the page to request next, matching the SDK's paging.
	 */
	private int mPageIndex = 0;
	/**
	 * Total pages reported by the last result; starting at 1 keeps page 0 in range before any
	 * load.
	 */
	private int mPageCount = 1;
	/**
	 * Tells onPostExecute whether to replace the list (true) or append to it (false).
	 */
	private boolean mIsPullDown = false;
	private ListViewInScrollView listview = null;


	private BaseAdapter mAdapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return medias.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, not the MediaBean; the click handler reads medias
			// directly instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderItem holder = null;
			if (convertView == null) {
				holder = new HolderItem();
				// Inflated with a null parent, so the row is built without the list's layout
				// parameters.
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.simple_vod_item, null);
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (HolderItem) convertView.getTag();
			}

			MediaBean bean = medias.get(position);
			// A null entry leaves whatever title a recycled row already showed.
			if (bean != null) {
				holder.title.setText(bean.getTitle());
			}
			return convertView;
		}
	};
	private ColumnBean mColumnBean;

	public SimpleVodBodyFragment() {

	}
	public SimpleVodBodyFragment(ColumnBean columnBean, CategoryBean mCategoryBean){
		this.mColumnBean = columnBean;
		this.mCategoryBean = mCategoryBean;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		if (mVRoot == null) {
			mVRoot = inflater.inflate(R.layout.simple_vod_body, container,
					false);
			listview = (ListViewInScrollView) mVRoot.findViewById(R.id.listview);
			listview.setAdapter(mAdapter);
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					MediaBean bean = medias.get(position);
					if (bean != null) {
						Intent intent = new Intent(getActivity(), PlayerActivity.class);
						intent.putExtra("MediaBean", bean);
						startActivity(intent);
					}
				}
			});
			
			mPullRefreshScrollView = (PullToRefreshScrollView) mVRoot.findViewById(R.id.pfs);
			mPullRefreshScrollView.onRefreshComplete();
					mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);

			mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

				@Override
				public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
					mIsPullDown = true;
					mPageIndex = 0;
					getMedia();
				}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
					mIsPullDown = false;
					// Example: with mPageCount 3 and mPageIndex 2, a pull up makes the index 3,
					// which is not below 3, so no request is made and only the refresh indicator
					// is closed; the index stays at 3.
					mPageIndex++;
					if (mPageCount > mPageIndex) {
						// sdk页码从0开始
						getMedia();
					} else {
						mPullRefreshScrollView.onRefreshComplete();
					}
				}
			});
			// First load fetches page 0 in append mode into the still empty list.
			getMedia();
		}
		return mVRoot;
	}

	private void getMedia() {
		// While a task is running, further calls are ignored, so at most one request is in flight.
		if (!isGetting) {
			isGetting = true;
			mTask task = new mTask();
			// Each load runs on a newly created single-thread executor rather than on AsyncTask's
			// default executor.
			task.executeOnExecutor(Executors.newSingleThreadExecutor());
		}
	}

	@Override
	public void onDestroyView() {
		mVRoot = null;
		super.onDestroyView();
	}

	private class mTask extends AsyncTask<Void, Integer, MediaListBean> {

		@Override
		protected MediaListBean doInBackground(Void... params) {
			// mPageIndex is read when the task runs; mColumnBean and mCategoryBean must be set, as
			// the no-argument constructor leaves them null.
			return MediaManager.get(mColumnBean.getId(), null, mCategoryBean.getId() + "", null, null, null, null, null, null, null, null, mPageIndex, mPagesize, Parameter.getLanguage());
		}

		@Override
		protected void onPostExecute(MediaListBean result) {
			// After the fragment is detached the result is dropped; isGetting is still cleared so
			// later loads can start.
			isGetting = false;
			if(isAdded()){
				if (result != null) {
					// The page count is taken from every successful response, so later pages can
					// change the limit checked on pull up.
					mPageCount = result.getPagecount();
					if (mIsPullDown) {
						medias = result.getList() == null ? new ArrayList<MediaBean>() : result.getList();
					} else {
						if (result.getList() != null)
							medias.addAll(result.getList());
					}
					mAdapter.notifyDataSetChanged();
				} else {
					// On a null result the list stays as it was and only a failure toast is shown.
					SWToast.getToast().toast(getString(R.string.relate_get_fail), Toast.LENGTH_SHORT);
				}
				mPullRefreshScrollView.onRefreshComplete();
				super.onPostExecute(result);
			}

		}
	}

	/**
	 * Holds each row's views; ViewUtils.inject fills them from the ViewInject annotations.
	 */
	private class HolderItem {
		@ViewInject(R.id.title)
		private AlwaysMarqueeTextView title;
	}

}
