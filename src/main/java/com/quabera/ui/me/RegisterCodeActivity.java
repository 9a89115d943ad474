/*
 * Runs a shorter register screen where the user gives only a mobile number and an SMS code, and
 * the account is created with the fixed PWD. Worker threads call SoapClient and report back only
 * through mHandler messages: show loading, hide loading, toast, or toast and finish. The main
 * thread therefore does all dialog and toast work. mIsClick blocks repeat code requests until the
 * countdown ends. mIsVerification records whether the last code request succeeded and decides
 * whether the confirm button registers at all.
 */
package com.quabera.ui.me;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.base.application.ActivityBase;
import com.base.util.SWToast;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.base.widget.DialogProgress;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClient;
import com.quabera.ui.util.SoapErrorPrompt;
import com.privenor.niceplay.uhd.R;

public class RegisterCodeActivity extends ActivityBase implements  View.OnClickListener {
    
    private static final String TAG = "RegisterActivity";
     
    private static final int REGISTER_OK = 1;
    private static final int LOGIN_OK = 2;
    
    public static final String HANDLER = "handler";
    
    /**
     * Password sent to SoapClient.register for every account created on this screen; the user
     * never types one.
     */
    private static final String PWD = "<DEFAULT_PASSWORD>";

	@ViewInject(R.id.left)
    private ImageView mImageBack;
	@ViewInject(R.id.text)
	private TextView mTvTitle;
	@ViewInject(R.id.versioncode_get)
    private Button mBtnGetCode;
	@ViewInject(R.id.versioncode_ok)
    private Button mBtnLogin;
	@ViewInject(R.id.versioncode_mobile)
    private EditText mEtMobile;
	@ViewInject(R.id.versioncode_input)
    private EditText mEtCode;
    private String mMobile = null;
    private String mVersionCode = null;
    //防止重复点击
    private boolean mIsClick = false;
    private DialogProgress mDialogProgress = null;
    /**
     * Written by the code-request worker thread and read when the confirm button is tapped.
     */
    private boolean mIsVerification = false;
    
    /**
     * The four message codes mHandler understands; arg1 carries the toast duration and obj the
     * text.
     */
    public static final int MSG_SHOW_LOADING = 10;
    public static final int MSG_HIDE_LOADING = 11;
    public static final int MSG_TOAST = 12;
    public static final int MSG_TOAST_SUCCESS = 13;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_versioncode);
        ViewUtils.inject(this);
        mTvTitle.setText(getText(R.string.login_register_button));
        mImageBack.setOnClickListener(this);
        mBtnGetCode.setOnClickListener(this);
        mBtnLogin.setOnClickListener(this);
        //设置登录和注册按钮文字
        mBtnLogin.setText(getResources().getString(R.string.login_register_button));
        
        SoapErrorPrompt.init(this);
        
        // The dialog is built once here and later shown or dismissed only through the handler
        // messages.
        mDialogProgress = DialogProgress.create(this, "", true, true,
                R.anim.highlight_spinner, null);
        mDialogProgress.setBackgroundResource(
                R.drawable.highlight_bg_dialog_corner);
        WindowManager.LayoutParams lp =mDialogProgress.getWindow().getAttributes();
        lp.verticalMargin = (float) -0.12;
        mDialogProgress.getWindow().setAttributes(lp);
        mCountDownTimer  = new MyCountDownTimer(60000, 1000);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.left:
            finish();
            break;
        case R.id.versioncode_get:
            // Ignores taps while a countdown is running, so only one code request happens per 60 s
            // window.
            if (!mIsClick) {
                mIsClick = true;
                mMobile = mEtMobile.getText().toString().trim();
                getVersionCode(mMobile);
            }
            break;
        case R.id.versioncode_ok:
        	// Registers only after a successful code request; otherwise it shows the register-fail
        	// toast.
        	if(mIsVerification){
        		mMobile = mEtMobile.getText().toString().trim();
        		mVersionCode = mEtCode.getText().toString().trim();
        	    register(mMobile, mVersionCode);
        	}else{
        		Message msg = Message.obtain();
                msg.what = MSG_TOAST;
                msg.arg1 = Toast.LENGTH_SHORT;
                msg.obj = getResources().getString(R.string.register_fail);
               mHandler.sendMessage(msg);   
        	}
        	
    	break;
        default:
            
            break;
        }
    }
    
    /**
     * 获取验证码
     * @param mobile
     */
    private void getVersionCode(final String mobile) {
        // With an empty number no timer starts, mIsClick is reset so the user can tap again, and a
        // prompt asks for the number.
        if (null != mobile && !mobile.equals("")) {
            // The countdown starts before the result arrives and is not cancelled on failure, so a
            // failed request still locks the button for the full 60 s.
            mCountDownTimer.start();
            mHandler.sendEmptyMessage(MSG_SHOW_LOADING);
            
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Blocking request on the worker thread; 200 marks success and sets
                    // mIsVerification.
                    int resultCode = SoapClient.getPhoneCode(mobile);
                    if (resultCode==200) {
                    	mIsVerification = true;
                    	Message msg = Message.obtain();
                    	msg.what = MSG_TOAST;
                        msg.arg1 = Toast.LENGTH_SHORT;
                        msg.obj = getResources().getString(R.string.get_code_success);
                       mHandler.sendMessage(msg);                     
                    }else {
                    	mIsVerification = false;
                    	Message msg = Message.obtain();
                    	msg.what = MSG_TOAST;
                        msg.arg1 = Toast.LENGTH_SHORT;
                        msg.obj = getResources().getString(R.string.get_code_fail);
                       mHandler.sendMessage(msg);      
                    }
                    
                    // Queued after the toast message, so the dialog is hidden in both outcomes.
                    mHandler.sendEmptyMessage(MSG_HIDE_LOADING);
                }

            }).start();
            
        } else {
            // 未开始倒计时，允许再次点击
            mIsClick = false;
            Message msg = Message.obtain();
            msg.what = MSG_TOAST;
            msg.arg1 = Toast.LENGTH_SHORT;
            msg.obj = getResources().getString(R.string.please_input_phone);
           mHandler.sendMessage(msg);  
        }
    }
  
    /**
     * Shows no loading dialog of its own. On status 200 it posts MSG_TOAST_SUCCESS, which toasts
     * and closes the screen; any other status hides the dialog and toasts the text from
     * SoapErrorPrompt.errorRegister.
     */
    private void register(final String mobile, final String verifycode) {
        
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                int statusCode = SoapClient.register(mobile, PWD,  null, null,  null, 
                        null, null, null, mobile, null, Parameter.get("channel"), true, verifycode, null);
                if( statusCode == 200){//注册成功
                    Message msg = Message.obtain();
                    msg.what = MSG_TOAST_SUCCESS;
                    // arg1 is the toast duration for SWToast: long here, short for the code messages.
                    msg.arg1 = Toast.LENGTH_LONG;
                    msg.obj = getText(R.string.register_success);
                   mHandler.sendMessage(msg);                    
                } else {//注册失败
                    
                    mHandler.sendEmptyMessage(MSG_HIDE_LOADING);
                    Message msg = Message.obtain();
                    msg.what = MSG_TOAST;
                    msg.arg1 = Toast.LENGTH_LONG;
                    msg.obj = SoapErrorPrompt.errorRegister(statusCode);
                   mHandler.sendMessage(msg);      
                } 
            }
        }).start();
    } 
    
    /**
     * Runs on the thread that created the activity. Any exception from showing or dismissing the
     * dialog is swallowed so a dialog error cannot crash the screen.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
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
                	SWToast.getToast().toast((String) msg.obj, msg.arg1);
                	// A successful registration is the only message that closes the activity.
                	finish();
                    break;
            }
        };
    };
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private CountDownTimer mCountDownTimer = null;
    /**
     * onTick shows the seconds left, for example 42000 ms gives "42" plus the suffix. onFinish
     * restores the label and sets mIsClick false so a new code can be requested.
     */
    class MyCountDownTimer extends CountDownTimer {  
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {  
            super(millisInFuture, countDownInterval);         
          }  
        @Override  
        public void onTick(long millisUntilFinished) {  
                if (millisUntilFinished/1000>0) {
                    mBtnGetCode.setText(millisUntilFinished/1000 + getResources().getString(R.string.could_get_code));
                }else {
                    mBtnGetCode.setText(getResources().getString(R.string.register_get_refication_code_hint));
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
