/*
 * Shows the paid study packages and lets a logged-in user buy one through WeChat or Alipay.
 * initData starts getPackage on a worker thread, which filters the media list, fetches each
 * package's details and posts updataUI to refresh the header image and the adapter. A row tap
 * stores mPosSelect and opens a price dialog, whose confirm button opens PayWay. The WeChat choice
 * goes to WeiXinPay with mPayListener. The Alipay choice requests an order, runs PayTask and
 * reports the outcome to mHandler.
 */
package com.quabera.main.ui.original;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.base.application.ActivityBase;
import com.base.application.MyApplication;
import com.base.errorprompt.SoapErrorPrompt;
import com.base.pay.PayListener;
import com.base.pay.PayWay;
import com.base.pay.WeiXinPay;
import com.base.util.SWToast;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.base.widget.DialogProgress;
import com.base.widget.ListViewInScrollView;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.media.MediaDataUtil;
import com.jalnotor.sdk.media.MediaListBean;
import com.jalnotor.sdk.media.MediaManager;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClient;
import com.jalnotor.sdk.soap.SoapClient.WXBeanResponse;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.quabera.main.ui.UpLine;
import com.quabera.main.ui.original.entity.SmpMessageBean;
import com.privenor.niceplay.uhd.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StudyOrderActivity extends ActivityBase implements OnClickListener {
	/**
	 * These are the message codes mHandler handles; LOADING and CLOSELOADING let worker threads
	 * show or hide the progress dialog.
	 */
	public final static int ALI_PAY_FLAG = 0;
	public final static int LOADING = 2;
	public final static int CLOSELOADING = 3;
	@ViewInject(R.id.up_line)
	private View mVUpLine = null;
	@ViewInject(R.id.package_list)
	private ListViewInScrollView mListView = null;
	@ViewInject(R.id.package_image)
	private ImageView mImageView = null;
	@ViewInject(R.id.linear_menber)
	private LinearLayout linear_menber = null;
	/**
	 * getPackage replaces this whole list rather than changing it in place; the adapter, the
	 * dialog and both pay paths read it by mPosSelect.
	 */
	private List<MediaBean> mListData = new ArrayList<MediaBean>();
	private static final String TAG = "StudyOrderActivity";
	/**
	 * Blocks a second load while one is running; updataUI clears it.
	 */
	private boolean mGettingPackage = false;
	private AlertDialog dialog;
	/**
	 * Set on each row tap before the dialog opens; the dialog and both pay choices read it again
	 * later, so each checks or indexes with this same value.
	 */
	private int mPosSelect = 0;
	private DialogProgress mDialogProgress = null;
	/**
	 * Hides the progress dialog, then shows a toast only on failure: a generic message when res is
	 * null, or a message chosen by statusCode when the code is not 200 or the bean is null.
	 * Success shows nothing here.
	 */
	private PayListener mPayListener = new PayListener() {
		@Override
		public void weixin(WXBeanResponse res) {
			showLoading(false);
			if (res == null || res.statusCode != 200 || res.bean == null) {
				if (res == null) {
					SWToast.getToast().toast(R.string.wxpay_fail, true);
				} else {
					SWToast.getToast().toast(
							SoapErrorPrompt.WxPayError(res.statusCode), true);
				}
			}
		}
	};
	private PayWay.PaySelectListener mSelectListener = new PayWay.PaySelectListener() {
		@Override
		public void weixin() {
			if (mPosSelect < mListData.size()) {
				WeiXinPay wx = new WeiXinPay(StudyOrderActivity.this);
				wx.WXPay(mListData.get(mPosSelect), "", mPayListener);
			} else {
				Log.e(TAG, "weixin, error pos = " + mPosSelect + ", size = "
						+ mListData.size());
			}
		}

		@Override
		public void zhifubao() {
			showLoading(true);
			SWToast.getToast().toast("Coming Soon...", true);
			if (mPosSelect < mListData.size()) {
				MediaBean mediaBean = mListData.get(mPosSelect);
				loadAliPayBuyData(mediaBean.getId(), 1);
			} else {
				Log.e(TAG, "weixin, error pos = " + mPosSelect + ", size = "
						+ mListData.size());
			}
		}
	};

	/**
	 * Bound to the looper of the thread that builds the activity, so worker threads post here to
	 * touch the UI.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
			case ALI_PAY_FLAG: {
				String resultStatus = "";
				String result = "";
				String memo = "";
				@SuppressWarnings("unchecked")
				Map<String, String> payResult = (Map<String, String>) message.obj;
				if (null != payResult) {
					// Copies the three known keys out of the result map; any other keys are
					// ignored, and missing ones stay as empty strings.
					for (String key : payResult.keySet()) {
						if (TextUtils.equals(key, "resultStatus")) {
							resultStatus = payResult.get(key);
						} else if (TextUtils.equals(key, "result")) {
							result = payResult.get(key);
						} else if (TextUtils.equals(key, "memo")) {
							memo = payResult.get(key);
						}
					}
					Log.i(TAG, "aliPayResult:resultStatus=" + resultStatus
							+ ";memo=" + memo + ";result=" + result);
					// Only this status gives a success toast; every other status is only logged.
					if (resultStatus.equals("9000")) {
						SWToast.getToast().toast("支付成功", true);
					}
					break;
				}
				// A null result map returns here, so super.handleMessage is skipped for it.
				return;
			}
			case LOADING:
				showLoading(true);
				break;
			case CLOSELOADING:
				showLoading(false);
				break;
			default:
				break;
			}
			super.handleMessage(message);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_study_order);
		ViewUtils.inject(this);
		initView();
		initData();
	}

	/**
	 * The AlertDialog is made once and reused; each call inflates a new content view and shows it
	 * again.
	 */
	private void showDialog() {
		if (dialog == null) {
			dialog = new AlertDialog.Builder(this).create();
		}
		View dialogView = LinearLayout
				.inflate(this, R.layout.dialog_open_menber, null);
		Window window = dialog.getWindow();
		LayoutParams lp = window.getAttributes();
		// The dialog is shown first, and only then are size, gravity and content applied to its
		// window, so this content view takes the place of the AlertDialog's own layout.
		dialog.show();
		lp.height = LayoutParams.WRAP_CONTENT;
		lp.width = LayoutParams.WRAP_CONTENT;
		window.setGravity(Gravity.CENTER);
		window.setAttributes(lp);
		window.setContentView(dialogView);
		Button confirmBtn = (Button) dialogView.findViewById(R.id.confirm_btn);
		TextView sugContentTv = (TextView) dialogView
				.findViewById(R.id.remind_content);
		int price = mListData.get(mPosSelect).getPrice();
		String priceTV;
		// Price is in hundredths; values under 10 need a padded zero. For example, 1999 gives
		// "19.99" and 905 gives 9, then ".0" and 5, which is "9.05".
		if (price % 100 >= 10) {
			priceTV = price / 100 + "." + price % 100;
		} else {
			priceTV = price / 100 + ".0" + price % 100;
		}
		sugContentTv.setText(getString(R.string.open_menber_content_study,
				priceTV, mListData.get(mPosSelect).getTitle()));
		// Reads mPosSelect again at click time to pass the same package to the pay chooser.
		confirmBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				PayWay.create(StudyOrderActivity.this, mSelectListener,
						mListData.get(mPosSelect)).show();
			}
		});
	}

	private void initView() {
		new UpLine(mVUpLine, this).mTxtVText
				.setText(getString(R.string.open_membership_study));
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The dialog opens only when the login check passes.
				if (MyApplication.isLoginNot2Start(StudyOrderActivity.this)) {
					mPosSelect = position;
					showDialog();
				}
			}
		});
	}

	/**
	 * The progress dialog is made once and reused; hiding before it exists does nothing.
	 */
	public void showLoading(boolean show) {
		if (show) {
			if (mDialogProgress == null) {
				mDialogProgress = DialogProgress.create(this, "", true, true,
						R.anim.highlight_spinner, null);
				mDialogProgress
						.setBackgroundResource(R.drawable.highlight_bg_dialog_corner);
				LayoutParams lp = mDialogProgress.getWindow().getAttributes();
				// A negative vertical margin moves the dialog up from the center.
				lp.verticalMargin = -0.12f;
				mDialogProgress.getWindow().setAttributes(lp);
			}
			mDialogProgress.show();
		} else if (mDialogProgress != null) {
			mDialogProgress.dismiss();
		}
	}

	/**
	 * Public entry point that allows one retry.
	 */
	public void loadAliPayBuyData(final String id, final int proType) {
		loadAliPayBuyData(id, proType, true);
	}

	/**
	 * The blocking network call runs on a new thread; the retry path calls this with retry false,
	 * so at most two requests are made per purchase.
	 */
	private void loadAliPayBuyData(final String id, final int proType, final boolean retry) {
		showLoading(true);
		new Thread(){
			@Override
			public void run() {
				SmpMessageBean messageBean = SoapClient.ZFBPayBuy(
						Parameter.getUser(), id, -1, false, proType);
				// Loading is closed before the result is checked, so every branch below runs with
				// the dialog already dismissed.
				mHandler.sendEmptyMessage(CLOSELOADING);
				if (messageBean != null) {
					int code = messageBean.getCode();
					// Only code 100 starts the payment. Codes -3 and -4 call this method once more
					// with the same id and proType.
					if (code == 100) {
						startAliPay(messageBean);
					} else if ((code == -3 || code == -4) && retry) {
						mHandler.sendEmptyMessage(CLOSELOADING);
						loadAliPayBuyData(id, proType, false);
					} else {
						Log.e(TAG,
								"loadAliPayBuyData() error:code="
										+ messageBean.getCode() + ";message="
										+ messageBean.getMessage());
					}

					// Every other code shows the server message as a toast. Codes 100, -3 and -4
					// are handled above and show nothing here, unless the retry failed too.
					if (code != 100 && ((code != -3 && code != -4) || !retry)) {
						SWToast.getToast().toast(messageBean.getMessage(), true);
					}
				} else {
					SWToast.getToast().toast("未知错误", true);
				}
			}
		}.start();
	}

	/**
	 * Needs a non-empty order string from the server. payV2 blocks until the Alipay flow ends, and
	 * here it runs on the worker thread from loadAliPayBuyData.
	 */
	public void startAliPay(SmpMessageBean messageBean) {
		if (messageBean != null && !TextUtils.isEmpty(messageBean.getData())) {
			PayTask payTask = new PayTask(this);
			Map<String, String> result = payTask.payV2(messageBean.getData(), true);
			Log.i(TAG, "startAliPay() payResult=" + result.toString());
			Message msg = new Message();
			msg.what = ALI_PAY_FLAG;
			// The result map travels as msg.obj; the ALI_PAY_FLAG case casts it back.
			msg.obj = result;
			mHandler.sendMessage(msg);
		} else {
			SWToast.getToast().toast("支付失败", true);
		}
	}

	/**
	 * Starts at most one load at a time, guarded by mGettingPackage.
	 */
	private void initData() {
		if (!mGettingPackage) {
			mGettingPackage = true;
			new Thread(getPackage).start();
		}
	}

	private Runnable getPackage = new Runnable() {
		@Override
		public void run() {
			MediaListBean mediaListBean = MediaDataUtil.get(99, "-1", null,
					null, null, null, null, null, null, null, null, 0, 0,
					Parameter.get("language"));
			// Nothing is shown unless the list came back and mRunning is still true.
			if (mRunning && mediaListBean != null
					&& mediaListBean.getList() != null) {

				List<MediaBean> list = new ArrayList<MediaBean>();
				for (MediaBean bean : mediaListBean.getList()) {
					if (bean.getPrice() > 0) {
						String id = bean.getId();
						// Keeps only priced items whose id contains "Original_Study"; for example,
						// an item priced 0 is dropped even if its id matches.
						if (id.contains("Original_Study")) {
							list.add(bean);
						}
					}
				}
				List<MediaBean> ll = new ArrayList<MediaBean>();
				for (int i = 0; i < list.size(); i++) {
					int columnId = list.get(i).getColumnId();
					String mediaId = list.get(i).getId();
					MediaBean mb = MediaManager.detail(columnId, mediaId, 0, 0,
							null, Parameter.get("language"));
					// Checked after each blocking detail call so the loop stops as soon as
					// mRunning turns false.
					if (!mRunning) {
						return;
					}
					// Items whose details fail come back null and are left out, so the list can be
					// shorter than the filtered one.
					if (mb != null) {
						ll.add(mb);
					}
				}
				// Set before posting, so updataUI and the adapter see the new list.
				mListData = ll;
				SWToast.getToast().getHandler().post(updataUI);
			}
		}
	};

	/**
	 * Rows are read straight from mListData by position; getItem and getItemId return fixed
	 * values, and the click handler uses only the position.
	 */
	private BaseAdapter adapter = new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// New rows keep their views in a ViewHolder tag, so recycled rows skip findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(StudyOrderActivity.this)
						.inflate(R.layout.item_package_list_new, null);
				holder = new ViewHolder();
				holder.title = (TextView) convertView
						.findViewById(R.id.package_title);
				holder.price = (TextView) convertView
						.findViewById(R.id.package_price);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (mListData != null && mListData.size() > 0) {
				holder.title.setText(mListData.get(position).getTitle()
						.toString());
				int price = mListData.get(position).getPrice();
				// Uses the same two-digit rule as the dialog, wrapped in currency signs; 1250
				// shows as ¥12.50元.
				if (price % 100 >= 10) {
					holder.price.setText("¥" + price / 100 + "." + price % 100
							+ "元");
				} else {
					holder.price.setText("¥" + price / 100 + ".0" + price % 100
							+ "元");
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

	private Runnable updataUI = new Runnable() {

		@Override
		public void run() {
			// Uses the first package with any image, trying image, then thumbnail, then poster for
			// each one.
			boolean hasPoster = false;
			for (int i = 0; i < mListData.size(); i++) {
				String image = mListData.get(i).getImage();
				if (TextUtils.isEmpty(image)) {
					image = mListData.get(i).getThumbnail();
				}
				if (TextUtils.isEmpty(image)) {
					image = mListData.get(i).getPoster();
				}
				if (!TextUtils.isEmpty(image)) {
					mImageView.setVisibility(View.VISIBLE);
					hasPoster = true;
					ImageLoader.getInstance().displayImage(
							image,
							mImageView,
							new DisplayImageOptions.Builder()
									.showImageOnLoading(R.drawable.image_bg)
									.resetViewBeforeLoading(true)
									.showImageForEmptyUri(
											R.drawable.poster_default)
									.showImageOnFail(R.drawable.poster_default)
									.cacheInMemory(true)
									.cacheOnDisc(true)
									.considerExifParams(true)
									.imageScaleType(
											ImageScaleType.EXACTLY_STRETCHED)
									.bitmapConfig(Bitmap.Config.RGB_565)
									.considerExifParams(true).build());
					// Stops at the first usable image, so later packages never replace it.
					break;
				}
			}
			// With no usable image, a built-in drawable fills the header.
			if (!hasPoster) {
				mImageView.setVisibility(View.VISIBLE);
				mImageView.setImageDrawable(getResources().getDrawable(
						R.drawable.huiyuan));
			}
			linear_menber.setVisibility(View.VISIBLE);
			// Clearing the flag lets initData run again.
			mGettingPackage = false;
			adapter.notifyDataSetChanged();
		}
	};

	public final class ViewHolder {
		public TextView title;
		public TextView price;
	}

	@Override
	public void onClick(View v) {
		// Only the view with id left does anything; it closes the activity, and other ids are
		// ignored.
		switch (v.getId()) {
		case R.id.left:
			finish();
			break;
		}
	}
}
