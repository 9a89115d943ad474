/*
 * Shows the user's favourite live entries in a list, loads them off the main thread from
 * DBManager, and lets the user pick rows in an edit mode and delete them; tapping a row opens
 * MediaPlayerActivity for that entry. getCollect starts mTask, whose onPostExecute copies the rows
 * into liveCollectList and calls refreshUI, which rebuilds mSelectMap and switches between the
 * list and the no-data view. mSelectMap is keyed by list position and is shared by onClick, the
 * adapter and the toggle listener, while isShow decides whether rows show their toggles. A load
 * runs when the view is built, on every onResume and after each delete.
 */
package com.quabera.me.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.base.application.FragmentBase;
import com.base.db.DBBean;
import com.base.db.DBManager;
import com.base.util.SWToast;
import com.base.util.Tools;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.jalnotor.sdk.media.MediaBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.privenor.niceplay.uhd.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FragmentLiveCollect extends FragmentBase implements View.OnClickListener
{
	private final static String TAG = FragmentLiveCollect.class.getSimpleName();

	// 全选
	@ViewInject(R.id.all_btn)
	private Button mAllBtn;
	// 删除
	@ViewInject(R.id.delete)
	private Button mDeleteBtn;
	// 编辑
	@ViewInject(R.id.edit_btn)
	private Button mEditBtn;
	// 收藏直播列表
	private List<DBBean> liveCollectList = new ArrayList<DBBean>();
	// 各个item是否选中
	private Map<Integer, Boolean> mSelectMap = new HashMap<Integer, Boolean>();
	/**
	 * Root view kept while the fragment's view lives; onCreateView inflates and wires it only when
	 * it is null, and onDestroyView clears it so the next onCreateView builds it again.
	 */
	private View mVRoot;
	@ViewInject(R.id.list)
	private ListView mLiveCollectListView = null;
	@ViewInject(R.id.nodata_text)
	private TextView NodataText = null;
	@ViewInject(R.id.nodata)
	private View Nodata = null;
	@ViewInject(R.id.edit_content)
	private View EditContent = null;
	private DisplayImageOptions mDisplayImageOptions = null;
	/**
	 * True while an mTask is running, so overlapping getCollect calls (onCreateView followed by
	 * onResume, for example) start only one load; onPostExecute clears it.
	 */
	private boolean isGetting = false;
	/**
	 * Edit-mode flag read by the adapter: when true each row shows its toggle, checked from
	 * mSelectMap.
	 */
	private boolean isShow = false;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		mRunning = true;
		// Inflation, injection, image options and the first load run once per root view, not on
		// every onCreateView.
		if (null == mVRoot)
		{
			mVRoot = LayoutInflater.from(getActivity()).inflate(
					R.layout.uhd_collect_content, null);
			ViewUtils.inject(this, mVRoot);
			// Row posters use the default poster for empty or failed URIs, are cached in memory
			// and on disk, are stretched to the view and are decoded as RGB_565.
			mDisplayImageOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.poster_default)
					.showImageOnLoading(null)
					.resetViewBeforeLoading(false)
					.showImageForEmptyUri(R.drawable.poster_default)
					.showImageOnFail(R.drawable.poster_default)
					.cacheInMemory(true).cacheOnDisc(true)
					.considerExifParams(true)
					.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
					.bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(true)
					.build();
			initView();
			getCollect();
		}
		return mVRoot;
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		mVRoot = null;
		mRunning = false;
	}

	private void initView()
	{
		mAllBtn.setOnClickListener(this);
		mDeleteBtn.setOnClickListener(this);
		mEditBtn.setOnClickListener(this);
		NodataText.setText(getString(R.string.live_collec_nodata));
		mLiveCollectListView.setAdapter(mCollectAdapter);
		mLiveCollectListView.setOnItemClickListener(mOnItemClickListener);
	}
	private void getCollect()
	{
		if(!isGetting){
			isGetting = true;
			// A new single-thread executor per load; shutdown right after submitting still lets
			// the queued task run and lets the thread end once it finishes.
			ExecutorService executor = Executors.newSingleThreadExecutor();
			new mTask().executeOnExecutor(executor);
			executor.shutdown();
		}
	}

	private void refreshUI()
	{
		// Rebuild the selection map so its keys match the new list: for 3 rows it becomes
		// {0:false, 1:false, 2:false}, and for an empty list it stays empty.
		mSelectMap.clear();
		if (liveCollectList.size() > 0)
		{
			mCollectAdapter.notifyDataSetChanged();
			EditContent.setVisibility(View.VISIBLE);
			mLiveCollectListView.setVisibility(View.VISIBLE);
			Nodata.setVisibility(View.GONE);
			for (int i = 0; i < liveCollectList.size(); i++)
			{
				mSelectMap.put(i, false);
			}
			
		} else
		{
			mLiveCollectListView.setVisibility(View.GONE);
			EditContent.setVisibility(View.GONE);
			Nodata.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.edit_btn:
			// The select-all button's visibility doubles as the edit-mode state: hidden means edit
			// mode is off, so this click turns it on.
			if (mAllBtn.getVisibility() == View.GONE)
			{
				mAllBtn.setVisibility(View.VISIBLE);
				mDeleteBtn.setVisibility(View.VISIBLE);
				mEditBtn.setText(getString(R.string.cancel));
				isShow = true;
			} else
			{
				// Leaving edit mode unchecks every row, so rows start unchecked the next time edit
				// mode is turned on.
				for (int i = 0; i < liveCollectList.size(); i++)
				{
					mSelectMap.put(i, false);
				}
				mAllBtn.setVisibility(View.GONE);
				mDeleteBtn.setVisibility(View.GONE);
				mEditBtn.setText(getString(R.string.edit));
				isShow = false;
			}
			mCollectAdapter.notifyDataSetChanged();
			break;
		case R.id.all_btn:
			for (int i = 0; i < liveCollectList.size(); i++)
			{
				mSelectMap.put(i, true);
			}
			mCollectAdapter.notifyDataSetChanged();
			break;

		case R.id.delete:
			// Deletes the favourite for each position marked true but leaves liveCollectList as it
			// is; the reload started by getCollect brings the list and mSelectMap back in line
			// with the database. With rows 0 and 2 checked in a list of 4, both are deleted and
			// the reload shows the 2 that remain.
			for (int i = 0; i < mSelectMap.size(); i++)
			{
				if (mSelectMap.get(i))
				{
					DBManager.getInstance(SWToast.getToast().getAppContext())
							.deleteFavorite(liveCollectList.get(i).mediaBean);
					mSelectMap.put(i, false);
				}
			}
			getCollect();
			break;
		}
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Reload on every resume so favourites added or removed on other screens appear here.
		getCollect();
	}

	private class mTask extends AsyncTask<Void, Integer, List<DBBean>>
	{

		@Override
		protected List<DBBean> doInBackground(Void... params)
		{
			// Runs on the executor thread, so the database read never blocks the UI.
			return DBManager.getInstance(SWToast.getToast().getAppContext())
					.getFavoriteLiveList();
		}

		@Override
		protected void onPostExecute(List<DBBean> result)
		{
			// A result that arrives after the fragment is detached is dropped; isGetting is reset
			// either way so later getCollect calls can load again.
			isGetting = false;
			if (isAdded())
			{
				if (result != null)
				{
					liveCollectList.clear();
					liveCollectList.addAll(result);
				}
				refreshUI();
				super.onPostExecute(result);
			}
		}
	}

	/**
	 * The position matches the index in liveCollectList because the adapter is backed directly by
	 * that list.
	 */
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener()
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id)
		{
			MediaBean bean = liveCollectList.get(position).mediaBean;
			Intent intent = new Intent(getActivity(), MediaPlayerActivity.class);
			Bundle bundle = new Bundle();
			// MediaPlayerActivity reads the bean back from this key in its onCreate.
			bundle.putSerializable(MediaPlayerActivity.MEDIABEAN, bean);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	};
	
	/**
	 * Binds rows straight from liveCollectList; getItem and getItemId both return the position
	 * itself.
	 */
	private BaseAdapter mCollectAdapter = new BaseAdapter()
	{
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			HolderItem holder = null;
			if (null == convertView)
			{
				holder = new HolderItem();
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.uhd_collect_list_item, null);
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else
			{
				holder = (HolderItem) convertView.getTag();
			}
			// The tag is set again on every bind because a recycled row may have shown another
			// position; the shared listener reads it to know which map entry to update.
			holder.toggle.setTag(position);
			holder.toggle.setOnCheckedChangeListener(mOnCheckedChangeListener);
			DBBean bean = liveCollectList.get(position);
			holder.title.setText(Tools.parseNull(bean.mediaBean.getTitle()));
			holder.descrp.setText(Tools.parseNull(bean.mediaBean
					.getDescription()));
			holder.time.setText(Tools.parseTime(bean.utcmsSavetime,
					"MM-dd HH:mm:ss"));
			ImageLoader.getInstance().displayImage(bean.mediaBean.getImage(),
					holder.image, mDisplayImageOptions);
			if (isShow)
			{
				// The listener is already attached, so any change fired here writes the same value
				// back into mSelectMap for this position.
				holder.toggle.setChecked(mSelectMap.get(position));
				holder.toggleView.setVisibility(View.VISIBLE);
			} else
			{
				holder.toggleView.setVisibility(View.GONE);
			}
			return convertView;
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public Object getItem(int position)
		{
			return position;
		}

		@Override
		public int getCount()
		{
			return liveCollectList.size();
		}
	};

	private class HolderItem
	{
		@ViewInject(R.id.image)
		private ImageView image;
		@ViewInject(R.id.title)
		private TextView title;
		@ViewInject(R.id.descrp)
		private TextView descrp;
		@ViewInject(R.id.time)
		private TextView time;
		@ViewInject(R.id.toggle_content)
		private View toggleView;
		@ViewInject(R.id.toggle)
		private ToggleButton toggle;
	}
	private CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener()
	{

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked)
		{
			// The position comes from the tag set in getView, so a recycled toggle updates the row
			// it currently shows.
			Integer i = (Integer) buttonView.getTag();
			if (isChecked)
			{
				mSelectMap.put(i, true);
			} else
			{
				mSelectMap.put(i, false);
			}
		}
	};
}
