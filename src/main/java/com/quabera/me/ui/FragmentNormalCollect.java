/*
 * Shows the user's favourite on-demand entries, read in the background from DBManager, as a list
 * with an edit mode for selecting and deleting entries; tapping a row opens MediaPlayerActivity
 * with that entry. getCollect starts mTask, whose onPostExecute replaces NormalCollectList and
 * calls refreshUI, which resets mSelectMap to one false entry per row and chooses between the list
 * and the no-data view. onClick, the adapter and the toggle listener share mSelectMap, which is
 * keyed by list position, and isShow, which controls whether toggles are shown. Loads start when
 * the view is built, on each onResume and after a delete.
 */
package com.quabera.me.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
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

public class FragmentNormalCollect extends FragmentBase implements
		View.OnClickListener
{

	private final static String TAG = FragmentNormalCollect.class
			.getSimpleName();
	// 全选
	@ViewInject(R.id.all_btn)
	private Button mAllBtn;
	// 删除
	@ViewInject(R.id.delete)
	private Button mDeleteBtn;
	// 编辑
	@ViewInject(R.id.edit_btn)
	private Button mEditBtn;
	// 收藏点播列表
	private List<DBBean> NormalCollectList = new ArrayList<DBBean>();
	// 各个item是否选中
	private Map<Integer, Boolean> mSelectMap = new HashMap<Integer, Boolean>();
	// 根VIEW
	private View mVRoot;
	/**
	 * Despite its name this list shows on-demand favourites, backed by NormalCollectList.
	 */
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
	 * Guards getCollect so only one mTask runs at a time; onPostExecute clears it whether or not
	 * the fragment is still added.
	 */
	private boolean isGetting = false;
	/**
	 * True in edit mode, when getView shows each row's toggle and sets its state from mSelectMap.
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
		// Building the view, injecting fields, building image options and the first load all
		// happen only when no root view exists.
		if (null == mVRoot)
		{
			mVRoot = LayoutInflater.from(getActivity()).inflate(
					R.layout.uhd_collect_normal_context, null);
			ViewUtils.inject(this, mVRoot);
			// Posters fall back to the default image for empty or failed URIs, are cached in
			// memory and on disk, are stretched to fit and are decoded as RGB_565.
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
		mRunning = false;
		mVRoot = null;
	}

	private void initView()
	{
		mAllBtn.setOnClickListener(this);
		mDeleteBtn.setOnClickListener(this);
		mEditBtn.setOnClickListener(this);
		NodataText.setText(getString(R.string.normal_collec_nodata));
		mLiveCollectListView.setAdapter(mCollectAdapter);
		// Multiple choice mode is enabled on the list, while the rows' own selection is tracked in
		// mSelectMap through the toggles.
		mLiveCollectListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		mLiveCollectListView.setOnItemClickListener(mOnItemClickListener);
	}

	private void getCollect()
	{
		if (!isGetting)
		{
			isGetting = true;
			mTask mTask = new mTask();
			// Each load gets its own single-thread executor; calling shutdown after submitting
			// lets that one task finish and then ends the thread.
			ExecutorService executor = Executors.newSingleThreadExecutor();
			mTask.executeOnExecutor(executor);
			executor.shutdown();
		}
	}

	private void refreshUI()
	{
		// Rebuild the map from scratch so its keys are exactly 0..size-1: 2 rows give {0:false,
		// 1:false}, and no rows leave it empty.
		mSelectMap.clear();
		if (NormalCollectList.size() > 0)
		{
			mCollectAdapter.notifyDataSetChanged();
			EditContent.setVisibility(View.VISIBLE);
			mLiveCollectListView.setVisibility(View.VISIBLE);
			Nodata.setVisibility(View.GONE);
			for (int i = 0; i < NormalCollectList.size(); i++)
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
			// A hidden select-all button means edit mode is off, so this branch enters edit mode
			// and the else branch leaves it.
			if (mAllBtn.getVisibility() == View.GONE)
			{
				mAllBtn.setVisibility(View.VISIBLE);
				mDeleteBtn.setVisibility(View.VISIBLE);
				mEditBtn.setText(getString(R.string.cancel));
				isShow = true;
			} else
			{
				// Leaving edit mode clears every selection before the rows are redrawn without
				// toggles.
				for (int i = 0; i < NormalCollectList.size(); i++)
				{
					mSelectMap.put(i, false);
				}
				isShow = false;
				mAllBtn.setVisibility(View.GONE);
				mDeleteBtn.setVisibility(View.GONE);
				mEditBtn.setText(getString(R.string.edit));
			}
			mCollectAdapter.notifyDataSetChanged();
			break;
		case R.id.all_btn:
			// Marks every position selected; the redraw checks each visible toggle because isShow
			// is true while the button is shown.
			for (int i = 0; i < NormalCollectList.size(); i++)
			{
				mSelectMap.put(i, true);
			}
			mCollectAdapter.notifyDataSetChanged();

			break;

		case R.id.delete:
			// Removes each selected favourite from the database by the position's MediaBean;
			// NormalCollectList is not edited here, and the following getCollect reloads it and
			// rebuilds mSelectMap. For 5 rows with 1 and 3 checked, two deletes run and the reload
			// shows 3 rows.
			for (int i = 0; i < mSelectMap.size(); i++)
			{
				if (mSelectMap.get(i))
				{
					DBManager
							.getInstance(SWToast.getToast().getAppContext())
							.deleteFavorite(NormalCollectList.get(i).mediaBean);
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
		// Reload on every resume so changes made on other screens show up.
		getCollect();
	}

	private class mTask extends AsyncTask<Void, Integer, List<DBBean>>
	{

		@Override
		protected List<DBBean> doInBackground(Void... params)
		{
			// Runs on the executor thread, keeping the database query off the UI thread.
			return DBManager.getInstance(SWToast.getToast().getAppContext())
					.getFavoriteVodList();
		}

		@Override
		protected void onPostExecute(List<DBBean> result)
		{
			// Results arriving after detach are ignored; isGetting is reset either way so later
			// getCollect calls can load again.
			isGetting = false;
			if (isAdded())
			{
				if (result != null)
				{
					NormalCollectList.clear();
					NormalCollectList.addAll(result);
				}
				refreshUI();
				super.onPostExecute(result);
			}
		}
	}

	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener()
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id)
		{

			// The position is an index into NormalCollectList, since the adapter reads that list
			// directly.
			MediaBean bean = NormalCollectList.get(position).mediaBean;
			Intent intent = new Intent(getActivity(), MediaPlayerActivity.class);
			Bundle bundle = new Bundle();
			// MediaPlayerActivity reads the bean back from this key in its onCreate.
			bundle.putSerializable(MediaPlayerActivity.MEDIABEAN, bean);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	};
	/**
	 * Rows are read straight from NormalCollectList; getItem and getItemId both return the
	 * position.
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
			// Re-tag on every bind because a recycled row may have held another position; the
			// shared listener uses the tag as the mSelectMap key.
			holder.toggle.setTag(position);
			holder.toggle.setOnCheckedChangeListener(mOnCheckedChangeListener);
			DBBean bean = NormalCollectList.get(position);
			// A null row still gets its toggle handled below, but its text and image are left as
			// the recycled view had them.
			if (bean != null)
			{
				holder.title.setText(Tools.parseNull(bean.mediaBean.getTitle()));
				holder.descrp.setText(Tools.parseNull(bean.mediaBean
						.getDescription()));
				holder.time.setText(Tools.parseTime(bean.utcmsSavetime,
						"MM-dd HH:mm:ss"));
				ImageLoader.getInstance()
						.displayImage(bean.mediaBean.getImage(), holder.image,
								mDisplayImageOptions);
			}
			if (isShow)
			{
				// The listener is attached before this call, so a state change it fires writes the
				// same value back for this position.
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
			return NormalCollectList.size();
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
			// The key is the position tagged in getView, so each toggle updates the row it
			// currently shows.
			Integer i = (Integer) buttonView.getTag();
			if (isChecked)
			{
				mSelectMap.put(i, true);
				Log.i(TAG, "eeeeee true " + i);
			} else
			{
				mSelectMap.put(i, false);
				Log.i(TAG, "eeeeee false " + i);
			}
		}
	};
}
