/*
 * Hosts a four-tab home screen. A bottom grid built from BOTTOMS switches between contact, call,
 * TV and guide fragments, each created on first use, through setCurFragment, which hides the
 * current fragment and shows or adds the chosen one with a slide whose direction follows the tab
 * order. Two local broadcast receivers, registered in onCreate and unregistered in onDestroy,
 * react to login status changes and contact info changes. The login state is kept in the
 * "SickLogin" parameter. Both the status receiver and onResume read it to set the call and contact
 * headers, and onResume starts a background login when it is not "true" and isLogin allows it.
 */
package com.quabera.ui.homesick;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.application.ActivityBase;
import com.base.application.FragmentBase;
import com.base.application.MyApplication;
import com.base.util.SWToast;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.base.widget.GridViewInScrollView;
import com.huawei.rcs.caasomp.CaasOmp;
import com.huawei.rcs.caasomp.CaasOmpCfg;
import com.huawei.rcs.contact.Phone;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.login.LoginCfg;
import com.huawei.rcs.login.UserInfo;
import com.jalnotor.sdk.param.DefaultParam;
import com.jalnotor.sdk.param.Parameter;
import com.quabera.ui.home.ImgTextAdapter;
import com.quabera.ui.home.ImgTextItem;
import com.quabera.ui.homesick.calllog.db.CallLogDBManager;
import com.privenor.niceplay.uhd.R;

import java.util.ArrayList;
import java.util.List;

public class HomeSickActivity extends ActivityBase{

	private static final String TAG = "HomeSickActivity";
	
    /**
     * Positions in the bottom grid; they also index rows of BOTTOMS and mListBottoms, so their
     * order must match BOTTOMS.
     */
    public static final int HOME_INDEX_CONTACT = 0;
    public static final int HOME_INDEX_CALL = 1;
    public static final int HOME_INDEX_TV = 2;
    public static final int HOME_INDEX_MESSAGE = 3;
	
    /**
     * Each row is {label string, icon drawable}; initBottoms turns the rows, in order, into grid
     * items. The call row's icon is later replaced by the click handler and the keyboard listener
     * to match the keyboard state.
     */
    public static final int[][] BOTTOMS = {
    	{R.string.demo_home_bottom1,R.drawable.selector_demo_bottom_1},
    	{R.string.demo_home_bottom2,R.drawable.demo_home_bottom_un_2},
    	{R.string.demo_home_bottom3,R.drawable.selector_demo_bottom_3},
    	{R.string.demo_home_bottom4,R.drawable.selector_demo_bottom_4}
    };
    
	private FragmentContact mFragmentContact = null;
	private FragmentCall mFragmentCall = null;
	private FragmentTV mFragmentTV = null;
	private FragmentGuide mFragmentGuide = null;
	/**
	 * The fragment now shown; setCurFragment compares against it to skip reselection, and back key
	 * events go to it first.
	 */
	private FragmentBase mFragmentCur = null;

	private List<ImgTextItem> mListBottoms = null;
	private ImgTextAdapter mImgTextAdapter = null;
	private Context mContext = null;
	
	/**
	 * Reused across login attempts; loginBefore fills it from Parameter before each LoginApi.login
	 * call on the background thread.
	 */
	private UserInfo userInfo = new UserInfo();
	private LoginCfg loginCfg = new LoginCfg();
	
	@ViewInject(R.id.home_bottom)
	private GridViewInScrollView mGridViewInScrollView = null;
	
	/**
	 * 为 true 时 onResume 可以发起登录
	 */
	private boolean isLogin = true;
	
	/**
	 * 联系人信息变化时，把非好友的 RCS 用户存入数据库
	 */
	private BroadcastReceiver PhoneInfoChangedReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			// Drops intents without a phone, non-RCS entries, and entries with a null or empty
			// display name, so only named RCS users reach the database.
			Phone phone = (Phone)intent.getSerializableExtra("phone");
			if(phone==null || !phone.isRcsUser() || phone.getDisplayname()==null || "".equals(phone.getDisplayname()) ){
				return;
			}
			ContactBean contactBean = new ContactBean();
			contactBean.setId(phone.getNumber());
			contactBean.setName(phone.getDisplayname());
			contactBean.setSortKey(phone.getSortkey());
			// Stored as not a friend (0); the lookup below keeps the same contact from being
			// inserted twice when the broadcast repeats.
			contactBean.setIsFriend(0);
			if (!CallLogDBManager.getInstance(HomeSickActivity.this).isContactBeanNotFriend(contactBean))
			{
				CallLogDBManager.getInstance(HomeSickActivity.this).insertContactBeanNotFriend(contactBean);
			}
		}
	};
	
	/**
	 * 拨号键盘显示变化时更新底部图标
	 */
	private FragmentCall.KeyBoardListener mKeyBoardListener = new FragmentCall.KeyBoardListener() {
		
		@Override
		public void nowVisible(boolean visible) {
			// Child 1 of the grid is the call tab. switchKeyboard() both toggles the keyboard and
			// returns the state shown by the icon, so the visible argument is not used.
			ImageView img1 = (ImageView) mGridViewInScrollView.getChildAt(HOME_INDEX_CALL).findViewById(R.id.image);
			if (mFragmentCall.switchKeyboard()) {
				img1.setImageResource(R.drawable.demo_home_bottom_ed_5);
			} else {
				img1.setImageResource(R.drawable.demo_home_bottom_ed_2);
			}
		}
	};
	
	/**
	 * 登陆用的
	 */
	private BroadcastReceiver ConnectStatusChangedReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			// -1 is the default when an extra is missing; it matches no case, so such intents only
			// refresh the headers from the stored flag.
			int new_status = intent.getIntExtra("new_status", -1);
			int reason = intent.getIntExtra("reason", -1);
			Log.v(TAG, "new_status:" + new_status + "   ----   reason:" + reason);
			// Only statuses 1 and 2 change the stored flag, and both set isLogin back to true so
			// the next onResume may try to log in again. Any other status leaves the flag and
			// isLogin as they were.
			switch (new_status) {
			case 1:
				isLogin = true;
				Parameter.set("SickLogin", "true");
				SWToast.getToast().toast(R.string.connected, true);
				break;
			case 2:
				isLogin = true;
				Parameter.set("SickLogin", "false");
				SWToast.getToast().toast(HomeSickActivity.this.getString(R.string.connect_disconnect), false);
				break;
			}

			// Headers follow the stored flag, not new_status. A fragment whose view is not yet
			// created is skipped, and onResume applies the same texts later.
			if(!"true".equals(Parameter.get("SickLogin"))){
				if (mFragmentCall != null && mFragmentCall.mVRoot != null) {
					((TextView)mFragmentCall.mVRoot.findViewById(R.id.text)).setText(R.string.all_error);
				}
				if(mFragmentContact != null && mFragmentContact.mVRoot != null){
					((TextView)mFragmentContact.mVRoot.findViewById(R.id.text)).setText(R.string.contact_error);
				}
			}else{
				if (mFragmentCall != null && mFragmentCall.mVRoot != null) {
					((TextView)mFragmentCall.mVRoot.findViewById(R.id.text)).setText(R.string.search_result_all);
				}
				if(mFragmentContact != null && mFragmentContact.mVRoot != null){
					((TextView)mFragmentContact.mVRoot.findViewById(R.id.text)).setText(R.string.demo_home_bottom1);
				}
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.demo_homesick_activity);
		ViewUtils.inject(this);
		mContext = this;
		initContact();
		initBottoms();
		
		// Both receivers use the local broadcast manager, so they only get broadcasts sent within
		// this process; onDestroy removes them.
		LocalBroadcastManager.getInstance(this).registerReceiver(ConnectStatusChangedReceiver, new IntentFilter("com.huawei.rcs.login.STATUS_CHANGED"));
		LocalBroadcastManager.getInstance(this).registerReceiver(PhoneInfoChangedReceiver , new IntentFilter("com.huawei.rcs.contact.PHONEINFO_CHANGED"));
		
		if (MyApplication.isLoginNot2Start(this)) {
		}
	}

	/**
	 * Sets the server address and port through LoginApi.setConfig, builds the account from the
	 * stored mobile number with the +86 country code, and copies the same account and password
	 * into CaasOmpCfg. Must run before Login, which reads the filled userInfo.
	 */
	private void loginBefore(UserInfo userInfo) {
		String sip = "203.0.113.10";
		String sport = "443";
		LoginApi.setConfig(1, Integer.MAX_VALUE, sip);
		LoginApi.setConfig(2, Integer.MAX_VALUE, sport);
		userInfo.countryCode = "+86";
		userInfo.username = Parameter.getMobile();
		// An empty Xj password falls back to the general password from Parameter.
		if (TextUtils.isEmpty(Parameter.getXjPassword())) {
			userInfo.password = Parameter.getPassword();
		}else {
			userInfo.password = Parameter.getXjPassword();
		}
		Log.i(TAG, "username: "+userInfo.username);
		CaasOmpCfg.setString(0,"203.0.113.20");	//服务IP地址
		CaasOmpCfg.setString(1,"443");  			//服务Port
		CaasOmpCfg.setString(2,"CaaS_VideoCall_APP_KEY");   //应用的key
		// The account is country code plus username, e.g. "+86" and "12345" give "+8612345".
		CaasOmpCfg.setString(3,userInfo.countryCode+userInfo.username);   //用户账号
		CaasOmpCfg.setString(4,userInfo.password);  //用户密码
		CaasOmp.addPlugin(110);
	}
	
	/**
	 * Hands the prepared user info and config to LoginApi.login; onResume calls it off the UI
	 * thread, right after loginBefore.
	 */
	private void Login(UserInfo userInfo,LoginCfg loginCfg) {
		LoginApi.login(userInfo, loginCfg);
	}
	
	@Override
	protected void onDestroy() {
		isLogin = true;
		super.onDestroy();
		// Unregisters both receivers from onCreate; the application context yields the same
		// LocalBroadcastManager instance the activity registered with.
		LocalBroadcastManager.getInstance(this.getApplicationContext()).unregisterReceiver(ConnectStatusChangedReceiver);
		LocalBroadcastManager.getInstance(this.getApplicationContext()).unregisterReceiver(PhoneInfoChangedReceiver);
	}
	
	private void initContact(){
		if(mFragmentContact == null)
			mFragmentContact = new FragmentContact(this.mContext);
		// Shows the contact tab at startup with a right-to-left slide, before the bottom grid is
		// built.
		setCurFragment(mFragmentContact, true);
	}
	
	private void initBottoms(){
		List<ImgTextItem> list = new ArrayList<ImgTextItem>();
		for(int i = 0 ; i < BOTTOMS.length ; i ++){
			list.add(new ImgTextItem(BOTTOMS[i][0], BOTTOMS[i][1]));
		}
		mListBottoms = list;
		mImgTextAdapter = new ImgTextAdapter();
		mGridViewInScrollView.setAdapter(mImgTextAdapter);
		mImgTextAdapter.setData(mListBottoms);
		
		mGridViewInScrollView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A click on a different tab switches fragments; a click on the current tab only
				// updates the call icon, and on the call tab also toggles the dial keyboard.
				if(mImgTextAdapter.getCurPos() != position){
					// Slide direction follows tab order: going from contact (0) to TV (2) gives
					// l2r true, so the new fragment enters from the right.
					boolean l2r = mImgTextAdapter.getCurPos() < position;
					// The call icon is chosen before the data reset so the redraw shows it: the
					// keyboard icon when the call fragment is new or its keyboard is visible, the
					// other call icon when the keyboard is hidden, and the unselected icon for any
					// other tab.
					if (position == HOME_INDEX_CALL) {
						if (mFragmentCall == null) {
							mListBottoms.get(HOME_INDEX_CALL).imgId = R.drawable.demo_home_bottom_ed_5;
						} else if (mFragmentCall.isKeybooardVisible()) {
							mListBottoms.get(HOME_INDEX_CALL).imgId = R.drawable.demo_home_bottom_ed_5;
						} else {
							mListBottoms.get(HOME_INDEX_CALL).imgId = R.drawable.demo_home_bottom_ed_2;
						}
					} else {
						mListBottoms.get(HOME_INDEX_CALL).imgId = R.drawable.demo_home_bottom_un_2;
					}
					mImgTextAdapter.setData(mListBottoms);
					mImgTextAdapter.setCurPos(position);
					switch(position){
					case HOME_INDEX_CONTACT:
						if(mFragmentContact == null)
							mFragmentContact = new FragmentContact(mContext);
						setCurFragment(mFragmentContact, l2r);
						break;
					case HOME_INDEX_CALL:
						if (mFragmentCall == null) {
							mFragmentCall = new FragmentCall(mContext,mKeyBoardListener);
							// A newly created call fragment also gets the keyboard icon set
							// directly on the grid child.
							ImageView img1 = (ImageView) mGridViewInScrollView.getChildAt(HOME_INDEX_CALL).findViewById(R.id.image);
							img1.setImageResource(R.drawable.demo_home_bottom_ed_5);
						}
						// setData runs on every switch to the call tab, not only when the fragment
						// is created.
						mFragmentCall.setData();
						setCurFragment(mFragmentCall, l2r);
						break;
					case HOME_INDEX_TV:
						if(mFragmentTV == null)
							mFragmentTV = new FragmentTV();
						setCurFragment(mFragmentTV, l2r);
						break;
					case HOME_INDEX_MESSAGE:
						if(mFragmentGuide == null)
							mFragmentGuide = new FragmentGuide();
						setCurFragment(mFragmentGuide, l2r);
						break;
					}
				}
				else{
					// On a repeat click of the call tab, switchKeyboard toggles the keyboard and
					// its result picks the icon; other tabs reset the call icon to unselected.
					ImageView img1 = (ImageView) mGridViewInScrollView.getChildAt(HOME_INDEX_CALL).findViewById(R.id.image);
					if (position == HOME_INDEX_CALL) {
						if (mFragmentCall.switchKeyboard()) {
							img1.setImageResource(R.drawable.demo_home_bottom_ed_5);
						} else {
							img1.setImageResource(R.drawable.demo_home_bottom_ed_2);
						}
					} else {
						img1.setImageResource(R.drawable.demo_home_bottom_un_2);
					}
				}
			}

		});
	}
	
	/**
	 * Hides the current fragment and shows f if it was added before, otherwise adds it to
	 * R.id.container, so each fragment is added once and then only hidden and shown. Null or the
	 * current fragment does nothing. The old fragment's onPause is called by hand because hiding
	 * does not pause it.
	 */
	private synchronized void setCurFragment(FragmentBase f,boolean left2right){
		if(f != null && mFragmentCur != f){
			FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
			if(left2right)
				ft.setCustomAnimations(R.anim.slide_in_right,R.anim.slide_out_left);
			else
				ft.setCustomAnimations(R.anim.slide_in_left,R.anim.slide_out_right);
			if(mFragmentCur != null){
				mFragmentCur.onPause();
				ft.hide(mFragmentCur);
			}
			mFragmentCur = f;
			if(mFragmentCur.isAdded()){
				// commitAllowingStateLoss lets the switch go through even after the activity state
				// is saved; the change may then be missing after a restore.
				ft.show(f).commitAllowingStateLoss();
			}else{
				ft.add(R.id.container, f).commitAllowingStateLoss();
			}
		}
	}
	
	/**
	 * Adds f once with a slide-in animation; a container_id of 0 or less adds it without a view
	 * container under an empty tag. A fragment already added is left alone.
	 */
	public static synchronized void addFragment(int container_id,Fragment f,FragmentActivity a){
		if(f != null && !f.isAdded()){
			FragmentTransaction ft = a.getSupportFragmentManager().beginTransaction();
			ft.setCustomAnimations(R.anim.slide_in_right,R.anim.slide_out_left);
			if(container_id > 0)
				ft.add(container_id, f).commitAllowingStateLoss();
			else ft.add(f,"").commitAllowingStateLoss();
		}
	}
	
	/**
	 * Removes f only when it is added, so null or a second call does nothing.
	 */
	public static synchronized void removeFragment(Fragment f,FragmentActivity a){
		if(f != null && f.isAdded()){
			FragmentTransaction ft = a.getSupportFragmentManager().beginTransaction();
			ft.setCustomAnimations(R.anim.slide_in_right,R.anim.slide_out_left);
			ft.remove(f).commitAllowingStateLoss();
		}
	}

	/**
	 * Cleared by the first back press and set again on key up, so holding back, which repeats key
	 * down events, acts once.
	 */
	private boolean keyUp = true;
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		keyUp = true;
		return super.onKeyUp(keyCode, event);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if(keyUp){
				keyUp = false;
				// The current fragment may consume back; only when its onKeyDown returns false
				// does the activity finish.
				if(mFragmentCur != null && mFragmentCur.onKeyDown(keyCode))
					break;
				finish();
			}
			break;
		default:
			b = super.onKeyDown(keyCode, event);
			break;
		}
		return b;
	}

	@Override
	protected void onResume() {
		super.onResume();		
		// Reloads the contact and call lists of fragments already created each time the activity
		// comes to the front.
		if(mFragmentContact != null){
			mFragmentContact.getListContact();
		}
		
		if (mFragmentCall != null) {
			mFragmentCall.getCallLogs();
		}
		
		// When the stored user equals DefaultParam.user the activity finishes; the rest of this
		// method still runs, but the login check below excludes that user.
		if(DefaultParam.user.equals(Parameter.getUser())){
			finish();
		}
		
		if(!"true".equals(Parameter.get("SickLogin"))){
			if (mFragmentCall != null && mFragmentCall.mVRoot != null) {
				((TextView)mFragmentCall.mVRoot.findViewById(R.id.text)).setText(R.string.all_error);
			}
			if(mFragmentContact != null && mFragmentContact.mVRoot != null){
				((TextView)mFragmentContact.mVRoot.findViewById(R.id.text)).setText(R.string.contact_error);
			}
		}else{
			if (mFragmentCall != null && mFragmentCall.mVRoot != null) {
				((TextView)mFragmentCall.mVRoot.findViewById(R.id.text)).setText(R.string.search_result_all);
			}
			if(mFragmentContact != null && mFragmentContact.mVRoot != null){
				((TextView)mFragmentContact.mVRoot.findViewById(R.id.text)).setText(R.string.demo_home_bottom1);
			}
		}
		
		// isLogin gates the attempt: it is cleared before the thread starts and set again only by
		// a status 1 or 2 broadcast or in onDestroy, so repeated resumes do not start parallel
		// logins while one is pending.
		if (isLogin) {
			if(!DefaultParam.user.equals(Parameter.getUser()) && !"true".equals(Parameter.get("SickLogin"))){
				isLogin = false;
				// loginBefore and Login run on a new thread and touch no views.
				new Thread(new Runnable() {
					@Override
					public void run() {
						loginCfg.isAutoLogin = true;
						loginCfg.isRememberPassword = true;
						loginCfg.isVerified = false;
						loginBefore(userInfo);
						Login(userInfo, loginCfg);
					}
				}).start();
			}
		}
	}
}
