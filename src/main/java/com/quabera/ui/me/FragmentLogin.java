/*
 * Drives a phone-number sign-in screen: the user requests an SMS verification code, then the login
 * button registers the number with that code and, on success, logs in with the fixed PWD, stores
 * the credentials in Parameter, subscribes a product package and closes the activity. Each network
 * call runs on its own short-lived worker thread and reports to the UI by posting messages to
 * mHandler. The chain is register, then MSG_TOAST_SUCCESS with REGISTER_OK, then login, then
 * MSG_TOAST_SUCCESS with LOGIN_OK, then subscraibePackage. A 60-second countdown blocks repeated
 * code requests through mIsClick, and mIsRunThread lets onDestroy stop workers that have not yet
 * begun their call.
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
import android.widget.RelativeLayout;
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
import com.privenor.niceplay.MainActivity;
import com.privenor.niceplay.uhd.R;

public class FragmentLogin extends FragmentBase {
    private static final String TAG = "FragmentLogin";
    private Context mContext = null;
    private View mVRoot = null;
    
    private FragmentRegister mFragmentRegister = null;
    
    /**
     * Carried in msg.arg2 of MSG_TOAST_SUCCESS so the handler knows which step just succeeded and
     * what to run next.
     */
    public final static int REGISTER_OK = 1;
    public final static int LOGIN_OK = 2;
    /**
     * The same fixed password is sent with every register and login call and saved as the user's
     * password, so an account is told apart by its mobile number alone.
     */
    public static final String PWD = "yoongoouhd";
    
    /**
     * Message codes for mHandler; workers post these instead of touching views or dialogs
     * themselves.
     */
    public static final int MSG_SHOW_LOADING = 10;
    public static final int MSG_HIDE_LOADING = 11;
    public static final int MSG_PROMPT = 12;
    public static final int MSG_TOAST = 13;
    public static final int MSG_TOAST_SUCCESS = 14;
    
    private DialogProgress mDialogProgress = null;
    @ViewInject(R.id.text)
    private TextView mTvTitle;
    @ViewInject(R.id.left)
    private ImageView mImageBack;
    @ViewInject(R.id.versioncode_mobile)
    private EditText mEtMobile;
    @ViewInject(R.id.versioncode_input)
    private EditText mEtCode;
    @ViewInject(R.id.versioncode_get)
    private Button mBtnGetCode;
    @ViewInject(R.id.login_login_button)
    private Button mBtnLogin;
    @ViewInject(R.id.login_register_button)
    private Button mBtnRegister;
    @ViewInject(R.id.login_other_relative)
    private RelativeLayout mRelativeLayout;
    /**
     * Set by the code-request worker and read by the login button on the UI thread; it is true
     * only after getPhoneCode returned 200.
     */
    private boolean mIsVerification = false;
    private CountDownTimer mCountDownTimer = null;
    /**
     * True from the moment a code is requested until the countdown's onFinish, so extra taps on
     * the get-code button are ignored.
     */
    private boolean mIsClick = false;
    
    /**
     * Number captured at click time; the handler later reads it for login and the subscription, so
     * both use the number that was registered.
     */
    private String mMobile = null;
    private String mVersionCode = null;
    
    /**
     * Each worker checks this once when it starts, so clearing it stops only calls that have not
     * begun yet.
     */
    private boolean mIsRunThread = true;
    
    /**
     * Used when the framework recreates the fragment; mContext is then filled from getActivity()
     * in onCreateView.
     */
    public FragmentLogin() {
        super();
    }
    
    public FragmentLogin(Context context) {
        super();
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView()");
        if (null == mContext) {
            mContext = getActivity();
        }
        // The root is inflated only once; later calls, such as returning from the back stack,
        // reuse it with its injected fields and listeners intact.
        if (null == mVRoot) {
            mVRoot = inflater.inflate(R.layout.login, null);
            // The @ViewInject fields are read on the following lines, so injection must run first.
            ViewUtils.inject(this, mVRoot);
            mTvTitle.setText(mContext.getResources().getString(R.string.login_login_button));
            
            mBtnGetCode.setOnClickListener(mClickListener);
            mBtnLogin.setOnClickListener(mClickListener);
            mBtnRegister.setOnClickListener(mClickListener);
            mImageBack.setOnClickListener(mClickListener);
            mRelativeLayout.setVisibility(View.GONE);
        
            //圆形进度条
            mDialogProgress = DialogProgress.create(mContext, "",
                            true, true, R.anim.highlight_spinner, null);
            mDialogProgress.setBackgroundResource(R.drawable.highlight_bg_dialog_corner);
            WindowManager.LayoutParams lp = mDialogProgress.getWindow().getAttributes();
            lp.verticalMargin = -0.12f; //设置位置在偏上
            mDialogProgress.getWindow().setAttributes(lp);  
            
        }
        SoapErrorPrompt.init(mContext);//这里初始化一下
        // A fresh timer is built on every onCreateView: 60000 ms in 1000 ms steps gives one tick
        // per second for a minute.
        mCountDownTimer = new MyCountDownTimer(60000L, 1000L);
        
        return mVRoot;
    }
    
    /**
     * Fire-and-forget subscription for mMobile after login succeeds; the result code is only
     * logged.
     */
    private void subscraibePackage() {
        Thread th = new Thread(new Runnable() {
            public void run() {
                if (mIsRunThread) {
                    int nRes = SoapClient.subscribe(mMobile, "PALL_0", true);
                    Log.i(TAG, "注册成功后，购买产品包： " + nRes);
                }
            }
        });
        th.start();
    }
    
    /**
     * An empty number only produces a toast. Otherwise the countdown starts before the request, so
     * the button shows the remaining seconds while the call runs.
     */
    private void getVersionCode(final String mobile) {
        if ((mobile == null) || (mobile.equals(""))) {
            Message msg = Message.obtain();
            msg.what = MSG_TOAST;
            msg.arg1 = Toast.LENGTH_SHORT;
            msg.obj = getResources().getString(R.string.please_input_phone);
            mHandler.sendMessage(msg);
        } else {
            mCountDownTimer.start();
            mHandler.sendEmptyMessage(MSG_SHOW_LOADING);
            Thread th = new Thread(new Runnable() {
                public void run() {
                    if (mIsRunThread ) {
                        // Only 200 counts as success; any other code clears mIsVerification, so a
                        // later failed request undoes an earlier success.
                        if (SoapClient.getPhoneCode(mobile) == 200) {
                            mIsVerification = true;
                            Message msg = Message.obtain();
                            msg.what = MSG_TOAST;
                            msg.arg1 = Toast.LENGTH_SHORT;
                            msg.obj = mContext.getResources().getString(R.string.get_code_success);
                            mHandler.sendMessage(msg);
                        } else {
                            mIsVerification = false;
                            Message msg = Message.obtain();
                            msg.what = MSG_TOAST;
                            msg.arg1 = Toast.LENGTH_SHORT;
                            msg.obj = mContext.getResources().getString(R.string.get_code_fail);
                            mHandler.sendMessage(msg);
                        }
                        // Loading is hidden whether the request succeeded or failed.
                        mHandler.sendEmptyMessage(MSG_HIDE_LOADING);
                    }
                }
            });
            th.start();
        }
    }
    
    /**
     * Runs on a worker thread. On success it posts REGISTER_OK, and the handler continues with
     * login instead of showing a toast.
     */
    private void register(final String mobile,final  String verifycode) {
        Thread th = new Thread(new Runnable() {
            public void run() {
                if (mIsRunThread) {
                    int nRes = SoapClient.register(mobile, PWD, null, null,
                            null, null, null, null, mobile, null, Parameter.get("channel"), true, verifycode, null);
                    // 401 is accepted alongside 200, so the flow goes on to login for either code.
                    // The loading dialog is left for login's worker to dismiss.
                    if (nRes == 200 || nRes == 401) {
                        Message msg = Message.obtain();
                        msg.what = MSG_TOAST_SUCCESS;
                        msg.arg1 = Toast.LENGTH_LONG;
                        msg.arg2 = REGISTER_OK;
                        msg.obj = mContext.getText(R.string.register_success);
                        mHandler.sendMessage(msg);
                    } else {
                        mHandler.sendEmptyMessage(MSG_HIDE_LOADING);
                        Message msg = Message.obtain();
                        msg.what = MSG_TOAST;
                        msg.arg1 = Toast.LENGTH_LONG;
                        msg.obj = SoapErrorPrompt.errorRegister(nRes);
                        mHandler.sendMessage(msg);
                    }
                }
            }
        });
        th.start();
    }
    
    /**
     * Logs in with mobile and PWD plus device details from Parameter, then persists the session
     * flags. Success and failure both hide loading and post a message.
     */
    private void login(final String mobile) {
        Thread th = new Thread(new Runnable() {
            public void run() {
                if (mIsRunThread) {
                    SoapClient.SoapResponse res = SoapClientJustLogin.login(mobile, PWD, 
                            Parameter.get("terminal_id"), 
                            Parameter.get("terminal_type"), 
                            Parameter.get("mac"), 
                            Parameter.get("netmode"),
                            Parameter.get("soft_ver"), 
                            Parameter.get("hard_ver"), 
                            Parameter.get("epg"));
                    
                    // A null response and any status other than 200 both fall to the failure
                    // branch.
                    if(res != null && 200 == res.statusCode){

                        // This runs before Parameter.set("user", …), so the parser receives the
                        // previously stored user, not the new mobile.
                        if (null != res.body && !res.body.isEmpty()) {
                            // COMMAND 解析
                            SoapClientJustLogin.parseNmpCommand(res.body, Parameter.get("terminal_id"), Parameter.get("user"));
                        }
                        
                        // All values are set before the single Parameter.save() call that persists
                        // them together.
                        Parameter.set("user", mobile);
                        Parameter.set("password", PWD);
                        Parameter.set("user_input", mobile);
                        Parameter.set("password_input", PWD);
                        
                        Parameter.set("auto_login", "true");
                        Parameter.set("remember_password", "true");
                        Parameter.set("is_login", "true");
                        
                        Parameter.save();                               
                        Log.i(TAG, "Parameter.getTerminalId() = "+ Parameter.getTerminalId());

                        mHandler.sendEmptyMessage(MSG_HIDE_LOADING);
                        Message msg = Message.obtain();
                        msg.what = MSG_TOAST_SUCCESS;
                        msg.arg1 = Toast.LENGTH_LONG;
                        msg.arg2 = LOGIN_OK;
                        msg.obj = mContext.getText(R.string.login_success);
                        mHandler.sendMessage(msg);
                        // The user change and login log run on this worker thread, after the
                        // success message has been queued.
                        MyApplication.UserChange(mContext.getApplicationContext());
                        
                        LogsManager.getInstance().sendActionLogin();
                    } else {
                        Log.i(TAG, "login fail, res = " + (res == null ? "null" : res.statusCode));
                        
                        String errorResult = null;
                        // With no response there is no status to map, so a generic failure text is
                        // used; otherwise SoapErrorPrompt turns the status into a message.
                        if(res == null){
                            errorResult = mContext.getString(R.string.login_fail);
                        }
                        else{
                            errorResult = SoapErrorPrompt.errorLogin(res.statusCode);
                        }
                        
                        mHandler.sendEmptyMessage(MSG_HIDE_LOADING);
                        Message msg = Message.obtain();
                        msg.what = MSG_TOAST;
                        msg.arg1 = Toast.LENGTH_LONG;
                        msg.obj = errorResult;
                        mHandler.sendMessage(msg);
                    }
                }
            }
        });
        th.start();
    }
    
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.left:
                // Cancelling here stops ticks from updating the button after the activity is
                // finishing.
                mCountDownTimer.cancel();
                getActivity().finish();
                break;
            case R.id.versioncode_get:
                if (!mIsClick) {
                    mIsClick = true;
                    mMobile = mEtMobile.getText().toString().trim();
                    getVersionCode(mMobile);
                }
                break;
            case R.id.login_login_button:
                // The login button runs the full register-then-login chain; without a successful
                // code request it only shows the failure toast.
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
            case R.id.login_register_button:
                // The register fragment is created lazily and reused; mBackListener lets it ask to
                // be removed, which also clears the reference.
                if (mFragmentRegister == null) {
                    mFragmentRegister = new FragmentRegister(mContext, 
                                                                                                mBackListener);
                }
                MainActivity.addFragment(R.id.container, 
                                                    mFragmentRegister, getActivity());
                break;
            default:
                break;
            }
        }
    };
    
    /**
     * Callback through which FragmentRegister asks this fragment to remove it.
     */
    public interface BackListener {
        void onBackClikced();
    }
    
    private BackListener mBackListener = new BackListener() {
        @Override
        public void onBackClikced() {
            if (mFragmentRegister != null) {
                MainActivity.removeFragment(mFragmentRegister,getActivity());
                mFragmentRegister = null;
            }
        }
    };
    
    /**
     * Updates the get-code button once per second and re-enables code requests when the time runs
     * out.
     */
    private class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if(getActivity() != null){
                // Whole seconds are shown: 59400 ms gives 59 and the text "59" plus the suffix;
                // below 1000 ms the quotient is 0 and the normal hint is shown instead.
                if ((millisUntilFinished / 1000L) > 0L) {
                    mBtnGetCode.setText((millisUntilFinished / 1000L)
                                                            + getResources().getString(R.string.could_get_code));
                } else {
                    mBtnGetCode.setText(getResources().getString(R.string.register_get_refication_code_hint));
                }
            }
            else{
                // With no activity attached, getResources() cannot be used, so the timer stops
                // itself.
                mCountDownTimer.cancel();
            }
        }

        @Override
        public void onFinish() {
            // Resetting mIsClick here is what allows the next code request.
            mBtnGetCode.setText(getResources().getString(R.string.register_get_refication_code_hint));
            mIsClick = false;
            mCountDownTimer.cancel();
        }
    }
    
    /**
     * Back is offered to the register fragment first; if it does not consume the key, the fragment
     * is removed. Either way the key counts as handled. Without a register fragment it returns
     * false so the caller handles back.
     */
    @Override
    public boolean onKeyDown(int keyCode) {
        boolean ret = false;
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            if (mFragmentRegister != null) {
                if (!mFragmentRegister.onKeyDown(keyCode)) {
                    MainActivity.removeFragment(mFragmentRegister,getActivity());
                    mFragmentRegister = null;
                }
                ret = true;
            }
        default:
            break;
        }
        return ret;
    }
    
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment, and
     * every view, dialog and toast update in this class runs through it.
     */
    private Handler mHandler = new Handler () {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
            case MSG_SHOW_LOADING:
                // Exceptions from show and dismiss are swallowed, so a message arriving after the
                // window is gone does not crash.
                try {
                    mDialogProgress.show();
                } catch(Exception e) {
                }
                break;
            case MSG_HIDE_LOADING:
                try {
                    mDialogProgress.dismiss();
                } catch(Exception e) {
                }
                break;
            case MSG_TOAST:
                SWToast.getToast().toast((String)msg.obj, msg.arg1);
                break;
            case MSG_TOAST_SUCCESS:
                // Registration success shows no toast and goes straight to login with the number
                // captured at click time.
                if (msg.arg2 == REGISTER_OK) {
                    login(mMobile);
                }else {
                    if (msg.arg2 == LOGIN_OK) {
                        // Login success starts the subscription, shows the toast and closes the
                        // activity if one is still attached.
                        subscraibePackage();
                        SWToast.getToast().toast((String)msg.obj, msg.arg1);
                        Log.i(TAG, "LOGIN_OK ");
                        if (getActivity() != null) {
                            getActivity().finish();
                        }
                    }
                }
                break;
            default:
                break;
            }
        }
    };
    
    @Override
    public void onDestroy() {
        // Clearing the flag before super.onDestroy keeps workers that start later from making
        // their network call.
        mIsRunThread = false;
        super.onDestroy();
    }   
}
