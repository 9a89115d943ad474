/*
 * Lets a user set a new password using a phone number, a verification code requested for that
 * number, and the new password entered twice. Tapping code_get validates the number, starts a
 * 60-second countdown on the button and asks SoapClient for a code on a worker thread. Tapping
 * forget_pwd validates every field and submits them through SoapClient.forgetPwd. mTicking and
 * mRegistering keep a second request from starting while one is pending. MSG_FINISH_TICKING, sent
 * when the timer ends or a request fails, resets the button so a new code can be requested.
 */
package com.quabera.ui.me;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.base.application.ActivityBase;
import com.base.errorprompt.SoapErrorPrompt;
import com.base.util.ParamCheck;
import com.base.util.SWToast;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.base.widget.DialogProgress;
import com.jalnotor.sdk.soap.SoapClient;
import com.quabera.main.ui.UpLine;
import com.privenor.niceplay.uhd.R;

public class ForgetPwdActivity extends ActivityBase implements View.OnClickListener{
	private final String TAG = "ForgetPwdActivity";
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
	@ViewInject(R.id.code_get)
	private Button mVBtnCodeGet = null;
	private static final int MSG_FINISH_TICKING = 1003;
	private boolean mTicking = false;
	private boolean mRegistering = false;
	private CountDownTimer mCountDownTimer = null;
	private DialogProgress mDialogProgress = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate");
		mRunning = true;
		setContentView(R.layout.forget_pwd_activity);
		ViewUtils.inject(this);
		mVUpLine = findViewById(R.id.up_line);
		new UpLine(mVUpLine,this).mTxtVText.setText(getString(R.string.login_forget_password_title));
		// One-minute countdown that ticks every second. It labels the code button and posts
		// MSG_FINISH_TICKING when it finishes.
		mCountDownTimer = new MyCountDownTimer(1000 * 60, 1000) ;
		super.onCreate(savedInstanceState);
	}
	/**
	 * Creates the progress dialog on the first show and reuses it afterwards. Hiding before any
	 * show does nothing.
	 */
	private void showLoading(boolean isshow){
		if(isshow){
			if(mDialogProgress == null){
				mDialogProgress = DialogProgress.create(this, "", true, true, R.anim.highlight_spinner, null) ;
				mDialogProgress.setBackgroundResource(R.drawable.highlight_bg_dialog_corner);
				WindowManager.LayoutParams params = mDialogProgress.getWindow().getAttributes();
				params.verticalMargin = (float) -0.12;
				mDialogProgress.getWindow().setAttributes(params);
			}
			mDialogProgress.show() ;
		}else{
			if(mDialogProgress != null){
				mDialogProgress.dismiss() ;
			}
		}
	}
	@Override
	protected void onDestroy() {
		// Cancelling the timer and clearing mRunning stop later ticks and the forget worker from
		// acting on the finished screen.
		mCountDownTimer.cancel();
		mRunning = false;
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.left:
				mRunning = false;
				ForgetPwdActivity.this.finish();
				break;
			case R.id.forget_pwd:
				final String mobile = mVedtMobile.getText().toString();
				String code = mVedtCode.getText().toString();
				String pwd1 = mVedtPwd1.getText().toString();
				String pwd2 = mVedtPwd2.getText().toString();
				// Checks run in a fixed order, and each failure shows one toast and stops: empty
				// number, empty code, either password empty, invalid number, mismatched passwords,
				// then the isPwdValid8 rule.
				if (TextUtils.isEmpty(mobile)) {
					SWToast.getToast().toast(R.string.input_number_null, true) ;
					break ;
				} else if (TextUtils.isEmpty(code)) {
					SWToast.getToast().toast(R.string.input_code_null, true) ;
					break ;
				} else if (TextUtils.isEmpty(pwd1) || TextUtils.isEmpty(pwd2)) {
					SWToast.getToast().toast( R.string.user_empty_pwd, true) ;
					break ;
				}
				if (!ParamCheck.isPhone(mobile)) {
					SWToast.getToast().toast( R.string.user_inputhint_invalid_phone, true) ;
					break ;
				}
				if (!pwd1.equals(pwd2)) {
					SWToast.getToast().toast( R.string.user_pwd_not_same, true) ;
					break ;
				}
				if (!ParamCheck.isPwdValid8(pwd1)) {
					SWToast.getToast().toast( R.string.user_invalid_pwd2, true) ;
					break ;
				}
				forget(mobile,pwd1,code);
				break;
			case R.id.code_get:
				final String mobile2 = mVedtMobile.getText().toString();
				// An empty number on the code button is ignored without any message.
				if(!TextUtils.isEmpty(mobile2)){
					if (!ParamCheck.isPhone(mobile2)) {
						SWToast.getToast().toast( R.string.user_inputhint_invalid_phone, true) ;
						break ;
					}
					getcode(mobile2);
				}
				break;
		}
	}
	/**
	 * No request starts while a countdown is already running. On a 200 response the countdown
	 * keeps going until the minute is up. Any other code ends it at once through
	 * MSG_FINISH_TICKING, so the button can be pressed again.
	 */
	private void getcode(final String mobile){
		showLoading(true);
		if (!mTicking) {
			mTicking = true;
			mCountDownTimer.start();
			new Thread(new Runnable() {

				@Override
				public void run() {
					int res = SoapClient.getPhoneCode(mobile);
					showLoading(false);
					if (res == 200) {
						SWToast.getToast().toast( R.string.get_code_success, true) ;
						
					} else {
						mHandler.sendEmptyMessage(MSG_FINISH_TICKING);
						SWToast.getToast().toast(R.string.get_code_fail, true) ;
					}
				}
			}).start();
		}
	}
	/**
	 * mRegistering blocks a second submission while one is pending. The result is acted on only if
	 * mRunning is still set. A 200 response closes the screen, and any other code resets the
	 * countdown and shows the message SoapErrorPrompt.Forget maps from res.
	 */
	private void forget(final String mobile, final String pwd, final String code){
		showLoading(true) ;
		if (!mRegistering) {
			mRegistering = true;
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					int res = SoapClient.forgetPwd(mobile, pwd, code);
					if (mRunning) {
						showLoading(false);
						if (res == 200) {
							SWToast.getToast().toast(R.string.forget_success, true) ;
							finish();
						} else {
							mHandler.sendEmptyMessage(MSG_FINISH_TICKING);
							SWToast.getToast().toast(SoapErrorPrompt.Forget(res), true) ;
						}
						mRegistering = false;
					}
				}
			}).start();

		}
	}
	/**
	 * Shows the whole seconds left followed by the could_get_code text; for example, at 42,500 ms
	 * remaining the label starts with 42. Below one second it posts MSG_FINISH_TICKING. A tick
	 * after mRunning turns false cancels the timer instead.
	 */
	private class MyCountDownTimer extends CountDownTimer{
		public MyCountDownTimer(long millisInFuture,long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onFinish() {
			mHandler.sendEmptyMessage(MSG_FINISH_TICKING);
		}
		@Override
		public void onTick(long millisUntilFinished) {
			if (mRunning) {
				if (millisUntilFinished / 1000 > 0) {
					mVBtnCodeGet.setText(millisUntilFinished / 1000 + ForgetPwdActivity.this.getResources().getString(R.string.could_get_code));
				} else {
					mHandler.sendEmptyMessage(MSG_FINISH_TICKING);
				}
			} else {
				mCountDownTimer.cancel();
			}
		}
	}
	/**
	 * Handles resets on the main thread, whether they come from the timer or from worker threads.
	 * It clears mTicking, restores the hint text and cancels the timer, so a reset caused by a
	 * failed request also stops a running countdown.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				case MSG_FINISH_TICKING:
					mTicking = false;
					mVBtnCodeGet.setText(R.string.register_get_refication_code_hint);
					mCountDownTimer.cancel();
					break ;
			}
			super.handleMessage(msg);
		}
	};
}
