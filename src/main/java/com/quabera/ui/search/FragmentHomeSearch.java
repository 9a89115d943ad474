package com.quabera.ui.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.base.application.FragmentBase;
import com.base.db.DBManager;
import com.base.util.SWToast;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.privenor.niceplay.uhd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The first page of the search screen: the search history, newest first, with a button that
 * clears it, and the hot keys. Tapping an entry searches it as if it were typed.
 */
public class FragmentHomeSearch extends FragmentBase {
	private View mVRoot = null;
	@ViewInject(R.id.search_history_list)
	private ListView mHistoryList = null;
	@ViewInject(R.id.search_hot_grid)
	private GridView mHotGrid = null;
	@ViewInject(R.id.search_clear_image)
	private ImageView mClearImage = null;

	private int mSearchColumnId = 0;
	private final List<String> mHistory = new ArrayList<String>();
	private final List<String> mHotKeys = new ArrayList<String>();
	private ArrayAdapter<String> mHistoryAdapter = null;
	private ArrayAdapter<String> mHotAdapter = null;

	public void setSearchColumnId(int columnId) {
		mSearchColumnId = columnId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		if (mVRoot == null) {
			mVRoot = inflater.inflate(R.layout.search_search_home, null);
			ViewUtils.inject(this, mVRoot);
			mHistoryAdapter = new ArrayAdapter<String>(getActivity(), R.layout.search_history_listview_tiem, R.id.tv, mHistory);
			mHistoryList.setAdapter(mHistoryAdapter);
			mHotAdapter = new ArrayAdapter<String>(getActivity(), R.layout.search_search_grid_item, R.id.search_hot_grid_text, mHotKeys);
			mHotGrid.setAdapter(mHotAdapter);
			mHistoryList.setOnItemClickListener(mSearchClick);
			mHotGrid.setOnItemClickListener(mSearchClick);
			mClearImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DBManager.getInstance(getActivity()).deleteAllSearch();
					refreshHistory();
				}
			});
			loadHotKeys();
		}
		return mVRoot;
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshHistory();
	}

	private void refreshHistory() {
		if (mHistoryAdapter == null) {
			return;
		}
		mHistory.clear();
		mHistory.addAll(DBManager.getInstance(getActivity()).getSearchList());
		mHistoryAdapter.notifyDataSetChanged();
	}

	private void loadHotKeys() {
		new Thread() {
			@Override
			public void run() {
				final SearchHotkeysBean[] beans = SearchUtil.getSearchHot();
				SWToast.getToast().getHandler().post(new Runnable() {
					@Override
					public void run() {
						mHotKeys.clear();
						if (beans != null) {
							for (SearchHotkeysBean bean : beans) {
								if (bean.getName() != null && bean.getName().length() > 0) {
									mHotKeys.add(bean.getName());
								}
							}
						}
						mHotAdapter.notifyDataSetChanged();
					}
				});
			}
		}.start();
	}

	/** Puts the entry into the search box and sends it, as the keyboard's send key does. */
	private final AdapterView.OnItemClickListener mSearchClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			String key = (String) parent.getItemAtPosition(position);
			SearchActivity.mEditSearch.setText(key);
			SearchActivity.mEditSearch.onEditorAction(EditorInfo.IME_ACTION_SEND);
		}
	};
}
