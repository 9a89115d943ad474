/*
 * Lets the user share the current camera with other phone numbers and cancel those shares. On
 * creation it reads the current camera id from preferences, keyed by the logged-in user. It then
 * fetches the camera's users over HTTP GET into shareListData, which backs both the list adapter
 * and the count text. Share and cancel requests each run on a new plain thread that stores the
 * affected number in addPhone or canclePhone and then posts a status code to handle. The handler
 * hides the progress dialog, shows a toast and updates the list.
 */
package com.quabera.video.monitor;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.base.application.ActivityBase;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.base.widget.DialogProgress;
import com.google.gson.Gson;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClient;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.quabera.main.ui.UpLine;
import com.quabera.video.monitor.bean.ResponseDataBean;
import com.quabera.video.monitor.bean.ShareListBean;
import com.quabera.video.monitor.http.CameraManager;
import com.quabera.video.monitor.utils.PreferenceUtils;
import com.privenor.niceplay.uhd.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 铁皮摄像头  视频监控分享选项
 */
public class VideoMonitorShareActivity extends ActivityBase implements
		View.OnClickListener {

	@ViewInject(R.id.up_line)
	private View mUpLine = null;
	@ViewInject(R.id.et_share_phone)
	private EditText etPhone = null;
	@ViewInject(R.id.tv_count_share)
	private TextView tvCount = null;
	@ViewInject(R.id.lv_share_list)
	private ListView lvShare = null;
	
	/**
	 * Reads shareListData directly, so every change to that list is followed by
	 * notifyDataSetChanged.
	 */
	private ShareLisgtAdapter mShareListAdapter;
	
	/**
	 * Created lazily on the first showLoading(true) and reused after that.
	 */
	private DialogProgress mDialogProgress = null;

	/**
	 * Message codes the worker threads post to handle; only their distinctness matters.
	 */
	private static final int STATE_SHARE_SUCCESS = 200;
	private static final int STATE_SHARE_ERROR = 400;
	private static final int CANCLE_SUCCESS = 202;
	private static final int CANCLE_ERROR = 404;
	/**
	 * Number to append after a successful share, or null when it is already listed so that no
	 * duplicate row appears; it is assigned before the message is posted.
	 */
	private String addPhone = null;
	/**
	 * Number to remove after a successful cancel, set by the cancel thread before it posts
	 * CANCLE_SUCCESS.
	 */
	private String canclePhone = null;
	/**
	 * Built with the no-argument constructor while the activity is created, so it binds to the
	 * main looper and handleMessage runs on the main thread.
	 */
	private Handler handle = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case STATE_SHARE_SUCCESS:
				showLoading(false);
				Toast.makeText(VideoMonitorShareActivity.this, "分享成功", Toast.LENGTH_LONG).show();
				// A null addPhone (number already listed) still shows the success toast but leaves
				// the list unchanged.
				if(!TextUtils.isEmpty(addPhone)){
					shareListData.add(addPhone);
					mShareListAdapter.notifyDataSetChanged();
					reflushCountShare();
				}
				break;
			case STATE_SHARE_ERROR:
				showLoading(false);
				Toast.makeText(VideoMonitorShareActivity.this, "分享失败", Toast.LENGTH_LONG).show();
				break;
				
			case CANCLE_SUCCESS:
				showLoading(false);
				Toast.makeText(VideoMonitorShareActivity.this, "取消成功", Toast.LENGTH_LONG).show();
				if(!TextUtils.isEmpty(canclePhone)){
					// If several entries match, the last one wins; -1 means no match, and the list
					// is then left untouched.
					int id = -1;
					for (int i = 0; i < shareListData.size(); i++) {
						if(canclePhone.equals(shareListData.get(i))){
							id = i;
						}
					}
					if(id >= 0){
						shareListData.remove(id);
						mShareListAdapter.notifyDataSetChanged();
						reflushCountShare();
					}
				}
				break;
			case CANCLE_ERROR:
				showLoading(false);
				Toast.makeText(VideoMonitorShareActivity.this, "取消失败", Toast.LENGTH_LONG).show();
				break;

			default:
				break;
			}
		};
	};

	private boolean isShareing = false;
	
	/**
	 * Holds shared user ids in display order, excluding the logged-in user; the adapter, the count
	 * text and both worker threads read it.
	 */
	private ArrayList<String> shareListData = new ArrayList<>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video_monitor_share);
		// Injection must come before UpLine, which uses the injected mUpLine.
		ViewUtils.inject(this);
		UpLine upLine = new UpLine(mUpLine, this);
		upLine.mTxtVText.setText(getString(R.string.share_phone));
		upLine.mImgQr.setVisibility(View.GONE);
		upLine.mImgSearch.setVisibility(View.GONE);
		setListenner();
		// Must run before getShareList, because the fetch callback notifies mShareListAdapter.
		initView();
		getShareList();
	}

	private void initView() {
		mShareListAdapter = new ShareLisgtAdapter();
		lvShare.setAdapter(mShareListAdapter);
	}

	private void reflushCountShare() {
		if(shareListData.size() >= 0){
			// For example, three entries give "您已将摄像机分享给了3个好友".
			tvCount.setText("您已将摄像机分享给了"+shareListData.size()+"个好友");
		}
	}
	
	private void getShareList() {
		try {
			final String curCameraId = PreferenceUtils.getConfig(
					VideoMonitorShareActivity.this, "cur_camera_"	+ Parameter.getUser());
			// Without a bound camera id nothing is requested and no dialog is shown.
			if (!TextUtils.isEmpty(curCameraId)) {
				String reqUri = "http://" + SoapClient.getEPX()+ "/epgx/camera/" + curCameraId + "/users";
				showLoading(true);
				HttpUtils http = new HttpUtils();
				// Zero cache expiry makes each GET fetch a fresh list instead of reusing a cached
				// response.
				http.configCurrentHttpCacheExpiry(0L);
				http.send(HttpRequest.HttpMethod.GET, reqUri, new RequestCallBack<String>() {
					@Override
					public void onStart() {
						// 开始请求  
					}
	 
					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}
	 
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// 成功请求到文件  
						showLoading(false);
						// The dialog is hidden first, so every early return below leaves it
						// closed.
						String json = responseInfo.result;
						if (TextUtils.isEmpty(json)) {
							return;
						}
						try {
							// 1.解析json  
							Gson gson = new Gson();
							ShareListBean shareBean = gson.fromJson(json,ShareListBean.class);
							if (shareBean == null) {
								return;
							}
							// Only code 100 counts as success; any other code leaves the list as
							// it is.
							if (!(shareBean.getCode() == 100)) {
								return;
							}
							// 2.从中拿到数据  
							List<ShareListBean.TData> dataList = shareBean.getData();
							if (dataList == null) {
								return;
							}
							// Appends without clearing, skipping empty ids and the logged-in
							// user's own id.
							for (ShareListBean.TData tdData : dataList) {
								if(!TextUtils.isEmpty(tdData.getUserId()) && !Parameter.getUser().equals(tdData.getUserId())){
									shareListData.add(tdData.getUserId());
								}
							}
							mShareListAdapter.notifyDataSetChanged();
							reflushCountShare();
						} catch (Exception e) {
							// 如果解析出错，将请求不到文件的情况一样处理  
							return;
						}
					}
	 
					@Override
					public void onFailure(HttpException error, String msg) {
						// 请求失败  
						showLoading(false);
						return;
					}
				});
			}
		} catch (Exception e) {
			// Any exception while building or sending the request only closes the dialog.
			showLoading(false);
		}
	}
	
	/** 设置监听 */
	private void setListenner() {
		// 返回按钮
		findViewById(R.id.left).setOnClickListener(this);
		findViewById(R.id.btn_share_phone).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:// 返回按钮
			finish();
			break;
			
		case R.id.btn_share_phone:
			// 分享按钮
			final String phone = etPhone.getText().toString();
			// Checks run in order (empty, then format, then bound camera), and each failure toasts
			// and returns before any dialog is shown.
			if(TextUtils.isEmpty(phone)){
				Toast.makeText(this, "请输入手机号码", Toast.LENGTH_LONG).show();
				return;
			}
			if(!isMobileNO(phone)){
				Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_LONG).show();
				return;
			}
			final String curCameraId = PreferenceUtils.getConfig(
					VideoMonitorShareActivity.this, "cur_camera_"	+ Parameter.getUser());
			if (TextUtils.isEmpty(curCameraId)) {
				Toast.makeText(this, "请先绑定摄像头", Toast.LENGTH_SHORT).show();
				return;
			}
			showLoading(true);
			new Thread(){
				public void run() {
					// The share call blocks, so it runs on this worker thread, and the result
					// reaches the UI through handle.
					ResponseDataBean response = CameraManager.shareCarema(curCameraId, phone, Parameter.getUser());
					if(response == null){
						handle.sendEmptyMessage(STATE_SHARE_ERROR);
						return;
					}
					if(response.getCode() == 100){
						// Decides whether the success message should add a row, by scanning for
						// the number already being listed.
						boolean alreadyListed = false;
						for (String str : shareListData) {
							if(phone.equals(str)){
								alreadyListed = true;
							}
						}
						if(alreadyListed){
							addPhone = null;
						}else{
							addPhone = phone;
						}
						// Posted only after addPhone is assigned, so the handler reads the value
						// for this share.
						handle.sendEmptyMessage(STATE_SHARE_SUCCESS);
						return;
					}else{
						handle.sendEmptyMessage(STATE_SHARE_ERROR);
					}
				};
			}.start();
			break;

		default:
			break;
		}
	}
	/** 
	* 判断手机号格式
	* @param mobiles
	* @return boolean
	*/
	public boolean isMobileNO(String mobiles) {
		// Accepts 11 digits starting 13x, 14x, 15x except 154, or 16x to 19x; for example
		// 17712345678 matches and 15412345678 does not.
		Pattern p = Pattern.compile("^((13[0-9])|(14[0-9])|(15[^4,\\D])|(16[0-9])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}
	
	/** 显示或隐藏加载效果 */
	private void showLoading(boolean isShow) {
		if (isShow) {
			// 显示加载
			if (mDialogProgress == null) {
				// Shifts the dialog off center by 12% of the container height through a negative
				// verticalMargin.
				mDialogProgress = DialogProgress.create(this, "", true, true,
						R.anim.highlight_spinner, null);
				mDialogProgress.setCancelable(true);
				mDialogProgress.setBackgroundResource(R.drawable.highlight_bg_dialog_corner);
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
	
	/*分享列表适配器*/
	public class ShareLisgtAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return shareListData.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the stored number.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View converView, ViewGroup parent) {
			ViewHolder vh = null;
			// Inflates and tags a holder only for new rows; recycled rows reuse the holder from
			// getTag.
			if(converView == null){
				converView = LayoutInflater.from(VideoMonitorShareActivity.this).inflate(R.layout.item_monitor_share_list, null);
				vh = new ViewHolder();
				vh.nameTv = (TextView) converView.findViewById(R.id.tv_share_name);
				vh.cancleTv = (TextView) converView.findViewById(R.id.tv_cancle_share);
				converView.setTag(vh);
			}else{
				vh = (ViewHolder) converView.getTag();
			}
			if(shareListData != null && shareListData.size() > position){
				vh.nameTv.setText(shareListData.get(position));
			}
			// A new listener on every bind keeps position tied to the row's current data after
			// recycling.
			vh.cancleTv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Null when position is past the end; the worker then posts CANCLE_ERROR
					// without a network call.
					final String phone = (shareListData != null && shareListData.size() > position) ? shareListData.get(position) : null;
					showLoading(true);
					new Thread(){
						public void run() {
							final String curCameraId = PreferenceUtils.getConfig(
									VideoMonitorShareActivity.this, "cur_camera_"	+ Parameter.getUser());
							// The number was read at tap time, so list changes before the run
							// cannot shift which user is cancelled.
							if(phone != null && !TextUtils.isEmpty(curCameraId)){
								// A false result from the unbind call clears canclePhone and
								// reports failure.
								boolean isUnbind = CameraManager.unbindCarema(curCameraId, phone);
								if(isUnbind){
									canclePhone = phone;
									handle.sendEmptyMessage(CANCLE_SUCCESS);
								}else{
									canclePhone = null;
									handle.sendEmptyMessage(CANCLE_ERROR);
								}
							}else{
								handle.sendEmptyMessage(CANCLE_ERROR);
							}
						};
					}.start();
				}
			});
			return converView;
		}
		
	}
	
	class ViewHolder{
		TextView nameTv;
		TextView cancleTv;
	}
}
