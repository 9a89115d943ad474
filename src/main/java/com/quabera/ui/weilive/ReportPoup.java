/*
 * Lets the user pick a report reason from a string-array resource and sends it, with the given
 * user id and media item, through SoapClient. Tapping a row highlights and disables it, then
 * starts a background request unless one is already running. On success the popup toasts and
 * closes; on failure it toasts and stays open for another try. show clears the selection each time
 * the popup opens.
 */
package com.quabera.ui.weilive;

import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.util.SWToast;
import com.base.widget.ListViewInScrollView;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.soap.SoapClient;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.quabera.ui.download.PopWnd;
import com.privenor.niceplay.uhd.R;

import java.util.concurrent.Executors;

public class ReportPoup  extends PopWnd{
	@ViewInject(R.id.listview)
	private ListViewInScrollView mListView = null;
	@ViewInject(R.id.cancel)
	private View Mcancel;
	/**
	 * Reason labels loaded in the constructor; getCount reads its length, and the tapped index
	 * selects the text sent to the server.
	 */
	private String[] mlists = null;
	/**
	 * Blocks overlapping requests: set when a task starts, cleared in onPostExecute on the main
	 * thread.
	 */
	private boolean isReorting = false; 
	private String userId = null;
	private MediaBean mediaBean;
	/**
	 * Index of the chosen reason, or -1 for none; it drives the highlight in getView and the
	 * reason read in doInBackground.
	 */
	private int mIndex = -1;
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cancel:
				dismiss();
				break;
			default:
				break;
			}
		}
	};
	private BaseAdapter mAdapter = new BaseAdapter() {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemHolder holder = null;
			if(convertView == null){
				holder = new ItemHolder();
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.weilive_report_item,null);
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			}else{
				holder = (ItemHolder) convertView.getTag();
			}
			holder.title.setText(mlists[position]);
			// Both branches set colour and enabled state, because a recycled row may still carry
			// the highlight from another position.
			if(mIndex == position){
				holder.title.setEnabled(false);
				holder.title.setTextColor(SWToast.getToast().getAppContext().getResources().getColor(R.color.theme_color));
			}else{
				holder.title.setTextColor(SWToast.getToast().getAppContext().getResources().getColor(R.color.text_color));
				holder.title.setEnabled(true);
			}
			return convertView;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public Object getItem(int position) {
			return position;
		}
		
		@Override
		public int getCount() {
			return mlists.length;
		}
	};
	
	public ReportPoup(View showParent,String userid,MediaBean mBean) {
		super(showParent, R.layout.weilive_report_poup, R.style.baseplayer_anim_bottom, Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,0,0);
		ViewUtils.inject(this,getContentView());
		setFocusable(true); 
		setBackgroundDrawable(new BitmapDrawable());    
		setOutsideTouchable(true);
		mediaBean = mBean;
		userId = userid;
		mlists = SWToast.getToast().getAppContext().getResources().getStringArray(R.array.reports);
		Mcancel.setOnClickListener(mOnClickListener);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mListView.setSelection(position);
				mIndex = position;
				mAdapter.notifyDataSetChanged();
				// A tap while a request is running only moves the highlight; no new request starts
				// until onPostExecute clears the flag.
				if(!isReorting){
					isReorting = true;
					// Each report runs on a newly created single-thread executor.
					new mTask().executeOnExecutor(Executors.newSingleThreadExecutor());
				}
			}
		});
	}
	private class mTask extends AsyncTask<Void, Integer, SoapClient.MiniResponse>{
		@Override
		protected SoapClient.MiniResponse doInBackground(Void... params) {
			return SoapClient.miniReport(userId, mlists[mIndex], mediaBean);
		}
		
		@Override
		protected void onPostExecute(SoapClient.MiniResponse result) {
			isReorting = false;
			// Only a non-null response with status 200 counts as success; a null response shows
			// the failure toast.
			if(result!=null && result.statusCode==200){
				SWToast.getToast().toast(SWToast.getToast().getAppContext().getString(R.string.report_sucess), true);
				dismiss();
			}else{
				SWToast.getToast().toast(SWToast.getToast().getAppContext().getString(R.string.report_fail), true);
			}
			super.onPostExecute(result);
		}
	}
	private class ItemHolder{
		@ViewInject(R.id.title)
		private TextView title;
	}
	
	@Override
	public synchronized void show() {
		// The selection is cleared before the popup appears, so a reopened popup shows no
		// highlighted row.
		mIndex = -1;
		mAdapter.notifyDataSetChanged();
		super.show();
	}
	
}
