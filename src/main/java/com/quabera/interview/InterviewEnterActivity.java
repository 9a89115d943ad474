/*
 * Runs the entry step of a video interview. On start it asks the interview server for a room,
 * using the mobile number from the intent, the logged-in user and the push registration ID, and
 * then creates a video record through SoapClient. Both network steps run on one background thread,
 * which reports each outcome to the main-thread handler as a message code. The handler shows
 * failures and finishes, or on success opens InterviewActivity. When room assignment returned code
 * 100, leaving by the system back key or by an error path first sends a ready notice for that
 * room.
 */
package com.quabera.interview;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.base.util.SWToast;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClient;
import com.lidroid.xutils.ViewUtils;
import com.quabera.interview.data.InterviewDatasManager;
import com.quabera.interview.data.ResponseRoonBean;
import com.privenor.niceplay.uhd.R;

/**
 * 进入应征面签视频交互界面
 */
public class InterviewEnterActivity extends Activity implements View.OnClickListener{
	private static final String TAG = "InterviewEnterActivity";
	//面签流程状态
	private static final int ROOM_STATE_ERROR = -1;	//获取roon失败
	private static final int CREATE_STATE_ERROR = -2;//创建面签视频失败
	private static final int ROOM_STATE_SUCCESS = 200;//获取roon成功
	private static final int CREATE_STATE_SUCCESS = 202;//创建面签视频成功
	/**
	 * Detail of the video record, built or fetched in createAndUploadImsge and then passed on as
	 * an extra. It is written on the worker thread and read in the handler after the message
	 * arrives.
	 */
	private SoapClient.MiniMyDetailResponse mMiniMyDetail = null;
	/**
	 * Room assignment result. It is null until getRooms returns, and stays null when the request
	 * failed. Code 100 is what both the worker and noticeServer treat as success.
	 */
	private ResponseRoonBean mRoonBean;
	private View loadBg;
	/**
	 * Mobile number from InterviewLoginActivity. It is sent with the room request, used in the
	 * video title and forwarded to InterviewActivity.
	 */
	private String mobile;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_interview_enter);
		ViewUtils.inject(this);
		mobile = getIntent().getStringExtra("INTERVIEW_MOBILE");
		initView();
		// Network work starts only after the views and the loading animation are set up. Its
		// results arrive later through handler.
		initData();
	}
	
	/**
	 * Sends the ready notice only when a room was actually assigned (code 100). It passes the room
	 * id with empty media, operator and token values and zero people. It runs on a new thread
	 * because the call does blocking network I/O, and its result is ignored.
	 */
	protected void noticeServer() {
		if(mRoonBean!=null&&mRoonBean.getCode().intValue()==100){
			new Thread(){
				public void run() {
					InterviewDatasManager.noticeReady(mRoonBean.getData().getId(), "", 0, "", "");
				}
			}.start();
		}
	}

	/**
	 * Runs room assignment off the main thread. On code 100 it continues straight into
	 * createAndUploadImsge on the same thread; any other code, or a null result, posts
	 * ROOM_STATE_ERROR.
	 */
	private void initData(){
		new Thread(){
			public void run() {
				String registrationID = JPushInterface.getRegistrationID(InterviewEnterActivity.this);
				mRoonBean=InterviewDatasManager.getRooms(Parameter.getUser(), mobile, registrationID);
				if(mRoonBean!=null){
					if(mRoonBean.getCode().intValue()==100){
						createAndUploadImsge();
					}else{
						handler.sendEmptyMessage(ROOM_STATE_ERROR);
					}
				}else{
					handler.sendEmptyMessage(ROOM_STATE_ERROR);
				}
			}
		}.start();
	}
	
	/** 创建面签视频，已存在时（421）取回详情 */
	protected void createAndUploadImsge() {
		// The title is the current millisecond count followed by the mobile number, so repeated
		// attempts from one number get distinct titles.
		String mTitle=System.currentTimeMillis()+mobile;
		SoapClient.MiniCreateResponse resCreate = SoapClient.miniCreate(Parameter.getUser(), mTitle, "", "", 2);
		// Status 200 builds a fresh detail and 421 fetches the existing one. Anything else,
		// including a null response, falls to the error branch.
		if (resCreate != null && (resCreate.statusCode == 200||resCreate.statusCode==421)) {
			if (resCreate.statusCode == 200) {
				// Carries over the image of any earlier detail. On a first run mMiniMyDetail is
				// null, so the image is "".
				String s=mMiniMyDetail==null?"":mMiniMyDetail.image;
				mMiniMyDetail = new SoapClient.MiniMyDetailResponse();
				mMiniMyDetail.id = resCreate.id;
				mMiniMyDetail.title = mTitle;
				mMiniMyDetail.image=s;
				mMiniMyDetail.mediaId = resCreate.mediaId;
			}else{
				SoapClient.MiniMyDetailResponse res=SoapClient.miniMyDetail(Parameter.get("user"));
				if (res != null && res.statusCode == 200) {
					mMiniMyDetail=res;
					mMiniMyDetail.mediaId=resCreate.id;
					handler.sendEmptyMessage(CREATE_STATE_SUCCESS);
				}else{
					Log.e(TAG, "获取详情失败");
					// A failed detail fetch is reported with the room error code. The handler
					// therefore shows the room response's message if it has one, else the generic
					// request-failure text, not the create-failure text.
					handler.sendEmptyMessage(ROOM_STATE_ERROR);
				}
				// Returning here keeps the CREATE_STATE_SUCCESS below, which serves only the 200
				// case, from being sent a second time.
				return;
			}
			handler.sendEmptyMessage(CREATE_STATE_SUCCESS);
		} else {
			// A 402 and other failures differ only in their log text; both post
			// CREATE_STATE_ERROR.
			if (resCreate!=null&&resCreate.statusCode == 402) {
				Log.e(TAG, "您没有直播权限！");
			} else {
				Log.e(TAG, "创建失败");
			}
			handler.sendEmptyMessage(CREATE_STATE_ERROR);
		}
	}

	//直播创建成功
	private void createSucess(){
		Log.e(TAG,"createSucess");
		Intent intent = new Intent(InterviewEnterActivity.this,InterviewActivity.class);
		intent.putExtra("minidetailres", mMiniMyDetail);
		intent.putExtra("ROOM_BEAN",mRoonBean);
		intent.putExtra("INTERVIEW_MOBILE",mobile);
		startActivity(intent);
		SWToast.getToast().getHandler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				finish();
				}
		}, 1500);
	}
	@Override
	public void onBackPressed() {
		// The system back key goes through noticeServer first. The title-bar back button in
		// onClick only calls finish().
		noticeServer();
		super.onBackPressed();
	}
	
	private void initView() {
		TextView title = (TextView) findViewById(R.id.text);
		findViewById(R.id.right_search).setVisibility(View.GONE);
		title.setText("示例通信人工视频面签平台");
		findViewById(R.id.back).setOnClickListener(this);
		loadBg=findViewById(R.id.iv_loading_bg);
		loadBg.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				// Removing the listener at once makes the resize run only on the first layout
				// pass. Setting new params below would otherwise trigger another layout and
				// another call.
				loadBg.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				int h=loadBg.getWidth();
				// Height keeps a 598:762 ratio to the measured width, and integer division
				// truncates: a width of 300 gives 300*762/598 = 382. The new params carry no
				// layout rules over from the XML.
				RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(h, h*762/598);
				loadBg.setLayoutParams(layoutParams);
				
			}
		});
		ImageView load=(ImageView) findViewById(R.id.iv_loading);
		// The cast requires the ImageView's background to be an animation drawable. Starting it
		// keeps the loading frames running while the network steps work.
		AnimationDrawable loadAnim=(AnimationDrawable) load.getBackground();
		loadAnim.start();
		findViewById(R.id.btn_yes).setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.btn_yes:
			// Opens InterviewActivity without the detail, room or mobile extras that createSucess
			// passes, and closes this screen at once.
			startActivity(new Intent(InterviewEnterActivity.this, InterviewActivity.class));
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Created during construction on the main thread, so messages from the worker thread are
	 * handled on the main thread, where Toast, finish and startActivity run.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ROOM_STATE_ERROR:
				// Prefers the server's message from the room response. With a null response or an
				// empty message, the generic text is shown.
				if(mRoonBean!=null&&!TextUtils.isEmpty(mRoonBean.getMessage())){
					Toast.makeText(InterviewEnterActivity.this,mRoonBean.getMessage(), Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(InterviewEnterActivity.this,"请求失败", Toast.LENGTH_SHORT).show();
				}
				// noticeServer acts here only if the room was assigned, as after a failed detail
				// fetch.
				noticeServer();
				finish();
				break;
			case CREATE_STATE_ERROR:
				Toast.makeText(InterviewEnterActivity.this,"创建面签视频失败", Toast.LENGTH_SHORT).show();
				// Reached only after room assignment returned code 100, so a ready notice is
				// always sent before finishing.
				noticeServer();
				finish();
				break;
			case CREATE_STATE_SUCCESS:
				// A user who left meanwhile gets no interview screen; the room is given back as on back.
				if (isFinishing()) {
					noticeServer();
					break;
				}
				createSucess();
				break;
			default:
				break;
			}
		};
	};
	
}
