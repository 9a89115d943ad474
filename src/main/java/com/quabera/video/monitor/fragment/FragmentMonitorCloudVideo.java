/*
 * Fragment that shows cloud-recording offers for one camera in three panels, only one visible at a
 * time: an intro panel with an open button, a product list, and a list of monthly plans to buy.
 * Pressing open shows the product list and starts GetCloudProduct, which fetches media items in
 * the background and sorts them by id into a free week item (FreeMediaBean), monthly items
 * (monthBean) and the product rows in beans. Row taps come back through onViewClick: tag 0
 * subscribes the free item with FreeCloudServerBuyTask, and any other tag shows the monthly plans,
 * whose buy buttons open a payment chooser and then WeiXinPay. When either path succeeds,
 * VideoRecordListActivity is started for a result. curCameraId is reloaded from preferences
 * whenever the fragment resumes or is shown again.
 */
package com.quabera.video.monitor.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.base.application.FragmentBase;
import com.base.errorprompt.SoapErrorPrompt;
import com.base.pay.PayListener;
import com.base.pay.PayWay;
import com.base.pay.WeiXinPay;
import com.base.util.SWToast;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.base.widget.DialogProgress;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.media.MediaDataUtil;
import com.jalnotor.sdk.media.MediaListBean;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClient;
import com.quabera.main.ui.UpLine;
import com.quabera.video.monitor.VideoRecordListActivity;
import com.quabera.video.monitor.adpter.YunRecordProAdapter;
import com.quabera.video.monitor.bean.YunProductBean;
import com.quabera.video.monitor.listenner.OnBackListenner;
import com.quabera.video.monitor.utils.PreferenceUtils;
import com.quabera.video.monitor.utils.SystemValue;
import com.privenor.niceplay.uhd.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

public class FragmentMonitorCloudVideo extends FragmentBase implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		YunRecordProAdapter.OnItemViewClickListenner {
	private static final String TAG = "FragmentMonitorCloudVideo";
	public static final String CAMERA_BUY_FLAG = "Camera";
	/**
	 * Substrings looked for inside each fetched item id, to tell the free week offer from the
	 * monthly plans.
	 */
	private static final String CAMERA_CLOUD_WEEK = "Camera_Cloud_Week";
	private static final String CAMERA_CLOUD_MONTH = "Camera_Cloud_Month";
	public static int REQUEST_CODE = 100;
	/**
	 * Set in onAttach by casting the host activity, so the host must implement OnBackListenner or
	 * attaching throws a ClassCastException.
	 */
	private OnBackListenner mOnBackLisener;
	/**
	 * Cached root view: onCreateView inflates and injects only while this is null, and
	 * onDestroyView clears it.
	 */
	private View mVRoot;
	@ViewInject(R.id.up_line)
	private View mUpLine = null;
	private UpLine upLine1;

	@ViewInject(R.id.open_yun_record_layout)
	private RelativeLayout openYunLayout = null;
	@ViewInject(R.id.open_yun_btn)
	private Button openYunBtn = null;
	@ViewInject(R.id.buy_yun_layout)
	private View buyYunLayout = null;
	@ViewInject(R.id.yun_record_list)
	private ListView yunRecordList = null;
	@ViewInject(R.id.yun_record_pro_buy_list)
	private ListView yunRecordProBuyList = null;
	@ViewInject(R.id.buy_cur_layout)
	private LinearLayout buyCurLayout = null;

	private List<MediaBean> mediaBeans = null;

	/**
	 * Same list instance is handed to YunRecordProAdapter and is cleared and refilled by
	 * GetCloudProduct, so the adapter sees new rows after notifyDataSetChanged.
	 */
	private List<YunProductBean> beans = new ArrayList<YunProductBean>();
	private YunRecordProAdapter yRPadapter;
	/**
	 * Replaced by a new list on each fetch and holds every monthly item in fetch order; mPosSelect
	 * indexes into it.
	 */
	private List<MediaBean> monthBean = null;
	private int mPosSelect = 0;
	private String curCameraId;
	private DialogProgress mDialogProgress = null;
	/**
	 * Holds the last week item seen by the latest fetch; if several ids match, the last one wins.
	 */
	private MediaBean FreeMediaBean = null;

	public void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate");
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		// Each resume resets the panels to the intro, then reads the camera id stored under
		// "cur_camera_" plus the current user.
		initViewLayout();
		curCameraId = PreferenceUtils.getConfig(getActivity(), "cur_camera_"
				+ Parameter.getUser());
		Log.i(TAG, "Parameter.getUser() " + Parameter.getUser()
				+ " curcameraid: " + curCameraId);
		// A missing or empty stored id falls back to SystemValue.deviceId, so later purchase
		// checks see a non-empty id whenever that field has one.
		if (curCameraId == null || "".equals(curCameraId)) {
			curCameraId = SystemValue.deviceId;
			Log.i(TAG, "FragmentMonitorCloudVideo " + curCameraId);
		}
		super.onResume();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// Shown again through a hide/show transaction: repeats the onResume reset, because showing
		// a hidden fragment does not call onResume.
		if (!hidden) {
			initViewLayout();
			curCameraId = PreferenceUtils.getConfig(getActivity(),
					"cur_camera_" + Parameter.getUser());
			Log.i(TAG, "Parameter.getUser() " + Parameter.getUser()
					+ " curcameraid: " + curCameraId);
			if (curCameraId == null || "".equals(curCameraId)) {
				curCameraId = SystemValue.deviceId;
				Log.i(TAG, "FragmentMonitorCloudVideo " + curCameraId);
			}
		}
		super.onHiddenChanged(hidden);

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onAttach(Activity activity) {
		mOnBackLisener = (OnBackListenner) activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reuses the cached root so the injected fields and UpLine set up below are kept across
		// view re-creation.
		if (mVRoot == null) {
			mVRoot = LayoutInflater.from(getActivity()).inflate(
					R.layout.fragment_video_monitor_yun_record, null);
			ViewUtils.inject(this, mVRoot);
			upLine1 = new UpLine(mUpLine, this);
			upLine1.mTxtVText.setText(getString(R.string.yun_record_title));
			upLine1.mImgQr.setVisibility(View.GONE);
			upLine1.mImgQr
					.setImageDrawable(getResources().getDrawable(
							R.drawable.security_add));
			upLine1.mImgSearch.setVisibility(View.GONE);
			initViewLayout();
			setListenner();
		}
		Log.i(TAG, "onCreateView");
		return mVRoot;
	}

	private void initViewLayout() {
		// Start state: only the intro panel is visible.
		openYunLayout.setVisibility(View.VISIBLE);
		buyYunLayout.setVisibility(View.GONE);
		buyCurLayout.setVisibility(View.GONE);
	}

	private void setListenner() {
		yunRecordList.setOnItemClickListener(buyYunItemClickListenner);
		openYunBtn.setOnClickListener(this);
	}

	private AdapterView.OnItemClickListener buyYunItemClickListenner = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

		}
	};

	@Override
	public void onDestroyView() {
		mVRoot = null;
		Log.i(TAG, "-----------navigation destroyView");
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The left id acts as back, stepping one panel per press: purchase list to product list,
		// product list to intro, and from the intro the host is told to go back.
		case R.id.left:
			if (buyYunLayout.getVisibility() == View.VISIBLE) {
				openYunLayout.setVisibility(View.VISIBLE);
				buyYunLayout.setVisibility(View.GONE);
				buyCurLayout.setVisibility(View.GONE);
			} else if (buyCurLayout.getVisibility() == View.VISIBLE) {
				openYunLayout.setVisibility(View.GONE);
				buyYunLayout.setVisibility(View.VISIBLE);
				buyCurLayout.setVisibility(View.GONE);
			} else if (openYunLayout.getVisibility() == View.VISIBLE
					&& mOnBackLisener != null) {
				mOnBackLisener.onFragmentBack(1, true);
			}
			break;
		case R.id.open_yun_btn:
			openYunLayout.setVisibility(View.GONE);
			buyYunLayout.setVisibility(View.VISIBLE);
			buyCurLayout.setVisibility(View.GONE);
			Log.i(TAG, "GetCloudProduct execute");
			// The task runs off the main thread, while the adapter is set right after on this
			// thread; onPostExecute is posted to the main thread after this click handler returns,
			// so yRPadapter is already set when the task refreshes it.
			new GetCloudProduct()
					.executeOnExecutor(
							Executors.newFixedThreadPool(5),
							new Void[] {});
			yRPadapter = new YunRecordProAdapter(getActivity(), beans, this);
			yunRecordList.setAdapter(yRPadapter);

			break;
		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (REQUEST_CODE == resultCode && mOnBackLisener != null) {
			mOnBackLisener.onFragmentBack(1, true);
		}
	}

	@Override
	public boolean onKeyDown(int keycode) {
		// Returns true when the key is consumed, false otherwise.
		boolean ret = true;
		switch (keycode) {
		case KeyEvent.KEYCODE_BACK:
			if (mOnBackLisener != null) {
				mOnBackLisener.onFragmentBack(1, true);
				break;
			}
			// without a back listener the key is not handled
		default:
			ret = false;
		}
		return ret;
	}

	@Override
	public void onViewClick(int tag) {
		Log.i(TAG, "item onclick : " + tag);
		// Tag 0 subscribes the free week item; any other tag switches to the monthly purchase
		// panel.
		if (tag == 0) {
			new FreeCloudServerBuyTask(FreeMediaBean)
					.executeOnExecutor(
							Executors.newFixedThreadPool(5),
							new Void[] {});
		} else {
			openYunLayout.setVisibility(View.GONE);
			buyYunLayout.setVisibility(View.GONE);
			buyCurLayout.setVisibility(View.VISIBLE);
			// A fresh adapter over the current monthBean is built each time this panel opens.
			CameraProBuyAdapter adapter = new CameraProBuyAdapter(monthBean);
			yunRecordProBuyList.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Lists the monthly plan items by title, each row with its own buy button; every row reports
	 * item id 0.
	 */
	class CameraProBuyAdapter extends BaseAdapter {
		private List<MediaBean> beans;

		public CameraProBuyAdapter(List<MediaBean> beans) {
			super();
			this.beans = beans;
		}

		@Override
		public int getCount() {
			Log.i(TAG, "buy pro: " + beans.size());
			return beans.size();
		}

		@Override
		public Object getItem(int position) {
			return beans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView view = null;
			// Holder pattern: a recycled row keeps its looked-up views in its tag, so findViewById
			// runs only for new rows.
			if (convertView == null) {
				view = new HolderView();
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.camera_pro_buy_item, null);
				view.title = (TextView) convertView
						.findViewById(R.id.pro_buy_title);
				view.buyButton = (Button) convertView
						.findViewById(R.id.confirm_buy);
				convertView.setTag(view);
			} else {
				view = (HolderView) convertView.getTag();
			}
			MediaBean bean = beans.get(position);
			view.title.setText(bean.getTitle());
			// The position is stored on the button and the listener is rebound on every call, so a
			// recycled row buys the item it now shows.
			view.buyButton.setTag(position);
			final HolderView view1 = view;
			view.buyButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int pos = (Integer) view1.buyButton.getTag();
					mPosSelect = pos;
					// The payment chooser opens only when a camera id is known; otherwise the tap
					// does nothing.
					if (curCameraId != null && !"".equals(curCameraId)) {
						PayWay.create(getActivity(), mSelectListener,
								monthBean.get(mPosSelect)).show();
					}
				}
			});
			return convertView;
		}
	}

	class HolderView {
		TextView title;
		Button buyButton;
	}

	private PayWay.PaySelectListener mSelectListener = new PayWay.PaySelectListener() {

		@Override
		public void weixin() {
			// mPosSelect is checked against the current monthBean size; an out-of-range position
			// only logs.
			if (mPosSelect < monthBean.size()) {
				// The loading dialog opened here is closed in mPayListener when the payment result
				// arrives.
				showLoading(true);
				WeiXinPay wx = new WeiXinPay(getActivity());
				wx.WXPay(monthBean.get(mPosSelect), curCameraId, mPayListener);
			} else {
				Log.e(TAG, "weixin, error pos = " + mPosSelect + ", size = "
						+ monthBean.size());
			}
		}

		@Override
		public void zhifubao() {
		}
	};

	private PayListener mPayListener = new PayListener() {
		@Override
		public void weixin(SoapClient.WXBeanResponse res) {
			showLoading(false);
			Log.i(TAG, "weixin " + res);
			// Three outcomes: status 200 with a bean opens the record list, a null response shows
			// the generic payment failure, and any other status is mapped to a message by
			// SoapErrorPrompt.
			if (res != null && res.statusCode == 200 && res.bean != null) {
				Intent intent = new Intent(getActivity(),
						VideoRecordListActivity.class);
				startActivityForResult(intent, REQUEST_CODE);
			} else if (res == null) {
				SWToast.getToast().toast(R.string.wxpay_fail, true);
			} else {
				SWToast.getToast().toast(SoapErrorPrompt.WxPayError(res.statusCode), true);
			}
		}
	};

	private void showLoading(boolean show) {
		if (show) {
			// The dialog is built once and reused, with a vertical margin of -0.12, a fraction of
			// the window height, to offset it; hiding before it exists does nothing.
			if (mDialogProgress == null) {
				mDialogProgress = DialogProgress.create(getActivity(), "",
						true, true, R.anim.highlight_spinner, null);
				mDialogProgress
						.setBackgroundResource(R.drawable.highlight_bg_dialog_corner);
				WindowManager.LayoutParams lp = mDialogProgress.getWindow()
						.getAttributes();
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

	private class GetCloudProduct extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			showLoading(true);
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			Boolean b = false;
			// Success means only that the result is non-null; an empty list still returns true and
			// leaves beans empty.
			MediaListBean mediaListBean = MediaDataUtil.get(28, "-1", null, null, null,
					null, null, null, null, null, "tag", 0, 0,
					Parameter.get("language"));
			if (mediaListBean != null) {
				Log.i(TAG, "mediaList: " + mediaListBean.toString());
				b = true;
				mediaBeans = mediaListBean.getList();
				// month pro list
				monthBean = new ArrayList<MediaBean>();
				beans.clear();
				List<String> proFlagStrs = new ArrayList<String>();
				// Example: ids "A_Camera_Cloud_Week", "B_Camera_Cloud_Month_1",
				// "C_Camera_Cloud_Month_12" give two product rows, two monthBean items and
				// FreeMediaBean = A. Ids containing neither substring are skipped.
				for (int j = 0; j < mediaBeans.size(); j++) {
					MediaBean bean = mediaBeans.get(j);
					String beanDeviceId = bean.getId();
					Log.i(TAG, "beanDeviceId " + beanDeviceId);

					// The week check runs first, so an id containing both substrings counts as a
					// week item. Every week item adds its own row.
					if (beanDeviceId.contains(CAMERA_CLOUD_WEEK)) {
						YunProductBean proBean = new YunProductBean();
						FreeMediaBean = bean;
						proBean.setTitle(getString(R.string.seven_yun_record));
						proBean.setDecription(getString(R.string.free_seven_yun_record_tips));
						proFlagStrs.add(CAMERA_CLOUD_WEEK);
						beans.add(proBean);
					} else if (beanDeviceId.contains(CAMERA_CLOUD_MONTH)) {
						Log.i(TAG, "beanDeviceId contains: " + beanDeviceId);
						monthBean.add(bean);
						// proFlagStrs ensures only one monthly product row is added, however many
						// monthly items arrive.
						if (!proFlagStrs.contains(CAMERA_CLOUD_MONTH)) {
							YunProductBean proBean = new YunProductBean();
							proBean.setTitle(getString(R.string.month_yun_record));
							proBean.setDecription(getString(R.string.month_or_year_yun_record_tips));
							proFlagStrs.add(CAMERA_CLOUD_MONTH);
							beans.add(proBean);
						}
					}
				}
			}
			return b;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			Log.i(TAG, result + " onPostExecuteonPostExecute  ");
			// The fragment may be detached by the time the task finishes, so dialog and list
			// updates are guarded by isAdded.
			if (isAdded()) {
				showLoading(false);
			}
			// The list is refreshed only after a successful fetch.
			if (result && isAdded()) {
				yRPadapter.notifyDataSetChanged();
			}
			super.onPostExecute(result);
		}
	}

	private class FreeCloudServerBuyTask extends
			AsyncTask<Void, Void, Integer> {

		private MediaBean mediaBean;

		/**
		 * Takes FreeMediaBean as it stands at the tap, so a later fetch does not change which item
		 * is subscribed.
		 */
		public FreeCloudServerBuyTask(MediaBean mediaBean) {
			this.mediaBean = mediaBean;
		}

		@Override
		protected void onPreExecute() {
			showLoading(true);
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(Void... params) {
			Log.i("FFFF", "----" + mediaBean.getId());
			// Subscribes SystemValue.deviceId to the item id; the returned int is treated as a
			// status code, with 200 meaning success.
			int result = SoapClient.subscribe(SystemValue.deviceId,
					mediaBean.getId(), false);
			Log.i(TAG, "FreeCloudServerBuyTask statusCode " + result);
			return result;
		}

		@Override
		protected void onPostExecute(Integer result) {
			showLoading(false);
			// A non-200 status shows a toast; a 200 status with a free item on record opens the
			// record list for a result.
			if (result != 200) {
				SWToast.getToast().toast(R.string.buy_error, false);
			}
			if (FreeMediaBean != null && result == 200) {
				Intent intent = new Intent(getActivity(), VideoRecordListActivity.class);
				startActivityForResult(intent, REQUEST_CODE);
			} else {
				super.onPostExecute(result);
			}
		}
	}
}
