/*
 * Runs a phone-number sign-up screen: the user requests an SMS code and enters it, and then
 * registration, an automatic login and a package subscription follow in turn. Each network call
 * runs on its own background thread and reports back only through mHandler messages, so all view
 * changes happen on the handler's thread. Control passes along by message code: a successful
 * register posts MSG_TOAST_REGISTER with arg2 1, which starts login. A successful login posts arg2
 * 2, which subscribes and closes the activity. The click handler, the countdown timer and the
 * worker threads share the flags mIsClick, mIsVerification and mIsRunThread.
 */
package com.quabera.ui.me;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.base.application.FragmentBase;
import com.base.application.MyApplication;
import com.base.util.SWToast;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.base.widget.DialogProgress;
import com.jalnotor.sdk.logs.LogsManager;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClient;
import com.jalnotor.sdk.soap.SoapClientJustLogin;
import com.quabera.ui.util.SoapErrorPrompt;
import com.privenor.niceplay.uhd.R;

public class FragmentRegister extends FragmentBase{
    private static final String TAG = "FragmentRegister";
	private View mVRoot = null;
	private Context mContext = null;
	private DialogProgress mDialogProgress = null;
	private String mMobile = null;
	private String mVersionCode = null;
	/**
	 * Set when a code request starts. It is cleared on empty input or when the countdown finishes,
	 * so the get-code button ignores taps during the 60-second wait.
	 */
	private boolean mIsClick = false;
	// 时间计数器
	private CountDownTimer mCountDownTimer = null;
	// 是否已发送
	private boolean mIsVerification = false;
	/**
	 * Cleared in onDestroy. Each worker thread reads it once, before its network call, and skips
	 * the whole call if it is false.
	 */
	private boolean mIsRunThread = true;

	@ViewInject(R.id.left)
	private ImageView mImageBack;
	@ViewInject(R.id.text)
	private TextView mTvTitle;
	@ViewInject(R.id.register_mobile)
	private EditText mEtMobile;
	@ViewInject(R.id.register_verification_code_button)
	private Button mBtnGetCode;
	@ViewInject(R.id.register_verification_code)
	private EditText mEtCode;

	@ViewInject(R.id.register_register_button)
	private Button mBtnRegister;
	/**
	 * Message codes handled by mHandler. MSG_TOAST carries the text in obj and the toast length in
	 * arg1. MSG_TOAST_REGISTER also uses arg2 to pick the next step: 1 after register, 2 after
	 * login.
	 */
	public static final int MSG_SHOW_LOADING = 10;
	public static final int MSG_HIDE_LOADING = 11;
	public static final int MSG_TOAST = 12;
	public static final int MSG_TOAST_REGISTER = 13;
	private FragmentLogin.BackListener mBackListener = null;

	/**
	 * The context and back listener given here are used directly. The no-argument form leaves
	 * mBackListener null, and mContext is filled later from getActivity().
	 */
	public FragmentRegister(Context context,
			FragmentLogin.BackListener backListener) {
		mContext = context;
		mBackListener = backListener;
	}
	public FragmentRegister(){}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		Log.i(TAG, "onCreateView()");
		// Falls back to the host activity when the fragment was built with the no-argument
		// constructor.
		if (mContext == null) {
			mContext = getActivity();
		}
		// Inflates and injects only on the first call. Later calls reuse the same root, so the
		// click listeners and the progress dialog are set up once per instance.
		if (mVRoot == null) {
			mVRoot = inflater.inflate(R.layout.register, null);
			ViewUtils.inject(this, mVRoot);
			mTvTitle.setText(mContext.getResources().getString(
					R.string.login_register_button));

			mBtnGetCode.setOnClickListener(mClickListener);
			mBtnRegister.setOnClickListener(mClickListener);
			mImageBack.setOnClickListener(mClickListener);

			mDialogProgress = DialogProgress.create(mContext, "", true, true,
					R.anim.highlight_spinner, null);
			mDialogProgress
					.setBackgroundResource(R.drawable.highlight_bg_dialog_corner);

			WindowManager.LayoutParams lp = mDialogProgress.getWindow()
					.getAttributes();
			// Offsets the dialog vertically by 12 percent of its container's height.
			lp.verticalMargin = -0.12f;
			mDialogProgress.getWindow().setAttributes(lp);

		}

		// Creates a fresh 60-second timer that ticks once per second on every call, replacing any
		// earlier instance held in mCountDownTimer.
		mCountDownTimer = new MyCountDownTimer(60 * 1000, 1000);
		return mVRoot;
	}

	private View.OnClickListener mClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.left:
				// Cancels the countdown before leaving so onTick stops rewriting the button text.
				mCountDownTimer.cancel();
				mBackListener.onBackClikced();
				break;
			case R.id.register_verification_code_button:
				// Ignores the tap while a code request or its countdown is still in progress.
				if (!mIsClick) {
					mIsClick = true;
					mMobile = mEtMobile.getText().toString().trim();
					getVersionCode(mMobile);
				}
				break;
			case R.id.register_register_button:

				// Registration is attempted only after a code request returned status 200.
				// Otherwise the login_fail text is shown instead.
				if (mIsVerification) {

					mMobile = mEtMobile.getText().toString().trim();
					mVersionCode = mEtCode.getText().toString().trim();
					register(mMobile, mVersionCode);

				} else {
					Message msg = Message.obtain();
					msg.what = MSG_TOAST;
					msg.arg1 = Toast.LENGTH_SHORT;
					msg.obj = getResources().getString(R.string.login_fail);
					mHandler.sendMessage(msg);
				}
				break;

			default:
				break;
			}

		}
	};

	/**
	 * Created without a Looper argument, so it is bound to the thread that builds the fragment,
	 * and every worker-thread result is handled there.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SHOW_LOADING:
				try {
					mDialogProgress.show();
				} catch (Exception ex) {

				}
				break;
			case MSG_HIDE_LOADING:
				try {
					mDialogProgress.dismiss();
				} catch (Exception ex) {

				}
				break;
			case MSG_TOAST:
				SWToast.getToast().toast((String) msg.obj, msg.arg1);
				break;
			case MSG_TOAST_REGISTER:
				// arg2 selects the step of the chain: 1 means register succeeded, so log in with
				// the same number; 2 means login succeeded, so subscribe and close.
				if (msg.arg2 == 1) {
					// 如果是注册成功则登陆
					login(mMobile);
				} else if (msg.arg2 == 2) {

					// 如果登录成功则购买产品包
					subscraibePackage();

					// The subscription thread just started runs on its own, while the success text
					// is shown and the activity finishes.
					SWToast.getToast().toast((String) msg.obj, msg.arg1);

					// 关闭Activity，回到之前的界面，登录成功
					if (getActivity() != null) {
						getActivity().finish();
					}

				}
				break;
			}
		}
	};

	/**
	 * 购买产品包
	 */
	private void subscraibePackage() {

		new Thread(new Runnable() {
			@Override
			public void run() {
				if (mIsRunThread) {
					// Subscribes the newly registered number to package id "PALL_0". The result
					// code is only logged.
					int result = SoapClient.subscribe(mMobile, "PALL_0", true);

					Log.i(TAG, "注册成功后，购买产品包： " + result);
				}
			}
		}).start();
	}

	/**
	 * 获取验证码
	 * 
	 * @param mobile
	 */
	private void getVersionCode(final String mobile) {
		// A null or empty number only shows a prompt and re-enables the button. The timer is not
		// started and no request is sent.
		if (null == mobile || mobile.equals("")) {

			Message msg = Message.obtain();
			msg.what = MSG_TOAST;
			msg.arg1 = Toast.LENGTH_SHORT;
			msg.obj = getResources().getString(R.string.please_input_phone);
			mHandler.sendMessage(msg);
			mIsClick = false;
		} else {

			// 开始倒计时
			mCountDownTimer.start();

			// The loading dialog is shown before the thread starts and hidden after the result
			// toast has been queued.
			mHandler.sendEmptyMessage(MSG_SHOW_LOADING);
			new Thread(new Runnable() {
				@Override
				public void run() {

					if (mIsRunThread) {
						int result = SoapClient.getPhoneCode(mobile);

						// Only 200 counts as success. Any other value clears mIsVerification, so
						// the register button refuses to proceed.
						if (200 == result) {
							// 发送成功
							mIsVerification = true;
							Message msg = Message.obtain();
							msg.what = MSG_TOAST;
							msg.arg1 = Toast.LENGTH_SHORT;
							msg.obj = mContext.getResources().getString(
									R.string.get_code_success);
							mHandler.sendMessage(msg);

						} else {
							// 发送失败

							mIsVerification = false;

							Message msg = Message.obtain();
							msg.what = MSG_TOAST;
							msg.arg1 = Toast.LENGTH_SHORT;
							msg.obj = mContext.getResources().getString(
									R.string.get_code_fail);
							mHandler.sendMessage(msg);

						}
						mHandler.sendEmptyMessage(MSG_HIDE_LOADING);
					}
				}
			}).start();

		}
	}

	/**
	 * 注册开始
	 * 
	 * @param mobile
	 * @param verifycode
	 */
	private void register(final String mobile, final String verifycode) {
		new Thread(new Runnable() {
			@Override
			public void run() {

				if (mIsRunThread) {
					// Registers with the number both as the account and as the mobile field, the
					// same password string that login sends afterwards, the stored channel
					// parameter and the code the user typed. The other profile fields are null.
					int res = SoapClient.register(mobile, "<DEFAULT_PASSWORD>", null,
							null, null, null, null, null, mobile, null,
							Parameter.get("channel"), true, verifycode,
							null);

					// On 200 the loading dialog stays visible because the login that follows hides
					// it. Failures hide it here and turn the code into text through
					// SoapErrorPrompt.errorRegister.
					if (res == 200) {

						// 注册成功得到提示信息
						Message msg = Message.obtain();
						msg.what = MSG_TOAST_REGISTER;
						msg.arg1 = Toast.LENGTH_LONG;
						msg.arg2 = 1;
						msg.obj = mContext.getText(R.string.register_success);
						mHandler.sendMessage(msg);
					} else {
						mHandler.sendEmptyMessage(MSG_HIDE_LOADING);
						Message msg = Message.obtain();
						msg.what = MSG_TOAST;
						msg.arg1 = Toast.LENGTH_LONG;
						msg.obj = SoapErrorPrompt.errorRegister(res);
						mHandler.sendMessage(msg);
					}

				}
			}

		}).start();
	}

	/**
	 * 登录成功后，保存登录信息
	 * 
	 * @param mobile
	 */
	private void login(final String mobile) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				if (mIsRunThread) {
					// Logs in with the password used at registration plus the terminal details
					// stored in Parameter.
					SoapClient.SoapResponse res = SoapClientJustLogin.login(
							mobile, "<DEFAULT_PASSWORD>",
							Parameter.get("terminal_id"),
							Parameter.get("terminal_type"),
							Parameter.get("mac"),
							Parameter.get("netmode"),
							Parameter.get("soft_ver"),
							Parameter.get("hard_ver"),
							Parameter.get("epg"));

					// A null response and a non-200 status both take the failure branch.
					if (res != null && 200 == res.statusCode) {

						// Server commands in the body are parsed only when the body has content.
						// The user passed is the value stored before this login, because the new
						// user is set just below.
						if (res.body != null && !res.body.isEmpty()) {

							SoapClientJustLogin.parseNmpCommand(res.body,
									Parameter.get("terminal_id"),
									Parameter.get("user"));
						}

						// 保存登录信息
						Parameter.set("user", mobile);
						// Stores the credentials with auto-login, remember-password and logged-in
						// flags set, and the following save call persists them together.
						Parameter.set("password", "<DEFAULT_PASSWORD>");
						Parameter.set("user_input", mobile);
						Parameter.set("password_input", "<DEFAULT_PASSWORD>");
						Parameter.set("auto_login", "true");
						Parameter.set("remember_password", "true");
						Parameter.set("is_login", "true");
						Parameter.save();
						Log.i(TAG,"Parameter.getTerminalId() = "+Parameter.getTerminalId());

						mHandler.sendEmptyMessage(MSG_HIDE_LOADING);

						// 登录成功后得到提示信息
						Message msg = Message.obtain();
						msg.what = MSG_TOAST_REGISTER;
						msg.arg1 = Toast.LENGTH_LONG;
						msg.arg2 = 2;
						msg.obj = mContext.getText(R.string.register_login_success_ok);
						mHandler.sendMessage(msg);

						// The application is told of the user change after the success message has
						// been queued.
						MyApplication.UserChange(mContext.getApplicationContext());

                        //登录日志
                        LogsManager.getInstance().sendActionLogin();

					} else {
						// Logs "null" when there was no response, otherwise the status code.
						Log.i(TAG,
								"login fail, res = "
										+ (res == null ? "null"
												: (res.statusCode)));

						mHandler.sendEmptyMessage(MSG_HIDE_LOADING);

						Message msg = Message.obtain();
						msg.what = MSG_TOAST;
						msg.arg1 = Toast.LENGTH_LONG;
						msg.obj = mContext.getText(R.string.register_success);
						mHandler.sendMessage(msg);
					}

				}

			}
		}).start();
	}
	

	/**
	 * Back cancels the countdown and returns false. Every other key is passed to the base class.
	 */
	@Override
	public boolean onKeyDown(int keyCode) {
		
	    boolean result = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            	mCountDownTimer.cancel();
                
                break;
            default:
                result = super.onKeyDown(keyCode);
                break;
        }
        return result;
		
	}
	@Override
	public void onDestroy() {
		// Cleared before the base teardown, so worker threads that have not yet reached their
		// check skip the network call.
		mIsRunThread = false;
		super.onDestroy();
	}

	/**
	 * 计时器
	 */
	private class MyCountDownTimer extends CountDownTimer {

		/**
		 * Counts down to the end of the 60-second wait for a new code, rewriting the get-code
		 * button once per second.
		 */
		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		/**
		 * 每次CountDownTimer在计算倒计时的时候就会回调这个方法直到完成这次计时。
		 */
		@Override
		public void onTick(long millisUntilFinished) {

			// getActivity is null once the fragment is detached, so the timer cancels itself
			// instead of touching resources.
			if (getActivity() != null) {
				// Shows the remaining whole seconds in front of the could_get_code text; for
				// example, 59500 ms left gives 59. Below one second the button goes back to its
				// hint text.
				if (millisUntilFinished / 1000 > 0) {
					mBtnGetCode.setText(millisUntilFinished / 1000
							+ getResources().getString(
									R.string.could_get_code));
				} else {
					mBtnGetCode.setText(getResources().getString(
							R.string.register_get_refication_code_hint));
				}

			} else {
				mCountDownTimer.cancel();
			}

		}

		/**
		 * CountDownTimer定义的这次计时完成后调用的方法。
		 */
		@Override
		public void onFinish() {
			mBtnGetCode.setText(getResources().getString(
					R.string.register_get_refication_code_hint));
			// Re-enables code requests once the 60 seconds have elapsed.
			mIsClick = false;

			mCountDownTimer.cancel();
		}

	}

}
