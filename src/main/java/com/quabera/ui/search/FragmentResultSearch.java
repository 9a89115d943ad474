package com.quabera.ui.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.base.application.FragmentBase;
import com.base.util.SWToast;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.media.MediaListBean;
import com.jalnotor.sdk.media.MediaManager;
import com.jalnotor.sdk.param.Parameter;
import com.privenor.niceplay.uhd.R;
import com.privenor.search.adapter.SearchResultListViewAdapter;
import com.quabera.ui.home.PlayerActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The results of one search key in the search column (0 searches every column): the media whose
 * title, pinyin, actor or director matches, each once, shown a page at a time; a result plays.
 */
public class FragmentResultSearch extends FragmentBase {
	private static final String SEARCH_META = "6|3|4|2|1|0";
	private static final int MAX_PAGE_SIZE = 300;

	private View mVRoot = null;
	@ViewInject(R.id.list)
	private ListView mListView = null;

	private final String mSearchKey;
	private int mSearchColumnId = 0;
	private final List<MediaBean> mResults = new ArrayList<MediaBean>();
	private SearchResultListViewAdapter mAdapter = null;

	public FragmentResultSearch() {
		this(null);
	}

	public FragmentResultSearch(String searchKey) {
		mSearchKey = searchKey;
	}

	public void setSearchColumnId(int columnId) {
		mSearchColumnId = columnId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		if (mVRoot == null) {
			mVRoot = inflater.inflate(R.layout.search_search_result, null);
			ViewUtils.inject(this, mVRoot);
			mAdapter = new SearchResultListViewAdapter(getActivity(), mResults);
			mListView.setAdapter(mAdapter);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent(getActivity(), PlayerActivity.class);
					intent.putExtra(PlayerActivity.MEDIABEAN, mResults.get(position));
					startActivity(intent);
				}
			});
			mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
						mAdapter.nextpage();
					}
				}
			});
			search();
		}
		return mVRoot;
	}

	private void search() {
		new Thread() {
			@Override
			public void run() {
				final List<MediaBean> found = new ArrayList<MediaBean>();
				Set<String> ids = new HashSet<String>();
				String lang = Parameter.get("language");
				MediaListBean[] lists = {
						MediaManager.get(mSearchColumnId, SEARCH_META, null, null, null, null, mSearchKey, null, null, null, null, 0, MAX_PAGE_SIZE, lang),
						MediaManager.get(mSearchColumnId, SEARCH_META, null, null, null, null, null, mSearchKey, null, null, null, 0, MAX_PAGE_SIZE, lang),
						MediaManager.get(mSearchColumnId, SEARCH_META, null, null, null, null, null, null, mSearchKey, null, null, 0, MAX_PAGE_SIZE, lang),
						MediaManager.get(mSearchColumnId, SEARCH_META, null, null, null, null, null, null, null, mSearchKey, null, 0, MAX_PAGE_SIZE, lang) };
				for (MediaListBean list : lists) {
					if (list == null || list.getList() == null) {
						continue;
					}
					for (MediaBean bean : list.getList()) {
						if (ids.add(bean.getColumnId() + "/" + bean.getId())) {
							found.add(bean);
						}
					}
				}
				SWToast.getToast().getHandler().post(new Runnable() {
					@Override
					public void run() {
						mResults.clear();
						mResults.addAll(found);
						mAdapter.notifyDataSetChanged();
						if (found.isEmpty()) {
							SWToast.getToast().toast(R.string.no_match_search_result, Toast.LENGTH_SHORT);
						}
					}
				});
			}
		}.start();
	}
}
