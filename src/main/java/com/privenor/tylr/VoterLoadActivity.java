/*
 * Shows a picker list of regions under a parent code and hands the chosen one back to the calling
 * activity. onCreate reads the code, builds the list view, then starts an asynchronous xUtils GET
 * whose callbacks show and hide a progress dialog, fill mData from the Gson-parsed reply and
 * refresh the adapter. mData is the one list shared by the adapter and the click handler, and a
 * click returns that entry as the activity result.
 */
package com.privenor.tylr;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.base.application.ActivityBase;
import com.base.widget.DialogProgress;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.jalnotor.sdk.param.Parameter;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.privenor.children.data.RegionListBean;
import com.privenor.niceplay.uhd.R;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class VoterLoadActivity extends ActivityBase {

	private ListView lv;
	private LoadAdapter loadAdapter;
	/**
	 * Replaced only after a successful load, so a failed load leaves the list as it was, empty on
	 * first load.
	 */
	private List<RegionListBean.Data> mData = new ArrayList<RegionListBean.Data>();
	private DialogProgress mDialogProgress = null;
	private String code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voter_load);
		code = getIntent().getStringExtra("code");
		// An intent without a "code" extra, or with an empty one, falls back to "XJ".
		if (TextUtils.isEmpty(code)) {
			code = "XJ";
		}
		initView();
		initData();
	}

	private void initView() {
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lv = (ListView) findViewById(R.id.lv_load);
		loadAdapter = new LoadAdapter();
		lv.setAdapter(loadAdapter);

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Reuses the starting intent as the result, adding the chosen region under
				// "LOADNAME"; this relies on RegionListBean.Data being Serializable, or the cast
				// throws.
				setResult(RESULT_OK,
						getIntent().putExtra("LOADNAME", (Serializable) mData.get(position)));
				finish();
			}
		});
	}

	private void initData() {
		HttpUtils http = new HttpUtils();
		// The host comes from Parameter.get("vote_region"), and the parent code is URL-encoded
		// into the pcode query parameter.
		String url = "http://" + Parameter.get("vote_region") + "/epgx/activity/vote/region/list?pcode=" + encodeParam(code);
		http.send(HttpRequest.HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				loading(false);
				Log.v("VoterLoadActivity", "onSuccess   "
						+ responseInfo.result);
				Gson gson = new Gson();
				RegionListBean regionListBean;
				try {
					regionListBean = gson.fromJson(
							responseInfo.result, RegionListBean.class);
				} catch (JsonParseException e) {
					regionListBean = null;
				}
				// A reply without a data array yields null here and is treated as a failed load.
				List<RegionListBean.Data> data = regionListBean == null ? null : regionListBean.getData();
				if (data == null) {
					Toast.makeText(VoterLoadActivity.this, "获取数据失败！",
							Toast.LENGTH_SHORT).show();
					return;
				}
				mData.clear();
				mData.addAll(data);
				reflushUI();
			}

			@Override
			public void onStart() {
				loading(true);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				loading(false);
				Toast.makeText(VoterLoadActivity.this, "获取数据失败！",
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Returns the raw value if UTF-8 is not available, which the Java platform requires to be
	 * present.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	protected void reflushUI() {
		loadAdapter.notifyDataSetChanged();
	}

	public class LoadAdapter extends BaseAdapter implements ListAdapter {

		@Override
		public int getCount() {
			return mData.size();
		}

		/**
		 * Returns the position rather than the region; callers read mData directly.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: the TextView is found once on inflation and cached in the view's
			// tag.
			HolderView holderView = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(VoterLoadActivity.this)
						.inflate(R.layout.item_voter_load, null);
				holderView = new HolderView();
				holderView.loadName = (TextView) convertView
						.findViewById(R.id.tv_load_name);
				convertView.setTag(holderView);
			} else {
				holderView = (HolderView) convertView.getTag();
			}
			RegionListBean.Data data = mData.get(position);
			holderView.loadName.setText(mData.get(position).getName());
			return convertView;
		}
	}

	class HolderView {
		TextView loadName;
	}

	/**
	 * Builds the dialog on first use and reuses it afterwards; exceptions from showing or
	 * dismissing are ignored, so a dialog failure never stops the load.
	 */
	private void loading(boolean show) {
		try {
			if (show) {
				if (mDialogProgress == null) {
					mDialogProgress = DialogProgress.create(this, "", true,
							true, R.anim.highlight_spinner, null);
					mDialogProgress.setBackgroundResource(R.drawable.highlight_bg_dialog_corner);
					mDialogProgress.setCanceledOnTouchOutside(false);
					mDialogProgress.setText(R.string.logining);
				}
				mDialogProgress.show();
			} else {
				if (mDialogProgress != null) {
					mDialogProgress.dismiss();
				}
			}
		} catch (Exception e) {
		}
	}
}
