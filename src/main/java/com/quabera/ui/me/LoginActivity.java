/*
 * Login screen for a phone number and password, with an optional verification code and two other
 * routes to an account. Button taps in onClick start worker threads for the code request, the
 * login call, the Authorizer sign-in and the third-party registration; these report back by
 * sending message codes to mHander on the main thread. A successful Authorizer result leads to
 * registration, and a successful registration leads to login with the returned credentials. The
 * code field appears after a 421 login response, and that state is saved in shared preferences so
 * it survives restarts. The SIM-based one-pass registration reports its outcome through broadcasts
 * that SMSLoginReceiver turns into handler messages.
 */
package com.quabera.ui.me;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

import cn.com.chinatelecom.account.lib.bean.AuthResult;
import cn.com.chinatelecom.account.lib.ct.Authorizer;

import com.base.application.ActivityBase;
import com.base.application.MyApplication;
import com.base.upload.media.manager.UploadManager;
import com.base.util.JsonUtils;
import com.base.util.ParamCheck;
import com.base.util.SWToast;
import com.base.util.SharedPreUtils;
import com.base.util.UtilHttp;
import com.base.viewinject.ViewInject;
import com.base.viewinject.ViewUtils;
import com.base.widget.DialogProgress;
import com.google.gson.Gson;
import com.jalnotor.sdk.logs.LogsManager;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClient;
import com.jalnotor.sdk.soap.SoapClientJustLogin;
import com.quabera.autoregister.SmplResultObject;
import com.quabera.autoregister.TokenBean;
import com.quabera.base.multiscreen.MultiscreenUtil;
import com.quabera.data.net.UdbToSerBean;
import com.quabera.jpush.MyReceiver;
import com.quabera.main.ui.UpLine;
import com.privenor.niceplay.uhd.R;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.message.BasicHeader;
import org.json.JSONObject;

public class LoginActivity extends ActivityBase implements View.OnClickListener {
    private final String TAG = "LoginActivity";
    /**
     * Request codes for the started activities; onActivityResult acts only on
     * REQUEST_CODE_2_REGISTER, and every other code falls through to super.
     */
    private static final int REQUEST_CODE_2_REGISTER = 123;
    private static final int REQUEST_CODE_2_FORGET_PWD = 124;
    /**
     * Message codes handled by mHander; the Authorizer result uses the literal code 111 instead of
     * a constant.
     */
    private static final int MSG_SUCCESS = 1;
    private static final int MSG_FAIL = 2;
    private static final int TD_REG_FAIL = 3;
    private static final int TD_REG_SUCC = 4;
    private static final int MSG_FINISH_TICKING = 1003;

    /**
     * Created in onCreate on the main thread, so handleMessage runs there; worker threads and the
     * timer send messages to it.
     */
    private Handler mHander;
    @ViewInject(R.id.up_line)
    private View mVUpLine = null;
    @ViewInject(R.id.mobile)
    private EditText mVedtMobile = null;
    @ViewInject(R.id.pwd)
    private EditText mVedtPwd = null;
    /**
     * Set before the login thread starts and cleared when that thread reaches its end; while it is
     * true, further login calls only show the progress dialog.
     */
    private boolean mLogining = false;
    private DialogProgress mDialogProgress = null;
    EAccountUserInfoBO eAUserInfo = null;

    @ViewInject(R.id.code_get)
    private Button mVBtnCodeGet = null;

    @ViewInject(R.id.line)
    private View line = null;

    @ViewInject(R.id.code)
    private EditText code = null;

    /**
     * Sixty-second countdown that limits how often a code can be requested; getcode starts it and
     * MSG_FINISH_TICKING cancels it.
     */
    private CountDownTimer mCountDownTimer = null;
    Authorizer auth = null;
    /**
     * Holds the raw registration response, or the exception message if the registration thread
     * failed.
     */
    private String result;
    /**
     * Written by the registration thread and read in the TD_REG_SUCC case, which runs only after
     * the thread has sent that message.
     */
    private UdbToSerBean udbToSerBean;
    private SMSLoginReceiver smslogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        // The login thread and the countdown timer check this flag to stop updating the screen
        // once onDestroy has cleared it.
        mRunning = true;
        setContentView(R.layout.login_activity);
        // Injection must come first, because UpLine and the later listener and visibility calls
        // use the injected view fields.
        ViewUtils.inject(this);
        UpLine upLine = new UpLine(mVUpLine, this);
        upLine.mTxtVText.setText(getString(R.string.user_login_login));
        super.onCreate(savedInstanceState);

        // Listens for the failure and success actions of the one-pass registration; onDestroy
        // unregisters it.
        smslogin = new SMSLoginReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.privenor.sms.regis.fail");
        filter.addAction("com.privenor.niceplay.uhd.autologin.suc");
        registerReceiver(smslogin, filter);

        mHander = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case MSG_SUCCESS:
                    showLoading(false);
                    SWToast.getToast().toast("自动注册成功", true);
                    finish();
                    break;
                case MSG_FAIL:
                    showLoading(false);
                    SWToast.getToast().toast("自动注册失败", true);
                    break;
                // Clears mTicking so getcode will accept a new request, restores the button label
                // and stops the timer; the message can arrive early from a failed request or from
                // the timer's last tick.
                case MSG_FINISH_TICKING:
                    mTicking = false;
                    mVBtnCodeGet.setText(R.string.register_get_refication_code_hint);
                    mCountDownTimer.cancel();
                    break;
                case TD_REG_FAIL:
                    showLoading(false);
                    SWToast.getToast().toast("注册失败，请重试", true);
                    break;
                // Registration returned credentials in its data object, so they are used at once
                // for a normal login; a response with no data is treated as failure.
                case TD_REG_SUCC:
                    if (udbToSerBean.getData() != null) {
                        login(udbToSerBean.getData().getUserId(), udbToSerBean.getData().getPassword());
                    } else {
                        showLoading(false);
                        SWToast.getToast().toast("注册失败，请重试", true);
                    }
                    break;
                // Result of auth.eSurfingLogin from goToTianYiLogin; a result of 0 starts
                // third-party registration, and any other value or a null result only hides the
                // progress dialog.
                case 111:
                    if (msg.obj != null) {
                        AuthResult result = (AuthResult) msg.obj;
                        if (result != null) {
                            if (result.result == 0) {
                                thirdToReg(result);
                            } else {
                                showLoading(false);
                            }
                        } else {
                            showLoading(false);
                        }

                    }
                    break;
                default:
                    break;
                }

            }
        };
        findViewById(R.id.tv_ty_login).setOnClickListener(this);
        mVBtnCodeGet.setOnClickListener(this);
        // 60000 ms in steps of 1000 ms, so the button counts down whole seconds; for example,
        // 42000 ms remaining shows 42 followed by the could_get_code text.
        mCountDownTimer = new MyCountDownTimer(60000, 1000);
        auth = Authorizer.getInstance(this);

        // The stored value defaults to 200, login saves 421 after a rejected password and 200
        // after a success, so the code field stays visible across restarts until a login succeeds.
        String codeState = SharedPreUtils.getString(this, "logincode", "200");
        if ("421".equals(codeState)) {
            showCodeView();
        } else {
            hideCodeView();
        }
        // Cleared on entry; onClick fills it from the code field only when that field is visible,
        // and a successful login and onDestroy clear it again.
        MyApplication.logincode = "";
    }

    /**
     * Runs the registration on a worker thread: it fetches a token, posts the Authorizer profile
     * as JSON with channel udb, and sends TD_REG_SUCC for response code 100 or TD_REG_FAIL
     * otherwise. The outer try covers only starting the thread, and any failure inside the thread
     * ends in TD_REG_FAIL.
     */
    protected void thirdToReg(final AuthResult loginResult) {
        showLoading(true);
        try {
            new Thread() {
                @Override
                public void run() {
                    try {
                        String requestUrl = Parameter.getSmpl() + "users/thirdpart/register";
                        Log.i(TAG, "requestUrl : " + requestUrl);
                        // The token must be fetched first, because its access token goes into the
                        // request header; if getSMPLToken returns null, the getter call throws and
                        // the catch sends TD_REG_FAIL.
                        TokenBean tokenBean = getSMPLToken();
                        Map<String, String> headers = new HashMap<>();
                        headers.put("Content-Type", "application/json");
                        headers.put("ACCESS_TOKEN", tokenBean.getAccess_token());
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("thirdpartChannel", "udb");
                        jsonObject.put("thirdpartId", loginResult.userId);
                        jsonObject.put("realname", loginResult.userName);
                        jsonObject.put("nickName", loginResult.nickName);
                        jsonObject.put("photo", loginResult.userIconUrl);
                        jsonObject.put("mobile", loginResult.mobileName);
                        // Fields the Authorizer result does not provide are sent as empty strings.
                        jsonObject.put("addr", "");
                        jsonObject.put("country", "");

                        jsonObject.put("postcode", "");
                        jsonObject.put("birthday", "");

                        Log.i(TAG, "json---: " + jsonObject.toString());
                        result = UtilHttp.executejson(requestUrl, jsonObject.toString(), headers);
                        Log.i(TAG, "td-result---: " + jsonObject.toString());
                        if (!TextUtils.isEmpty(result)) {
                            Gson gson = new Gson();
                            udbToSerBean = gson.fromJson(result, UdbToSerBean.class);
                            Log.i(TAG, "result code---: " + (udbToSerBean != null ? udbToSerBean.getCode() : null));
                            // 100 is the success code here, as it is for the token response in
                            // getSMPLToken.
                            if (udbToSerBean != null && (udbToSerBean.getCode().intValue() == 100)) {
                                mHander.sendEmptyMessage(TD_REG_SUCC);
                            } else {
                                mHander.sendEmptyMessage(TD_REG_FAIL);
                            }
                        } else {
                            mHander.sendEmptyMessage(TD_REG_FAIL);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "e2 : " + e.toString());
                        result = e.getMessage();
                        mHander.sendEmptyMessage(TD_REG_FAIL);
                    }
                }
            }.start();
        } catch (Exception e) {
            Log.e(TAG, "thirdToReg e:  " + e.getMessage());
        }

    }

    /**
     * Makes a blocking GET to the token endpoint, so it must run off the main thread; thirdToReg
     * calls it from its worker thread. UtilHttp reports a timeout with the string timeout, and a
     * response with code 100 carries the token JSON in its data field. The method returns null on
     * timeout, on any other code, or on any exception.
     */
    protected TokenBean getSMPLToken() {
        String requestUrl = Parameter.getSmpl() + "token?clientid=YOUR_CLIENT_ID&secret="
                + "YOUR_CLIENT_SECRET";

        // the full URL carries the client secret, so only the endpoint is logged
        Log.i(TAG, "getSMPLToken req Url " + Parameter.getSmpl() + "token");
        String dataA = null;
        TokenBean tokenbean = null;
        try {
            Log.i(TAG, "getSMPLToken start Url: " + Parameter.getSmpl() + "token");
            List<BasicHeader> dataList = null;
            dataA = UtilHttp.executeGet(requestUrl, dataList);
            if ("timeout".equals(dataA)) {
                Log.i(TAG, "getSMPLToken Timeout ");
            } else {
                Log.i(TAG, "getSMPLToken end result: " + dataA);

                SmplResultObject sro = JsonUtils.fromJson(dataA, SmplResultObject.class);

                Log.i(TAG, "SmplResultObject request state: " + sro.getCode());
                if (sro != null && (100 == sro.getCode())) {
                    // The data object is turned back into a string and parsed again to get the
                    // typed TokenBean.
                    tokenbean = JsonUtils.fromJson(sro.getData().toString(), TokenBean.class);
                    Log.i(TAG, "tokenbean token received: " + (tokenbean.getAccess_token() != null));
                }
            }

        } catch (Exception e) {
            Log.i(TAG, "getSMPLToken exception: " + e.toString());
        }
        return tokenbean;

    }

    /**
     * Creates one dialog lazily and reuses it for every later show; hiding before the dialog
     * exists does nothing.
     */
    private void showLoading(boolean show) {
        if (show) {
            if (mDialogProgress == null) {
                mDialogProgress = DialogProgress.create(this, "", true, true, R.anim.highlight_spinner, null);
                mDialogProgress.setCanceledOnTouchOutside(false);
                mDialogProgress.setBackgroundResource(R.drawable.highlight_bg_dialog_corner);
                WindowManager.LayoutParams lp = mDialogProgress.getWindow().getAttributes();
                // verticalMargin is a fraction of the screen height, so this negative value moves
                // the dialog away from its default position.
                lp.verticalMargin = -0.12f;
                mDialogProgress.getWindow().setAttributes(lp);
            }
            mDialogProgress.show();
        } else if (mDialogProgress != null) {
            mDialogProgress.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing mRunning tells the login thread and the timer to stop updating the screen; the
        // receiver is unregistered here to match its registration in onCreate.
        mRunning = false;
        super.onDestroy();
        MyApplication.logincode = "";
        unregisterReceiver(smslogin);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.left:
            finish();
            break;
        case R.id.code_get:
            String mobile = mVedtMobile.getText().toString();
            // An empty number is ignored with no toast; an invalid number shows a toast and stops
            // before any request is made.
            if (!TextUtils.isEmpty(mobile)) {
                if (!ParamCheck.isPhone(mobile)) {
                    SWToast.getToast().toast(R.string.user_inputhint_invalid_phone, true);
                    break;
                }
                getcode(mobile);
            }
            break;
        case R.id.forget_pwd:
            startActivityForResult(new Intent(this, ForgetPwdActivity.class), REQUEST_CODE_2_FORGET_PWD);
            break;
        case R.id.btn_regis_onepass:
            // One-pass registration needs a SIM card; its result comes back as a broadcast, and
            // SMSLoginReceiver's messages dismiss the progress dialog shown here.
            boolean hassim = SMSUtil.hasSimCard(this);
            Log.i(TAG, "hassim : " + hassim);
            if (hassim) {
                showLoading(true);
                SMSUtil.getSMSContentToken();
            } else {
                SWToast.getToast().toast("亲爱的用户您好，请先插入SIM卡", true);
            }
            break;
        // The checks run in order: empty number, empty password, number format, password length,
        // then the code if its field is visible. The first check that fails shows its toast and
        // stops the login.
        case R.id.login:
            mobile = mVedtMobile.getText().toString();
            String pwd = mVedtPwd.getText().toString();
            if (TextUtils.isEmpty(mobile)) {
                SWToast.getToast().toast(R.string.input_number_null, true);
                break;
            }
            if (TextUtils.isEmpty(pwd)) {
                SWToast.getToast().toast(R.string.user_empty_pwd, true);
                break;
            }

            if (!ParamCheck.isPhone(mobile)) {
                SWToast.getToast().toast(R.string.user_inputhint_invalid_phone, true);
                break;
            }

            if (!ParamCheck.isPwdLengthValid(pwd)) {
                SWToast.getToast().toast(R.string.user_invalid_pwd, true);
                break;
            }

            // The code field is visible only after a 421 response, so only then is a code required
            // and stored for the login.
            if (code.getVisibility() == View.VISIBLE) {
                if (TextUtils.isEmpty(code.getText().toString())) {
                    SWToast.getToast().toast(R.string.user_invalid_code, true);
                    MyApplication.logincode = "";
                    break;
                } else {
                    MyApplication.logincode = code.getText().toString();
                }

            } else {
                MyApplication.logincode = "";
            }
            login(mobile, pwd);
            break;
        case R.id.to_register:
            startActivityForResult(new Intent(this, RegisterActivity.class), REQUEST_CODE_2_REGISTER);
            break;
        case R.id.tv_ty_login:
            goToTianYiLogin();
            break;
        default:
            break;
        }
    }

    /**
     * While mTicking is true, repeated taps do nothing. The countdown starts before the request; a
     * response of 200 lets it run on, and any other value sends MSG_FINISH_TICKING so the user can
     * retry at once.
     */
    private void getcode(final String mobile) {
        if (!mTicking) {
            showLoading(true);
            mTicking = true;
            mCountDownTimer.start();

            new Thread(new Runnable() {
                @Override
                public void run() {
                    final int res = SoapClient.getPhoneCode(mobile);
                    showLoading(false);
                    if (res == 200) {

                        SWToast.getToast().toast(R.string.get_code_success, true);
                    } else {
                        mHander.sendEmptyMessage(MSG_FINISH_TICKING);
                        SWToast.getToast().toast(R.string.get_code_fail, true);
                    }

                }
            }).start();
        }
    }

    /**
     * eSurfingLogin blocks, so it runs on a worker thread, and its result, which may be null, is
     * sent to mHander as message 111.
     */
    private void goToTianYiLogin() {

        new Thread(new Runnable() {

            @Override
            public void run() {
                AuthResult result = null;
                result = auth.eSurfingLogin(0, 1);

                Message msg = mHander.obtainMessage();
                msg.what = 111;
                msg.obj = result;
                mHander.sendMessage(msg);

            }
        }).start();

    }

    /**
     * Only a RESULT_OK reply from the register screen is handled. If it returns both a number and
     * a password, the fields are filled in and the early return skips super; otherwise the
     * activity finishes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
            case REQUEST_CODE_2_REGISTER:
                if (data != null) {
                    String mobile = data.getStringExtra("RegisterUser");
                    String pwd = data.getStringExtra("RegisterPwd");
                    if (!TextUtils.isEmpty(mobile) && !TextUtils.isEmpty(pwd)) {
                        mVedtMobile.setText(mobile);
                        mVedtPwd.setText(pwd);
                        return;
                    }
                }
                finish();
                break;
            default:
                break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows the dialog and, unless a login is already running, calls the SOAP login with the
     * terminal parameters on a worker thread. Status 200 saves the session and finishes the
     * activity, 421 reveals the code field, 409 reports a wrong code, and every other outcome,
     * including a null response, shows the credentials error.
     */
    private void login(final String mobile, final String pwd) {
        showLoading(true);
        if (!mLogining) {
            mLogining = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    SoapClient.SoapResponse resLogin = SoapClientJustLogin.login(mobile, pwd,
                            Parameter.getTerminalId(), Parameter.getTerminalType(), Parameter.getMac(),
                            Parameter.getNetMode() + "", Parameter.getSoftVer(), Parameter.getHardVer(),
                            Parameter.getEpg());
                    // If the activity was destroyed during the call, the response is dropped
                    // without touching the UI or the stored settings.
                    if (!mRunning) {
                        return;
                    }
                    if (resLogin != null && 200 == resLogin.statusCode) {
                        if (resLogin.body != null && !resLogin.body.isEmpty()) {
                            // A non-empty body is passed to parseNmpCommand together with the
                            // stored terminal id and user.
                            SoapClientJustLogin.parseNmpCommand(resLogin.body, Parameter.get("terminal_id"),
                                    Parameter.get("user"));
                        }
                        Log.i(TAG, "user is Local: " + resLogin.isLocal);
                        if (resLogin.isLocal != null && !"".equals(resLogin.isLocal)) {
                            Parameter.setIsLocal(true, resLogin.isLocal);
                        }
                        // Stores the entered credentials and turns on the auto-login,
                        // remember-password and logged-in flags for later sessions.
                        Parameter.setUser(false, mobile);
                        Parameter.setPassword(false, pwd);
                        Parameter.setUserInput(false, mobile);
                        Parameter.setPasswordInput(false, pwd);
                        Parameter.setAutoLogin(false, true);
                        Parameter.setRememberPassword(false, true);
                        Parameter.setIsLogin(true, true);
                        showLoading(false);
                        MyApplication.isReLogined = true;
                        SWToast.getToast().toast(R.string.login_success, true);
                        EventBus.getDefault().post(new LoginSuccessEvent());
                        // Saving 200 makes the next launch hide the code field.
                        SharedPreUtils.saveString(LoginActivity.this, "logincode", "200");
                        MyApplication.logincode = "";
                        MyReceiver.uploadRegId(MyApplication.registrationID);
                        // finish only schedules the activity to close, so the subscribe, server
                        // lookup and logging calls below still run on this worker thread.
                        LoginActivity.this.finish();

                        SoapClient.subscribe(mobile, "PALL_0", true);
                        MyApplication.loginHomeSick();
                        MyApplication.UserChange(getApplicationContext());
                        LogsManager.getInstance().sendActionLogin();

                        UploadManager.getUploadServerInfo(mobile);
                        MultiscreenUtil.GetServer(Parameter.getUser(),
                                Parameter.getMultiStbId());
                        String stbid = MultiscreenUtil.getStbid(Parameter
                                .getUser());
                        if (stbid != null && !TextUtils.isEmpty(stbid)) {
                            // Stores the set-top-box id that MultiscreenUtil returns for the user,
                            // but only when that id is non-empty.
                            Parameter.setMutiStbId(true, stbid);
                        }

                        LogsManager.getInstance().sendActionLogin();
                    } else if (resLogin != null && 421 == resLogin.statusCode) {
                        showLoading(false);
                        SWToast.getToast().toast("用户名或密码错误", true);
                        SharedPreUtils.saveString(LoginActivity.this, "logincode", "421");
                        // Posted to mHander because the view visibility changes must run on the
                        // main thread.
                        mHander.post(new Runnable() {
                            @Override
                            public void run() {
                                showCodeView();
                            }
                        });
                    } else if (resLogin != null && 409 == resLogin.statusCode) {
                        showLoading(false);
                        SWToast.getToast().toast("验证码错误", true);
                    }

                    else {
                        showLoading(false);
                        SWToast.getToast().toast("用户名或密码错误", true);
                    }
                    // Reached by the 200, 421, 409 and other branches alike, so another login can
                    // start once this one has finished.
                    mLogining = false;
                }
            }).start();
        }
    }

    /**
     * The button, the divider and the input are shown or hidden together, so the code row always
     * looks complete.
     */
    protected void showCodeView() {
        mVBtnCodeGet.setVisibility(View.VISIBLE);
        line.setVisibility(View.VISIBLE);
        code.setVisibility(View.VISIBLE);
    }

    protected void hideCodeView() {
        mVBtnCodeGet.setVisibility(View.GONE);
        line.setVisibility(View.GONE);
        code.setVisibility(View.GONE);
    }

    /**
     * Runs on the main thread: onTick writes the seconds left onto the button and cancels itself
     * once mRunning is false. At under 1000 ms, integer division gives 0, so it sends
     * MSG_FINISH_TICKING, and onFinish sends the same message, whose handling only resets state.
     */
    private class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (mRunning) {
                if (millisUntilFinished / 1000 > 0) {
                    mVBtnCodeGet.setText(millisUntilFinished / 1000
                            + getResources().getString(R.string.could_get_code));
                } else {
                    mHander.sendEmptyMessage(MSG_FINISH_TICKING);
                }
            } else {
                mCountDownTimer.cancel();
            }

        }

        @Override
        public void onFinish() {
            mHander.sendEmptyMessage(MSG_FINISH_TICKING);
        }
    }

    /**
     * True from the start of getcode until MSG_FINISH_TICKING is handled; it blocks repeat code
     * requests during the countdown.
     */
    private boolean mTicking = false;

    /**
     * Checks for 11 digits with a mobile prefix in 13x, 14x, 15x other than 154, or 16x to 19x; for
     * example "13800000000" matches.
     */
    public boolean isMobileNO(String mobiles) {
        Pattern p = Pattern
                .compile("^((13[0-9])|(14[0-9])|(15[^4,\\D])|(16[0-9])|(17[0-9])|(18[0-9])|(19[0-9]))\\d{8}$");
        Matcher m = p.matcher(mobiles);
        return m.matches();
    }
    
    /**
     * Converts the two registration broadcasts into handler messages, and ignores any other
     * action.
     */
    class SMSLoginReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (("com.privenor.sms.regis.fail").equals(action)) {
                Log.i(TAG, "sms regis fail");
                // Failure only dismisses the dialog and shows a toast; success, sent as
                // MSG_SUCCESS, also closes the activity.
                mHander.sendEmptyMessage(MSG_FAIL);

            } else if (("com.privenor.niceplay.uhd.autologin.suc").equals(action)) {
                Log.i(TAG, "sms regis success");
                mHander.sendEmptyMessage(MSG_SUCCESS);

            }
        }

    }

}
