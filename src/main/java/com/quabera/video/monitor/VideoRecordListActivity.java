/*
 * Shows the current device's cloud recordings grouped by date, with pull-to-refresh.
 * initListViewData binds the adapter to vrList and starts the first load. Each load runs
 * GetUserRecodeList, which fetches the list for the user and SystemValue.deviceId in the
 * background. On the main thread it then replaces vrList when pageIndex is 1 or appends to it
 * otherwise. Tapping a row opens VideoRecordSomeDayListActivity for that date unless its video
 * count is "0". Leaving through the back button or the back key sets
 * FragmentMonitorCloudVideo.REQUEST_CODE as the result.
 */
package com.quabera.video.monitor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.base.util.SWToast;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.base.widget.DialogProgress;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClient;
import com.quabera.main.ui.UpLine;
import com.quabera.video.monitor.adpter.VideoRecordAdapter;
import com.quabera.video.monitor.bean.VideoRecord;
import com.quabera.video.monitor.fragment.FragmentMonitorCloudVideo;
import com.quabera.video.monitor.utils.SystemValue;
import com.privenor.niceplay.uhd.R;

import java.util.ArrayList;

/**
 * 视频的按年月日列表
 * 
 */
public class VideoRecordListActivity extends Activity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	private static final String TAG = "VideoRecordListActivity";

	@ViewInject(R.id.video_record_list)
	private PullToRefreshListView videoRecordList = null;
	private VideoRecordAdapter vRAdapter;// 录像列表适配器
	private UpLine upLine1;
	@ViewInject(R.id.up_line)
	private View mUpLine = null;

	/**
	 * Value 1 makes the next result replace vrList; any higher value makes it append.
	 */
	public int pageIndex = 1;// 页码
	private int pageSize = 10;

	/**
	 * Backing list shared with vRAdapter; it changes only in onPostExecute, on the main thread.
	 */
	private ArrayList<VideoRecord> vrList = new ArrayList<VideoRecord>();

	private boolean isLoading = false;
	private boolean isRequesting = false;
	private boolean isPullUp = false;

	private DialogProgress mDialogProgress = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.activity_record_list);
		// Runs after setContentView, because injection looks the views up in the inflated layout.
		ViewUtils.inject(this);
		upLine1 = new UpLine(mUpLine, this);
		upLine1.mTxtVText.setText(getString(R.string.yun_record_title));
		upLine1.mImgQr.setVisibility(View.GONE);
		upLine1.mImgSearch.setVisibility(View.GONE);
		upLine1.rightTxt.setVisibility(View.GONE);
		initListViewData();
		super.onCreate(savedInstanceState);
	}

	/**
	 * 短线程方式获取云录播列表
	 * */
	private void getUserYunVideoRecord() {
		// Every request runs on the shared AsyncTask thread pool, so concurrent pulls can run in
		// parallel.
		new GetUserRecodeList().executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void initListViewData() {
		Log.i("ffff", "enter-- initListViewData---");
		// A transparent selector removes the pressed-row highlight.
		videoRecordList.getRefreshableView().setSelector(
				new ColorDrawable(Color.TRANSPARENT));
		videoRecordList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);// 只允许下拉刷新
		vRAdapter = new VideoRecordAdapter(VideoRecordListActivity.this,
				vrList);
		videoRecordList.setAdapter(vRAdapter);
		vRAdapter.notifyDataSetChanged();

		videoRecordList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 下拉刷新
						isLoading = true;
						pageIndex = 1;
						getUserYunVideoRecord();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 上拉加载
						isLoading = true;
						isPullUp = true;
						pageIndex++;
						getUserYunVideoRecord();
					}
				});
		videoRecordList.setOnItemClickListener(this);
		getUserYunVideoRecord();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent i = new Intent(this, VideoRecordSomeDayListActivity.class);
		// Offsets by one for the refresh header at position 0, so tapping the first record
		// (position 1) reads vrList index 0.
		VideoRecord vr = vrList.get(position - 1);
		if (vr != null) {

			// A count of "0" only toasts and does not navigate.
			if ("0".equals(vr.getVideoNum())) {
				SWToast.getToast().toast(R.string.no_data, false);
			} else {
				i.putExtra("RecordTime", vr.getRecordTime());
				startActivity(i);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			// Both exits set the same result code before finishing.
			setResult(FragmentMonitorCloudVideo.REQUEST_CODE);
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			setResult(FragmentMonitorCloudVideo.REQUEST_CODE);
			finish();
			break;

		default:
			break;
		}
		return false;
	}

	/** 显示或隐藏加载效果 */
	private void showLoading(boolean isShow) {
		if (isShow) {
			// 显示加载
			if (mDialogProgress == null) {
				mDialogProgress = DialogProgress.create(this, "", true, true,
						R.anim.highlight_spinner, null);
				mDialogProgress
						.setBackgroundResource(R.drawable.highlight_bg_dialog_corner);
				WindowManager.LayoutParams lp = mDialogProgress.getWindow()
						.getAttributes();
				lp.verticalMargin = -0.12f;
				mDialogProgress.getWindow().setAttributes(lp);
			}
			mDialogProgress.show();
		} else {
			// 隐藏加载
			if (mDialogProgress != null) {
				mDialogProgress.dismiss();
			}
		}
	}

	/**
	 * 获取用户云录播视频列表任务
	 * */
	private class GetUserRecodeList extends
			AsyncTask<Void, Void, Integer> {

		/**
		 * Filled in doInBackground and read in onPostExecute.
		 */
		ArrayList<VideoRecord> videoRecords = null;

		@Override
		protected void onPreExecute() {
			if (isLoading == false) {
				if (vrList.size() == 0) {
				}
			}
			showLoading(true);
			isRequesting = true;
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(Void... params) {
			// Passes only the user and device id, so every call fetches the same list regardless
			// of pageIndex.
			videoRecords = SoapClient.getYunRecordList(
					Parameter.getUser(), SystemValue.deviceId);
			if (videoRecords != null) {
				Log.i(TAG,"videoRecords size : " + videoRecords.size() + " ");
				return 1;
			} else {
				return 0;
			}
		}

		@Override
		protected void onPostExecute(Integer result) {
			Log.i(TAG, "result : " + result);
			isRequesting = false;
			showLoading(false);
			// Result 1 means the list was non-null; on failure vrList keeps its old contents.
			if (1 == result) {
				// For example, a pull-down sets pageIndex to 1, so the list is cleared before
				// adding; at pageIndex 2 the records are appended.
				if (1 == pageIndex) {
					vrList.clear();
				}
				vrList.addAll(videoRecords);
				vRAdapter.notifyDataSetChanged();
			}
			// Called on success and on failure, so the refresh header always collapses.
			videoRecordList.onRefreshComplete();
			super.onPostExecute(result);
		}
	}
}
