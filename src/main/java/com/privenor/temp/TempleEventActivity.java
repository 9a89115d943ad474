/*
 * Shows a template-driven event page for a column: a top title line, a bottom navigation bar and
 * fragments for the main, search, sign-up and description views. onCreate shows a placeholder
 * layout and reads the column extras, falling back to a default column on any error. It then
 * fetches the template JSON over HTTP with bean.mouldId. The response is parsed into tempBean, and
 * a HAS_UGCTEMPBEAN message to mHandler parses its UI JSON and calls initActivity. initActivity
 * swaps in the real layout, injects the views, builds the fragments and the bottom bar, and
 * applies template colours. Views and fragments stay null until then, so the handler checks
 * mChildPrepare before use.
 */
package com.privenor.temp;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jalnotor.sdk.column.ColumnBean;
import com.jalnotor.sdk.param.DefaultParam;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClient;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.quabera.main.ui.UpLine;
import com.quabera.ui.home.ImgTextItem;
import com.quabera.ui.me.LoginActivity;
import com.privenor.children.FragmentChildDes;
import com.privenor.children.ImgTextChildAdapter;
import com.privenor.children.data.UGCTempBean;
import com.privenor.children.data.UGCTempUiBean;
import com.privenor.children.data.UserBean;
import com.privenor.children.http.UserInfoManager;
import com.privenor.children.manager.ChildUploadManager;
import com.privenor.niceplay.uhd.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 *  模板活动页
 */
public class TempleEventActivity extends ActivityBase implements View.OnClickListener {

	/**
	 * Bottom-bar positions. When sign-up is unsupported the third item is left out, so position 2
	 * then holds the description item, which the switch below handles.
	 */
	public static final int HOME_INDEX_MAIN = 0;
	public static final int HOME_INDEX_SEARCH = 1;
	public static final int HOME_INDEX_PREPARE = 2;
	public static final int HOME_INDEX_DES = 3;
	private ColumnBean bean;
	private ColorUtils mColorUtils;
	/**
	 * 0 main 1 search 2 pre
	 */
	private FragmentBase mFragmentCur = null;
	private FragmentTempEventMain mChildMain = null;
	private FragmentTempSearch mChildSearch = null;
	private FragmentTempPrepare mChildPrepare = null;
	private FragmentChildDes mChildDes = null;
	/**
	 * Pairs of string and drawable resources, one per bottom item. initBottoms replaces the whole
	 * table before it is used.
	 */
	public int[][] BOTTOMS = { { R.string.child_main, R.drawable.selector_child_bottom_main },
							   { R.string.child_search, R.drawable.selector_child_bottom_search },
							   { R.string.child_ranking, R.drawable.selector_child_bottom_pre },
							   { R.string.child_des, R.drawable.selector_child_bottom_des } };
	/**
	 * Injected by ViewUtils.inject in initActivity, so this is null while the placeholder layout
	 * is shown.
	 */
	@ViewInject(R.id.home_bottom)
	private GridViewInScrollView mGridViewInScrollView = null;
	@ViewInject(R.id.main_layout)
	private View main_layout = null;

	private List<ImgTextItem> mListBottoms = null;
	private ImgTextChildAdapter mImgTextAdapter = null;
	private View mVUpLine = null;
	private static final int HAS_USERBEAN=1;
	private UserBean mUserBean;
	private static final String TAG= "ChildrenEventActivity";
	private AllEventBean.ListBean mListBeanFromAllEvent;
	private static final int HAS_UGCTEMPBEAN=9;
	private UGCTempBean tempBean;
	private UGCTempUiBean tempUiBean;
	/**
	 * Created when the activity is built, so messages are handled on the UI thread. Worker threads
	 * store results in fields and signal here.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case HAS_USERBEAN:
					if (mChildPrepare!=null){
						mChildPrepare.setUserBean(mUserBean);
					}
					break;
				case HAS_UGCTEMPBEAN:
					if (tempBean!=null) {
						String ui = tempBean.getUi();
						Gson gson = new Gson();
						// The "ui" string is itself JSON. A null string gives a null tempUiBean,
						// which changUI and the upload branch tolerate.
						tempUiBean = gson.fromJson(ui, UGCTempUiBean.class);

						initActivity();
					}else {
						Toast.makeText(TempleEventActivity.this,"服务器加载失败，请稍后重试！",Toast.LENGTH_SHORT).show();
					}

					break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.temp_empty);
		EventBus.getDefault().register(this);
		// A missing extras bundle, a failed cast or a null column bean all land in the catch,
		// which uses column id 22 with an empty type. mListBeanFromAllEvent may then stay null.
		try {
			bean= (ColumnBean) getIntent().getExtras().getSerializable("columnbean");
			mListBeanFromAllEvent= (AllEventBean.ListBean) getIntent().getExtras().getSerializable("listBean");
			if (bean == null) {
				throw new IllegalStateException("columnbean extra missing");
			}
		} catch (Exception e) {
			Log.i(TAG,"e");
			bean=new ColumnBean();
			bean.setId(22);bean.setType("");
		}
		getUGCTemplate();
		
	}
	/**
	 * 模板--报名成功后刷新页面事件
	 * */
	public void onEventMainThread(UploadSuccess event) {
		getSignUpInfo();
	}
	private void initActivity() {

		// Replaces the placeholder layout. View injection has to come after this so that the
		// annotated fields find their views.
		setContentView(R.layout.uhd_temp_activity);
		bean.descurl=tempBean.getDescUrl();
		ViewUtils.inject(this);
		mColorUtils = new ColorUtils();
		mVUpLine = findViewById(R.id.up_line);
		// Only a logged-in user, meaning the current user differs from DefaultParam.user, has
		// sign-up info to fetch.
		if (!DefaultParam.user.equals(Parameter.getUser())){
			getSignUpInfo();
		}
		initBottoms();
		mChildMain = new FragmentTempEventMain(bean,mListBeanFromAllEvent,bean.getId(),bean.getType(),tempBean,tempUiBean);
		mChildSearch = new FragmentTempSearch(bean,mListBeanFromAllEvent,bean.getId(),bean.getType(),tempBean,tempUiBean);
		mChildPrepare = new FragmentTempPrepare(bean,mListBeanFromAllEvent,bean.getId(),bean.getType(),tempBean,tempUiBean);
		mChildDes = new FragmentChildDes(bean.getId(),bean.getType(),bean);
		// The main fragment is shown first, and its slide goes left to right.
		setCurFragment(mChildMain, true);
		if (bean!=null){
			new UpLine(mVUpLine, this).mTxtVText.setText(bean.getTitle());
			Log.i(TAG,"bean is null");
		}else {
			new UpLine(mVUpLine, this).mTxtVText.setText("萌宝大赛");
		}
		changUI();
	}

	/**
	 * The template colours are applied after initBottoms has set the default bottom colour, so
	 * they take precedence.
	 */
	protected void changUI() {
		if (tempUiBean != null) {
			if (tempUiBean.getActivity()!=null) {
					UGCTempUiBean.ActivityBean activityBean = tempUiBean.getActivity();

					mColorUtils.setBackgroundColor(main_layout, activityBean.getMain_bg());
					mColorUtils.setBackgroundColor(mVUpLine, activityBean.getNav_bg());
					mColorUtils.setBackgroundColor(mGridViewInScrollView, activityBean.getNav_bg());

			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Runs the lookup on a new thread and keeps the last entry of the list. The handler then
	 * passes it to the prepare fragment, if that exists yet.
	 */
	private void getSignUpInfo(){
		new Thread(){
			public void run() {
				ArrayList<UserBean> list = UserInfoManager.getDetailUserBeanTemp(bean.getId(), bean.getType(), Parameter.getUser(), false,bean.mouldId);
				if (list!=null &&list.size()>0) {
					mUserBean = list.get(list.size()-1);
					mHandler.sendEmptyMessage(HAS_USERBEAN);
				}
			};
		}.start();
	}
	
	
	/**
	 * 
	 * 初始化底部导航
	 */
	private void initBottoms() {
		BOTTOMS= new int[][] { { R.string.child_main, R.drawable.selector_fhj_bottom_main },
				{ R.string.child_search, R.drawable.selector_fhj_bottom_search },
				{ R.string.child_ranking, R.drawable.selector_fhj_bottom_pre },
				{ R.string.child_des, R.drawable.selector_fhj_bottom_des } };
		mGridViewInScrollView.setBackgroundColor(getResources().getColor(R.color.fhj_bg_title));
		List<ImgTextItem> list = new ArrayList<ImgTextItem>();
		// Stays -1, meaning no sign-up, when there is no template.
		int support =-1;
		if (tempBean !=null){
			support = tempBean.getSignupSupport();
		}
		if (mRunning) {
		}
		// Builds four items when sign-up is supported (1), otherwise three, leaving out index 2.
		for (int i = 0; i < BOTTOMS.length; i++) {
			if(i==2){
				//报名参加支持(-1/1)
				//-1 不支持报名
				//1 支持报名
				if (support==1){
					list.add(new ImgTextItem(BOTTOMS[i][0], BOTTOMS[i][1]));
				}
			}else {
				list.add(new ImgTextItem(BOTTOMS[i][0], BOTTOMS[i][1]));
			}
		}
		mListBottoms = list;
		// One column per item, so the bar fills its width with three or four cells.
		mGridViewInScrollView.setNumColumns(mListBottoms.size());
		mImgTextAdapter = new ImgTextChildAdapter(bean.getType());
		mGridViewInScrollView.setAdapter(mImgTextAdapter);
		mImgTextAdapter.setData(mListBottoms);
		mGridViewInScrollView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Tapping the item already shown does nothing.
				if (mImgTextAdapter.getCurPos()==position) {
					return;
				}
				// Before the sign-up tab opens, a guest is sent to login. An existing video entry
				// for this column, keyed by id and type joined as a string (for example 22 and ""
				// give "22"), opens the upload screen instead. A config flag can also end sign-up.
				// Any other case falls through to show the prepare fragment.
				if (position==2){
					if (tempBean.getSignupSupport() == 1) {
						if (DefaultParam.user.equals(Parameter.getUser())){
							Toast.makeText(getApplicationContext(),"您没有登录，请先登录",Toast.LENGTH_SHORT).show();
							Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
							startActivity(intent);
							return;
						}else {
							//视频上传
							if(ChildUploadManager.vedioBeanMap.get(bean.getId()+bean.getType())!=null){

								Intent intent=new Intent(getApplicationContext(),TempDetailVideoUploadActivity.class);
								intent.putExtra("columnID",bean.getId());
								intent.putExtra("columnType",bean.getType());
								if (tempUiBean != null) {
									intent.putExtra("mActivityBean", tempUiBean.getActivity());
									intent.putExtra("mTempBean",tempBean);
								}
								startActivity(intent);
								return;
							}else {
								ConfigData config = ConfigUtilManager.getInstance().getConfigDate();
								if (config != null && config.isForbidSignUpForUGC()) {
									Toast.makeText(getApplicationContext(), "当前报名已经截止", Toast.LENGTH_SHORT).show();
									return;
								}
							}
						}
					}
				}
				// A move to a higher position slides in from the right. For example, going from 0
				// to 3 gives true.
				boolean l2r = (mImgTextAdapter.getCurPos()<position);
				mImgTextAdapter.setCurPos(position);
				switch (position) {
					case HOME_INDEX_MAIN:
						setCurFragment(mChildMain, l2r);

						break;
					case HOME_INDEX_SEARCH:
						setCurFragment(mChildSearch, l2r);
						break;
					case HOME_INDEX_PREPARE:
						if (tempBean.getSignupSupport() == 1) {
							setCurFragment(mChildPrepare, l2r);
							mChildPrepare.setUserBean(mUserBean);
						}else{
							setCurFragment(mChildDes, l2r);
						}
						break;
					case HOME_INDEX_DES:
						setCurFragment(mChildDes, l2r);
						break;
					default:
						break;
				}
			}
		});
	}
	
	/**
	 * Same-fragment and null requests are ignored. The outgoing fragment gets onPause and is
	 * hidden, not removed, so it keeps its state. The incoming one is shown if already added,
	 * otherwise added to the container. commitAllowingStateLoss lets the switch go through even
	 * after the activity state has been saved.
	 */
	private synchronized void setCurFragment(FragmentBase fragment, boolean left2right) {
		if (null != fragment && mFragmentCur != fragment) {
			FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
			if (left2right) {
				fragmentTransaction.setCustomAnimations(R.anim.slide_in_right,R.anim.slide_out_left);
			}else{
				fragmentTransaction.setCustomAnimations(R.anim.slide_in_left,R.anim.slide_out_right);
			}
			if (null != mFragmentCur) {
				mFragmentCur.onPause();
				fragmentTransaction.hide(mFragmentCur);
			}
			mFragmentCur = fragment;
			if (fragment.isAdded()) {
				fragmentTransaction.show(fragment).commitAllowingStateLoss();
			} else {
				fragmentTransaction.add(R.id.container, fragment).commitAllowingStateLoss();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.left:
			finish();
			break;
		}
	}

    public void getUGCTemplate(){
		new Thread(){
			public void run() {

				HttpUtils http = new HttpUtils();
				// Requests the template by id from the activity "get" endpoint on the host given
				// by SoapClient.getEPX().
				String url ="http://"+ SoapClient.getEPX() + "/epgx/activity" + "/get?id=" + bean.mouldId;
				Log.v("getAllEventData", "-one-" + url);

				http.send(HttpRequest.HttpMethod.GET,
						url,
						new RequestCallBack<String>() {

							@Override
							public void onStart() {
								//${url}/epgx/activity/get?id=${id}
							}

							@Override
							public void onLoading(long total, long current, boolean isUploading) {


							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								Gson gson = new Gson();
								try {
									// Unparseable JSON leaves tempBean null, and the handler then
									// shows the server-error toast instead of building the page.
									tempBean = gson.fromJson(responseInfo.result, UGCTempBean.class);
								} catch (JsonSyntaxException e) {
									tempBean = null;
								}
								Log.i(TAG,"tempBean:json"+responseInfo.result);
								mHandler.sendEmptyMessage(HAS_UGCTEMPBEAN);
								
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								// On a network failure only a toast appears, and the page stays on
								// the placeholder layout.
								Toast.makeText(TempleEventActivity.this,"加载失败",Toast.LENGTH_SHORT).show();
							}
						});

			}
		}.start();
	}
}
