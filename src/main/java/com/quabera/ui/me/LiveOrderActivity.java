/*
 * Shows the user's saved live-program reservations and lets them be played, multi-selected and
 * deleted. The list is loaded once in onCreate through LiveOrderUtil and handed by reference to
 * LiveOrderAdapter together with selectList, so edits made here show after notifyDataSetChanged.
 * Each reservation is keyed in selectList by its id joined with its EPG start time, so the same
 * program at two times stays distinct. Deletions are written back through LiveOrderUtil.saveList
 * and announced by posting an OrderChangeBean on the default EventBus.
 */
package com.quabera.ui.me;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.base.util.BarUtils;
import com.base.util.SWToast;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.jalnotor.sdk.column.ColumnBean;
import com.jalnotor.sdk.liveorder.LiveOrderData;
import com.jalnotor.sdk.liveorder.LiveOrderUtil;
import com.jalnotor.sdk.liveorder.OrderChangeBean;
import com.jalnotor.sdk.media.MediaBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.quabera.main.ui.VodActivity;
import com.quabera.ui.home.PlayerActivity;
import com.privenor.niceplay.uhd.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

/**
 * 我的预约Activity
 * 
 *
 */
public class LiveOrderActivity extends Activity implements View.OnClickListener {
	private static final String TAG = "LiveOrderActivity";
	
	@ViewInject(R.id.order_list)
	private ListView listView;
	@ViewInject(R.id.left)
	private ImageView left;
	@ViewInject(R.id.edit_btn)
	private TextView mEditBtn;
	@ViewInject(R.id.all_btn)
	private Button mAllBtn;
	@ViewInject(R.id.delete)
	private Button mDeleteBtn;
	@ViewInject(R.id.edit_content_bottom)
	private LinearLayout edit_content_bottom;
	@ViewInject(R.id.nodata)
	private RelativeLayout noOrderLinear;
	@ViewInject(R.id.history_see)
	private Button btnHistorySee;
	

	/**
	 * Stays null when no reservations were loaded, because initView creates it only for a
	 * non-empty list.
	 */
	private LiveOrderAdapter adapter;
	private boolean isEdit = false;
	private ArrayList<LiveOrderData> dataList = new ArrayList<LiveOrderData>();
	/**
	 * Selection keys built as id plus EPG start time, shared with the adapter to mark selected
	 * rows.
	 */
	private ArrayList<String> selectList = new ArrayList<String>();
	private DisplayImageOptions mDisplayImageOptions;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uhd_activity_live_order);
		BarUtils.setColorNoTranslucent(this,
				getResources().getColor(R.color.uhd_maincolor));
		ViewUtils.inject(this);
		initView();
		initListener();

	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Switches between the empty-state view and the edit button depending on whether any
		// reservation is held.
		if (dataList != null && dataList.size() > 0) {
			noOrderLinear.setVisibility(View.GONE);
			mEditBtn.setVisibility(View.VISIBLE);
		} else {
			noOrderLinear.setVisibility(View.VISIBLE);
			mEditBtn.setVisibility(View.GONE);
		}
		
	}

	private void initView() {
		
		// RGB_565 uses two bytes per pixel instead of four. A default poster is shown for empty or
		// failed URLs, and images are cached in memory and on disk.
		mDisplayImageOptions = new DisplayImageOptions.Builder()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.showImageForEmptyUri(R.drawable.poster_default)
		.showImageOnFail(R.drawable.poster_default)
		.cacheInMemory(true)
		.considerExifParams(true)
		.imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
		.cacheOnDisc(true).build();
		
		
		left.setOnClickListener(this);
		mAllBtn.setOnClickListener(this);
		mEditBtn.setOnClickListener(this);
		mDeleteBtn.setOnClickListener(this);

		// The returned list replaces the initial empty one, so the null check below guards a null
		// result from LiveOrderUtil.
		dataList = (ArrayList<LiveOrderData>) LiveOrderUtil.getList(this);
		if (dataList != null && dataList.size() > 0) {
			adapter = new LiveOrderAdapter(this, dataList, isEdit, selectList, mDisplayImageOptions);
			listView.setAdapter(adapter);
		}

	}

	private void initListener() {
		
		btnHistorySee.setOnClickListener(this);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Outside edit mode, a tap opens PlayerActivity with a MediaBean built from the
				// reservation's id, column id and meta. In edit mode it toggles the entry's key in
				// selectList and redraws.
				if (dataList != null) {
					LiveOrderData info = dataList.get(position);
					if (!isEdit) {
						Intent backIntent = new Intent();
						MediaBean bean = new MediaBean();
						bean.setId(info.getId());
						bean.setColumnId(info.getColumnId());
						bean.setMeta(info.getMeta());
						backIntent.setClass(LiveOrderActivity.this,
								PlayerActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("MediaBean", bean);
						backIntent.putExtras(bundle);
						startActivity(backIntent);

					} else {
						if (selectList.contains(info.getId()
								+ info.getEpgBeanStartUtc())) {
							selectList.remove(info.getId()
									+ info.getEpgBeanStartUtc());
						} else {
							selectList.add(info.getId()
									+ info.getEpgBeanStartUtc());
						}
						adapter.notifyDataSetChanged();
					}
				}

			}

		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		case R.id.edit_btn:
			// The bottom bar's visibility serves as the edit toggle: hidden means not editing.
			if (edit_content_bottom.getVisibility() == View.GONE) {
				setEdit(true);
				setViewShowByEditState(true);
			} else {
				setEdit(false);
				setViewShowByEditState(false);
			}
			break;
		case R.id.all_btn:
			setSelectAll();
			break;
		case R.id.delete:
			delete();
			break;
		case R.id.history_see: //回看
				{
				// Opens VodActivity with a column bean of id 1 and a fixed title, then finishes
				// this screen.
				ColumnBean liveBean = new ColumnBean();
				liveBean.setId(1);
			   	liveBean.setTitle("直播");
				Intent liveIntent = new Intent(this, VodActivity.class);
				liveIntent.putExtra("columnbean", liveBean);
				startActivity(liveIntent);
				finish();
				}
		  break;

		}
	}

	/**
	 * Keeps the activity's flag and the adapter's copy in step, then redraws so the select
	 * indicators appear or disappear.
	 */
	private void setEdit(boolean tag) {
		isEdit = tag;
		adapter.setEditState(tag);
		adapter.notifyDataSetChanged();
	}

	private void delete() {
		// An empty selection only shows a notice; nothing is removed or saved.
		if (selectList.size() <= 0) {
			SWToast.getToast().toast(getString(R.string.delete_notice),
					Toast.LENGTH_LONG);
		} else {
			// 更新预约列表
			if (dataList != null) {
				// Removing at i shifts the next item into slot i, so i is decremented to check it
				// again. For example, with keys A, B, C and A, B selected, both removals happen at
				// index 0 and C remains.
				for (int i = 0; i < dataList.size(); i++) {
					if (selectList.contains(dataList.get(i).getId()
							+ dataList.get(i).getEpgBeanStartUtc())) {
						dataList.remove(i);
						i--;
					}
				}
				selectList.clear();
				isEdit = false;
				adapter.setEditState(isEdit);
				adapter.notifyDataSetChanged();
				// Persists the trimmed list after the selection is cleared and edit mode is turned
				// off.
				LiveOrderUtil.saveList(this, dataList);

				if (dataList != null && dataList.size() > 0) {
					noOrderLinear.setVisibility(View.GONE);
					mEditBtn.setVisibility(View.VISIBLE);
					mEditBtn.setText(getString(R.string.edit));
				} else {
					noOrderLinear.setVisibility(View.VISIBLE);
					mEditBtn.setVisibility(View.GONE);
				}

				edit_content_bottom.setVisibility(View.GONE);
				
				//发送消息
				EventBus.getDefault().post(new OrderChangeBean());

			}
		}
	}

	/**
	 * Rebuilds selectList with every item's key. It does not switch into edit mode itself, so the
	 * marks show only while the adapter is already in edit state.
	 */
	private void setSelectAll() {
		selectList.clear();
		for (int i = 0; i < dataList.size(); i++) {
			selectList.add(dataList.get(i).getId()
					+ dataList.get(i).getEpgBeanStartUtc());
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * The parameter hides the isEdit field and only drives the visibility of the bottom bar and
	 * the edit button's text.
	 */
	private void setViewShowByEditState(boolean isEdit) {
		mEditBtn.setVisibility(View.VISIBLE);
		if (isEdit) {
			edit_content_bottom.setVisibility(View.VISIBLE);
			mEditBtn.setText(getString(R.string.cancel));
		} else {
			edit_content_bottom.setVisibility(View.GONE);
			mEditBtn.setText(getString(R.string.edit));
		}
	}

}
