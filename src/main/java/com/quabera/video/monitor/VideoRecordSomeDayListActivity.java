/*
 * Shows one day's cloud video records in a paged, pull-to-refresh grid and opens a player when a
 * record is tapped. onCreate reads the "RecordTime" extra, then initGridViewData binds
 * SomeDayVideoRecordAdapter to vrList, registers the pull listeners and starts the first request.
 * Each request runs GetSomeDayRecodeList, which makes the SOAP call in the background. On the main
 * thread it then replaces or extends vrList and picks the grid's pull mode. The listeners and the
 * task share pageIndex, isRequesting and vrList, and the adapter reads vrList directly.
 */
package com.quabera.video.monitor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClient;
import com.quabera.main.ui.UpLine;
import com.quabera.video.monitor.adpter.SomeDayVideoRecordAdapter;
import com.quabera.video.monitor.bean.VideoRecord;
import com.quabera.video.monitor.utils.SystemValue;
import com.privenor.niceplay.uhd.R;

import java.util.ArrayList;

public class VideoRecordSomeDayListActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener{
	
	private static final String TAG = "VideoRecordSomeDayListActivity";
	/**
	 * Pages are numbered from 1, and a reply that arrives while pageIndex equals this value
	 * replaces the list instead of appending to it.
	 */
	private static final int START_PAGE_INDEX = 1;
	
	@ViewInject(R.id.up_line)
	private View mUpLine = null;
	private UpLine upLine1;
	
	@ViewInject(R.id.record_someday_video_list)
	private PullToRefreshGridView videoRecordList = null;
	
	private SomeDayVideoRecordAdapter sDVRAdapter;
	
	/**
	 * Set by the pull listeners on the main thread and read by the background task when it builds
	 * the request.
	 */
	public int pageIndex = START_PAGE_INDEX;//当前的页数
	/**
	 * Also the end-of-data threshold: a reply with fewer than 18 records is treated as the last
	 * page.
	 */
	private int pageSize = 18;
	

	// 视频列表
	private ArrayList<VideoRecord> vrList = new ArrayList<VideoRecord>();

	private boolean isLoading = false;// 是否正在加载
	/**
	 * True from request start until its reply arrives; pull-down is ignored while it is set,
	 * pull-up is not.
	 */
	private boolean isRequesting = false;// 网络是否在请求状态	
	private boolean isPullUp = false;

	/**
	 * Day of records to fetch, taken from the "RecordTime" intent extra; only a digits-only value
	 * is sent, otherwise 0 is used.
	 */
	private String recordTime;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The views are injected before UpLine is built, because UpLine is given the injected
		// mUpLine view.
		setContentView(R.layout.activity_someday_record_list);
		ViewUtils.inject(this);
		upLine1 = new UpLine(mUpLine, VideoRecordSomeDayListActivity.this);
		upLine1.mTxtVText.setText(getString(R.string.yun_record_title));
		upLine1.mImgQr.setVisibility(View.GONE);
		upLine1.mImgSearch.setVisibility(View.GONE);
		upLine1.rightTxt.setVisibility(View.GONE);
		// Read before initGridViewData, because that method's first request uses recordTime.
		recordTime = getIntent().getStringExtra("RecordTime");
		initGridViewData();
		super.onCreate(savedInstanceState);
	}

	private void initGridViewData()
	{
		Log.i("ffff","enter-- initListViewData---");
		
		videoRecordList.getRefreshableView().setSelector(new ColorDrawable(0));// 去掉选中时填充色
		// Stays disabled until the first reply sets PULL_FROM_START or BOTH.
		videoRecordList.setMode(PullToRefreshBase.Mode.DISABLED);// 开始加载不需要下拉刷新和上啦加载
		
		// The adapter holds the same vrList object, so every change to vrList must be followed by
		// notifyDataSetChanged.
		sDVRAdapter = new SomeDayVideoRecordAdapter(this, vrList);
		videoRecordList.setAdapter(sDVRAdapter);
		sDVRAdapter.notifyDataSetChanged();
		
		videoRecordList
		.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>()
		{
			public void onPullDownToRefresh(
					PullToRefreshBase<GridView> refreshView)
			{
				// Pull-down resets to page 1, so its reply clears and replaces the list.
				if (!isRequesting)
				{
					isLoading = true;
					pageIndex = START_PAGE_INDEX;
					getUserYunVideoRecord();
				}

			}

			public void onPullUpToRefresh(
					PullToRefreshBase<GridView> refreshView)
			{
				isLoading = true;
				isPullUp = true;
				// Pull-up moves to the next page before the request is made, and its reply is
				// appended.
				pageIndex++;
				getUserYunVideoRecord();
			}
		});
		videoRecordList.setOnItemClickListener(this);
		// First load: pageIndex is still START_PAGE_INDEX here.
		getUserYunVideoRecord();
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left:
				this.finish();
			break;
		
		}
	}
	
	
	/**
	 * 获取云视频录制列表
	 */
	private void getUserYunVideoRecord() {
		// Each request runs on the shared AsyncTask thread pool.
		new GetSomeDayRecodeList().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(vrList != null) {
			// The grid position indexes vrList directly, because the adapter shows this same list
			// in the same order.
			VideoRecord record = vrList.get(position);
			Log.i("Feynman", "record url-----------: " + record.getVideoUrl());
			Intent intent = new Intent(this,MonitorPlayActivity.class);
			// The player is told this is a recording and gets the record's URL to play.
			intent.putExtra("IsRecord", true);
			intent.putExtra("VideoUrl", record.getVideoUrl());
			startActivity(intent);
		}
	}
	
	/**
	 * Each run is one page request: SOAP in doInBackground, then the list and grid are updated in
	 * onPostExecute on the main thread.
	 */
	private class GetSomeDayRecodeList extends AsyncTask<Void, Void, Integer>
	{
		/**
		 * Written in doInBackground and read in onPostExecute; null when the call returned
		 * nothing.
		 */
		ArrayList<VideoRecord> videoRecords = null;

		@Override
		protected void onPreExecute()
		{
			if (!isLoading && vrList.size() == 0)
			{

			}

			// Set on the main thread before the background work starts, so a pull-down that
			// arrives during the request is ignored.
			isRequesting = true;
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(Void... params)
		{
			long queryTime = 0;
			// A null or empty recordTime is left at 0, as it would not parse.
			if(!TextUtils.isEmpty(recordTime) && TextUtils.isDigitsOnly(recordTime)) {
				queryTime = Long.parseLong(recordTime);
			}
			Log.i("FFF", "queryTime " +queryTime);
			// Sends page size, page number, current user, the device id from SystemValue and the
			// day as a decimal string.
			videoRecords = SoapClient.getYunRecordSomeDayList(pageSize,
					pageIndex, Parameter.getUser(), SystemValue.deviceId, String.valueOf(queryTime));

			// Any non-null reply counts as success, even an empty list; only null gives 0.
			return videoRecords != null ? 1 : 0;
		}

		@Override
		protected void onPostExecute(Integer result)
		{
			// On a null reply the request state is cleared, the pull indicator is completed and
			// pull-down is enabled so the list can be reloaded.
			if (result == 0)
			{
				isRequesting = false;
				videoRecordList.onRefreshComplete();
				if (videoRecordList.getMode() == PullToRefreshBase.Mode.DISABLED)
				{
					videoRecordList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}
			} else
			{
				if (result == 1)
				{
					Log.i(TAG, "result : " + result + " videoRecords " + videoRecords.size());
					isRequesting = false;
					sDVRAdapter.notifyDataSetChanged();
					videoRecordList.onRefreshComplete();
					// Page 1 clears the old records before adding, so a refresh never duplicates
					// rows.
					if (START_PAGE_INDEX == pageIndex)
					{
						vrList.clear();
					}

					vrList.addAll(videoRecords);
					sDVRAdapter.notifyDataSetChanged();

					// 修改片尾显示内容
					if (videoRecords.size() < pageSize)
					{// 加载完成
						videoRecordList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					} else
					{// 可以上拉加载
						videoRecordList.setMode(PullToRefreshBase.Mode.BOTH);
					}

				}

				super.onPostExecute(result);
			}
		}

	}

	

}
