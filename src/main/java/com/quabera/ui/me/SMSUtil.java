package com.quabera.ui.me;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.base.util.SWToast;
import com.base.util.TelephoneUtils;
import com.base.util.UtilHttp;
import com.jalnotor.sdk.param.Parameter;
import com.quabera.autoregister.AutoRegisterManager;
import com.quabera.autoregister.TokenBean;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 功能： 发送短信工具类
 */
public class SMSUtil {
    private static final String TAG = "SMSUtil";
    private static boolean isGetLogin = false;
    private static final int SUCCES = 100;
    private static int times = 0;

    public static final String REGIS_FAIL = "com.privenor.sms.regis.fail";

    /**
     * 是否有sim卡
     *
     * @param context
     * @return
     */
    public static boolean hasSimCard(Context context) {
        int simState = 0;
        boolean result = true;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        simState = tm.getSimState();
        switch (simState) {
            case TelephonyManager.SIM_STATE_ABSENT:
                result = false; // 没有SIM卡
                break;
            case TelephonyManager.SIM_STATE_UNKNOWN:
                result = false;
                break;
        }
        Log.i(TAG, "has : "+result);
        Log.i(TAG, "state : "+simState);
        return result;
    }

    /**
     * 发送短信
     *
     * @param phoneNum
     * @param text
     */
    public static void sendMessage(String phoneNum, String text) {
        try {
            SmsManager smsManager = SmsManager.getDefault();
            smsManager.sendTextMessage(phoneNum, null, text, null, null);
        } catch (Exception e) {
            Log.i(TAG, "sendMessage e :"+e);
        }
    }

    public static String getSMSSerialNumber() {
        SharedPreferences sharedPreferences = SWToast.getToast().getAppContext().getSharedPreferences("sms_serial", Context.MODE_PRIVATE); // 存放到 SharedPreference的name，方便其他avtivity操作
        return sharedPreferences.getString("SMSSerialNumber", "");
    }

    public static void saveSMSSerialNumber(String serialNumber) {
        SharedPreferences sharedPreferences = SWToast.getToast().getAppContext().getSharedPreferences("sms_serial", Context.MODE_PRIVATE); // 存放到 SharedPreference的name，方便其他avtivity操作
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("SMSSerialNumber", serialNumber);
        editor.commit();
    }

    /**
     * 获取token，用它请求是否接受短信
     */
    public static void getSMSContentToken() {
        if (isGetLogin) {
            Log.i(TAG, " isGetLogin getSMSContentToken ");
        } else {
            new Thread() {
                @Override
                public void run() {
                    try {
                        isGetLogin = true;
                        TokenBean tokenBean = AutoRegisterManager.getSMPLToken();
                        if (tokenBean != null && tokenBean.getAccess_token() != null) {
                            String url = Parameter.getSmpl() + "users/getSMSContentToken";

                            Map<String, String> headers = new HashMap<>();
                            headers.put("Content-type", "application/json");
                            headers.put("ACCESS_TOKEN", tokenBean.getAccess_token());

                            JSONObject params = new JSONObject();
                            params.put("serialNumber", getSMSSerialNumber());
                            String imsi = TelephoneUtils.getImsi(SWToast.getToast().getAppContext());
                            if(TextUtils.isEmpty(imsi)){
                                imsi ="";
                            }
                            params.put("imsi", imsi);

                            Log.i(TAG, "serialNumber : "+getSMSSerialNumber()+" and imsi:" + imsi);


                            String result = UtilHttp.executejson(url, params.toString(), headers);

                            // 返回内容含账号密码，不写入日志
                            Log.i(TAG, "getSMSContentToken result empty : "+TextUtils.isEmpty(result));

                            if (!TextUtils.isEmpty(result)) {
                                SMSContent smsContent = parseToSmsContent(result);
                                if (smsContent != null && smsContent.getCode() == SUCCES) {
                                    saveSMSSerialNumber(smsContent.getSerialNumber());
                                    if (!TextUtils.isEmpty(smsContent.getUserId()) && !TextUtils.isEmpty(smsContent.getPassword())) {
                                        Log.i(TAG, "getSMSContentToken has user and pwd");
                                        isGetLogin = false;
                                        new AutoRegisterManager().loginDeal(smsContent.getUserId(), smsContent.getPassword());
                                        return;
                                    } else {
                                        Log.i(TAG, "getSMSContentToken send msg : ");
                                        sendMessage(smsContent.getSendNumber(), smsContent.getSendContent());

                                        getRegisterLoginInfo(tokenBean.getAccess_token());
                                        isGetLogin = false;
                                        return;
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        Log.i(TAG, "getSMSContentToken e :" + e.toString());
                    }

                    isGetLogin = false;

                    sendFailBroadcast();

                    Log.i(TAG, "getSMSContentToken fail");
                }
            }.start();
        }
    }

    /**
     * 获取注册登陆,发过第一条短信之后
     *
     * @param access_token 上一步返回的token
     */
    private static void getRegisterLoginInfo(final String access_token) {

        Log.i(TAG,"getRegisterLoginInfo times : "+times);

        if (times < 3) {
            try {
                times++;
                String url = Parameter.getSmpl() + "users/getRegisterLoginInfo";

                Map<String, String> headers = new HashMap<>();
                headers.put("Content-type", "application/json");
                headers.put("ACCESS_TOKEN", access_token);

                JSONObject params = new JSONObject();
                params.put("serialNumber", getSMSSerialNumber());

                Log.i(TAG, "serialNumber : "+getSMSSerialNumber());

                String result = UtilHttp.executejson(url, params.toString(), headers);

                // 返回内容含账号密码，不写入日志
                Log.i(TAG, "getRegisterLoginInfo result empty : "+TextUtils.isEmpty(result));

                Log.i(TAG, "result empty : " + TextUtils.isEmpty(result));
                if (!TextUtils.isEmpty(result)) {
                    SMSContent smsContent = parseToSmsContent(result);
                    if (smsContent != null && smsContent.getCode() == SUCCES) {
                        if (!TextUtils.isEmpty(smsContent.getUserId()) && !TextUtils.isEmpty(smsContent.getPassword())) {
                            Log.i(TAG, "getRegisterLoginInfohas user and pwd");
                            new AutoRegisterManager().loginDeal(smsContent.getUserId(), smsContent.getPassword());
                            times = 0;
                            return;
                        }else{
                            Log.i(TAG, "getRegisterLoginInfohas pwd or user is not");
                        }
                    }
                }
            } catch (Exception e) {
                Log.i(TAG, "getRegisterLoginInfo e "+e.toString());
            }
            getRegisterLoginInfo(access_token);
        }else {
            times = 0;

            sendFailBroadcast();

            Log.i(TAG, "getRegisterLoginInfo fail");
        }
    }


    private static void sendFailBroadcast(){
        Context mContext = SWToast.getToast().getAppContext();
        mContext.sendBroadcast(new Intent(REGIS_FAIL));
    }



    private static SMSContent parseToSmsContent(String s) {
        try {
            if (s != null && !s.isEmpty()) {
                JSONObject jo = new JSONObject(s);
                SMSContent smsContent = new SMSContent();
                smsContent.setCode(jo.optInt("code"));
                smsContent.setMessage(jo.optString("message"));
                smsContent.setSuccess(jo.optString("success"));
                JSONObject data = jo.optJSONObject("data");
                smsContent.setSendNumber(data.optString("sendNumber"));
                smsContent.setSerialNumber(data.optString("serialNumber"));
                smsContent.setSendContent(data.optString("sendContent"));
                smsContent.setUserId(data.optString("userId"));
                smsContent.setPassword(data.optString("password"));
                return smsContent;
            }
        } catch (Exception e) {
            Log.i(TAG, "parseToSmsContent e1 :" +e.toString());
        }
        return null;
    }

}
