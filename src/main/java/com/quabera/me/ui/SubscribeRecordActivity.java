/*
 * Shows the user's subscription records in a list. onCreate injects the views, installs the
 * anonymous adapter and starts getSubscribeRecord on a new thread. That runnable fetches the
 * subscription list and a media list, drops records whose service id is PALL_0, and posts a
 * runnable that refills mListData and mListBag and switches between the record views and the
 * no-data text. The adapter builds each row from mListData, using mListBag to turn service ids
 * into titles.
 */
package com.quabera.me.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.base.application.ActivityBase;
import com.base.util.SWToast;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.base.widget.ListViewInScrollView;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.media.MediaListBean;
import com.jalnotor.sdk.media.MediaManager;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClient;
import com.jalnotor.sdk.soap.SubscribeBean;
import com.quabera.main.ui.UpLine;
import com.privenor.niceplay.uhd.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * 订购记录
 *
 */
public class SubscribeRecordActivity extends ActivityBase implements View.OnClickListener {

	protected static final String  Tag = "SubscribeRecordActivity";

	@ViewInject(R.id.subscribe_record_list)
	private ListViewInScrollView mListView = null;

	@ViewInject(R.id.up_line)
	private View mVUpLine = null;

	@ViewInject (R.id.no_data)
	private TextView mNoData;

	/**
	 * Set by initData before the thread starts and cleared by the runnable, so an initData call in
	 * between starts no second fetch.
	 */
	private boolean mGettingSubscribeRecord = false;

	@ViewInject (R.id.sub_text_uhd)
	private  TextView hasData;

	@ViewInject (R.id.sub_text_uhd_des)
	private  TextView hasData_des;

	/**
	 * Refilled on the UI thread from the results of getSubscribeRecord and read by the adapter
	 * on the same thread.
	 */
	private ArrayList<SubscribeBean> mListData = new ArrayList<SubscribeBean>();

	private SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Media items whose ids are matched against service ids to find a readable title for each
	 * record.
	 */
	private ArrayList<MediaBean> mListBag = new ArrayList<MediaBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subscribe_record);
		ViewUtils.inject(this);
		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		// getSubscribeRecord checks this flag after its network calls, so a fetch ending after
		// destruction posts nothing.
		mRunning = false;
		super.onDestroy();
	}

	private void initView() {

		new UpLine(mVUpLine, this).mTxtVText.setText(getString(R.string.subscribe));
		mListView.setAdapter(adapter);
	}

	private void initData() {
		if(mGettingSubscribeRecord){
			return ;
		}
		mGettingSubscribeRecord = true;
		new Thread(getSubscribeRecord).start();
	}

	/**
	 * Fills four sample records whose start and end are both the current time in seconds, then
	 * shows the record views.
	 */
	private void inintDate(){
		SubscribeBean bean = new SubscribeBean();
		bean.setService_id("月包会员");
		bean.setStart_utcSecond(System.currentTimeMillis()/1000);
		bean.setEnd_utcSecond(System.currentTimeMillis()/1000);
		mListData.add(bean);
		SubscribeBean bean1 = new SubscribeBean();
		bean1.setService_id("季包会员");
		bean1.setStart_utcSecond(System.currentTimeMillis()/1000);
		bean1.setEnd_utcSecond(System.currentTimeMillis()/1000);
		mListData.add(bean1);
		SubscribeBean bean2 = new SubscribeBean();
		bean2.setService_id("半年包会员");
		bean2.setStart_utcSecond(System.currentTimeMillis()/1000);
		bean2.setEnd_utcSecond(System.currentTimeMillis()/1000);
		mListData.add(bean2);
		SubscribeBean bean3 = new SubscribeBean();
		bean3.setService_id("年包会员");
		bean3.setStart_utcSecond(System.currentTimeMillis()/1000);
		bean3.setEnd_utcSecond(System.currentTimeMillis()/1000);
		mListData.add(bean3);

		adapter.notifyDataSetChanged();
		hasData.setVisibility(View.VISIBLE);
		hasData_des.setVisibility(View.VISIBLE);
		mNoData.setVisibility(View.GONE);
	}

	private Runnable getSubscribeRecord = new Runnable() {

		@Override
		public void run() {

			ArrayList<SubscribeBean> list = SoapClient.getSubscribeList(Parameter.get("user"),
					"", 0);
			final MediaListBean mediaListBean = MediaManager.get(99, "-1", null, null, null,
					null, null, null, null, null, "tag", 0, 0,
					Parameter.get("language"));

			// Checked after the blocking calls; returning here also leaves mGettingSubscribeRecord
			// set.
			if (!mRunning) {
				return;
			}
			// A null list posts nothing and leaves the views as they were, while an empty list
			// still posts and shows the no-data text.
			if (null != list) {
				final ArrayList<SubscribeBean> filtered = new ArrayList<SubscribeBean>();
				//过滤掉 PALL_0
				for(SubscribeBean bean : list){
					if(!"PALL_0".equals(bean.getService_id())){
						filtered.add(bean);
					}
				}

				// Lists and views are changed only inside this posted runnable, not on the worker
				// thread.
				SWToast.getToast().getHandler().post(new Runnable() {
					@Override
					public void run() {
						mListData.clear();
						mListData.addAll(filtered);
						if(mListData.size()>0){
							adapter.notifyDataSetChanged();
							// mListBag is replaced only by a non-empty media list; otherwise the
							// earlier titles stay in use.
							if (mediaListBean != null &&null != mediaListBean.getList()
									&& mediaListBean.getList().size() > 0) {
								mListBag.clear();
								mListBag.addAll(mediaListBean.getList());
							}
							hasData.setVisibility(View.VISIBLE);
							hasData_des.setVisibility(View.VISIBLE);
							mNoData.setVisibility(View.GONE);
						}else {
							mNoData.setVisibility(View.VISIBLE);
							hasData.setVisibility(View.GONE);
							hasData_des.setVisibility(View.GONE);
						}
					}
				});

			}
			// Cleared once the refill is posted, before it runs, so the next initData may start a
			// new fetch.
			mGettingSubscribeRecord = false;
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;

		default:
			break;
		}
	}

	private BaseAdapter adapter = new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// 如果缓存convertView为空，则需要创建View

			if (null == convertView) {
				// Inflation and the four lookups happen only for a new row; recycled rows get the
				// holder back from their tag.
				convertView = LayoutInflater.from(SubscribeRecordActivity.this).inflate(
						R.layout.item_subscribe_record_list_new, null);

				holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.record_title);
				holder.startTime = (TextView) convertView.findViewById(R.id.text_create_time);
				holder.endTime = (TextView) convertView.findViewById(R.id.text_end_time);
				holder.price = (TextView) convertView.findViewById(R.id.text_price);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if( mListData != null && mListData.size()>0 ) {
				SubscribeBean sBean= mListData.get(position) ;
				String title = sBean.getService_id() ;
				// The title of the first media bean whose id equals the service id replaces it;
				// with no match the raw service id is shown.
				for(MediaBean bean :mListBag){
					if(bean.getId().equals(title)){
						title =bean.getTitle();
						break;
					}
					Log.v(Tag,"title:"+title+"----"+bean.getId());
				}
				holder.title.setText(title);

				if(title != null) {
					// Titles longer than four characters get the sub_length_five width and the
					// rest sub_length_four, so a five-character title takes the wider one.
					if(title.length()>4){
						ViewGroup.LayoutParams pa = holder.title.getLayoutParams();
						pa.width = getResources().getDimensionPixelSize(R.dimen.sub_length_five);
						holder.title.setLayoutParams(pa);
					}else{
						ViewGroup.LayoutParams pa = holder.title.getLayoutParams();
						pa.width =  getResources().getDimensionPixelSize(R.dimen.sub_length_four);
						holder.title.setLayoutParams(pa);
					}
				}
				holder.startTime
						.setText(mFormat.format(mListData.get(position).getStart_utcMs()));
				holder.endTime.setText(mFormat.format(mListData.get(position).getEnd_utcMs()));
				// The price is read in hundredths: 1234 shows as 12.34元, and 1205 takes the else
				// branch, which pads the remainder 5 to give 12.05元.
				int price = mListData.get(position).getPrice();
				if((price % 100) >= 10){
					holder.price.setText(price / 100+"."
							+ price % 100 + "元");
				}else {
					holder.price.setText(price / 100+".0"
							+ price % 100 + "元");
				}
			}
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public int getCount() {
			return mListData.size();
		}
	};

	/**
	 * Caches one row's four text views so that recycled rows skip findViewById.
	 */
	public final class ViewHolder {
		public TextView title;
		public TextView startTime;
		public TextView endTime;
		public TextView price;
	}

}
