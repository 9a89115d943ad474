package com.quabera.ui.me;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.base.application.ActivityBase;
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

/**
 * 手机号码登录界面
 */
public class VersionCodeActivity extends ActivityBase implements View.OnClickListener {

    public static final String HANDLER = "handler";
    public static final int MSG_SHOW_LOADING = 10;
    public static final int MSG_HIDE_LOADING = 11;
    public static final int MSG_TOAST = 12;
    public static final int MSG_TOAST_SUCCESS = 13;
    private static final int LOGIN_OK = 2;
    private static final int REGISTER_OK = 1;

    private static final String TAG = "VersionCodeActivity";
    private static final String PWD = "PASSWORD_PLACEHOLDER";  //注册用户的固定密码
    @ViewInject(R.id.left)
    private ImageView mImageBack;
    @ViewInject(R.id.text)
    private TextView mTvTitle;
    @ViewInject(R.id.versioncode_ok)
    private Button mBtnLogin;
    @ViewInject(R.id.versioncode_get)
    private Button mBtnGetCode;
    @ViewInject(R.id.versioncode_input)
    private EditText mEtCode;
    @ViewInject(R.id.versioncode_mobile)
    private EditText mEtMobile;

    private String mMobile = null; // 手机号
    private String mVersionCode = null;//验证码
    private boolean mIsClick = false; // 标志位

    private DialogProgress mDialogProgress = null;

    private boolean mIsVerification = false; // 验证是否合法

    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_SHOW_LOADING:
                    try {
                        mDialogProgress.show();
                    } catch (Exception e) {
                    }
                    break;
                case MSG_HIDE_LOADING:
                    try {
                        mDialogProgress.dismiss();
                    } catch (Exception e) {
                    }
                    break;
                case MSG_TOAST:
                    SWToast.getToast().toast((String) msg.obj, msg.arg1);
                    break;
                case MSG_TOAST_SUCCESS:
                    subscraibePackage();

                    SWToast.getToast().toast((String) msg.obj, msg.arg1);

                    if (msg.arg2 == REGISTER_OK) {
                        login(mMobile);
                    } else if (msg.arg2 == LOGIN_OK) {
                        SWToast.getToast().toast((String) msg.obj, msg.arg1);
                        Log.i(TAG, "LOGIN_OK ");
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private CountDownTimer mCountDownTimer = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_versioncode);
        ViewUtils.inject(this);

        mTvTitle.setText(getText(R.string.login_login_button));
        mImageBack.setOnClickListener(this);
        mBtnGetCode.setOnClickListener(this);
        mBtnLogin.setOnClickListener(this);
        mBtnLogin.setText(getResources().getString(R.string.login_login_button));
        SoapErrorPrompt.init(this);

        mDialogProgress = DialogProgress.create(this, "", true, true, R.anim.highlight_spinner, null);
        mDialogProgress.setBackgroundResource(R.drawable.highlight_bg_dialog_corner);
        WindowManager.LayoutParams lp = mDialogProgress.getWindow().getAttributes();
        lp.verticalMargin = -0.12f;
        mDialogProgress.getWindow().setAttributes(lp);

        mCountDownTimer = new MyCountDownTimer(60 * 1000, 1 * 1000);
    }

    /**
     * 注册成功后，购买产品包
     */
    private void subscraibePackage() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                int result = SoapClient.subscribe(mMobile, "PALL_0", true);
                Log.i(TAG, "注册成功后，购买产品包： " + result);
            }
        }).start();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left:
                finish();
                break;
            case R.id.versioncode_get:
                if (mIsClick == false) {
                    mIsClick = true;  //标志位
                    mMobile = mEtMobile.getText().toString().trim();
                    getVersionCode(mMobile);
                }
                break;
            case R.id.versioncode_ok:    //注册成功登录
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
        }
    }

    private void getVersionCode(final String mobile) {
        if (mobile == null || mobile.equals("")) {
            // 倒计时未启动，需恢复标志位以便再次获取
            mIsClick = false;
            Message msg = Message.obtain();
            msg.what = MSG_TOAST;
            msg.arg1 = Toast.LENGTH_SHORT;
            msg.obj = getResources().getString(R.string.please_input_phone);
            mHandler.sendMessage(msg);
            return;
        }
        mCountDownTimer.start();
        mHandler.sendEmptyMessage(MSG_SHOW_LOADING);
        new Thread(new Runnable() {
            @Override
            public void run() {
                int res = 0;
                res = SoapClient.getPhoneCode(mobile);

                if (res == 200) {
                    mIsVerification = true;
                    Message msg = Message.obtain();
                    msg.what = MSG_TOAST;
                    msg.arg1 = Toast.LENGTH_SHORT;
                    msg.obj = getResources().getString(R.string.get_code_success);
                    mHandler.sendMessage(msg);
                } else {
                    mIsVerification = false;
                    Message msg = Message.obtain();
                    msg.what = MSG_TOAST;
                    msg.arg1 = Toast.LENGTH_SHORT;
                    msg.obj = getResources().getString(R.string.get_code_fail);
                    mHandler.sendMessage(msg);
                }
                mHandler.sendEmptyMessage(MSG_HIDE_LOADING);
            }
        }).start();
    }

    private void register(final String mobile, final String verifycode) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final int res;
                res = SoapClient.register(mobile, PWD,
                        null, null, null,
                        null, null, null,
                        mobile/*用户的手机号*/, null,
                        Parameter.get("channel"), true,
                        verifycode/*验证码*/, null);
                if (res == 200 || res == 401) {
                    Message msg = Message.obtain();
                    msg.what = MSG_TOAST_SUCCESS;
                    msg.arg1 = Toast.LENGTH_LONG;
                    msg.arg2 = REGISTER_OK;
                    msg.obj = getText(R.string.register_success);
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
        }).start();
    }

    private void login(final String mobile) {
        //请求联网
        new Thread(new Runnable() {
            public void run() {
                SoapClient.SoapResponse res = SoapClientJustLogin.login(mobile, PWD,
                        Parameter.get("terminal_id"), Parameter.get("terminal_type"), Parameter.get("mac"),
                        Parameter.get("netmode"), Parameter.get("soft_ver"), Parameter.get("hard_ver"), Parameter.get("epg"));

                String prompt;
                if (res != null && 200 == res.statusCode) {
                    if (res.body != null && !res.body.isEmpty()) {
                        SoapClientJustLogin.parseNmpCommand(res.body, Parameter.get("terminal_id"), Parameter.get("user"));
                    }
                    Parameter.set("user", mobile);
                    Parameter.set("password", PWD);
                    Parameter.set("user_input", mobile);
                    Parameter.set("password_input", PWD);
                    Parameter.set("auto_login", "true");
                    Parameter.set("remember_password", "true");
                    Parameter.set("is_login", "true");
                    Parameter.save();
                    Log.i(TAG, "Parameter.getTerminalId() = " + Parameter.getTerminalId());
                    mHandler.sendEmptyMessage(MSG_HIDE_LOADING);

                    Message msg = Message.obtain();
                    msg.what = MSG_TOAST_SUCCESS;
                    msg.arg1 = Toast.LENGTH_LONG;
                    msg.arg2 = LOGIN_OK;
                    msg.obj = getText(R.string.login_success);
                    mHandler.sendMessage(msg);
                    MyApplication.UserChange(getApplicationContext());
                    LogsManager.getInstance().sendActionLogin();
                } else {//登录失败
                    Log.i(TAG, "login fail, res = " + (res == null ? "null" : res.statusCode));
                    if (res == null) {
                        prompt = getString(R.string.login_fail);
                    } else {
                        prompt = SoapErrorPrompt.errorLogin(res.statusCode);
                    }
                    mHandler.sendEmptyMessage(MSG_HIDE_LOADING);
                    Message msg = Message.obtain();
                    msg.what = MSG_TOAST;
                    msg.arg1 = Toast.LENGTH_LONG;
                    msg.obj = prompt;
                    mHandler.sendMessage(msg);
                }
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (!isFinishing()) {
                if (millisUntilFinished / 1000 > 0) {
                    mBtnGetCode.setText((millisUntilFinished / 1000) + getResources().getString(R.string.could_get_code));
                } else {
                    mBtnGetCode.setText(getResources().getString(R.string.register_get_refication_code_hint));
                }
            } else {
                mCountDownTimer.cancel();
            }
        }

        @Override
        public void onFinish() {
            mBtnGetCode.setText(getResources().getString(R.string.register_get_refication_code_hint));
            mIsClick = false;
            mCountDownTimer.cancel();
        }
    }
}
