/*
 * Main screen of the app. A five-entry bottom bar either switches between tab fragments declared
 * in the layout or starts other activities, and EventBus messages stack media detail fragments
 * over the container or start the floating player. After a delay, a Runnable on a main-thread
 * Handler picks at most one login or flow reminder dialog and posts it back to that Handler. A
 * broadcast receiver reacts to new events, to camera reconnect requests and to connectivity
 * changes by reconnecting the current camera and setting playback quality. Native camera callbacks
 * from BridgeService are tracked in MyApplication.cameras_onLine and forwarded to
 * CaremaSubjectImpl. onCreate must run ViewUtils.inject before any method that touches the
 * injected views, and onDestroy undoes the registrations, bindings and native setup that onCreate
 * made.
 */
package com.privenor.niceplay;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.chinatelecom.account.lib.bean.EnumSdkName;
import cn.com.chinatelecom.account.lib.ct.Authorizer;
import cn.jpush.android.api.JPushInterface;

import com.base.application.ActivityBase;
import com.base.application.FragmentBase;
import com.base.application.MyApplication;
import com.base.config.ConfigData;
import com.base.config.ConfigUtilManager;
import com.base.download.DownUtil;
import com.base.eventbus.BusContent;
import com.base.player.BackListener;
import com.base.player.floating.FloatingPlayer;
import com.base.player.media.DetailManager;
import com.base.upgrade.UpgradeAction;
import com.base.upgrade.UpgradeBean;
import com.base.upgrade.UpgradeService;
import com.base.util.BarUtils;
import com.base.util.SWToast;
import com.base.util.SharedPreUtils;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.base.widget.FlowGetDialog;
import com.base.widget.GridViewInScrollView;
import com.base.widget.OrderRemindDialog;
import com.jalnotor.sdk.column.ColumnBean;
import com.jalnotor.sdk.epg.EPGBean;
import com.jalnotor.sdk.liveorder.OrderService;
import com.jalnotor.sdk.media.MediaBean;
import com.jalnotor.sdk.param.DefaultParam;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClient;
import com.jalnotor.sdk.soap.SoapClientJustLogin;
import com.quabera.main.ui.VodActivity;
import com.quabera.me.ui.WebViewActivity;
import com.quabera.msg.MsgUtil;
import com.quabera.ui.home.FragmentEvent;
import com.quabera.ui.home.FragmentHome;
import com.quabera.ui.home.FragmentJia;
import com.quabera.ui.home.HomeSwitch;
import com.quabera.ui.home.ImgTextAdapter;
import com.quabera.ui.home.ImgTextItem;
import com.quabera.ui.homesick.HomeSickActivity;
import com.quabera.ui.me.FragmentMe;
import com.quabera.ui.me.LoginActivity;
import com.quabera.ui.me.RegisterActivity;
import com.quabera.ui.navigation.FragmentNavigation;
import com.quabera.video.monitor.listenner.OnUserCurCameraGetListenner;
import com.quabera.video.monitor.service.BridgeService;
import com.quabera.video.monitor.task.GetUserCurCameraInfo;
import com.quabera.video.monitor.utils.CaremaSubjectImpl;
import com.quabera.video.monitor.utils.PreferenceUtils;
import com.quabera.video.monitor.utils.SystemValue;
import com.umeng.analytics.MobclickAgent;
import com.privenor.niceplay.uhd.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import vstc2.nativecaller.NativeCaller;

/**
 * The Class MainActivity.
 */
public class MainActivity extends ActivityBase implements HomeSwitch,
		BridgeService.IpcamClientInterface, OnUserCurCameraGetListenner {
	/** The Constant TAG. */
	private static final String TAG = "UHDMainActivity";

	/** The m fragment list. */
	private static List<Fragment> mFragmentList = new ArrayList<Fragment>();

	/** The caremasubject. */
	private CaremaSubjectImpl caremaSubject;

	/** The m fragment detail list. */
	private List<FragmentMediaDetail> mFragmentDetailList = new ArrayList<FragmentMediaDetail>();

	/** The Constant HOME_INDEX_HOME. */
	public static final int HOME_INDEX_HOME = 0;

	/** The Constant HOME_INDEX_NAVIGATION. */
	public static final int HOME_INDEX_NAVIGATION = 1;

	/** The Constant HOME_INDEX_EVENT. */
	public static final int HOME_INDEX_EVENT = 2;

	/** The Constant HOME_INDEX_DIAL. */
	public static final int HOME_INDEX_DIAL = 3;

	/** The Constant HOME_INDEX_ME. */
	public static final int HOME_INDEX_ME = 4;

	/** The Constant BOTTOMS. */
	public static final int[][] BOTTOMS = { { R.string.home_bottom_1, R.drawable.selector_home_bottom_1 },
			{ R.string.home_bottom_2, R.drawable.selector_home_bottom_2 },
			{ R.string.home_bottom_3, R.drawable.selector_home_bottom_3 },
			{ R.string.home_bottom_4, R.drawable.selector_home_bottom_4 },
			{ R.string.home_bottom_5, R.drawable.selector_home_bottom_5 } };

	/** The m fragment home. */
	private FragmentHome mFragmentHome = null;

	/** The m fragment navigation. */
	private FragmentNavigation mFragmentNavigation = null;

	/** The m fragment event. */
	private FragmentEvent mFragmentEvent = null;

	/** The m fragment me. */
	private FragmentMe mFragmentMe = null;

	/** The m fragment jia. */
	private FragmentJia mFragmentJia = null;
	
	/** The event receiver. */
	private EventReceiver eventReceiver;

	private boolean isGetLiveStream;

	/** The m fragment cur. */
	private FragmentBase mFragmentCur = null;

	/** The m grid view in scroll view. */
	@ViewInject(R.id.home_bottom)
	private GridViewInScrollView mGridViewInScrollView = null;

	/** The iv_dot1. */
	private View iv_dot1;

	/** The iv mask live. */
	@ViewInject(R.id.iv_mask_live)
	private ImageView ivMaskLive = null;

	/** The iv mask zj. */
	@ViewInject(R.id.iv_mask_zj)
	private ImageView ivMaskZj = null;

	/** The iv mask duo. */
	@ViewInject(R.id.iv_mask_duo)
	private ImageView ivMaskDuo = null;

	/** The rlt mask. */
	@ViewInject(R.id.rlt_mask)
	private View rltMask = null;

	/** The m service connection. */
	private ServiceConnection mServiceConnection = null;

	/** The m upgrade service. */
	private UpgradeService mUpgradeService = null;

	/** The m list bottoms. */
	private List<ImgTextItem> mListBottoms = null;

	/** The mUpgradeBean. */
	private UpgradeBean mUpgradeBean;

	/** The m img text adapter. */
	private ImgTextAdapter mImgTextAdapter = null;

	/** The m last back utc ms. */
	private long mLastBackUtcMs = 0;

	/** The m floating player. */
	private FloatingPlayer mFloatingPlayer = null;

	/** The dialog. */
	private AlertDialog dialog = null;

	/** The flow dialog. */
	private static final int FLOW_DIALOG = 1;

	/** The wifi dialog. */
	private static final int WIFI_DIALOG = 0;

	/** The dialog wait time. */
	public static long DIALOG_WAIT_TIME = 5 * 1000;

	/** The dialog hide time. */
	public static long DIALOG_HIDE_TIME = 5 * 1000;

	/**
	 * Static, so the value outlives this activity instance. It is set once a logged-in reminder
	 * pass runs, or in onCreate for a logged-in user, and it makes a later showDialog(false)
	 * return without posting again.
	 */
	private static boolean isShownDialog = false;

	/**
	 * Written by the background thread in checkXjIsReg and read when the dial tab is tapped. When
	 * true, that tap opens HomeSickActivity instead of selecting the FragmentJia tab.
	 */
	public boolean isReXJ = false;

	/** The config. */
	private ConfigData config;

	/** The msg show wifi to mobile. */
	private static final int MSG_SHOW_WIFI_TO_MOBILE = 77;

	/** The dialog wifi change to mobile. */
	private AlertDialog dialogWifiChangeToMobile;

	/**
	 * Created during construction on the main thread without an explicit Looper, so every message
	 * and posted Runnable here runs on the UI thread. The what values are 77 for the
	 * wifi-to-mobile dialog, FLOW_DIALOG (1) for the order reminder, 2 for the flow-get dialog and
	 * 0 for the login dialog.
	 */
	private Handler showDialogHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Log.i(TAG, "showDialogHandler " + msg.what);
			switch (msg.what) {
			case MSG_SHOW_WIFI_TO_MOBILE:// 显示wifi切换到移动网络提示对话框
				showWifiChangeToMobileDialog();
				break;
			case FLOW_DIALOG:
				// arg1 selects the reminder variant. dialogRemind sends arg1 = 1 for the flow
				// reminders and arg1 = 0 for the no-wifi reminder, so only the no-wifi case
				// reaches the dialog with nodx = true.
				boolean nodx = false;
				if (msg.arg1 == 0) {
					nodx = true;
				}
				boolean local = false;
				// An isLocal value of "0" marks a local user, the same test dialogRemind applies.
				if ("0".equals(Parameter.getIsLocal())) {
					local = true;
				}
				OrderRemindDialog dialog = new OrderRemindDialog(
						MainActivity.this, local, nodx);
				dialog.showDialog();
				break;
			case 2:
				boolean blocal = false;
				if ("0".equals(Parameter.getIsLocal())) {
					blocal = true;
				}
				FlowGetDialog fdialog = new FlowGetDialog(MainActivity.this,
						blocal);
				fdialog.showDialog(1);
				break;
			// what 0 is the value dialogRemind sends for a user still on the default credentials.
			case 0:
				showLoginDialog();
				break;
			}
		}
	};

	/** The dialog remind. */
	private Runnable dialogRemind = new Runnable() {

		// Runs on the main thread after DIALOG_WAIT_TIME. A user still on the default credentials
		// gets the login dialog. A logged-in user gets reminders chosen from the ConfigData
		// switches and from per-user "already shown" keys, and each dialog is shown by sending a
		// message back to showDialogHandler.
		public void run() {

			String userId = Parameter.getUser();

			if (DefaultParam.user.equals(userId)
					&& DefaultParam.password.equals(Parameter.getPassword())) {// 未登录

				showDialogHandler.sendEmptyMessage(0);

			} else {// 已登录

				// Marked before the config checks, so a missing config still counts as shown and
				// blocks the later showDialog(false) path.
				isShownDialog = true;
				Log.i(TAG, "Logined userId: " + userId);

				ConfigData configData = ConfigUtilManager
						.getInstance().getConfigDate();

				if (configData != null) {
					boolean isFlowsRemind = false;

					boolean isLocalUser = false;
					if ("0".equals(Parameter.getIsLocal())) {// 本地用户
						isLocalUser = true;
					}
					Log.i(TAG, "userId: " + userId + " isLocalUser: "
							+ isLocalUser + " configData: "
							+ configData.toString());
					if (isLocalUser) {// 本地用户
						/*
						 * 流量提醒 开关
						 */
						String is25Show = configData.getLoginremind_dx_auto();

						String isfreeGetShow = configData.getLoginremind_dx_get();

						if ("true".equals(is25Show)) {
							// The key is per user; for user "abc" it is "abc_25flow". Any stored
							// value other than "true", including null, lets the reminder show.
							// This code only reads the key.
							String isShown = SharedPreUtils
									.getConfig(MainActivity.this, userId
											+ "_25flow");
							Log.i(TAG, "User remind userId: " + userId
									+ "is 25 Remind isShown: " + isShown);
							if (!"true".equals(isShown)) {
								Message message = showDialogHandler
										.obtainMessage();
								message.arg1 = 1;
								message.what = FLOW_DIALOG;
								showDialogHandler.sendMessage(message);
								// Recording that a flow reminder was queued stops the no-wifi
								// reminder below, so one run sends at most one FLOW_DIALOG
								// message.
								isFlowsRemind = true;
							}

						}

						// mFragmentHome is looked up in initFragment; the null check covers a
						// layout without that fragment.
						if (mFragmentHome != null) {
							if ("true".equals(isfreeGetShow)) {
								mFragmentHome.showFlowRemindView(true);
								// MyApplication.isTimer stays true while the home banner is
								// visible. The delayed Runnable hides the banner and clears the
								// flag DIALOG_HIDE_TIME (5000 ms) later.
								MyApplication.isTimer = true;
								showDialogHandler.postDelayed(new Runnable() {
									@Override
									public void run() {
										mFragmentHome
												.showFlowRemindView(false);
										MyApplication.isTimer = false;
									}
								}, DIALOG_HIDE_TIME);
							} else {
								mFragmentHome.showFlowRemindView(false);
							}
						}

					} else {// 非本地用户
						String isNoDxShow = configData.getLoginremind_no_dx();// 是否显示购买流量
						Log.i(TAG, "No loacl User buy flow remind config open: " + isNoDxShow);
						if ("true".equals(isNoDxShow)) { 
							// Same check as the local branch, under the key userId + "_nodx_flow".
							String isShown = SharedPreUtils
									.getConfig(MainActivity.this, userId
											+ "_nodx_flow");
							Log.i(TAG, "No Dx User remind userId: " + userId
									+ "is buy flow Remind isShown: " + isShown);
							if (!"true".equals(isShown)) {
								Message message = showDialogHandler
										.obtainMessage();
								message.arg1 = 1;
								message.what = FLOW_DIALOG;
								showDialogHandler.sendMessage(message);
								isFlowsRemind = true;
							}

						}

					}

					// 网络提示
					boolean isWifi = DownUtil.checkTheNetIsWifi(MainActivity.this);

					Log.i(TAG, "isWifi " + isWifi);
					// The no-wifi reminder is considered only when no flow reminder was queued in
					// this run and the device is not on wifi.
					if (!isFlowsRemind && !isWifi) {
						// 未连WIFI
						String isNoWifi = configData.getNotify_no_wifi();

						Log.i(TAG, "No Wifi buy flow remind config open: " + isNoWifi);
						if ("true".equals(isNoWifi)) {
							String isShown = SharedPreUtils
									.getConfig(MainActivity.this, userId
											+ "_nowifi");
							Log.i(TAG, "No WIFI remind userId: " + userId
									+ "is buy flow Remind isShown: " + isShown);
							if (!"true".equals(isShown)) {
								Message message = showDialogHandler
										.obtainMessage();
								// arg1 = 0 makes the handler build the OrderRemindDialog with nodx
								// = true.
								message.arg1 = 0;
								message.what = FLOW_DIALOG;
								showDialogHandler.sendMessage(message);
							}
						}

					}
				}
			}
		}
	};

	/**
	 * Order matters here. View injection must come before checkIsNeedMask, setMaskClick and
	 * initBottoms because they use injected fields, and NativeCaller.Init must come before any
	 * camera connect below.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate, start");
		setContentView(R.layout.uhd_mainactivity);
		BarUtils.setColorNoTranslucent(this,getResources().getColor(R.color.uhd_maincolor));
		// The push registration id is copied into MyApplication for use elsewhere.
		String registrationID = JPushInterface.getRegistrationID(this);
		MyApplication.registrationID = registrationID;
		((MyApplication) getApplication()).addActivity(this);
		// Both services are bound before the views are set up; their connection callbacks arrive
		// later on the main thread.
		initUpgrade();
		initOrder();

		ViewUtils.inject(this);
		checkIsNeedMask();
		setMaskClick();
		iv_dot1 = findViewById(R.id.iv_dot1);
		// Registers the onEventMainThread overloads below. onDestroy unregisters them.
		EventBus.getDefault().register(this);
		eventReceiver = new EventReceiver();
		// One receiver handles three actions: new events, camera reconnect requests and
		// connectivity changes. Each is dispatched in EventReceiver.onReceive.
		IntentFilter intentFilter = new IntentFilter("com.privenor.event.new");
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		intentFilter.addAction("user.change.reconnect.carema");
		registerReceiver(eventReceiver, intentFilter);
		initBottoms();

		// Shared subject that every native camera callback below is forwarded to.
		caremaSubject = CaremaSubjectImpl.getCaremaSubjectImplInstance();
		initFragment();
		// notify_delay_time is read as milliseconds; " 3000 " becomes 3000 after trim. An
		// unparsable value is only logged, and DIALOG_WAIT_TIME keeps its current value, which is
		// static and may have been changed by an earlier instance.
		config = ConfigUtilManager.getInstance().getConfigDate();

		if (config != null) {
			String waitTime = config.getNotify_delay_time();
			if (!TextUtils.isEmpty(waitTime)) {
				try {
					long delayTime = Long.parseLong(waitTime.trim());
					DIALOG_WAIT_TIME = delayTime;
				} catch (Exception e) {
					Log.i(TAG, "delayTime change exception!");
				}
			}
		}

		// A user already logged in at start gets the reminder pass after 1000 ms, which overrides
		// the config delay, and the one-shot showDialog(false) path is closed.
		if (!DefaultParam.user.equals(Parameter.getUser())) {
			DIALOG_WAIT_TIME = 1 * 1000;
			isShownDialog = true;
		}

		// Posts dialogRemind with the DIALOG_WAIT_TIME settled above.
		showDialog(true);

		// The bridge service is started and this activity is registered as its callback target
		// before native init, so status callbacks reach BSMsgNotifyData.
		startService(new Intent(this, BridgeService.class));
		BridgeService.setIpcamClientInterface(this);
		NativeCaller.Init();
		// Only a logged-in user has a current camera to look up and connect.
		if (!DefaultParam.user.equals(Parameter.getUser())) {
			checkCurCaremaAndConnect();
		}
		Authorizer.init(this, "YOUR_APP_ID", "YOUR_APP_SECRET",
				EnumSdkName.SDK_CT, 1);
		// isCheck records whether the XJ registration check has been started for the current
		// login. onResume uses it to start the check once after a later login.
		if (DefaultParam.user.equals(Parameter.getUser())) {
			isCheck = false;
		} else {
			isCheck = true;
			checkXjIsReg();
		}
	}

	/**
	 * Set when the binding connects and cleared on disconnect.
	 */
	private OrderService orderService;

	/**
	 * Inits the order.
	 */
	private void initOrder() {
		// BIND_AUTO_CREATE creates the service if needed. The binding is released in onDestroy.
		Intent intent = new Intent(this, OrderService.class);
		bindService(intent, orderConnection, Context.BIND_AUTO_CREATE);
	}

	/** The order connection. */
	private ServiceConnection orderConnection = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
			orderService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Each new connection runs excute once on the bound service.
			orderService = ((OrderService.OrderBinder) service).getService();
			Log.v("OrderService", "onServiceConnected");
			orderService.excute();
		}
	};

	/** The mask click count. */
	private int maskClickCount = 1;

	/**
	 * Sets the mask click.
	 */
	private void setMaskClick() {
		// Tap sequence over the guide overlay, with maskClickCount starting at 1. Tap 1 shows only
		// ivMaskDuo. Tap 2 shows only ivMaskLive, shifted to a quarter of the screen width. Tap 3
		// hides the overlay and saves that it has been seen. Later taps hit default, but the
		// counter keeps rising.
		rltMask.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (maskClickCount) {
				case 1:
					ivMaskLive.setVisibility(View.GONE);
					ivMaskDuo.setVisibility(View.VISIBLE);
					ivMaskZj.setVisibility(View.GONE);
					break;
				case 2:
					// With a 1080 px display the live mask is placed at left = 270.
					int width = getWindowManager().getDefaultDisplay()
							.getWidth();
					ivMaskLive.setLeft(width / 4);
					ivMaskLive.setVisibility(View.VISIBLE);
					ivMaskDuo.setVisibility(View.GONE);
					ivMaskZj.setVisibility(View.GONE);
					break;
				case 3:
					rltMask.setVisibility(View.GONE);
					saveMaskPreference();
					break;
				default:
					break;
				}
				maskClickCount++;
			}
		});
	}

	/**
	 * Check is need mask.
	 */
	private void checkIsNeedMask() {
		// The flag defaults to true, so the overlay shows until saveMaskPreference has stored
		// false under the same file and key.
		SharedPreferences preferences = getSharedPreferences("privenor_mask",
				Context.MODE_PRIVATE);
		boolean isNeedMask = preferences.getBoolean("need_mask_2.2.2", true);

		if (isNeedMask) {
			rltMask.setVisibility(View.VISIBLE);
		} else {
			rltMask.setVisibility(View.GONE);
		}
	}

	private void saveMaskPreference() {
		SharedPreferences preferences = getSharedPreferences("privenor_mask",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = preferences.edit();
		edit.putBoolean("need_mask_2.2.2", false);
		// commit writes synchronously, so the flag is stored before this click handler returns.
		edit.commit();
	}

	/**
	 * Show dialog. wifi检测 及 流量获取提醒
	 * 
	 * @param isMain
	 *            the is main
	 */
	public void showDialog(boolean isMain) {

		
		// With isMain, dialogRemind is posted after the current DIALOG_WAIT_TIME. Without it, the
		// reminder is rescheduled to 500 ms, but only while the home tab is current and only if no
		// reminder pass has been marked shown. Because DIALOG_WAIT_TIME is static, that 500 ms
		// also applies to later isMain calls.
		if (showDialogHandler != null) {
			if (isMain) {
				showDialogHandler.postDelayed(dialogRemind, DIALOG_WAIT_TIME);
			} else {
				if (mFragmentCur != mFragmentHome) {
					Log.i(TAG, "show dialog because not homeFragment so return");
					return;
				}
				if (isShownDialog) {
					Log.i(TAG, "show dialog because has shown so return");
					return;
				}
				isShownDialog = true;
				// Cancelling any pending post first keeps a single dialogRemind queued.
				showDialogHandler.removeCallbacks(dialogRemind);
				DIALOG_WAIT_TIME = 500;
				showDialogHandler.postDelayed(dialogRemind, DIALOG_WAIT_TIME);
			}
		}
	}

	/**
	 * Inits the fragment.
	 */
	private void initFragment() {
		// All five tab fragments come from the layout, so they exist before any tab switch. One
		// transaction hides them all and then shows home, which leaves only home visible.
		mFragmentHome = (FragmentHome) getSupportFragmentManager()
				.findFragmentById(R.id.fragment_home);
		mFragmentNavigation = (FragmentNavigation) getSupportFragmentManager()
				.findFragmentById(R.id.fragment_navigation);
		mFragmentEvent = (FragmentEvent) getSupportFragmentManager()
				.findFragmentById(R.id.fragment_event);
		mFragmentMe = (FragmentMe) getSupportFragmentManager()
				.findFragmentById(R.id.fragment_me);
		mFragmentJia = (FragmentJia) getSupportFragmentManager()
				.findFragmentById(R.id.fragment_jia);

		getSupportFragmentManager().beginTransaction().hide(mFragmentHome)
				.hide(mFragmentNavigation).hide(mFragmentEvent)
				.hide(mFragmentJia).hide(mFragmentMe).show(mFragmentHome)
				.commitAllowingStateLoss();
		// setCurFragment hides mFragmentCur, so it must point at the visible fragment from the
		// start.
		mFragmentCur = mFragmentHome;
	}

	/**
	 * Inits the bottom bar (底部栏).
	 */
	private void initBottoms() {
		// Builds one bottom item per row of BOTTOMS, with its string and its selector drawable.
		List<ImgTextItem> list = new ArrayList<ImgTextItem>();
		for (int i = 0; i < BOTTOMS.length; i++) {
			list.add(new ImgTextItem(BOTTOMS[i][0], BOTTOMS[i][1]));
		}
		mListBottoms = list;
		mImgTextAdapter = new ImgTextAdapter();
		mGridViewInScrollView.setAdapter(mImgTextAdapter);
		mImgTextAdapter.setData(mListBottoms);
		mGridViewInScrollView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Tapping the entry that is already current does nothing. Otherwise the
						// slide direction follows the index change; going from 0 to 4 gives l2r =
						// true, so the new tab slides in from the right.
						if (mImgTextAdapter.getCurPos() != position) {
							boolean l2r = (mImgTextAdapter.getCurPos() < position);
							if (position == HOME_INDEX_EVENT) {
								// Saving the current event time clears the new-event state, which
								// onResume tests again through MsgUtil.isNewEvent.
								MsgUtil.saveEventUtc(Parameter.getEventUtc());
								mImgTextAdapter.setNewEvent(false);
							}
							// The navigation and dial entries do not move the selection here.
							// Navigation only starts an activity, and dial selects itself below
							// only after its login check passes.
							if(!(position == HOME_INDEX_DIAL||position == HOME_INDEX_NAVIGATION)){
								mImgTextAdapter.setCurPos(position);
							}
					
					
							switch (position) {
							case HOME_INDEX_HOME:
								// Fallback when no layout fragment was found; setCurFragment adds
								// a fragment that is not yet added into R.id.container.
								if (mFragmentHome == null) {
									mFragmentHome = new FragmentHome();
								}
								setCurFragment(mFragmentHome, l2r);
								break;
							case HOME_INDEX_NAVIGATION:
								// The navigation entry opens VodActivity for a column bean built
								// here with id 1, instead of switching to mFragmentNavigation.
								ColumnBean liveBean = new ColumnBean();
								liveBean.setId(1);
								liveBean.setTitle("直播");
								Intent liveIntent = new Intent(MainActivity.this,
										VodActivity.class);
								liveIntent.putExtra("columnbean", liveBean);
								startActivity(liveIntent);
								break;
							case HOME_INDEX_EVENT:
								if (mFragmentEvent == null) {
									mFragmentEvent = (FragmentEvent) getSupportFragmentManager()
											.findFragmentById(R.id.fragment_event);
								}
								setCurFragment(mFragmentEvent, l2r);
								break;
							case HOME_INDEX_ME:
								if (mFragmentMe == null) {
									mFragmentMe = (FragmentMe) getSupportFragmentManager()
											.findFragmentById(R.id.fragment_me);
								}
								setCurFragment(mFragmentMe, l2r);
								// Hides the dot that onEventMainThread(UpgradeBean) showed.
								iv_dot1.setVisibility(View.GONE);
								break;
							case HOME_INDEX_DIAL:
								// When MyApplication.isLoginNot2Start returns false, nothing
								// changes and the selection stays on the previous tab.
								if (MyApplication.isLoginNot2Start(MainActivity.this)) {
									 	if(isReXJ){
									 		startActivity(new Intent(MainActivity.this,HomeSickActivity.class));
									         return;
									 	}
									mImgTextAdapter.setCurPos(position);
									if (mFragmentJia == null) {
										mFragmentJia = new FragmentJia();
									}
									setCurFragment(mFragmentJia, l2r);
								}
								
								break;
							}
		
						}
					}
				});
	}

	/**
	 * Checks if is mobile no.
	 * 
	 * @param mobiles
	 *            the mobiles
	 * @return true, if is mobile no
	 */
	public boolean isMobileNO(String mobiles) {
		// Matches exactly 11 digits with prefixes 13x, 14x, 15x except 154, or 16x to 19x. A null
		// argument makes matcher throw.
		Pattern p = Pattern
				.compile("^((13[0-9])|(14[0-9])|(15[^4,\\D])|(16[0-9])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	/**
	 * Sets the cur fragment.
	 * 
	 * @param fragment
	 *            the fragment
	 * @param left2right
	 *            the left2right
	 */
	private synchronized void setCurFragment(FragmentBase fragment,
			boolean left2right) {
		// Does nothing for null or for the fragment already current. Hiding a fragment does not
		// change its lifecycle state, so the outgoing tab is paused by hand. The incoming tab is
		// shown if already added, or added to R.id.container otherwise.
		if (fragment != null && mFragmentCur != fragment) {
			FragmentTransaction fragmentTransaction = getSupportFragmentManager()
					.beginTransaction();
			if (left2right) {
				fragmentTransaction.setCustomAnimations(R.anim.slide_in_right,
						R.anim.slide_out_left);
			} else {
				fragmentTransaction.setCustomAnimations(R.anim.slide_in_left,
						R.anim.slide_out_right);
			}
			if (mFragmentCur != null) {
				mFragmentCur.onPause();
				fragmentTransaction.hide(mFragmentCur);
			}
			mFragmentCur = fragment;
			if (fragment.isAdded()) {
				fragmentTransaction.show(fragment).commitAllowingStateLoss();
			} else {
				fragmentTransaction.add(R.id.container, fragment)
						.commitAllowingStateLoss();
			}
		}
	}

	/**
	 * Inits the upgrade.
	 */
	private void initUpgrade() {
		Intent intent = new Intent(this, UpgradeService.class);
		// The upgrade query is appended directly after Parameter.getUpgradeUrl(), giving
		// "<url>id=<terminal>&mac=<mac>&hard_ver=<hw>&soft_ver=<sw>". The base URL therefore has
		// to end where a query parameter can start.
		intent.putExtra("UpgradeAction", new UpgradeAction(
				1001, Parameter.getUpgradeUrl()
						+ "id=" + Parameter.getTerminalId() + "&mac="
						+ Parameter.getMac() + "&hard_ver="
						+ Parameter.getHardVer() + "&soft_ver="
						+ Parameter.getSoftVer(), false, false,
				0));

		// Keeps the service reference for exitUpgradeService, which calls exit and then unbinds.
		mServiceConnection = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				mUpgradeService = ((UpgradeService.UpgradeBinder) service).getService();
			}
		};
		bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
	}

	/**
	 * On event main thread.
	 * 
	 * @param upgradeBean
	 *            the upgrade bean
	 */
	public void onEventMainThread(UpgradeBean upgradeBean) {
		// A null bean is ignored. Otherwise the bean is kept and the dot on the bottom bar is
		// shown until the Me tab is opened.
		if (upgradeBean != null) {
			mUpgradeBean = upgradeBean;
			iv_dot1.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * On event main thread.
	 * 
	 * @param content
	 *            the bus content
	 */
	public void onEventMainThread(BusContent content) {
		// action 2 starts the floating player, action 3 opens or reuses a full-screen detail
		// fragment, and action 200 acts like back on the detail stack. Any other action is only
		// logged.
		if (content != null) {
			Log.i(TAG, "onEventMainThread, action = " + content.action);
			switch (content.action) {
			case 2: {
				if (content.intent != null) {
					MediaBean mediaBean = (MediaBean) content.intent
							.getSerializableExtra("mediabean");
					if (mediaBean != null) {
						// Missing extras default to lastsecond 0, serial -1 and shiyi 0.
						int lastSecond = content.intent.getIntExtra(
								"lastsecond", 0);
						int serial = content.intent.getIntExtra("serial",
								-1);
						int shiyi = content.intent.getIntExtra("shiyi", 0);

						EPGBean epgBean = (EPGBean) content.intent
								.getSerializableExtra("epgbean");
						if (mFloatingPlayer == null) {
							mFloatingPlayer = new FloatingPlayer(this);
						}
						mFloatingPlayer.startPlay(mediaBean, epgBean, serial,
								lastSecond, shiyi);

					} else {
						// Without a media bean, the player is created anyway and playback starts
						// only for a monitor stream, using its playUrl extra.
						if (mFloatingPlayer == null) {
							mFloatingPlayer = new FloatingPlayer(this);
						}
						boolean isMonitor = content.intent.getBooleanExtra(
								"isMonitor", false);
						if (isMonitor) {
							String monitorUrl = content.intent
									.getStringExtra("playUrl");

							Log.i(TAG, "create new player " + isMonitor
									+ " url " + monitorUrl);

							mFloatingPlayer.startPlay(monitorUrl);
						}

					}

				}
				// The bottom bar is visible only while no detail fragment is stacked over the
				// tabs.
				if (mFragmentDetailList.size() == 0) {
					mGridViewInScrollView.setVisibility(View.VISIBLE);
				} else {
					mGridViewInScrollView.setVisibility(View.GONE);
				}
			}
				break;
			case 3: {
				if (content.intent != null) {
					MediaBean mediaBean = (MediaBean) content.intent
							.getSerializableExtra("mediabean");
					if (mediaBean != null) {
						int lastSecond = content.intent.getIntExtra(
								"lastsecond", 0);
						int serial = content.intent.getIntExtra("serial",
								-1);
						int shiyi = content.intent.getIntExtra("shiyi", 0);

						EPGBean epgBean = (EPGBean) content.intent
								.getSerializableExtra("epgbean");

							boolean done=false;
						// If the top of the stack is already a detail fragment of the same live or
						// non-live kind, the new media is sent to it as a fullscreen play event
						// (action 1) instead of stacking another detail fragment. A screen closed with
						// the back key leaves its detail on the shared stack, so one whose activity is
						// gone is passed over, as addFragment and removeFragment pass it over.
						if(mFragmentList.size() > 0) {
							Fragment frag = mFragmentList.get(mFragmentList.size() - 1);
							if (frag instanceof FragmentMediaDetail && frag.getActivity() != null) {
								FragmentMediaDetail ff = (FragmentMediaDetail)frag;
								if (MediaDisplayConfig.isLive
										(mediaBean) == MediaDisplayConfig.isLive(ff
												.getMediaBean())) {

									BusContent con = new BusContent();
									con.intent = new Intent()
											.putExtra("mediabean",
													mediaBean)
											.putExtra("epgbean", epgBean)
											.putExtra("serial", serial)
											.putExtra("shiyi", shiyi)
											.putExtra("lastsecond", lastSecond)
											.putExtra("need_fullscreen", true);
									con.action = 1;
									con.tag = ff.getTagPlay();
									EventBus.getDefault().post(con);
									done = true;
								}
							}
						}
						// A new detail fragment gets the shared close and back callbacks. It goes
						// onto the static stack through addFragment and onto this activity's
						// detail list, which back handling pops.
						if(!done) {
							FragmentMediaDetail fragmentMediaDetail = new
									FragmentMediaDetail(
									mPlayerNeedClose, mediaBean, mBackListener);
							fragmentMediaDetail.setData(epgBean, serial,
									lastSecond, shiyi);
							fragmentMediaDetail.setmIsSendDetail(false);
							// The floating player is created here if case 2 has not created it yet.
							if (mFloatingPlayer == null) {
								mFloatingPlayer = new FloatingPlayer(this);
							}
							// The detail manager takes its provider map from the floating player,
							// so the player has to exist before this call.
							DetailManager.getInstance().setDetailProvider
									(mFloatingPlayer.getProviderMap());
							fragmentMediaDetail.setInitToFullScreen(true);
							addFragment(R.id.container, fragmentMediaDetail,
									this);
							mFragmentDetailList.add(fragmentMediaDetail);
						}
						// Requests this activity class again after the detail is handled;
						// onNewIntent here only logs.
						Intent intent=new Intent(this, MainActivity.class);
						startActivity(intent);
					}

				}
				if (mFragmentDetailList.size() == 0) {
					mGridViewInScrollView.setVisibility(View.VISIBLE);
				} else {
					mGridViewInScrollView.setVisibility(View.GONE);
				}
			}
				break;
			case 200:
				// Same path as a back press on the detail stack, through mBackListener.
				mBackListener.back();
				break;
			}
		}
	}

	/**
	 * Adds the fragment.
	 * 
	 * @param id
	 *            the id
	 * @param fragment
	 *            the fragment
	 * @param fragmentActivity
	 *            the fragment activity
	 */
	public static synchronized void addFragment(int id, Fragment fragment,
			FragmentActivity fragmentActivity) {
		// mFragmentList is static and so shared by every activity that calls this. A fragment
		// already added is skipped. The previous top is paused and marked not top only while it is
		// still attached to an activity.
		if (fragment != null && fragment.isAdded() == false) {
			if (mFragmentList.size() > 0) {
				Fragment ff = mFragmentList.get(mFragmentList.size() - 1);
				if (ff.getActivity() != null) {
					ff.onPause();
					if (ff instanceof FragmentMediaDetail) {
						FragmentMediaDetail fd = (FragmentMediaDetail) ff;
						fd.setIsTop(false);
					}

				}
			}

			// Only the nearest detail fragment below the new one gives up its player surface; the
			// search stops at the first match from the top. The new detail then becomes top.
			if (fragment instanceof FragmentMediaDetail) {
				int size = mFragmentList.size();
				for (int i = size - 1; i >= 0; i--) {
					Fragment fff = mFragmentList.get(i);
					if (fff instanceof FragmentMediaDetail) {
						FragmentMediaDetail ffd = (FragmentMediaDetail) fff;
						ffd.removePlayerSurface();
						break;
					}
				}

				FragmentMediaDetail fd = (FragmentMediaDetail) fragment;
				fd.setIsTop(true);
			}

			mFragmentList.add(fragment);
			FragmentTransaction fragmentTransaction = fragmentActivity
					.getSupportFragmentManager().beginTransaction();
			// A positive container id adds the fragment to that view. Otherwise it is added
			// without a view, under the tag "".
			if (id > 0) {
				fragmentTransaction.add(id, fragment)
						.commitAllowingStateLoss();
			} else {
				fragmentTransaction.add(fragment, "")
						.commitAllowingStateLoss();
			}

		}
	}

	/**
	 * Removes the fragment.
	 * 
	 * @param fragment
	 *            the fragment
	 * @param fragmentActivity
	 *            the fragment activity
	 */
	public static synchronized void removeFragment(Fragment fragment,
			FragmentActivity fragmentActivity) {
		// Does nothing unless the fragment is added. After removal, the new top of the shared
		// stack is marked top if it is a detail and resumed by hand, again only while its activity
		// is attached.
		if (fragment != null && fragment.isAdded()) {
			mFragmentList.remove(fragment);
			if (mFragmentList.size() > 0) {
				Fragment ff = mFragmentList.get(mFragmentList.size() - 1);
				if (ff.getActivity() != null) {
					if (ff instanceof FragmentMediaDetail) {
						FragmentMediaDetail fd = (FragmentMediaDetail) ff;
						fd.setIsTop(true);
					}
					ff.onResume();
				}
			}
			FragmentTransaction fragmentTransaction = fragmentActivity
					.getSupportFragmentManager().beginTransaction();
			fragmentTransaction.remove(fragment).commitAllowingStateLoss();
		}
	}

	/** The key up. */
	private boolean keyUp = true;

	/**
	 * Clearing the flag on key-up lets the next back press through; repeated key-down events while
	 * back is held are swallowed in onKeyDown.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		keyUp = true;
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.i(TAG, "onKeyDown, " + keyCode);
		
		// Back is offered in turn to the top detail fragment, then to the current tab, then to the
		// double-press exit. Any other key goes to the default handling.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (keyUp == false) {
				return true;
			}
			keyUp = false;
			// The top detail handles back first. When its onKeyDown returns false it is popped
			// from both the shared stack and this list, and the bottom bar returns once the list
			// is empty.
			if (mFragmentDetailList.size() > 0) {
				boolean ret = mFragmentDetailList
						.get(mFragmentDetailList.size() - 1)
						.onKeyDown(keyCode);
				if (!ret) {
					removeFragment(mFragmentDetailList
							.get(mFragmentDetailList.size() - 1), this);
					mFragmentDetailList.remove(mFragmentDetailList.size() - 1);
				}
				if (mFragmentDetailList.size() == 0) {
					mGridViewInScrollView.setVisibility(View.VISIBLE);
				}
				return true;
			} else {
				if (mFragmentCur != null
						&& mFragmentCur.onKeyDown(keyCode)) {
					return true;
				}

				// Exit needs two presses within 2000 ms. A press at 10000 ms shows the toast, and
				// a second at 11500 ms stops the upgrade service and sends the home intent, which
				// leaves this activity running in the background.
				if (System.currentTimeMillis() - mLastBackUtcMs > 2000) {
					mLastBackUtcMs = System.currentTimeMillis();
					SWToast.getToast().toast(R.string.app_exit_prompt, true);
					return true;
				} else {
					exitUpgradeService();
					Intent intent = new Intent(Intent.ACTION_MAIN);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addCategory(Intent.CATEGORY_HOME);
					startActivity(intent);
					return true;
				}

			}
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * On new intent.
	 * 
	 * @param intent
	 *            the intent
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		Log.i(TAG, "onNewIntent");
		super.onNewIntent(intent);
	}

	/**
	 * On resume, refresh bottom event image.
	 */
	@Override
	public synchronized void onResume() {
		// The current tab is resumed by hand to match the manual onPause in setCurFragment.
		if (mFragmentCur != null) {
			mFragmentCur.onResume();
		}
		// A user who has logged in, for example from the login dialog, no longer needs that
		// dialog.
		if (!DefaultParam.user.equals(Parameter.getUser())) {
			hideLoginDialog();
		}
		MobclickAgent.onResume(this);// 统计
		// Re-checks the saved event time so the new-event mark appears after returning from
		// another screen.
		if (MsgUtil.isNewEvent(Parameter.getEventUtc())) {
			changeBottom();
		}
		if (mRunning) {
		}

		// Starts the XJ check once per login. The flag resets while the default user is active, so
		// the next login checks again.
		if (!DefaultParam.user.equals(Parameter.getUser())) {
			if (!isCheck) {
				isCheck = true;
				checkXjIsReg();
			}
		} else {
			isCheck = false;
		}
		super.onResume();
	}

	private boolean isCheck = false;
	private void checkXjIsReg() {
		try {
			// The SOAP call runs on its own thread to keep network work off the main thread.
			// Status 200 sets isReXJ, any other status clears it, and a null response leaves it
			// unchanged.
			new Thread() {
				public void run() {
					Log.v(TAG,"User:"+ Parameter.getUser());
					SoapClient.SoapResponse soapResponse = SoapClientJustLogin.checkXJReg(Parameter.getUser(), SoapClientJustLogin.getOcsToken());
					if(soapResponse!=null){
						if (soapResponse.statusCode == 200) {
							isReXJ = true;
						} else {
							isReXJ = false;
						}
						Log.v(TAG,"---statusCode:" + soapResponse.statusCode);
					}
				};
			}.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * On pause.
	 */
	@Override
	public void onPause() {
		MobclickAgent.onPause(this);// 统计
		super.onPause();
	}

	/**
	 * On destroy.
	 */
	@Override
	protected void onDestroy() {
		// Teardown roughly mirrors onCreate. Pending handler messages and dialogRemind are dropped
		// so no dialog is built for a destroyed activity.
		EventBus.getDefault().unregister(this);
		showDialogHandler.removeCallbacksAndMessages(null);
		if (mFloatingPlayer != null) {
			mFloatingPlayer.destroy();
			mFloatingPlayer = null;
		}
		// The map holds no entry until BSMsgNotifyData has reported this device; the null check
		// avoids unboxing null.
		Boolean isOnLine = MyApplication.cameras_onLine.get(SystemValue.deviceId);
		if(isOnLine!=null&&isOnLine){
			stopCameraPPPP();
		}
		// exitUpgradeService clears mUpgradeService, so this does nothing if the double-back exit
		// already ran it.
		exitUpgradeService();
		unregisterReceiver(eventReceiver);
		NativeCaller.Free();
		Intent intent = new Intent();
		intent.setClass(this, BridgeService.class);
		stopService(intent);
		try{
			// unbindService throws IllegalArgumentException for a connection that is not bound, so
			// the call is guarded.
			unbindService(orderConnection);
		}catch (Exception e){

		}
		super.onDestroy();
	}

	/**
	 * Receives the three actions registered in onCreate and dispatches each one. The connectivity
	 * branch can reconnect the camera, set playback quality, and queue the wifi-to-mobile dialog
	 * on showDialogHandler.
	 */
	class EventReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.privenor.event.new".equals(intent.getAction())) {
				changeBottom();
			} else if ("user.change.reconnect.carema".equals(intent.getAction())) {
				Log.i(TAG, "RECONNECT_CAREMA_ACTION reconnect Camera! ");
				checkCurCaremaAndConnect();
			} else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent
					.getAction())) {// 网络切换变更wifi提示弹框
				Log.i(TAG, "ConnectivityManager.CONNECTIVITY_ACTION change");

				ConnectivityManager cm = (ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE);
				if (cm == null) {
					return;
				}
				NetworkInfo networkINfo = cm.getActiveNetworkInfo();
				if (networkINfo == null) {
					return;
				}
				// Any connected network, wifi or mobile, triggers a camera reconnect.
				if (networkINfo.isConnected()) {
					checkCurCaremaAndConnect();
				}

				if (networkINfo.getType() == ConnectivityManager.TYPE_WIFI) {
					Log.i(TAG,
							"ConnectivityManager.CONNECTIVITY_ACTION wifi connect");
					// Wifi sets quality 3 and re-arms the wifi-to-mobile dialog for the next
					// switch to mobile.
					Parameter.setQuality(true, 3);

					MyApplication.isShowWifiToMobileDialog = true;
				} else {
					NetworkInfo info = cm
							.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
					Log.i(TAG,
							"ConnectivityManager.CONNECTIVITY_ACTION mobile connect");
					Log.i(TAG,
							"isShowWifiToMobileDialog :"
									+ MyApplication.isShowWifiToMobileDialog);
					if (info != null && info.isConnected()) {
						// A connected mobile network sets quality 1, logged as low quality.
						Parameter.setQuality(true, 1);
						Log.i(TAG, "setQuality  QUALITY_LOW");
					}
					// The dialog is considered once per wifi-to-mobile switch, because the flag is
					// cleared here and set again only by wifi.
					if (info != null && info.isConnected()
							&& MyApplication.isShowWifiToMobileDialog) {
						MyApplication.isShowWifiToMobileDialog = false;

						// Reads the package of the top activity of the most recent task. The
						// dialog shows only while this app is in front, the user has not ticked
						// "no remind" (key user + "_wifi_to_mobile"), and the config enables it.
						List<ActivityManager.RunningTaskInfo> runningTaskInfos = ((ActivityManager) context
								.getSystemService(Context.ACTIVITY_SERVICE))
								.getRunningTasks(1);
						if (runningTaskInfos == null) {
							return;
						}
						// 当前显示在前台的界面的包名 //获取栈顶的activity
						String topPackage = runningTaskInfos.get(0).topActivity
								.getPackageName();

						Log.i(TAG, "topPackage: " + topPackage);
						Log.i(TAG, "PackageName: " + getPackageName());

						String isShowned = SharedPreUtils.getConfig(context, Parameter.getUser() + "_wifi_to_mobile");
						boolean showed = "true".equals(isShowned);
						Log.i(TAG, "showed " + showed);

						if (topPackage.equals(getPackageName())
								&& !showed) {// 当前显示在前台的包名与本应用一致
							ConfigData config = ConfigUtilManager
									.getInstance().getConfigDate();

							if (config != null && config.isShowWifiToMobile()) {
								showDialogHandler
										.sendEmptyMessage(MSG_SHOW_WIFI_TO_MOBILE);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * 退出UpgradeService.
	 */
	private void exitUpgradeService() {
		// Exceptions from exit or unbind are printed, and the reference is cleared in every case,
		// so a second call does nothing.
		try {
			if (mUpgradeService != null) {
				mUpgradeService.exit();
				unbindService(mServiceConnection);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		mUpgradeService = null;
	}

	@Override
	public void switchTo(int index) {
		// Reuses the bottom grid's click listener with a null parent and view, which it never
		// reads, so a programmatic switch follows the same rules as a tap.
		mGridViewInScrollView.getOnItemClickListener().onItemClick(null, null,
				index, 0);
	}

	/** The m player need close. */
	private PlayerNeedClose mPlayerNeedClose = new PlayerNeedClose() {
		// Passed to each detail fragment so it can close itself. It removes the fragment from the
		// shared stack and from this activity's list.
		@Override
		public void close(FragmentMediaDetail fragmentMediaDetail) {
			if (fragmentMediaDetail != null) {
				removeFragment(fragmentMediaDetail, MainActivity.this);
				mFragmentDetailList.remove(fragmentMediaDetail);
			}
		}
	};

	/** The m back listener. */
	private BackListener mBackListener = new BackListener() {
		// The end of playback is handled like a back press.
		@Override
		public void reachEnd() {
			back();
		}

		@Override
		public void back() {
			if (mFragmentDetailList.size() > 0) {
				boolean ret = mFragmentDetailList
						.get(mFragmentDetailList.size() - 1)
						.onKeyDown(4);
				if (!ret) {
					removeFragment(mFragmentDetailList
							.get(mFragmentDetailList.size() - 1),
							MainActivity.this);
					mFragmentDetailList.remove(mFragmentDetailList.size() - 1);
				}
				if (mFragmentDetailList.size() == 0) {
					mGridViewInScrollView.setVisibility(View.VISIBLE);
				}
			}
		}
	};



	private void showLoginDialog() {
		View dialogView = LinearLayout.inflate(this,
				R.layout.dialog_login_register, null);

		// The dialog is shown before its window is sized and given content. Its width is 80% of
		// the screen, so 1080 px gives 864 px.
		dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = wm.getDefaultDisplay().getWidth();
		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		lp.width = (int) (screenWidth * 0.8);

		window.setGravity(Gravity.CENTER);


		window.setAttributes(lp);
		window.setContentView(dialogView);

		Button loginBtn = (Button) dialogView.findViewById(R.id.dialog_login);
		TextView registerTitle = (TextView) dialogView
				.findViewById(R.id.register_remind_title);
		// A non-empty title from config replaces the default text.
		if (config != null && !TextUtils.isEmpty(config.getLoginremind_no_regis_title())) {
			registerTitle.setText(config.getLoginremind_no_regis_title());
		} else {
			registerTitle.setText(R.string.dialog_login_register_content);
		}
		Button reqisterBtn = (Button) dialogView
				.findViewById(R.id.dialog_register);
		Button cancelBtn = (Button) dialogView.findViewById(R.id.dialog_cancel);
		// Each of the three buttons dismisses the dialog; login and register first start their
		// activities.
		loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this,
						LoginActivity.class);
				startActivity(intent);

				hideLoginDialog();

			}
		});

		reqisterBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this,
						RegisterActivity.class);
				startActivity(intent);
				hideLoginDialog();

			}
		});

		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideLoginDialog();
			}
		});

	}

	/**
	 * Hide login dialog.
	 */
	public void hideLoginDialog() {
		// Does nothing when the dialog was never built or is already dismissed, so onResume can
		// call it on every resume.
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	/**
	 * Checks if is fragment home.
	 * 
	 * @return true, if is fragment home
	 */
	public boolean isFragmentHome() {
		return mFragmentCur == mFragmentHome;
	}

	/**
	 * Description: 设置底部图片.
	 */
	private void changeBottom() {
		// Marks the event entry as having new events until the event tab is opened.
		mImgTextAdapter.setNewEvent(true);
	}

	/**
	 * Show wifi change to mobile dialog.
	 */
	private void showWifiChangeToMobileDialog() {
		View dialogView = LinearLayout.inflate(this,
				R.layout.dialog_wifi_to_mobile, null);

		// Touches outside do not cancel it. Size and window type are set before show, and the
		// content view only after show.
		dialogWifiChangeToMobile = new AlertDialog.Builder(this).create();
		dialogWifiChangeToMobile.setCanceledOnTouchOutside(false);

		Window window = dialogWifiChangeToMobile.getWindow();

		WindowManager.LayoutParams lp = window.getAttributes();

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int screenWidth = wm.getDefaultDisplay().getWidth();

		lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		lp.width = (int) (screenWidth * 0.8);

		window.setGravity(Gravity.CENTER);
		window.setAttributes(lp);
		window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);

		dialogWifiChangeToMobile.show();

		window.setContentView(dialogView);

		TextView content = (TextView) dialogView
				.findViewById(R.id.remind_content);
		ConfigData config = ConfigUtilManager
				.getInstance().getConfigDate();
		if (config != null
				&& !TextUtils.isEmpty(config.getWifiToMobileContent())) {
			content.setText(config.getWifiToMobileContent());
		}

		final CheckBox noRemindBox = (CheckBox) dialogView
				.findViewById(R.id.no_remind_checkbox);
		Button confirmBtn = (Button) dialogView.findViewById(R.id.confirm_btn);
		Button buyBtn = (Button) dialogView.findViewById(R.id.buy_btn);

		// "No remind" starts unchecked. Either button saves the opt-out key when the box is
		// ticked.
		noRemindBox.setChecked(false);

		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialogWifiChangeToMobile != null) {
					if (noRemindBox.isChecked()) {
						SharedPreUtils.saveConfig(MainActivity.this,
								Parameter.getUser() + "_wifi_to_mobile", "true");
					}
					dialogWifiChangeToMobile.dismiss();
				}
			}
		});

		buyBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialogWifiChangeToMobile != null) {
					dialogWifiChangeToMobile.dismiss();
				}
				if (noRemindBox.isChecked()) {
					SharedPreUtils
							.saveConfig(MainActivity.this, Parameter.getUser()
									+ "_wifi_to_mobile", "true");
				}

				// A user still on the default credentials is sent to log in. Others open
				// WebViewActivity with me_item 1 and wifitomobile set.
				if (DefaultParam.user.equals(Parameter.getUser())) {
					SWToast.getToast().toast(R.string.login_request, true);
					Intent intent = new Intent(MainActivity.this,
							LoginActivity.class);
					startActivity(intent);
				} else {
					Intent flowIntent = new Intent();
					flowIntent.putExtra("me_item", 1);
					flowIntent.putExtra("wifitomobile", true);
					flowIntent.setClass(MainActivity.this, WebViewActivity.class);
					startActivity(flowIntent);
				}
			}
		});
	}

	@Override
	public void BSMsgNotifyData(String did, int type, int param) {
		Log.i(TAG, "MainActivity BSMsgNotifyData type " + type + " param "
				+ param + " did " + did);
		// map the P2P connection status to an online tag
		int tag = 0;
		switch (type) {
		case 0:

			switch (param) {
			case 0:
				tag = 2;
				break;
			case 1:
				tag = 2;
				break;
			case 2:
				tag = 1;
				break;
			case 3:
				tag = 3;
				break;
			case 4:
				tag = 3;
				break;
			case 5:
				tag = 5;
				break;
			case 6:
				tag = 0;
				break;
			case 7:
				tag = 0;
				break;
			case 8:
				tag = 0;
				break;
			}
			if (param == 2) {
				NativeCaller.PPPPGetSystemParams(did, 4);
			}
			if (1 == tag) {
				MyApplication.cameras_onLine.put(did, true);
			}else if(5 != tag){
				MyApplication.cameras_onLine.put(did, false);
			}
			break;
		}
		caremaSubject.BSMsgNotifyData(did, type, param);
	}

	@Override
	public void BSSnapshotNotify(String did, byte[] bImage, int len) {
		caremaSubject.BSSnapshotNotify(did, bImage, len);
	}

	@Override
	public void callBackUserParams(String did, String user1, String pwd1,
			String user2, String pwd2, String user3, String pwd3) {
		caremaSubject.callBackUserParams(did, user1, pwd1, user2, pwd2, user3,
				pwd3);
	}

	@Override
	public void CameraStatus(String did, int status) {
		caremaSubject.CameraStatus(did, status);
	}
	private void stopCameraPPPP() {
		// Stops the session for the device id currently in SystemValue, the same id onDestroy
		// checks in cameras_onLine.
		NativeCaller.StopPPPP(SystemValue.deviceId);
	}
	private void startCameraPPPP() {
		// Sleeps 100 ms on the calling thread. StartPPPPThread already waited 100 ms, so the
		// connect starts about 200 ms after connectCarema.
		try {
			Thread.sleep(100);
		} catch (Exception e) {
		}

		// The device id prefix, compared in lower case, picks StartPPPPExt with a fixed string
		// argument for "vsta" and "ygnc" ids. Any other id uses plain StartPPPP.
		if (SystemValue.deviceId.toLowerCase().startsWith("vsta")) {
			NativeCaller.StartPPPPExt(
					SystemValue.deviceId,
					SystemValue.deviceName,
					SystemValue.devicePass,
					1,
					"",
					"EFGFFBBOKAIEGHJAEDHJFEEOHMNGDCNJCDFKAKHLEBJHKEKMCAFCDLLLHAOCJPPMBHMNOMCJKGJEBGGHJHIOMFBDNPKNFEGCEGCBGCALMFOHBCGMFK");
		} else if (SystemValue.deviceId.toLowerCase().startsWith("ygnc")) {
			NativeCaller.StartPPPPExt(
					SystemValue.deviceId,
					SystemValue.deviceName,
					SystemValue.devicePass,
					1,
					"",
					"ECGCEKBKKDJJHMJMEJGFEBEBHHMBGDNHGLEDAMCDBKIMKFLBCCBODMOGHNKEIDKNBJNNKNCJPKNEBHDLIOMOJABINHOMAACI");
		} else {
			NativeCaller.StartPPPP(SystemValue.deviceId,
					SystemValue.deviceName, SystemValue.devicePass, 1, "");
		}
	}

	@Override
	public void onUserCurCameraGetSuc(String uid) {
		// A null uid is only logged. Otherwise SystemValue.deviceId is set and the connect logic
		// runs again; that logic reads the saved per-user preference, not SystemValue.deviceId, to
		// decide whether to connect.
		if (uid == null) {
			Log.i(TAG, "onUserCurCameraGetSuc uid is Null return");
		} else {
			SystemValue.deviceId = uid;
			Log.i(TAG, "onUserCurCameraGetSuc " + uid);

			checkCurCaremaAndConnect();
		}
	}
	/**
	 * Runs the delayed connect off the main thread, so the sleeps in startCameraPPPP do not block
	 * the UI.
	 */
	class StartPPPPThread implements Runnable{
		@Override
		public void run() {

			try {
				Thread.sleep(100);
				startCameraPPPP();

			} catch (Exception e) {
			}

		}
	}

	private void connectCarema(String uid, String deviceName, String pwd) {
		// Starts the connect on a new thread. startCameraPPPP reads the device id, name and
		// password from SystemValue.
		new Thread(new StartPPPPThread()).start();
	}

	/**
	 * 保存Activity实例时调用. Fragment state is not saved.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {

	}

	private void checkCurCaremaAndConnect() {
		// Default users are skipped. For others the saved uid under "cur_camera_" + user is used.
		// A null or empty uid starts GetUserCurCameraInfo, whose result comes back through
		// onUserCurCameraGetSuc. A saved uid is copied to SystemValue.deviceId and connected at
		// once.
		if (DefaultParam.user.equals(Parameter.getUser())) {
			Log.i(TAG, "checkCurCaremaAndConnect is Default user ");
		} else {
			String curCameraUid = PreferenceUtils.getConfig(MainActivity.this,
					"cur_camera_" + Parameter.getUser());

			Log.i(TAG,
					"checkCurCaremaAndConnect curCameraUid " + curCameraUid
							+ " userid: " + Parameter.getUser());

			if (curCameraUid == null || "".equals(curCameraUid)) {// 如果没有则去获取当前摄像头

				Log.i(TAG,
						"checkCurCaremaAndConnect to getCurrentCamera info userId "
								+ Parameter.getUser());
				new GetUserCurCameraInfo(this, Parameter.getUser(), this).
						executeOnExecutor(Executors.newFixedThreadPool(5), new Void[0]);
			} else {
				SystemValue.deviceId = curCameraUid;

				Log.i(TAG,
						"checkCurCaremaAndConnect curCamera is Not null curCameraUid : "
								+ SystemValue.deviceId);
				Log.i(TAG,
						"checkCurCaremaAndConnect to connect p2p : "
								+ SystemValue.deviceId);

				connectCarema(SystemValue.deviceId, SystemValue.deviceName,
						SystemValue.devicePass);
			}

		}
	}

	private void setPullStreamUrl(String uid, String mainServerUrl,
			String secondServerUrl, String user, String pwd) {
		String msg = "trans_cmd_string.cgi?loginuse=" + user + "&loginpas=888888&cmd=2019&command=0&enable=1&&mainUrl="+ mainServerUrl + "&reserveUrl="+ secondServerUrl+"&";
		NativeCaller.TransferMessage(SystemValue.deviceId, msg, 1);
	}
}
