package com.quabera.ui.navigation;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.base.application.FragmentBase;
import com.base.util.SWToast;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.jalnotor.sdk.column.ColumnBean;
import com.privenor.niceplay.ColumnJumpUtil;
import com.privenor.niceplay.uhd.R;
import com.quabera.navigation.data.NaviBean;
import com.quabera.navigation.data.NaviUtil;
import com.quabera.ui.home.HomeSwitch;

import java.util.ArrayList;
import java.util.List;

/**
 * The navigation tab: the groups of NaviUtil.getNaviList, each a title over its columns; a column
 * opens through ColumnJumpUtil like a column of the home page.
 */
public class FragmentNavigation extends FragmentBase {
	private View mVRoot = null;
	@ViewInject(R.id.list)
	private ListView mListView = null;

	private final List<NaviBean> mNaviList = new ArrayList<NaviBean>();
	private HomeSwitch mHomeSwitch = null;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof HomeSwitch) {
			mHomeSwitch = (HomeSwitch) activity;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		if (mVRoot == null) {
			mVRoot = inflater.inflate(R.layout.uhd_navifragment, null);
			ViewUtils.inject(this, mVRoot);
			mListView.setAdapter(mAdapter);
			loadNavi();
		}
		return mVRoot;
	}

	private void loadNavi() {
		new Thread() {
			@Override
			public void run() {
				final List<NaviBean> list = NaviUtil.getNaviList();
				SWToast.getToast().getHandler().post(new Runnable() {
					@Override
					public void run() {
						mNaviList.clear();
						if (list != null) {
							for (NaviBean bean : list) {
								if (bean != null) {
									mNaviList.add(bean);
								}
							}
						}
						mAdapter.notifyDataSetChanged();
					}
				});
			}
		}.start();
	}

	private final BaseAdapter mAdapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return mNaviList.size();
		}

		@Override
		public Object getItem(int position) {
			return mNaviList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.uhd_navi_column_item, null);
			}
			NaviBean bean = mNaviList.get(position);
			((TextView) convertView.findViewById(R.id.column_title)).setText(bean.title);
			ViewGroup columns = (ViewGroup) convertView.findViewById(R.id.columns);
			columns.removeAllViews();
			if (bean.columnList != null) {
				for (ColumnBean column : bean.columnList) {
					TextView tv = new TextView(parent.getContext());
					tv.setText(column.getTitle());
					tv.setTag(column);
					tv.setOnClickListener(mColumnClick);
					columns.addView(tv);
				}
			}
			return convertView;
		}
	};

	private final View.OnClickListener mColumnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ColumnJumpUtil.startColumnActivity(getActivity(), (ColumnBean) v.getTag(), mHomeSwitch);
		}
	};
}
