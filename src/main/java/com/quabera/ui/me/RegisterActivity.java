/*
 * Runs the phone-number registration screen. The user enters a mobile number, requests an SMS
 * code, types matching passwords and an optional invite code, then taps register. The code request
 * and the registration each run on a worker thread. A 60-second countdown on the code button and
 * the mTicking flag stop the user from asking for a code again too soon. After a successful
 * registration the screen tries to log in at once, saves the account in Parameter and subscribes
 * the user to PKG_0. The inherited mRunning flag keeps worker threads and the timer from touching
 * the screen after onDestroy.
 */
package com.quabera.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.base.application.ActivityBase;
import com.base.application.MyApplication;
import com.base.errorprompt.SoapErrorPrompt;
import com.base.upload.media.manager.UploadManager;
import com.base.util.ParamCheck;
import com.base.util.SWToast;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.base.widget.DialogProgress;
import com.jalnotor.sdk.logs.LogsManager;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClient;
import com.jalnotor.sdk.soap.SoapClientJustLogin;
import com.quabera.main.ui.UpLine;
import com.quabera.me.ui.ActivityAgreement;
import com.privenor.niceplay.uhd.R;

public class RegisterActivity extends ActivityBase implements View.OnClickListener {
	
	private final String TAG = "RegisterActivity";
	
	/**
	 * Extra key for the mobile number in the result intent. That intent is set only when
	 * registration succeeds but the automatic login fails.
	 */
	public static final String REGISTER_USER = "RegisterUser";
	/**
	 * Extra key for the password in that same result intent.
	 */
	public static final String REGISTER_PWD = "RegisterPwd";
	/**
	 * Package id passed to SoapClient.subscribe after registration, whether the follow-up login
	 * succeeds or fails.
	 */
	public static final String PKG_0 ="PALL_0";
	/**
	 * Handler message that stops the countdown, clears mTicking and restores the code button
	 * label. It is posted when a code request fails, when registration fails and when the timer
	 * finishes.
	 */
	private static final int MSG_FINISH_TICKING = 1003;
	@ViewInject(R.id.up_line)
	private View mVUpLine = null;

	@ViewInject(R.id.mobile)
	private EditText mVedtMobile = null;
	@ViewInject(R.id.pwd1)
	private EditText mVedtPwd1 = null;
	@ViewInject(R.id.pwd2)
	private EditText mVedtPwd2 = null;
	@ViewInject(R.id.code)
	private EditText mVedtCode = null;
	@ViewInject(R.id.invite_code)
	private EditText mVedtInviteCode = null;
	@ViewInject(R.id.code_get)
	private Button mVBtnCodeGet = null;
	@ViewInject(R.id.agree_title)
	private View mVAgreement = null;
	@ViewInject(R.id.toggle_bt)
	private ToggleButton mVToggle = null;
	/**
	 * True from the moment a code is requested until the countdown is reset; while it is true,
	 * getcode ignores further clicks.
	 */
	private boolean mTicking = false;
	/**
	 * Guards against a second registration thread. The worker clears it at the end, but only if
	 * the activity is still running.
	 */
	private boolean mRegistering = false;
	private CountDownTimer mCountDownTimer = null;
	private DialogProgress mDialogProgress =null;
	/**
	 * Mirrors the agreement toggle; it starts true to match setChecked(true) in onCreate.
	 */
	private boolean  isAgree = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate");	
		// Set first so the worker threads and the timer treat the screen as alive; onDestroy
		// clears it.
		mRunning = true;
		setContentView(R.layout.register_activity);
		ViewUtils.inject(this);
		mVUpLine = findViewById(R.id.up_line);
		
		new UpLine(mVUpLine,this).mTxtVText.setText(getString(R.string.register_title));	
		
		mVAgreement.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(RegisterActivity.this, ActivityAgreement.class));
				
			}
		});		
		mVToggle.setChecked(true);
		mVToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				isAgree = isChecked;
			}
		});
		
		// 60 s total with 1 s ticks; it is created here but started only by getcode.
		mCountDownTimer  = new MyCountDownTimer(60000, 1000);
		super.onCreate(savedInstanceState);
	}
	/**
	 * Builds the progress dialog on first use and reuses it afterwards. The negative
	 * verticalMargin shifts the dialog up by 12% of the window height.
	 */
	private void showLoading(boolean show) {
		if (show) {
			if (mDialogProgress == null) {
				mDialogProgress =  DialogProgress.create(this, "", true,
						true, R.anim.highlight_spinner, null);
				mDialogProgress
						.setBackgroundResource(R.drawable.highlight_bg_dialog_corner);
				WindowManager.LayoutParams lp = mDialogProgress.getWindow().getAttributes();
				lp.verticalMargin = (float) -0.12;
				mDialogProgress.getWindow().setAttributes(lp);
			}
			mDialogProgress.show();

		}else {
			if (mDialogProgress!=null) {
				mDialogProgress.dismiss();
			}           
		}
		
	}
	protected void onDestroy() {
		// Stops the countdown so no more ticks try to update the destroyed screen.
		mCountDownTimer.cancel();
		mRunning = false;
		super.onDestroy();		
	};

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.left:
			finish();
			break;
		// An empty number does nothing at all; a non-empty number that fails ParamCheck.isPhone
		// shows a toast instead of sending a request.
		case R.id.code_get: {
			String mobile = mVedtMobile.getText().toString();
			if(!TextUtils.isEmpty(mobile)) {
				if (!ParamCheck.isPhone(mobile)) {
					SWToast.getToast().toast(R.string.user_inputhint_invalid_phone, true);
				}else {					
					getcode(mobile);
				}}
			break;
		}
		case R.id.register:
			// Registration only goes ahead while the agreement toggle is checked; otherwise the
			// agreement notice is shown.
			if (isAgree) {
			final String mobile = mVedtMobile.getText().toString().trim();
			final String code = mVedtCode.getText().toString().trim();
			final String pwd1 = mVedtPwd1.getText().toString().trim();
			final String pwd2 = mVedtPwd2.getText().toString().trim();
			String registercode = mVedtInviteCode.getText().toString().trim();
			//不能为空
			if (TextUtils.isEmpty(mobile)) {
				SWToast.getToast().toast(R.string.input_number_null, true);
				return;
			}
			if (TextUtils.isEmpty(code)) {
				SWToast.getToast().toast(R.string.input_code_null, true);
				return;
			}
			// Both passwords must be filled. The checks then run in order: phone format, matching
			// passwords, then ParamCheck.isPwdValid8. The first check that fails shows its toast
			// and stops.
			if (!TextUtils.isEmpty(pwd1)&&!TextUtils.isEmpty(pwd2)) {
				if (!ParamCheck.isPhone(mobile)) {
					SWToast.getToast().toast(R.string.user_inputhint_invalid_phone, true);
					return;
				}
				if (!pwd1.equals(pwd2)) {
					SWToast.getToast().toast(R.string.user_pwd_not_same,true);
					return;
				}
				if (!ParamCheck.isPwdValid8(pwd1)) {
					SWToast.getToast().toast(R.string.user_invalid_pwd2, true);
					return;
				}
				//提交注册
				register(mobile, pwd1,code,registercode);
			}else {
				SWToast.getToast().toast(R.string.user_empty_pwd, true);
				return;
			}
			break;
			}else {
				SWToast.getToast().toast(R.string.agreement_notice, Toast.LENGTH_SHORT);
				return ;
			}
		}
	}
	/**
	 * Shows the loading dialog and starts the countdown before the blocking request. On success
	 * the countdown keeps running. On failure MSG_FINISH_TICKING resets it so the user can retry
	 * right away.
	 */
	private void getcode(final String mobile) {
		if (!mTicking) {
			showLoading(true);
			mTicking = true;
			mCountDownTimer.start();
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					// Blocking network call on the worker thread; a return value of 200 means the
					// code was sent.
					int res = SoapClient.getPhoneCode(mobile);
					if (mRunning) {
						showLoading(false);
						if (res==200) {
							SWToast.getToast().toast(R.string.get_code_success,true);
						}else {
							mHandler.sendEmptyMessage(MSG_FINISH_TICKING);
							SWToast.getToast().toast(R.string.get_code_fail,true);
						}						
					}
				}
			}) .start();
		}
	
		
	}
	
	/**
	 * Created while the activity is constructed, so messages are handled on that thread; it is the
	 * path worker threads use to reset the countdown.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_FINISH_TICKING:
				mTicking = false;
				mVBtnCodeGet
						.setText(R.string.register_get_refication_code_hint);
				mCountDownTimer.cancel();
				break;
							}

		};
	};

	/**
	 * The loading dialog appears even when a registration is already running. When the server
	 * returns 200, the worker logs in with the stored terminal parameters before the screen
	 * closes.
	 */
	private void register(final String mobile, final String pwd, final String code,String registercode) {
		showLoading(true);
		if (!mRegistering) {
			mRegistering = true;
			new Thread(new Runnable() {
				@Override
				public void run() {
					 int resRegister = SoapClient.register(mobile, pwd, null, null, null,	
							 null, null, null, mobile, null, Parameter.getChannel(), true,code,registercode);
					 if (mRunning) {
						 if (resRegister ==200) {
							 SoapClient.SoapResponse resLogin = SoapClientJustLogin.login(mobile, pwd, Parameter.getTerminalId(), 
										Parameter.getTerminalType(), Parameter.getMac(), 
										Parameter.getNetMode() + "", Parameter.getSoftVer(), 
										Parameter.getHardVer(), Parameter.getEpg());
									if (!mRunning) {
										return;
									}

									// Login failed after a successful registration. The user is
									// still subscribed, and the result intent hands the mobile
									// number and password back to the caller.
									if (resLogin == null || 200 != resLogin.statusCode) {
										// 登录失败
										// 订阅并放弃错误
										SoapClient.subscribe(mobile, PKG_0, true);
										showLoading(false);
										SWToast.getToast().toast(R.string.register_success, true);
										// 设置回传数据
										Intent intent = new Intent();
										intent.putExtra(REGISTER_USER, mobile);
										intent.putExtra(REGISTER_PWD, pwd);
										setResult(RESULT_OK, intent);

										finish();
									} else {
										// 解析命令
										if (resLogin.body != null && !resLogin.body.isEmpty()) {
											SoapClientJustLogin.parseNmpCommand(resLogin.body,
													Parameter.get("terminal_id"),Parameter.get("user"));
										}

										Log.i(TAG, "register after login user is Local: " + resLogin.isLocal);
										// 当前用户是否是自营用户 后台有返回时才需要设资置用户
										if (null != resLogin.isLocal && !"".equals(resLogin.isLocal)) {
											Parameter.setIsLocal(true, resLogin.isLocal);
										}
										// 以下保存账号信息
										Parameter.setUser(false,mobile);
										Parameter.setPassword(false,pwd);
										Parameter.setUserInput(false,mobile);
										Parameter.setPasswordInput(false,pwd);
										Parameter.setAutoLogin(false,true);
										Parameter.setRememberPassword(false, true);
										Parameter.setIsLogin(true,true);

										// 订阅入门包
										SoapClient.subscribe(mobile, PKG_0, true);
										showLoading(false);
										SWToast.getToast().toast(R.string.register_success_and_login, true);
										// 设置回传数据
										RegisterActivity.this.setResult(RESULT_OK);

										// The activity finishes here, but the rest of this branch
										// still runs on the worker thread afterwards: the
										// user-change reset, the login log and the upload-server
										// lookup.
										RegisterActivity.this.finish();

										// 重置计费套餐信息
										MyApplication.UserChange(getApplicationContext());
										// 登录成功记录日志
										LogsManager.getInstance().sendActionLogin();
										// 获取上传信息
										UploadManager.getUploadServerInfo(mobile);

									}

						 }else {
							 // A failed registration also resets the code countdown, so a new code
							 // can be requested at once.
							 mHandler.sendEmptyMessage(MSG_FINISH_TICKING);
							 // Status 405 has its own message; every other failure code is turned
							 // into text by SoapErrorPrompt.Register.
							 if (resRegister==405) {
								 SWToast.getToast().toast(R.string.register_405,true);
							 }else {
								SWToast.getToast().toast(SoapErrorPrompt.Register(resRegister), true);
							 }
								showLoading(false);
						 }
						mRegistering = false;
					}
				}
			}).start();
		}		
	}
	
	/**
	 * Each tick shows the whole seconds left, so 59000 ms gives "59" plus the suffix text. A tick
	 * with under 1000 ms left resets the label and clears mTicking. If the screen is no longer
	 * running, the timer cancels itself.
	 */
	private class MyCountDownTimer extends CountDownTimer {  
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {  
            super(millisInFuture, countDownInterval);         
        }  
        @Override  
        public void onTick(long millisUntilFinished) {  
        	if (mRunning) {					
        		if (millisUntilFinished/1000>0) {
        			mVBtnCodeGet.setText(millisUntilFinished/1000 + getResources().getString(R.string.could_get_code));
			}else {
				mTicking = false;
				mVBtnCodeGet.setText(R.string.register_get_refication_code_hint);
			}
			}else {
				mCountDownTimer.cancel();
			}
        }  
        @Override  
        public void onFinish() {  
        	// Sends the reset through mHandler, so it runs the same cleanup as a failed request.
        	mHandler.sendEmptyMessage(MSG_FINISH_TICKING);
        }  
	}  
	
}
