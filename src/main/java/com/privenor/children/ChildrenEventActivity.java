/*
 * Hosts a contest screen that swaps four tab fragments in one container, driven by a bottom grid
 * of icon-and-label items. onCreate reads the column bean from the intent, builds the tab bar,
 * shows the home fragment and colours the title bar by column type. Tab clicks pass through checks
 * for the prepare tab (login, a running upload, sign-up closed) before setCurFragment hides the
 * current fragment and shows or adds the chosen one. For logged-in users, getSignUpInfo fetches
 * the user's entry on a worker thread and mHandler hands it to the prepare fragment.
 */
package com.privenor.children;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.base.application.ActivityBase;
import com.base.application.FragmentBase;
import com.base.config.ConfigData;
import com.base.config.ConfigUtilManager;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.base.widget.GridViewInScrollView;
import com.jalnotor.sdk.column.ColumnBean;
import com.jalnotor.sdk.param.DefaultParam;
import com.jalnotor.sdk.param.Parameter;
import com.quabera.main.ui.UpLine;
import com.quabera.ui.home.ImgTextItem;
import com.quabera.ui.me.LoginActivity;
import com.privenor.children.data.UserBean;
import com.privenor.children.http.UserInfoManager;
import com.privenor.children.manager.ChildSharePerfer;
import com.privenor.children.manager.ChildUploadManager;
import com.privenor.niceplay.uhd.R;
import com.privenor.tylr.FragmentEventMain;

import java.util.ArrayList;
import java.util.List;

/**
 * 亲子大赛
 */
public class ChildrenEventActivity extends ActivityBase implements
		View.OnClickListener {

	private static final String TAG = "ChildrenEventActivity";
	/**
	 * Message code the worker thread posts once mUserBean holds the fetched entry.
	 */
	private static final int HAS_USERBEAN = 1;
	/**
	 * Tab positions, matching the row order of BOTTOMS and the grid's item positions.
	 */
	public static final int HOME_INDEX_MAIN = 0;
	public static final int HOME_INDEX_SEARCH = 1;
	public static final int HOME_INDEX_PREPARE = 2;
	public static final int HOME_INDEX_DES = 3;

	private Handler mHandler;
	/**
	 * Fragment now shown in R.id.container; setCurFragment uses it to hide the old one and to skip
	 * re-showing the same one. Tab fragments are created lazily and kept, so switching back reuses
	 * them.
	 */
	private FragmentBase mFragmentCur = null;
	private FragmentBase mChildMain = null;
	private FragmentChildSearch mChildSearch = null;
	private FragmentChildPrepare mChildPrepare = null;
	private FragmentChildDes mChildDes = null;
	/**
	 * Each row is {label string id, icon selector id}; initBottoms may replace it by column type
	 * before the grid is built.
	 */
	public int[][] BOTTOMS = new int[][] {
			{ R.string.child_main, R.drawable.selector_child_bottom_main },
			{ R.string.child_search, R.drawable.selector_child_bottom_search },
			{ R.string.child_ranking, R.drawable.selector_child_bottom_pre },
			{ R.string.child_des, R.drawable.selector_child_bottom_des } };
	@ViewInject(R.id.home_bottom)
	private GridViewInScrollView mGridViewInScrollView = null;

	private List<ImgTextItem> mListBottoms = null;

	private ImgTextChildAdapter mImgTextAdapter = null;
	private View mVUpLine = null;
	private ColumnBean bean;
	private UserBean mUserBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.uhd_child_activity);
		ViewUtils.inject(this);
		 mVUpLine = findViewById(R.id.up_line);

		try {
			// No extras, a wrong type or a missing key all fall through to the default column
			// below.
			bean = (ColumnBean) getIntent().getExtras().getSerializable("columnbean");
			if (bean == null) {
				throw new IllegalStateException("columnbean extra missing");
			}
		} catch (Exception e) {
			Log.i(TAG, "e");
			// Default column (id 22, type "J") so the rest of onCreate always has a non-null bean.
			bean = new ColumnBean();
			bean.setId(22);
			bean.setType("J");
		}
		
		// Sign-up data is fetched only when Parameter.getUser() differs from DefaultParam.user;
		// the prepare tab treats equality as not logged in.
		if(!DefaultParam.user.equals(Parameter.getUser())){
			getSignUpInfo();
		}
		initBottoms();
		// Type "J" gets FragmentChildMain; every other type gets FragmentEventMain.
		if ("J".equals(bean.getType())) {
			mChildMain = new FragmentChildMain(bean.getId(), bean.getType());
		}else{
			mChildMain = new FragmentEventMain(bean.getId(), bean.getType());
		}
		// mFragmentCur is still null, so nothing is hidden; true picks the slide-in-from-right
		// animation.
		setCurFragment(mChildMain, true);

		if(bean != null){
			new UpLine(mVUpLine,this).mTxtVText.setText(bean.getTitle());
			Log.i(TAG, "bean is null");
		}else{
			new UpLine(mVUpLine,this).mTxtVText.setText("萌宝大赛");
		}
		// Title bar colour by type; "J" and unlisted types keep the layout's default colour.
		if("JA".equals(bean.getType())){
			new UpLine(mVUpLine,this).parentLayut.setBackgroundColor(getResources().getColor(
					R.color.tylr_bg_title));
		}else if("JB".equals(bean.getType())){
			new UpLine(mVUpLine,this).parentLayut.setBackgroundColor(getResources().getColor(
					R.color.fhj_bg_title));
		}else if("JC".equals(bean.getType())){
			new UpLine(mVUpLine,this).parentLayut.setBackgroundColor(getResources().getColor(
					R.color.tyshow_bg_title));
		}
		
		// Runs on the UI thread: passes the fetched entry to the prepare fragment if it exists; if
		// not, the tab click applies mUserBean when the fragment is first shown.
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what){
				case HAS_USERBEAN:
					if(mChildPrepare != null){
						mChildPrepare.setUserBean(mUserBean);
					}
					break;
				}
			};
		};
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A flag kept per column id and type asks for a return to the home tab; it is cleared
		// below so it acts once.
		if (ChildSharePerfer.isJumpToHome(bean.getId(), bean.getType())) {
			if (mChildMain == null) {
				if ("J".equals(bean.getType())) {
					mChildMain = new FragmentChildMain(bean.getId(), bean.getType());
				}else{
					mChildMain = new FragmentEventMain(bean.getId(), bean.getType());
				}
			}
			// false gives the backward slide; resetting the adapter to position 0 keeps the
			// highlighted tab in step with the shown fragment.
			setCurFragment(mChildMain, false);
			if (mImgTextAdapter != null) {
				mImgTextAdapter.setCurPos(0);
			}
			ChildSharePerfer.setJumpToHome(false, bean.getId(), bean.getType());//恢复初始值
		}
		// Pairs with the manual onPause in setCurFragment, so the visible tab fragment sees each
		// resume of the activity.
		if (mFragmentCur != null) {
			mFragmentCur.onResume();
		}
		// Fetching again on every resume lets a login or upload done in another screen reach the
		// prepare tab.
		if(!DefaultParam.user.equals(Parameter.getUser())){
			getSignUpInfo();
		}
	}

	/**
	 * 获取报名人信息bean
	 */
	private void getSignUpInfo(){
		// Network call kept off the UI thread; the result is only posted to mHandler, never
		// applied to views here.
		new Thread(){
			public void run() {
				ArrayList<UserBean> list =UserInfoManager.getDetailUserBean(bean.getId(), bean.getType(), Parameter.getUser(), false);
				if(list != null && list.size() > 0){
					// The last list element is taken as the newest entry; a null or empty list
					// leaves mUserBean unchanged.
					mUserBean = list.get(list.size() -1);//取当前用户最新上传的视频
					mHandler.sendEmptyMessage(HAS_USERBEAN);
				}
			};
		}.start();
	}
	
	/**
	 * Builds the tab bar and its click handling; it must run after ViewUtils.inject, which fills
	 * mGridViewInScrollView.
	 */
	private void initBottoms() {
		// "J" resets to the default icons; "JB" and "JC" share the fhj icon set and differ only in
		// grid background; other types keep the field's initial rows.
		if ("J".equals(bean.getType())) {
			BOTTOMS = new int[][] {
					{ R.string.child_main, R.drawable.selector_child_bottom_main },
					{ R.string.child_search, R.drawable.selector_child_bottom_search },
					{ R.string.child_ranking, R.drawable.selector_child_bottom_pre },
					{ R.string.child_des, R.drawable.selector_child_bottom_des } };
		}else if("JB".equals(bean.getType())){
			BOTTOMS = new int[][] {
					{ R.string.child_main, R.drawable.selector_fhj_bottom_main },
					{ R.string.child_search, R.drawable.selector_fhj_bottom_search },
					{ R.string.child_ranking, R.drawable.selector_fhj_bottom_pre },
					{ R.string.child_des, R.drawable.selector_fhj_bottom_des } };
			mGridViewInScrollView.setBackgroundColor(getResources().getColor(
					R.color.fhj_bg_title));
		}else if("JC".equals(bean.getType())){
			BOTTOMS = new int[][] {
					{ R.string.child_main, R.drawable.selector_fhj_bottom_main },
					{ R.string.child_search, R.drawable.selector_fhj_bottom_search },
					{ R.string.child_ranking, R.drawable.selector_fhj_bottom_pre },
					{ R.string.child_des, R.drawable.selector_fhj_bottom_des } };
			mGridViewInScrollView.setBackgroundColor(getResources().getColor(
					R.color.tyshow_bg_title));
		}
		List<ImgTextItem> list = new ArrayList<ImgTextItem>();
		for (int i = 0; i < BOTTOMS.length; i++) {
			list.add(new ImgTextItem(BOTTOMS[i][0], BOTTOMS[i][1]));
		}
		mListBottoms = list;
		mImgTextAdapter = new ImgTextChildAdapter(bean.getType());
		mGridViewInScrollView.setAdapter(mImgTextAdapter);
		mImgTextAdapter.setData(mListBottoms);

		mGridViewInScrollView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(android.widget.AdapterView<?> parent,
							View view, int position, long id) {
						// Repeat taps on the current tab do nothing.
						if(mImgTextAdapter.getCurPos() == position){
							//当前已经是此界面
							return;
						}
						// The prepare tab needs a logged-in user; otherwise LoginActivity opens
						// and the selected tab stays unchanged.
						if(position == ChildrenEventActivity.HOME_INDEX_PREPARE && DefaultParam.user.equals(Parameter.getUser())){
						    Toast.makeText(getApplicationContext(), "您没有登录，请先登录", Toast.LENGTH_SHORT).show();
						    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
						    startActivity(intent);
						    return;
						}
						if (position == ChildrenEventActivity.HOME_INDEX_PREPARE) {
							// Uploads are keyed by id concatenated with type, e.g. id 22 and type
							// "J" give "22J"; while one is running, the upload progress screen
							// opens instead of the tab.
							if(ChildUploadManager.vedioBeanMap.get(bean.getId() + bean.getType()) != null){//当前有视频正在上传
								Intent intent = new Intent(getApplicationContext() , ChildDetailVideoUploadActivity.class);
								intent.putExtra("columnID", bean.getId());
								intent.putExtra("columnType", bean.getType());
								startActivity(intent);
								return;
							}
							
							// Remote config can close sign-up; a null config lets the tab open.
							ConfigData configData = ConfigUtilManager.getInstance().getConfigDate();
							/* 强制停止亲子大赛报名 */
							if (configData != null && configData.isForbidSignUpForUGC()) {
								Toast.makeText(getApplicationContext(), "当前报名已经截止", Toast.LENGTH_SHORT).show();
								return;
							}
						}
						// Moving to a higher position slides in from the right; e.g. going from 3
						// to 1 gives false and slides from the left.
						boolean isPlayAnimation = mImgTextAdapter.getCurPos() < position;
						mImgTextAdapter.setCurPos(position);
						if (ChildrenEventActivity.HOME_INDEX_MAIN == position) { //首页
							if (mChildMain == null) {
								if ("J".equals(bean.getType())) {
									mChildMain = new FragmentChildMain(bean.getId(), bean.getType());
								} else {
									mChildMain = new FragmentEventMain(bean.getId(), bean.getType());
								}
							}
							setCurFragment(mChildMain, isPlayAnimation);
						} else if (ChildrenEventActivity.HOME_INDEX_SEARCH == position) {//查询
							if (mChildSearch == null) {
								mChildSearch = new FragmentChildSearch(bean.getId(), bean.getType());
							}
							setCurFragment(mChildSearch, isPlayAnimation);
						}  else if (ChildrenEventActivity.HOME_INDEX_PREPARE == position) {//准备
							if (mChildPrepare == null) {
								mChildPrepare = new FragmentChildPrepare(bean.getId(), bean.getType());
							}
							setCurFragment(mChildPrepare, isPlayAnimation);
							// Passes whatever entry has been fetched so far, possibly null.
							mChildPrepare.setUserBean(mUserBean);
						} else if (ChildrenEventActivity.HOME_INDEX_DES == position) {//描述
							if (mChildDes == null) {
								mChildDes = new FragmentChildDes(bean.getId(), bean.getType(), null);
							}
							setCurFragment(mChildDes, isPlayAnimation);
						} 
					}
				});
	}

	/**
	 * Fragments are only hidden, never removed, so each keeps its view state between switches; a
	 * null fragment or the one already shown returns without a transaction.
	 */
	private synchronized void setCurFragment(FragmentBase fragment,
			boolean left2right) {
		if (fragment == null || mFragmentCur == fragment) {
			return;
		}
		FragmentManager fragmentmanager = this.getSupportFragmentManager();
		FragmentTransaction transaction = fragmentmanager.beginTransaction();

		if (left2right) {
			transaction.setCustomAnimations(R.anim.slide_in_right,
					R.anim.slide_out_left);
		} else {
			transaction.setCustomAnimations(R.anim.slide_in_left,
					R.anim.slide_out_right);
		}

		if (mFragmentCur != null) {
			// Called by hand because hiding a fragment does not pause it; the activity's onResume
			// makes the matching call.
			mFragmentCur.onPause();
			transaction.hide(mFragmentCur);
		}

		mFragmentCur = fragment;
		if (fragment.isAdded()) {
			// commitAllowingStateLoss lets the switch go through even after the activity's state
			// has been saved, at the cost of the change possibly being lost on restore.
			transaction.show(fragment).commitAllowingStateLoss();
		} else {
			transaction.add(R.id.container, fragment).commitAllowingStateLoss();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the title bar's left button is handled; it closes the activity.
		case R.id.left:
			finish();
			break;
		}
	}

}
