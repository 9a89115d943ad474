/*
 * Lets the user change their password. A confirm click checks the phone number, the old password
 * and two new-password entries in a fixed order and toasts the first rule that fails. If all
 * checks pass it calls changePwd. changePwd shows a progress dialog and sends the request on a
 * worker thread with a timeout value of 10 * 1000. A result of 200 stores the new user and
 * password in Parameter and closes the screen; any other code shows the message from
 * SoapErrorPrompt.
 */
package com.quabera.ui.me;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.base.application.ActivityBase;
import com.base.errorprompt.SoapErrorPrompt;
import com.base.util.ParamCheck;
import com.base.util.SWToast;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.base.widget.DialogProgress;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClient;
import com.quabera.main.ui.UpLine;
import com.privenor.niceplay.uhd.R;

/**
 * 修改密码
 * 
 */
public class ChangePwdActivity extends ActivityBase implements View.OnClickListener {
	/**
	 * The only message sent to mHandler, on failure; handleMessage takes no action for it.
	 */
	private static final int MSG_FINISH_TICKING = 1005;

	/** 顶部 **/
	@ViewInject(R.id.up_line)
	private View mVUpLine = null;
	@ViewInject(R.id.mobile)
	private EditText mVedtMobile = null;
	@ViewInject(R.id.pwd1)
	private EditText mVedtPwd1 = null;
	@ViewInject(R.id.pwd2)
	private EditText mVedtPwd2 = null;
	@ViewInject(R.id.old_pwd)
	private EditText mVedtCode = null;
	/**
	 * Set when a request starts and cleared by the worker after the result is handled, so repeated
	 * clicks do not start a second request.
	 */
	private boolean mChangeing = false;
	private DialogProgress mDialogProgress = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_pwd_activity);
		ViewUtils.inject(this);
		mVUpLine = findViewById(R.id.up_line);
		new UpLine(mVUpLine, this).mTxtVText.setText(getString(R.string.change_forget_password_title));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.change_pwd:
			String number = mVedtMobile.getText().toString();
			String old = mVedtCode.getText().toString();
			String pwdone = mVedtPwd1.getText().toString();
			String pwdtwo = mVedtPwd2.getText().toString();
			// Checks stop at the first failure, since break leaves the switch; e.g. an empty
			// number is reported even if the passwords also differ.
			if (TextUtils.isEmpty(number)) {
				SWToast.getToast().toast(R.string.input_number_null, true);
				break;
			}
			if (TextUtils.isEmpty(old)) {
				SWToast.getToast().toast(R.string.input_old_null, true);
				break;
			}
			if (TextUtils.isEmpty(pwdone) || TextUtils.isEmpty(pwdtwo)) {
				SWToast.getToast().toast(R.string.user_empty_pwd, true);
				break;
			}
			if (!ParamCheck.isPhone(number)) {
				SWToast.getToast().toast(R.string.user_inputhint_invalid_phone, true);
				break;
			}

			if (!pwdone.equals(pwdtwo)) {
				SWToast.getToast().toast(R.string.user_pwd_not_same, true);
				break;
			}

			// The strength rule runs after the equality check, so testing pwdone covers both
			// entries.
			if (!ParamCheck.isPwdValid8(pwdone)) {
				SWToast.getToast().toast(R.string.user_invalid_pwd2, true);
				break;
			}
			changePwd(number, old, pwdone);
			break;
		case R.id.left:
			mRunning = false;
			finish();
			break;
		default:
			break;
		}
	}

	private void changePwd(final String user, final String oldPassword, final String newPassword) {

		// The dialog is shown before the busy guard, so a repeated click while a request runs only
		// re-shows the existing dialog.
		showLoading(true);
		if (mChangeing) {
			return;
		}
		mChangeing = true;

		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				int res = SoapClient.changePassword(user, oldPassword, newPassword, 10 * 1000);
				// Returns early if the user has left through the back control: the result is not
				// stored or shown and mChangeing stays true.
				if (!mRunning) {
					return;
				}
				showLoading(false);
				if (res == 200) {
					SWToast.getToast().toast(R.string.change_success, true);
					// Both the stored and the input copies get the new values, so later logins and
					// prefilled forms use them.
					Parameter.setUser(false, user);
					Parameter.setPassword(false, newPassword);
					Parameter.setUserInput(false, user);
					Parameter.setPasswordInput(false, newPassword);
					finish();
				} else {
					mHandler.sendEmptyMessage(MSG_FINISH_TICKING);
					SWToast.getToast().toast(SoapErrorPrompt.Change(res), true);
				}
				mChangeing = false;
			}
		});
		thread.start();
	}

	private void showLoading(boolean show) {
		if (show) {
			// Created once and reused; verticalMargin moves the window off-centre by 0.12 of the
			// container height.
			if (mDialogProgress == null) {
				mDialogProgress = DialogProgress.create(this, "", true,
						true, R.anim.highlight_spinner, null);
				mDialogProgress.setBackgroundResource(R.drawable.highlight_bg_dialog_corner);
				WindowManager.LayoutParams lp = mDialogProgress.getWindow().getAttributes();
				lp.verticalMargin = -0.12f;
				mDialogProgress.getWindow().setAttributes(lp);
			}
			mDialogProgress.show();
		} else {
			if (mDialogProgress != null) {
				mDialogProgress.dismiss();
			}
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_FINISH_TICKING:
				break;
			}
		}
	};
}
