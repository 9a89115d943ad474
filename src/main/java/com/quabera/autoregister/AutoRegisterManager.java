/*
 * Registers and logs in the device in the background without user input. It first fetches an
 * access token from the service at Parameter.getSmpl(), then registers the device by its IMSI and
 * Build.SERIAL, then logs in with the user id and password that registration returns. init stores
 * the Context and starts AutoRegisterTask, which chains getSMPLToken, autoUserRegister and
 * loginDeal and stops at the first null. On success, loginDeal saves credentials and flags in
 * Parameter, broadcasts AUTO_LOGIN_SUCCESS and notifies other app components. The context field is
 * shared between init and loginDeal.
 */
package com.quabera.autoregister;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.base.application.MyApplication;
import com.base.upload.media.manager.UploadManager;
import com.base.util.JsonUtils;
import com.base.util.SWToast;
import com.base.util.TelephoneUtils;
import com.base.util.UtilHttp;
import com.jalnotor.sdk.logs.LogsManager;
import com.jalnotor.sdk.param.Parameter;
import com.jalnotor.sdk.soap.SoapClient;
import com.jalnotor.sdk.soap.SoapClientJustLogin;
import com.quabera.base.multiscreen.MultiscreenUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.apache.http.message.BasicHeader;

/**
 * Description: 无感知注册管理类
 */
public class AutoRegisterManager {
    private static final String TAG = "AutoRegisterManager";

    /**
     * Action of the broadcast that loginDeal sends after a login response with status 200.
     */
    public static final String AUTO_LOGIN_SUCCESS = "com.privenor.niceplay.uhd.autologin.suc";

    /**
     * user == 0 login accountmodel local
     */
    public static final String LOCAL_USER = "0";

    /**
     * Req Success State
     */
    public static final int REQ_SUCCESS_STATUS = 100;
    /**
     * Set by init. If it is still null, loginDeal falls back to the app context from SWToast, so
     * loginDeal can also run without init.
     */
    private Context context;

    public void init(Context context) {
        this.context = context;
        // Each call creates a new pool of five threads, and the task runs once on it.
        new AutoRegisterTask().executeOnExecutor(Executors.newFixedThreadPool(5));
    }

    /**
     * Returns "0" when the whole chain succeeds and "error" when the login call fails. It returns
     * "" when the token or registration step yields nothing.
     */
    private class AutoRegisterTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {

            Log.i(TAG, "----------request smpl start---------");
            Log.i(TAG, "start request token: " + System.currentTimeMillis());
            TokenBean tokenBean = getSMPLToken();
            Log.i(TAG, "end request token: " + System.currentTimeMillis());

            String result = "";
            // A token bean without an access token counts as no token, so registration is skipped
            // and result stays "".
            if (tokenBean != null && tokenBean.getAccess_token() != null) {
                String imsi = TelephoneUtils.getImsi(context);
                String serial = Build.SERIAL;
                Log.i(TAG, "start request autoRegister: " + System.currentTimeMillis());
                UserInfoBean userInfo = autoUserRegister(tokenBean.getAccess_token(), imsi, serial);
                Log.i(TAG, "end request autoRegister: " + System.currentTimeMillis());
                if (userInfo != null) {
                    Log.i(TAG, "get UserInfo userId: " + userInfo.getUserId());
                    Log.i(TAG, "start login: " + System.currentTimeMillis());
                    result = loginDeal(userInfo.getUserId(), userInfo.getPassword());
                    Log.i(TAG, "end login : " + System.currentTimeMillis());
                }
            }

            return result;
        }

        /**
         * The result is not used here; success is signalled only by the broadcast in loginDeal.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

        }
    }



    /**
     * Logs in through SoapClientJustLogin, passing terminal details read from Parameter. Returns
     * "0" only for status 200 and "error" otherwise. mobile is the user id that registration
     * returns.
     */
    public String loginDeal(String mobile, String pwd) {
        String resTxt = "error";
        Log.i(TAG, "-----start to login-----");
        SoapClient.SoapResponse resLogin = SoapClientJustLogin.login(mobile, pwd, Parameter.getTerminalId(), Parameter.getTerminalType(), Parameter.getMac(), "" + Parameter.getNetMode(), Parameter.getSoftVer(), Parameter.getHardVer(), Parameter.getEpg());
        Log.i(TAG, "end login : " + System.currentTimeMillis());
        if (resLogin != null && 200 == resLogin.statusCode) {
            if (resLogin.body != null && !resLogin.body.isEmpty()) {
                // The body is parsed only when it is non-empty. It uses the terminal_id and user
                // values stored before this login overwrites user below.
                SoapClientJustLogin.parseNmpCommand(resLogin.body, Parameter.get("terminal_id"), Parameter.get("user"));
            }
            if (context == null) {
                context = SWToast.getToast().getAppContext();
            }
            if (context != null) {
                context.sendBroadcast(new Intent(AUTO_LOGIN_SUCCESS));
            }
            Log.i(TAG, "loginDeal parameter save" + System.currentTimeMillis());

            Log.i(TAG, "auto register after login user is Local: " + resLogin.isLocal);
            // Only a non-empty isLocal value is stored; otherwise the earlier stored value stays.
            if (resLogin.isLocal != null && !"".equals(resLogin.isLocal)) {
                Parameter.setIsLocal(true, resLogin.isLocal);
            }
            // Stores the id and password both as saved and as input credentials, and turns on
            // auto-login and remember-password so that later starts can reuse them.
            Parameter.setUser(false, mobile);
            Parameter.setPassword(false, pwd);
            Parameter.setUserInput(false, mobile);
            Parameter.setPasswordInput(false, pwd);
            Parameter.setAutoLogin(false, true);
            Parameter.setRememberPassword(false, true);
            Parameter.setIsLogin(true, true);
            MyApplication.isReLogined = true;
            UploadManager.getUploadServerInfo(mobile);

            SoapClient.subscribe(mobile, "PALL_0", true);
            MyApplication.loginHomeSick();

            MyApplication.UserChange(context);
            LogsManager.getInstance().sendActionLogin();
            // Parameter.getUser() now returns mobile because of setUser above. The stbid looked up
            // afterwards is stored only when non-empty.
            MultiscreenUtil.GetServer(Parameter.getUser(), Parameter.getMultiStbId());
            String stbid = MultiscreenUtil.getStbid(Parameter.getUser());
            if (stbid != null && !TextUtils.isEmpty(stbid))
                Parameter.setMutiStbId(true, stbid);
            LogsManager.getInstance().sendActionLogin();
            Log.i(TAG, "loginDeal data deal finish " + System.currentTimeMillis());
            resTxt = "0";
        } else if (resLogin != null) {
            Log.i(TAG, "loginDeal fail: " + resLogin.statusCode);
        } else {
            Log.i(TAG, "loginDeal fail:  SoapResponse null");
        }
        return resTxt;
    }


    public static TokenBean getSMPLToken() {
        // Returns null on a "timeout" reply, on a code other than REQ_SUCCESS_STATUS, or on any
        // exception, which the catch below logs.
        String reqUrl = Parameter.getSmpl() + "token?granttype=client_credential&clientid=APPID&secret=APPSECRET";
        TokenBean tokenbean = null;
        Log.i(TAG, "getSMPLToken req Url " + reqUrl);
        try {
            Log.i(TAG, "getSMPLToken start Url: " + reqUrl);
            List<BasicHeader> dataList = null;
            String result = UtilHttp.executeGet(reqUrl, dataList);
            // UtilHttp reports a timeout with this literal string rather than by throwing.
            if ("timeout".equals(result)) {
                Log.i(TAG, "getSMPLToken Timeout ");
                return null;
            }
            Log.i(TAG, "getSMPLToken end result received: " + (result != null));
            SmplResultObject sro = JsonUtils.fromJson(result, SmplResultObject.class);
            // If parsing yields null, this call throws and the catch returns null.
            Log.i(TAG, "SmplResultObject request state: " + sro.getCode());
            if (sro != null && REQ_SUCCESS_STATUS == sro.getCode()) {
                // The data field is turned back into a JSON string by toString and parsed a second
                // time into TokenBean.
                tokenbean = JsonUtils.fromJson(sro.getData().toString(), TokenBean.class);
                Log.i(TAG, "tokenbean token received: " + (tokenbean.getAccess_token() != null));
            }
        } catch (Exception e) {
            Log.i(TAG, "getSMPLToken exception: " + e.toString());
        }
        return tokenbean;
    }

    /**
     * Posts a JSON body with imsi and terminalId, sending the token in the ACCESS_TOKEN header.
     * Returns null on an empty IMSI, a non-100 code, null data, or any exception.
     */
    public static UserInfoBean autoUserRegister(String token, String imsi, String serial) {
        String reqUrl = Parameter.getSmpl() + "users/register";
        UserInfoBean userInfoBean = null;
        Log.i(TAG, "autoUserRegister req Url " + reqUrl);
        try {
            Map<String, String> headers = new HashMap<String, String>();
            headers.put("Content-type", "application/json");
            headers.put("ACCESS_TOKEN", token);
            // This check runs before any request, so no network call is made without an IMSI.
            if (TextUtils.isEmpty(imsi)) {
                Log.i(TAG, "autoUserRegister start: imsi is null return");
                return null;
            }
            RegisterParams params = new RegisterParams();
            params.setImsi(imsi);
            // The serial is sent as the terminal id here, while loginDeal sends
            // Parameter.getTerminalId() instead.
            params.setTerminalId(serial);
            String paramStr = JsonUtils.getJsonStringByBean(params);
            Log.i(TAG, "autoUserRegister start: serial: " + serial);
            String result = UtilHttp.executejson(reqUrl, paramStr, headers);
            Log.i(TAG, "autoUserRegister result received: " + (result != null));
            // A null parse result throws at the getCode call below and is caught, so null is
            // returned.
            SmplResultObject sro = JsonUtils.fromJson(result, SmplResultObject.class);
            Log.i(TAG, "autoUserRegister SmplResultObject request state: " + sro.getCode());
            if (sro != null && REQ_SUCCESS_STATUS == sro.getCode()) {
                if (sro.getData() != null) {
                    userInfoBean = JsonUtils.fromJson(sro.getData().toString(), UserInfoBean.class);
                }
            }
        } catch (Exception e) {
            Log.i(TAG, "autoUserRegister exception: " + e.toString());
        }
        return userInfoBean;
    }
}
