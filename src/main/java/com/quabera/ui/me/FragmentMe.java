/*
 * Builds the "Me" tab: a profile header, a grid of shortcuts and a list of feature entries, each
 * opening another screen or a web page selected by a "me_item" extra. Login state comes from
 * Parameter. Guests, whose user name equals DefaultParam.user, are sent to login by most entries.
 * checkLogin and refreshUI update the header and the bind/unbind label, partly from a background
 * thread. A broadcast receiver and EventBus events trigger those refreshes. Set-top-box binding
 * and unbinding run in AsyncTasks, with QR scan results fed back through onActivityResult, and a
 * bound upgrade service is started on demand and released in onDestroyView.
 */
package com.quabera.ui.me;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.base.application.FragmentBase;
import com.base.application.MyApplication;
import com.base.config.ConfigData;
import com.base.config.ConfigUtilManager;
import com.base.qr.CaptureActivity;
import com.base.upgrade.UpgradeAction;
import com.base.upgrade.UpgradeBean;
import com.base.upgrade.UpgradeService2;
import com.base.upload.media.activity.UploadMediaActivity;
import com.base.util.SWToast;
import com.base.util.SharedPreUtils;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.base.widget.CircleImageView;
import com.base.widget.DialogPromptWhite;
import com.jalnotor.sdk.param.DefaultParam;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.userinfo.BitmapManager;
import com.jalnotor.sdk.userinfo.EditUserInfo;
import com.jalnotor.sdk.userinfo.EditUserInfoManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.quabera.base.multiscreen.MultiscreenUtil;
import com.quabera.data.net.ResBean;
import com.quabera.main.ui.DialogShare;
import com.quabera.me.ui.ActivityAbout;
import com.quabera.me.ui.ActivityAdvise;
import com.quabera.me.ui.ActivityBookmark;
import com.quabera.me.ui.ActivityCheck;
import com.quabera.me.ui.ActivityCollection;
import com.quabera.me.ui.ActivityDownload;
import com.quabera.me.ui.ActivityHistory;
import com.quabera.me.ui.ActivityListProblem;
import com.quabera.me.ui.ActivitySetting;
import com.quabera.me.ui.OpenMenberActivity;
import com.quabera.me.ui.PhoneControl;
import com.quabera.me.ui.SubscribeRecordActivity;
import com.quabera.me.ui.WebViewActivity;
import com.quabera.msg.MsgActivity;
import com.quabera.msg.MsgUtil;
import com.umeng.analytics.MobclickAgent;
import com.privenor.niceplay.MainActivity;
import com.privenor.niceplay.MediaDisplayConfig;
import com.privenor.niceplay.uhd.R;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.concurrent.Executors;

/**
 * A fragment that is also the click listener for the avatar, the login text and the hidden
 * parameter button; list and banner rows use the two listener fields below.
 */
public class FragmentMe extends FragmentBase implements OnClickListener{
	private static final String TAG = "FragmentMe";
	// 根View
	private View mVRoot = null;

	// 滚动布局
	@ViewInject(R.id.scroll_view)
	private ScrollView mPullScrollView = null;

	/**
	 * The bind/unbind label; refreshUI switches its text on whether a set-top-box id is stored.
	 */
	@ViewInject(R.id.banding)
	private TextView mMultiscreen = null;

	/**
	 * These rows are found by ViewInject so onResume can show or hide each one from the remote
	 * config.
	 */
	@ViewInject(R.id.membership)
	private RelativeLayout membership = null;
	@ViewInject(R.id.flow)
	private RelativeLayout flow = null;
	@ViewInject(R.id.cart)
	private RelativeLayout cart = null;
	@ViewInject(R.id.subscrib)
	private RelativeLayout subscrib = null;	
	@ViewInject(R.id.feedback)
	private RelativeLayout feedback = null;
	@ViewInject(R.id.check)
	private RelativeLayout check = null;
	@ViewInject(R.id.multiscreen)
	private RelativeLayout multiscreen = null;
	@ViewInject(R.id.upload_media)
	private RelativeLayout upload_media = null;
	@ViewInject(R.id.advise)
	private RelativeLayout advise = null;
	@ViewInject(R.id.about)
	private RelativeLayout about = null;
	@ViewInject(R.id.share)
	private RelativeLayout share = null;
	@ViewInject(R.id.remote)
	private RelativeLayout remote = null;
	@ViewInject(R.id.function_guide)
	private RelativeLayout function_guide = null;
	@ViewInject(R.id.referrer)
	private RelativeLayout referrer = null;
	@ViewInject(R.id.message)
	private RelativeLayout message = null;
	
	@ViewInject(R.id.image_msg)
	private ImageView messageImage = null;
	
	@ViewInject(R.id.image5)
    private ImageView aboutImage = null;
	@ViewInject(R.id.iv_dot)
    private ImageView dotImage = null;
	
	/**
	 * Found by hand in initView rather than injected, because they also need click listeners.
	 */
	private CircleImageView mHeadImage = null;
	private TextView mTvLogin = null;

	private DialogPromptWhite mDialogPromptWhite = null;
	/**
	 * Guards against starting a second unbind task while one is running; it is cleared in
	 * mUnbindTask.onPostExecute.
	 */
	private boolean isUnband = false;

	/**
	 * Written on the checkLogin worker thread and read on the main thread after refreshUI is
	 * posted; it stays null for guests.
	 */
	private EditUserInfo userInfo;
	
	/**
	 * Runs on the main thread. What 1 (message change) also refreshes the message icon. Any other
	 * what re-checks login and hides the login dialog, which assumes the host is MainActivity.
	 * Both branches do nothing once the fragment is detached.
	 */
	private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(android.os.Message msg) {
        	if(msg.what == 1 && isAdded()){
        		frushMessageIcon();
        		checkLogin();
        	}else if(isAdded()){
        		checkLogin();
                ((MainActivity)getActivity()).hideLoginDialog();
            }
        };
    };

    private IntentFilter filter;
    private UpgradeBean mUpgradeBean;
    /**
     * Registered in onResume and unregistered in onStop, so broadcasts arrive only while the
     * fragment is resumed. Any action other than message change is the auto-login one from the
     * filter.
     */
    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG,"loginReceiver: auto register and login success! to refresh ME UI");
            if("com.privenor.message.change".equals(intent.getAction())) {
            	Log.i(TAG, "message change");
            	if (mHandler != null) {
            		mHandler.sendEmptyMessage(1);
            	}
            	
            } else {
            	if (mHandler != null) {
            		mHandler.sendEmptyMessage(0);
            	}
            }
        }
    };
	
    /**
     * Registers for the onEventMainThread handlers before anything else; onDestroy is the matching
     * unregister.
     */
    @Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate");
		EventBus.getDefault().register(this);
		super.onCreate(savedInstanceState);
	}

	/**
	 * The root view is inflated only once and reused when the view is recreated, so injection, the
	 * dialog and the intent filter are set up a single time. onResume depends on that filter
	 * existing.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mVRoot == null) {
			mVRoot = LayoutInflater.from(getActivity()).inflate(
					R.layout.uhd_mefragment, null);
			ViewUtils.inject(this, mVRoot);
			mDialogPromptWhite = DialogPromptWhite.create(getActivity(), getString(R.string.notice),
					getString(R.string.unbanding_notice), mDialogClickListener, false);
			initView();
			
			filter = new IntentFilter("com.privenor.niceplay.uhd.autologin.suc");
			filter.addAction("com.privenor.message.change");
		}
		
		// Runs on every view creation, including reuse of the cached root.
		checkLogin();
		
		return mVRoot;
	}

	/**
	 * Does nothing until the root view exists. A guest (default user and password) gets the login
	 * prompt and the "bind" label. Otherwise the header shows the mobile number, or the user name
	 * if there is none. The set-top-box id and profile are then fetched off the main thread.
	 */
	private void checkLogin() {

		if (mVRoot != null) {
			if (Parameter.getUser().equals(DefaultParam.user)
			        && Parameter.getPassword().equals(DefaultParam.password)) {
				mTvLogin.setText(getResources().getString(R.string.login_login_button));
				mMultiscreen.setText(getString(R.string.banding));
				
			} else {			
				if(!TextUtils.isEmpty(Parameter.getMobile())) {
					mTvLogin.setText(Parameter.getMobile());
				} else {
					mTvLogin.setText(Parameter.getUser());
				}
				
				// A network lookup, so it cannot run on the UI thread. An empty or null id leaves
				// any stored id unchanged.
				new Thread(new Runnable() {
					@Override
					public void run() {
						// 获取已绑定的机顶盒ID
						final String msg = MultiscreenUtil.getStbid(Parameter
								.getUser());
						if (msg != null && !TextUtils.isEmpty(msg))
							Parameter.setMutiStbId(true, msg);
						final String user = Parameter.getUser();
						if(user != null){
							userInfo = EditUserInfoManager.getUserInfo();					}
						
						// refreshUI touches views, so it is posted back through the toast helper's
						// handler, which it treats as the main thread.
						SWToast.getToast().getHandler().post(new Runnable() {
							
							@Override
							public void run() {
								refreshUI();				
							}
						});

						
				}}).start();	
			}
		}
	}

	/**
	 * Banner shortcuts go to mBannerClickListener and feature rows to mListClickListener; the
	 * avatar, the login text and the hidden parameter button use this fragment's own onClick.
	 */
	private void initView() {
		this.mHeadImage = ((CircleImageView)this.mVRoot.findViewById(R.id.image));
		this.mHeadImage.setOnClickListener(this);
		this.mTvLogin = ((TextView)this.mVRoot.findViewById(R.id.login_info));
		this.mTvLogin.setOnClickListener(this);

		mVRoot.findViewById(R.id.btn_change_parame).setOnClickListener(this);

		mVRoot.findViewById(R.id.record).setOnClickListener(mBannerClickListener);
		mVRoot.findViewById(R.id.collection).setOnClickListener(mBannerClickListener);
		mVRoot.findViewById(R.id.cash).setOnClickListener(mBannerClickListener);
		mVRoot.findViewById(R.id.bookmark).setOnClickListener(mBannerClickListener);

		mVRoot.findViewById(R.id.membership).setOnClickListener(mListClickListener);
		mVRoot.findViewById(R.id.flow).setOnClickListener(mListClickListener);
		mVRoot.findViewById(R.id.cart).setOnClickListener(mListClickListener);
		mVRoot.findViewById(R.id.subscrib).setOnClickListener(mListClickListener);
		mVRoot.findViewById(R.id.feedback).setOnClickListener(mListClickListener);
		mVRoot.findViewById(R.id.check).setOnClickListener(mListClickListener);
		mVRoot.findViewById(R.id.multiscreen).setOnClickListener(mListClickListener);
		mVRoot.findViewById(R.id.upload_media).setOnClickListener(mListClickListener);
		mVRoot.findViewById(R.id.advise).setOnClickListener(mListClickListener);
		mVRoot.findViewById(R.id.setting).setOnClickListener(mListClickListener);
		mVRoot.findViewById(R.id.about).setOnClickListener(mListClickListener);
		mVRoot.findViewById(R.id.subscrib).setOnClickListener(mListClickListener);

		mVRoot.findViewById(R.id.share).setOnClickListener(mListClickListener);
		mVRoot.findViewById(R.id.remote).setOnClickListener(mListClickListener);
		
		mVRoot.findViewById(R.id.function_check_v).setOnClickListener(mListClickListener);
		mVRoot.findViewById(R.id.function_guide).setOnClickListener(mListClickListener);
		mVRoot.findViewById(R.id.referrer).setOnClickListener(mListClickListener);
		mVRoot.findViewById(R.id.message).setOnClickListener(mListClickListener);
		mVRoot.findViewById(R.id.order).setOnClickListener(mListClickListener);

	}

	/**
	 * Handles the four shortcut tiles. None of them checks login.
	 */
	private OnClickListener mBannerClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.record:
				// 观看记录(播放记录)
				startActivity(new Intent(getActivity(),
						ActivityHistory.class));
				break;

			case R.id.collection:
				// 收藏
				startActivity(new Intent(getActivity(),
						ActivityCollection.class));
				break;

			case R.id.cash:
				// 已下载
				startActivity(new Intent(getActivity(),
						ActivityDownload.class));
				break;

			case R.id.bookmark:
				// 书签
				startActivity(new Intent(getActivity(),
						ActivityBookmark.class));
				break;
			default:
				break;
			}

		}
	};

	/**
	 * Most entries that need an account call startLogin when the current user name equals
	 * DefaultParam.user. The WebViewActivity entries differ only in the "me_item" extra: 1 flow, 2
	 * cart, 3 guide, 4 remote, 5 media upload, 6 bind, 7 referrer.
	 */
	private OnClickListener mListClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.share:  
				//分享
				String shareToUrl = "itv.example/app";
				String sharePicUrl = "epg.example/images/appIcon.png";
				String shareTitle ="eUHD";
				String shareContent =  "超清手机视频APP，现在注册就能免费领取7天6G疆内专属流量，直播、大片任意看哦！";
				// A non-empty share_content in the remote config replaces the built-in share text;
				// the other share fields are fixed.
				ConfigData configData = ConfigUtilManager.getInstance()
						.getConfigDate();
				if (configData != null) {
					if (!TextUtils.isEmpty(configData.getShare_content())) {
						shareContent = configData.getShare_content();
					} 
				}
				DialogShare.create(getActivity()).show(shareContent,
						shareToUrl,sharePicUrl,shareTitle);
				break;

			case R.id.membership:
				// 会员
				if (DefaultParam.user.equals(Parameter.getUser())) {
					startLogin();
				} else {
				    Intent intent = new Intent();
					intent.setClass(getActivity(), OpenMenberActivity.class);
					startActivity(intent);
				}	
				break;

			case R.id.flow:
				// 流量购买
				if (DefaultParam.user.equals(Parameter.getUser())) {
					startLogin();
				} else {

				    Intent intent = new Intent();
				    intent.putExtra("me_item", 1);
					intent.setClass(getActivity(), WebViewActivity.class);
					startActivity(intent);
				}	
				break;

			case R.id.feedback:
				// 问题反馈
				startActivity(new Intent(getActivity(),
						ActivityListProblem.class));
				break;

			case R.id.advise:
				// 投诉建议
				startActivity(new Intent(getActivity(),
						ActivityAdvise.class));
				break;

			case R.id.setting:
				// 设置
				startActivity(new Intent(getActivity(),
						ActivitySetting.class));
				break;
				
			case R.id.about:
				// 关于
				Intent aboutIntent = new Intent(getActivity(),
						ActivityAbout.class);
				// Passes on the upgrade info received through EventBus, if any has arrived.
				if(mUpgradeBean != null){
				    aboutIntent.putExtra("UpgradeInfo", mUpgradeBean);
				}
				startActivity(aboutIntent);
				break;
				
			case R.id.subscrib:
				// 订阅
				if (DefaultParam.user.equals(Parameter.getUser())) {
					startLogin();
				} else {
				    startActivity(new Intent(getActivity(),
							        SubscribeRecordActivity.class));
				}
				break;
			case R.id.cart:
				// 购物车
				if (DefaultParam.user.equals(Parameter.getUser())) {
					startLogin();
				} else {

				    Intent intent = new Intent();
				    intent.putExtra("me_item", 2);
					intent.setClass(getActivity(), WebViewActivity.class);
					startActivity(intent);
				}	
				break;
				
			case R.id.check:
				// 检测
				startActivity(new Intent(getActivity(),
						ActivityCheck.class));
				break;

			// With a box already bound this asks to confirm unbinding, and a confirm runs unBand.
			// Otherwise the bind web page opens.
			case R.id.multiscreen:
				// 多屏
				if (DefaultParam.user.equals(Parameter.getUser())) {
					startLogin();
				} else {
					if(!TextUtils.isEmpty(Parameter.getMultiStbId())){						
						mDialogPromptWhite.show();						
					}
					else {
				    Intent intent = new Intent();
				    intent.putExtra("me_item", 6);
					intent.setClass(getActivity(), WebViewActivity.class);
					startActivity(intent);
					}
				}	
				break;
				
			// A per-user flag (for user "u1" the key is "remoteu1", default "false") records that
			// the intro page was shown. With a box bound, the first tap shows that page and sets
			// the flag, and later taps open PhoneControl. Without a box, every tap shows the page
			// and the flag is set once.
			case R.id.remote:
				// 遥控器/手机遥控机顶盒
				if (DefaultParam.user.equals(Parameter.getUser())) {
					startLogin();
				} else {
					String remote = SharedPreUtils.getConfig(getActivity(), "remote" + Parameter.getUser(), "false");
					Log.i(TAG, "remote : " + remote);
					if (!TextUtils.isEmpty(Parameter.getMultiStbId())) {
						if (!"true".equals(remote)) {
							HashMap<String, String> configMap = new HashMap<String, String>();
							configMap.put("remote" + Parameter.getUser(), "true");
							SharedPreUtils.saveConfig(getActivity(), configMap);
							Intent remoteIntent = new Intent();
						    remoteIntent.putExtra("me_item", 4);
							remoteIntent.setClass(getActivity(), WebViewActivity.class);
							startActivity(remoteIntent);				
						} else {
							startActivity(new Intent(getActivity(),
									PhoneControl.class));
						}
					} else {
						Intent remoteIntent = new Intent();
					    remoteIntent.putExtra("me_item", 4);
						remoteIntent.setClass(getActivity(), WebViewActivity.class);
						startActivity(remoteIntent);
						if (!"true".equals(remote)) {							
							HashMap<String, String> configMap = new HashMap<String, String>();
							configMap.put("remote" + Parameter.getUser(), "true");
							SharedPreUtils.saveConfig(getActivity(), configMap);
						}
					}
				}		
				break;
			case R.id.order:
				// 我的订单
				startActivity(new Intent(getActivity(),	LiveOrderActivity.class));
				break;
			// Same first-time pattern as remote, keyed "media" plus the user name, leading to
			// UploadMediaActivity once the flag is set and a box is bound.
			case R.id.upload_media:
				// 媒资上传
				if (DefaultParam.user.equals(Parameter.getUser())) {
					startLogin();
				} else {
					String media = SharedPreUtils.getConfig(getActivity(), "media" + Parameter.getUser(), "false");
					Log.i(TAG, "media : " + media);
					if (!TextUtils.isEmpty(Parameter.getMultiStbId())) {
						if (!"true".equals(media)) {
							HashMap<String, String> configMap = new HashMap<String, String>();
							configMap.put("media" + Parameter.getUser(), "true");
							SharedPreUtils.saveConfig(getActivity(), configMap);
							Intent mediaIntent = new Intent();
						    mediaIntent.putExtra("me_item", 5);
							mediaIntent.setClass(getActivity(), WebViewActivity.class);
							startActivity(mediaIntent);							
						} else {
							startActivity(new Intent(getActivity(),
									UploadMediaActivity.class));
						}
					} else {
						Intent remoteIntent = new Intent();
					    remoteIntent.putExtra("me_item", 5);
						remoteIntent.setClass(getActivity(), WebViewActivity.class);
						startActivity(remoteIntent);
						if (!"true".equals(media)) {							
							HashMap<String, String> configMap = new HashMap<String, String>();
							configMap.put("media" + Parameter.getUser(), "true");
							SharedPreUtils.saveConfig(getActivity(), configMap);
						}
					}
				}
				break; 
			case R.id.referrer:// 引荐人
				if (DefaultParam.user.equals(Parameter.getUser())) {
					startLogin();
				} else {
					Intent remoteIntent = new Intent();
				    remoteIntent.putExtra("me_item", 7);
					remoteIntent.setClass(getActivity(), WebViewActivity.class);
					startActivity(remoteIntent);
				}	
				break;
			case R.id.message://消息提醒
				Intent intent1 = new Intent();
				intent1.setClass(getActivity(), MsgActivity.class);
				startActivity(intent1);
				break;
			case R.id.function_guide:
				Intent remoteIntent = new Intent();
			    remoteIntent.putExtra("me_item", 3);
				remoteIntent.setClass(getActivity(), WebViewActivity.class);
				startActivity(remoteIntent);
				break;
			// Binds the upgrade service; its result returns later as an UpgradeBean event.
			case R.id.function_check_v:
				initUpgrade();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Shows a login-required toast before opening the login screen.
	 */
	private void startLogin() {
		SWToast.getToast().toast(R.string.login_request, true);
		Intent intent = new Intent(getActivity(),
				LoginActivity.class);
		startActivity(intent);
	}
	/**
	 * The check URL is the configured upgrade URL with id, mac, hard_ver and soft_ver appended as
	 * query parameters. Binding goes through the application context with BIND_AUTO_CREATE, so the
	 * service is created if needed. The service reference is kept only once onServiceConnected
	 * fires, and exitUpgradeService relies on that reference.
	 */
	private void initUpgrade() {
        Intent intent = new Intent(getActivity(), UpgradeService2.class);
        intent.putExtra("UpgradeAction", new UpgradeAction(
                1001,
                Parameter.getUpgradeUrl()
                        + "id=" + Parameter.getTerminalId()
                        + "&mac=" + Parameter.getMac()
                        + "&hard_ver=" + Parameter.getHardVer()
                        + "&soft_ver=" + Parameter.getSoftVer(), false, false, 0));
        mServiceConnection = new ServiceConnection() {

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mUpgradeService = ((UpgradeService2.UpgradeBinder) service)
                        .getService();

            }
        };
        getActivity().getApplicationContext().bindService(
                intent,
                mServiceConnection,
                getActivity().getApplicationContext().BIND_AUTO_CREATE);
    }
	
	/**
	 * Both are set by initUpgrade and released by exitUpgradeService.
	 */
	private ServiceConnection mServiceConnection = null;
    private UpgradeService2 mUpgradeService = null;
    

    /**
     * Tap counter for the hidden button: mTime marks the start of a tap burst and times counts
     * taps in it.
     */
    private long mTime ;
	private int times = 1;

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// Guests go to login. Signed-in users open the profile editor for result 110 with the
		// current photo URL, or an empty string, as "USERIMAGE". onActivityResult then shows the
		// picked image.
		case R.id.image:
			if (DefaultParam.user.equals(Parameter.getUser())) {
				intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			} else {
				
				Intent intent2 = new Intent(getActivity(), EditUserInfoActivity.class);
				String userphoto = null;
				if(this.userInfo != null){	
					 userphoto = this.userInfo.getPhoto();
					 this.userInfo.getNickName();
					}
				if(!TextUtils.isEmpty(userphoto)) {
					intent2.putExtra("USERIMAGE",userphoto );
					}else{					
					intent2.putExtra("USERIMAGE",""); 
					}				
				startActivityForResult(intent2, 110);
			}
			break;
		case R.id.login_info:
					
			if (DefaultParam.user.equals(Parameter.getUser())) {
				intent = new Intent(getActivity(),
						LoginActivity.class);
				startActivity(intent);
			}else{
				intent = new Intent(getActivity(), EditUserInfoActivity.class);
				startActivity(intent);				
			}
			break;
			
		// Trace from rest: the first tap finds more than 2000 ms since mTime and resets to
		// times=1. Taps within 2000 ms of that first tap raise times to 5. The next tap, with no
		// time check, opens the page. A tap after the window starts a new burst.
		case R.id.btn_change_parame:
			// 2秒内连续点击5次进入参数修改页面
			if(times >= 5){
				Intent i = new Intent(getActivity(), ChangeParamActivity.class);
				startActivity(i);	
				mTime = System.currentTimeMillis();
				// After opening, the burst restarts from now, so taps within the next two seconds
				// keep counting from 1.
				times = 1;
			}else{			
			long time = System.currentTimeMillis();
			long mytime = 2000;
			if (time - mTime < mytime) {
				times++;
			}else{
				mTime = System.currentTimeMillis();
				times = 1;
			}
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Ends the analytics page span opened in onResume.
	 */
	@Override
	public void onPause() {
		MobclickAgent.onPageEnd(getResources().getString(R.string.statistics_me_page));
		super.onPause();
	}

	/**
	 * Reads isHidden() instead of the argument. Either way it re-checks login whenever the tab is
	 * shown, because onResume does not run on show and hide.
	 */
	@Override
    public void onHiddenChanged(boolean hidden) {
        if(!isHidden()) {
            checkLogin();
        }
        super.onHiddenChanged(hidden);
    }

    /**
     * Registers the receiver again on each resume (onStop unregisters it), starts the analytics
     * page and refreshes login state. It then applies the remote config to the feature rows.
     */
    @Override
	public void onResume() {
		super.onResume();
		getActivity().registerReceiver(loginReceiver, filter);
		MobclickAgent.onPageStart(getResources().getString(R.string.statistics_me_page));
		checkLogin();
		ConfigData configData = ConfigUtilManager.getInstance().getConfigDate();
		Log.i(TAG, "configData : " + configData);
		// With no config, every row keeps the visibility set in the layout.
		if (configData != null) {
			// Rows from here to about are shown only when the value is "true" in any case; null or
			// anything else hides them.
			membership.setVisibility(
					"true".equalsIgnoreCase(configData.getMembership()) ? View.VISIBLE
							: View.GONE);
			flow.setVisibility(
					"true".equalsIgnoreCase(configData.getFlow()) ? View.VISIBLE
							: View.GONE);
			cart.setVisibility(
					"true".equalsIgnoreCase(configData.getCart()) ? View.VISIBLE
							: View.GONE);
			subscrib.setVisibility(
					"true".equalsIgnoreCase(configData.getSubscrib()) ? View.VISIBLE
							: View.GONE);
			feedback.setVisibility(
					"true".equalsIgnoreCase(configData.getFeedback()) ? View.VISIBLE
							: View.GONE);
			check.setVisibility(
					"true".equalsIgnoreCase(configData.getCheck()) ? View.VISIBLE
							: View.GONE);
			multiscreen.setVisibility(
					"true".equalsIgnoreCase(configData.getMultiscreen()) ? View.VISIBLE
							: View.GONE);
			remote.setVisibility(
					"true".equalsIgnoreCase(configData.getRemote()) ? View.VISIBLE
							: View.GONE);
			upload_media.setVisibility(
					"true".equalsIgnoreCase(configData.getUploadmedia()) ? View.VISIBLE
							: View.GONE);
			share.setVisibility(
					"true".equalsIgnoreCase(configData.getShare()) ? View.VISIBLE
							: View.GONE);			
			advise.setVisibility(
					"true".equalsIgnoreCase(configData.getAdvise()) ? View.VISIBLE
							: View.GONE);
			about.setVisibility(
					"true".equalsIgnoreCase(configData.getAbout()) ? View.VISIBLE
							: View.GONE);
			// These last three are inverted: they stay visible unless the value is "false", so a
			// missing value shows them.
			function_guide.setVisibility(
					!"false".equalsIgnoreCase(configData.getFunction()) ? View.VISIBLE
							: View.GONE);
			referrer.setVisibility(
					!"false".equalsIgnoreCase(configData.getReferrer()) ? View.VISIBLE
							: View.GONE);
			message.setVisibility(
					!"false".equalsIgnoreCase(configData.getMessage_center()) ? View.VISIBLE
							: View.GONE);

		}
		
		frushMessageIcon();
	}
	
	/**
	 * Picks the new or no-new icon for the message row from MsgUtil.
	 */
	private void frushMessageIcon(){
		boolean isNewMsg = MsgUtil.isNewMsg();		
		Log.i(TAG, "has new msgisNewMsg "+isNewMsg);
		if (isNewMsg) {
			messageImage.setImageDrawable(getResources().getDrawable(R.drawable.msg_new));
		} else {
			messageImage.setImageDrawable(getResources().getDrawable(R.drawable.msg_no));
		}
	}

	@Override
	public void onStop() {
		// The catch covers unregistering a receiver that was never registered, which throws
		// IllegalArgumentException.
		try {
		    getActivity().unregisterReceiver(loginReceiver);
		} catch (Exception e) {
		    Log.e(TAG, "e : " + e.toString());
		}
		super.onStop();
	}
	
	/**
	 * Can run after the fragment is detached, since it is posted from a worker thread or called
	 * from task callbacks, so the isAdded check guards getString and view access. The header image
	 * loads only for a non-empty photo URL.
	 */
	private void refreshUI() {
		if(isAdded()) {
		if (!TextUtils.isEmpty(Parameter.getMultiStbId())) {
			mMultiscreen.setText(getString(R.string.unbanding));
		} else {
			mMultiscreen.setText(getString(R.string.banding));
		}
		if(userInfo != null) {
			String headImage = userInfo.getPhoto();
			Log.v("lx", userInfo.toString()+"++++++userInfo+++++++");
			if(!TextUtils.isEmpty(headImage)){
            ImageLoader.getInstance().displayImage(headImage,mHeadImage,MediaDisplayConfig.getVodConfig());
			}
			
				   // The application-wide nickname decides whether the profile's nickname is
				   // shown; otherwise it falls back to mobile, then user name, as in checkLogin.
				   if(!TextUtils.isEmpty(MyApplication.nickName)){
					   mTvLogin.setText(userInfo.getNickName());
				   }else {
					   if(!TextUtils.isEmpty(Parameter.getMobile())) {
							mTvLogin.setText(Parameter.getMobile());
						} else {
							mTvLogin.setText(Parameter.getUser());
						}
				   }
				
		}
		}
	}

	/**
	 * Only RESULT_OK results are handled, and data is assumed non-null for both request codes.
	 * Code 15126 is the QR scan started after an unbind, and 110 is the profile editor.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (Activity.RESULT_OK == resultCode) {
			String qrStr;
			if(requestCode == 15126){
				
				qrStr = data.getStringExtra("QrString");

			switch (requestCode) {
			case 15126:
				if (qrStr != null) {
					// A "STBID" result drops six characters, the prefix and one separator, so
					// "STBID:ABC" binds box "ABC". An http link opens in a viewer, and any other
					// text is shown in a dialog.
					if (qrStr.startsWith("STBID")) {
						new mBindTask().executeOnExecutor(Executors.newSingleThreadExecutor(), new String[] { qrStr.substring(6) });
					}
					else if (qrStr.startsWith("http://")) {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						Uri url = Uri.parse(qrStr);
						intent.setData(url);
						startActivity(intent);
						
					} else {
						DialogPromptWhite mDialogPromptWhite = DialogPromptWhite.create(getActivity(), "",
								qrStr, null, true);
						mDialogPromptWhite.show();
					}
				}
				break;

			default:
				break;
			}
			
			}else if(requestCode==110){
				
				String imagepath = data.getStringExtra("imagepath");
				// Loads a scaled-down bitmap of the chosen picture for the avatar.
				Bitmap bt =BitmapManager.getSmallBitmap(imagepath);
				mHeadImage.setImageBitmap(bt);       
				Log.v("lx", imagepath);
			
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Receives the unbind confirmation dialog's answer; only a positive answer unbinds.
	 */
	private DialogPromptWhite.DialogClickListener mDialogClickListener = new DialogPromptWhite.DialogClickListener() {		
		@Override
		public void click(boolean bt) {
			if(bt){
				unBand();
			}			
		}
	};
	
	/**
	 * Each task runs on its own new single-thread executor; isUnband keeps a second tap from
	 * sending another request.
	 */
	private void unBand() {
		if (!isUnband) {
			isUnband = true;
			new mUnbindTask().executeOnExecutor(Executors.newSingleThreadExecutor(), new Void[] { });
		}
	}
	
	/**
	 * Keeps the box id in a field so onPostExecute can store it after a successful bind.
	 */
	private class mBindTask extends AsyncTask<String, Integer, ResBean> {
		private String stbid = null;
		@Override
		protected ResBean doInBackground(String... params) {
			stbid = params[0];
			return MultiscreenUtil.banding(Parameter.getUser(), params[0]);
		}
		@Override
		protected void onPostExecute(ResBean result) {
			// Detached from the activity: the binding is still saved on 200 (bound) or 401
			// (already bound) so state stays right, but no toast or view update is attempted.
			if (!isAdded()) {
				if (result != null && (result.statusCode == 200 || result.statusCode == 401)) {
					Parameter.setMutiStbId(true, stbid);
				}
				return;
			}
			if (result != null) {
				// 200 and 401 both store the id and relabel the button, 402 and any other code
				// report failure, and a null result means the server did not respond.
				switch (result.statusCode) {
				case 200:
					SWToast.getToast().toast(getString(R.string.band_sucess), Toast.LENGTH_SHORT);
					Parameter.setMutiStbId(true, stbid);
			        refreshUI();
					break;
				case 401:
					SWToast.getToast().toast(getString(R.string.banded), Toast.LENGTH_SHORT);
					Parameter.setMutiStbId(true, stbid);
			        refreshUI();
					break;
				case 402:
					SWToast.getToast().toast(getString(R.string.band_fail), Toast.LENGTH_SHORT);
					break;

				default:
					SWToast.getToast().toast(getString(R.string.band_fail), Toast.LENGTH_SHORT);
					break;
				}
			}
			else {
				SWToast.getToast().toast(getString(R.string.band_fail_server_not_response), Toast.LENGTH_SHORT);
			}
			super.onPostExecute(result);
		}
	}
	
	/**
	 * Unbinds the user's stored box; on 200 or 401 the stored id is cleared to an empty string.
	 */
	private class mUnbindTask extends AsyncTask<Void, Integer, ResBean> {

		@Override
		protected ResBean doInBackground(Void... params) {
			Parameter.getUser();
			return MultiscreenUtil.unbanding(Parameter.getUser(), Parameter.getMultiStbId());
		}
		@Override
		protected void onPostExecute(ResBean result) {
			isUnband = false;
			if (!isAdded()) {
				if (result != null && (result.statusCode == 200 || result.statusCode == 401)) {
					Parameter.setMutiStbId(true, "");
				}
				return;
			}
			if (result != null) {
				switch (result.statusCode) {
				case 200:
					SWToast.getToast().toast(getString(R.string.unband_sucess), Toast.LENGTH_SHORT);
					Parameter.setMutiStbId(true, "");
					refreshUI();
					break;
				// After an "already unbound" reply it opens the QR scanner with code 15126, so a
				// scanned box id flows into mBindTask.
				case 401:
					SWToast.getToast().toast(getString(R.string.unbanded), Toast.LENGTH_SHORT);
					Parameter.setMutiStbId(true, "");
					refreshUI();
					Intent loginCIntent = new Intent(getActivity(), CaptureActivity.class);
					startActivityForResult(loginCIntent, 15126);
					break;
				case 402:
					SWToast.getToast().toast(getString(R.string.unband_fail), Toast.LENGTH_SHORT);
					break;

				default:
					SWToast.getToast().toast(getString(R.string.unband_fail), Toast.LENGTH_SHORT);
					break;
				}
			}
			else {
				SWToast.getToast().toast(getString(R.string.unband_fail), Toast.LENGTH_SHORT);
			}
			super.onPostExecute(result);
		}
	}
	
	/**
     * 升级提示
     * 
     * @param upgradeBean
     */
    public void onEventMainThread(UpgradeBean upgradeBean) {
        if (upgradeBean != null) {
        	mUpgradeBean = upgradeBean;            
            dotImage.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * Restores the default avatar on logout; the view may not exist yet, hence the null check.
     */
    public void onEventMainThread(LoginOutEvent upgradeBean) {
    	if(mHeadImage!=null){
    		mHeadImage.setImageResource(R.drawable.userbase_default_headimage);
    	}
    }
    
    /**
     * Releases the upgrade service together with the view that started it.
     */
    @Override
    public void onDestroyView() {
    	exitUpgradeService();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
    /**
     * 释放资源
     */
    private void exitUpgradeService() {
        try {
            if (mUpgradeService != null) {
                mUpgradeService.exit();
                getActivity().getApplicationContext().unbindService(mServiceConnection);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mUpgradeService = null;
    }
	
}
