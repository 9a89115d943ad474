/*
 * Shows a paged list of alert notifications for the current device, fetched from CameraManager in
 * pages of pageSize on a background thread. Pulling down reloads from the first page and replaces
 * the list; pulling up requests the next page and appends it. After each page arrives, pull-up
 * stays enabled only if that page was full. Tapping an item marks it read locally and opens the
 * detail screen. Long-pressing asks for confirmation, deletes the message on the server, and then
 * removes it from the list.
 */
package com.quabera.video.monitor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.base.widget.DialogProgress;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quabera.main.ui.UpLine;
import com.quabera.video.monitor.adpter.AlertMessageAdapter;
import com.quabera.video.monitor.bean.NotificationBean;
import com.quabera.video.monitor.http.CameraManager;
import com.quabera.video.monitor.utils.SystemValue;
import com.privenor.niceplay.uhd.R;

import java.util.ArrayList;
import java.util.List;

public class AlertMessageActivity extends Activity implements
		View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	
	@ViewInject(R.id.alert_message_list)
	private PullToRefreshListView alertListView = null;
	private AlertMessageAdapter amAdapter;
	
	private DialogProgress mDialogProgress = null;
	private UpLine upLine1;
	
	@ViewInject(R.id.up_line) 
	private View mUpLine = null;
	
	private static final String TAG = AlertMessageActivity.class.getSimpleName();
	private static final int START_PAGE_INDEX    = 1;
	/**
	 * One-based page number: reset on pull-down, incremented on pull-up before the request, and
	 * read by the request on its worker thread.
	 */
	public int pageIndex    = START_PAGE_INDEX;
	private int pageSize    = 10;
	
	/**
	 * Shared with AlertMessageAdapter; every change here is followed by notifyDataSetChanged on
	 * the main thread.
	 */
	private ArrayList<NotificationBean> vrList = new ArrayList<NotificationBean>();
	private boolean isLoading = false;
	private boolean isRequesting = false;
	@SuppressWarnings("unused")
	private boolean isPullUp = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_alert_message);
		ViewUtils.inject(this);
		
		upLine1 = new UpLine(mUpLine, this);
		upLine1.mTxtVText.setText(getString(R.string.message_center));
		upLine1.mImgQr.setVisibility(View.GONE);
		upLine1.mImgSearch.setVisibility(View.GONE);
		upLine1.rightTxt.setVisibility(View.GONE);
		
		initListViewData();
		super.onCreate(savedInstanceState);
	}
	
	private void getAlertMessageList() {
		new GetAlertMessageList().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	private void initListViewData() {
		alertListView.getRefreshableView().setSelector(new ColorDrawable(0));
		// Pulling stays disabled until the first page returns and GetAlertMessageList sets the
		// mode.
		alertListView.setMode(PullToRefreshBase.Mode.DISABLED);
		
		amAdapter = new AlertMessageAdapter(this, vrList);
		alertListView.setAdapter(amAdapter);
		amAdapter.notifyDataSetChanged();
		
		alertListView.setOnRefreshListener( new PullToRefreshBase.OnRefreshListener2<ListView>(){
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				isLoading = true;
				pageIndex = START_PAGE_INDEX;
				getAlertMessageList(); 
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				isLoading = true;
				isPullUp = true;
				pageIndex++;
				getAlertMessageList();
			}
		});
		alertListView.setOnItemClickListener(this);
		alertListView.getRefreshableView().setOnItemLongClickListener(this);
		// Starts loading the first page as soon as the list is set up.
		getAlertMessageList();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent=new  Intent(AlertMessageActivity.this,AlertMessageDetialActivity.class);
		// The pull-to-refresh header occupies list position 0, so item n is vrList entry n-1;
		// state 1 is set before the detail screen opens.
		vrList.get(position-1).setState(1);
		amAdapter.notifyDataSetChanged();
		NotificationBean notiBean = vrList.get(position-1);
		if(notiBean!=null){
			intent.putExtra("MessageBean", notiBean);
			startActivity(intent);
		}
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.left:
			this.finish();
			break;
		}
	}
	
	public void showDeleteDialog(final int position,final int msgid) {
		new AlertDialog.Builder(this)
				.setTitle(R.string.delete)
				.setCancelable(true)
				.setMessage(R.string.user_del_msg_tips)
				.setPositiveButton(R.string.confirm,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {								
								// The device id serves as the camera id; position is kept so the
								// row can be removed locally once the server confirms.
								new DeleteUserMessage(SystemValue.deviceId,msgid,position).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
							}
						})
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.cancel();
							}
						})
				.create().show();
	}
	
	/**
	 * The progress dialog is created on first use and then reused; the negative verticalMargin
	 * shifts it off centre by 12% of the window height.
	 */
	private void showLoading(boolean show) {
		if (show) {
			if (mDialogProgress == null) {
				mDialogProgress = DialogProgress.create(this, "", true, true,
						R.anim.highlight_spinner, null);
				mDialogProgress
						.setBackgroundResource(R.drawable.highlight_bg_dialog_corner);
				WindowManager.LayoutParams lp = mDialogProgress
						.getWindow().getAttributes();
				lp.verticalMargin = -0.12f;
				mDialogProgress.getWindow().setAttributes(lp);
			}
			mDialogProgress.show();
		} else {
			if (mDialogProgress != null) {
				mDialogProgress.dismiss();
			}
		}
	}

	class DeleteUserMessage extends AsyncTask<Void, Void, Boolean>{
		private String cameraid;
		private int msgid;
		private int position;
		
		public DeleteUserMessage(String cameraid, int msgid,int position) {
			super();
			this.cameraid = cameraid;
			this.msgid = msgid;
			this.position=position;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	
		@Override
		protected Boolean doInBackground(Void... params) {
			return CameraManager.setNotificationDel(cameraid, msgid);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Skips all UI work if the activity is already closing; showLoading(false) does
			// nothing when no dialog was ever created.
			if (!AlertMessageActivity.this.isFinishing()) {
				showLoading(false);
				if(result){
					// The bounds check protects against the list having shrunk between the
					// long-press and the server's reply.
					if(vrList.size()>position){
					vrList.remove(position);
					amAdapter.notifyDataSetChanged();
					}
					// Once the last item is deleted, paging restarts at the first page.
					if (vrList.size()<=0) {
						isLoading = false;
						pageIndex=START_PAGE_INDEX;
					}
				}
			}
		}
	}
	
	private class GetAlertMessageList extends AsyncTask<Void, Void, Integer> {
		List<NotificationBean> messageBeans = null;

		@Override
		protected void onPreExecute() {
			if (!isLoading && vrList.size() == 0) {
			}
			isRequesting = true;
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(Void... params) {
			messageBeans = CameraManager.getAlertInfoList(SystemValue.deviceId, pageIndex, pageSize);
			// A non-null list, even an empty one, yields 1; a null list yields 0 and leaves vrList
			// untouched.
			return messageBeans != null ? 1 : 0;
		}

		@Override
		protected void onPostExecute(Integer result) {
			isRequesting = false;
			if (1 == result) {
				
				// The first page replaces the list contents; any later page is appended.
				if (START_PAGE_INDEX == pageIndex) {
					vrList.clear();
				}
				vrList.addAll(messageBeans);
				amAdapter.notifyDataSetChanged();
				
				// a short page means there is nothing more to load
				if (messageBeans.size() < pageSize) {
					// PULL_FROM_START allows only refresh, while BOTH also allows loading more.
					// With pageSize 10, a page of 7 items disables pull-up, but a page of 10 keeps
					// it on.
					alertListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				} else {
					alertListView.setMode(PullToRefreshBase.Mode.BOTH);
				}
			}
			// Runs on success and on failure, so the refresh indicator always stops.
			alertListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Returning true consumes the long press, so no click follows it, including for header or
		// out-of-range positions.
		if (vrList.size()<=position-1) {
			return true;
		}
		NotificationBean noBean = vrList.get(position-1);
		if(noBean!=null){
			// the list view position is offset by the pull-to-refresh header
			showDeleteDialog(position-1,noBean.getId());
		}		
		return true;
	}
	
}
