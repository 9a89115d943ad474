/*
 * Shows a list of events fetched once from an activity-list endpoint, and sends a tapped event to
 * one of three screens. onCreate wires the back button and item click handler, attaches the
 * adapter, then starts the HTTP request. The request's success callback parses the JSON with Gson,
 * appends the entries to mList and refreshes the adapter. The adapter reads mList to draw rows,
 * and the click handler reads it to resolve a tap. Column-type items open a column screen, type 3
 * items open a signup URL, and all other items open TempleEventActivity with the item.
 */
package com.privenor.temp;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.application.ActivityBase;
import com.base.util.BarUtils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalnotor.sdk.column.ColumnBean;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClient;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quabera.me.ui.WebViewActivity;
import com.privenor.niceplay.ColumnJumpUtil;
import com.privenor.niceplay.MediaDisplayConfig;
import com.privenor.niceplay.uhd.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class TempAllEventActivity extends ActivityBase implements View.OnClickListener{
	protected static final String TAG = "TempAllEventActivity";
	private AllEventAdapter allEvenAdapter;
	private PullToRefreshListView mLv;
	
	private AllEventBean mAllEventBean;
	/**
	 * Backing list for both the adapter and the click handler; the shown code only appends to it,
	 * in response order.
	 */
	private List<AllEventBean.ListBean> mList = new ArrayList<AllEventBean.ListBean>();
	private List<ColumnBean> mListColumnBean = new ArrayList<ColumnBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_temp_all_event);
		BarUtils.setColorNoTranslucent(this,getResources().getColor(R.color.uhd_maincolor));
		initView();
		// initView must run first, because initData attaches the adapter to the mLv that initView
		// looks up.
		initData();
		// The fetch is asynchronous, so the list shows no rows until the callback fills mList.
		getAllEventData();
	}

	private void initView() {
		findViewById(R.id.back).setOnClickListener(this);
		
		mLv = (PullToRefreshListView)findViewById(R.id.lv_all_event);
		
	
		mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row positions run one ahead of mList, so tapped position 1 reads mList index 0.
				AllEventBean.ListBean listBean = mList.get(position-1);
				// The ColumnBean is built from the item so that the column screen and the detail
				// screen get the same ids; pid -1 and leaf false are fixed values.
				ColumnBean columnBean = new ColumnBean();
				columnBean.setId(listBean.getColumnID());
				columnBean.setPid(-1);
				columnBean.setTitle(listBean.getName());
				columnBean.setType(listBean.getColumnType());
				columnBean.setLeaf(false);
				columnBean.setCategoryId(listBean.getCategoryId());
				columnBean.mouldId = listBean.getId();
				
				// 是栏目跳转到栏目
				if("J".equalsIgnoreCase(columnBean.getType())|| "JC".equals(columnBean.getType())
						||"JB".equals(columnBean.getType()) || "JA".equalsIgnoreCase(columnBean.getType())){
					// Reached for types J and JA in any letter case, or JC and JB exactly; the
					// signup and detail routes below are skipped.
					ColumnJumpUtil.startColumnActivity(TempAllEventActivity.this, columnBean, null);
					return ;
				}
				
				// Type 3 items are signup links; if the URL is empty or null, the tap does
				// nothing.
				if (listBean.getType() == 3) {
					String url = listBean.getSignupUrl();
					if (!TextUtils.isEmpty(url)) {
						if (url.contains("?")) {
							url = url + "" + "&userId=" + Parameter.getUser()
							+ "&phone=" + Parameter.getMobile() + "&t="
							+ System.currentTimeMillis() + "&platform=android";
						} else {
							url = url + "" + "?userId=" + Parameter.getUser()
							+ "&phone=" + Parameter.getMobile() + "&t="
							+ System.currentTimeMillis() + "&platform=android";
						}
						Log.v(TAG,"url" + url);

						// A signupSupport of 1 hands the URL to an outside app through
						// ACTION_VIEW; any other value opens it in WebViewActivity, along with the
						// item name.
						if (listBean.getSignupSupport() == 1) {
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);
							Uri content_url = Uri.parse(url);
							intent.setData(content_url);
							startActivity(intent);
						}else {
							Intent intent = new Intent(TempAllEventActivity.this,WebViewActivity.class);
							intent.putExtra("name", listBean.getName());
							intent.putExtra("me_item", 10);
							intent.putExtra("LoadUrl", url);
							startActivity(intent);
						}
					}
					return ;
				}
				
				// Default route: the detail screen gets both the built ColumnBean and the raw
				// item, so both types must be Serializable.
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				intent.setClass(TempAllEventActivity.this, TempleEventActivity.class);
				bundle.putSerializable("columnbean", columnBean);
				bundle.putSerializable("listBean", listBean);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
	}


	private void initData() {
		allEvenAdapter = new AllEventAdapter();
		mLv.setAdapter(allEvenAdapter);
	}

	/**
	 * Must follow every change to mList, so that the adapter's count matches the list it draws
	 * from.
	 */
	protected void reflushUI() {
		allEvenAdapter.notifyDataSetChanged();
	}

	
	/**
	 * Formats epoch milliseconds as a yyyy-MM-dd date in GMT rather than the device zone, e.g. 0
	 * gives 1970-01-01; a new formatter is built on each call.
	 */
	public String getDate(long time){
		SimpleDateFormat hms = new SimpleDateFormat("yyyy-MM-dd");
		hms.setTimeZone(TimeZone.getTimeZone("GMT")); //设置为格林尼治时间

		Date tTime = new Date(time);
		String totalTime = hms.format(tTime);

		return totalTime;
	}
	
	private void getAllEventData() {
		// Requests only the first page, of at most 30 events; the host comes from
		// SoapClient.getEPX().
		String url = "http://"+SoapClient.getEPX()+"/epgx/activity/list?pageindex=1&pagesize=30" ;
		
		Log.v("getAllEventData","-All-"+ url);

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				 Log.v("getAllEventData", String.valueOf(error.getMessage()));
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {

			}

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.v(TAG,"--getAllEventData--onSuccess:   " + responseInfo.result);
				Gson gson = new Gson();
				// Malformed JSON is logged and dropped, which leaves the list as it was.
				try {
					mAllEventBean = gson.fromJson(responseInfo.result, AllEventBean.class);
				} catch (JsonParseException e) {
					Log.v(TAG, "--getAllEventData--parse error: " + e.getMessage());
					return;
				}
				// An empty response body parses to null, which also leaves the list unchanged.
				if (mAllEventBean == null) {
					return;
				}
				
				List<AllEventBean.ListBean> list = mAllEventBean.getList();
				if (list != null) {
					// Entries are appended, so each successful response adds to the rows already
					// shown.
					mList.addAll(list);
					mListColumnBean.clear();
				}
				reflushUI();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * Draws one row per mList entry, and reuses inflated rows through the HolderView kept as the
	 * view's tag.
	 */
	class AllEventAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int pos, View converView, ViewGroup parent) {
			HolderView holderView ;
			if (converView == null) {
				// For a new row, the child views are looked up once and cached in the tag, so
				// recycled rows skip findViewById.
				converView = LayoutInflater.from(TempAllEventActivity.this).inflate(R.layout.item_all_event, null);
				holderView = new HolderView();
				holderView.image = (ImageView) converView.findViewById(R.id.iv_des_img);
				holderView.tvTime = (TextView) converView.findViewById(R.id.tv_event_time);
				holderView.tvDes = (TextView) converView.findViewById(R.id.tv_des);
				holderView.tv_name = (TextView) converView.findViewById(R.id.name);
				converView.setTag(holderView);
			}else {
				holderView = (HolderView) converView.getTag();
			}
			
			AllEventBean.ListBean listBean = mList.get(pos);
			holderView.tv_name.setText(listBean.getName());
			// Marks the name as selected, which a TextView needs before it can marquee-scroll long
			// names.
			holderView.tv_name.setSelected(true);
			holderView.tvDes.setText(listBean.getDescription());
			
			String dateStart = getDate(listBean.getStartUtc());
			String dateEnd = getDate(listBean.getEndUtc());
			// E.g. a start of 0 and an end of 86400000 show 活动时间：1970-01-01~1970-01-02.
			String timeString = "活动时间：" + dateStart + "~" + dateEnd;

			holderView.tvTime.setText(timeString);
			// The URL is trimmed before loading, and no load starts when it is null.
			if (listBean.getImageUrl() != null) {
				ImageLoader.getInstance().displayImage(listBean.getImageUrl().trim(), holderView.image,
						MediaDisplayConfig.getVodConfig());
			}
			
			return converView;
		}
		
	}
	
	
	class HolderView{
	ImageView image;
	TextView tvDes;
	TextView tvTime;
	TextView tv_name;
	}
}
