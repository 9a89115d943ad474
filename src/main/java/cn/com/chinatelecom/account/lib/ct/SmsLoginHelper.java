/*
 * Logs a user in by SMS: it takes the SIM's IMSI and operator, asks the server for a gateway
 * number and command text, and sends that text as an SMS. It then waits a few seconds for the
 * delivery broadcast and polls the server for the outcome. Early failures return a JSON object
 * with a result code from StateCodeDescription. The SMS outcome reaches the waiting loop through
 * smsSendOk and smsReplyReceived, which sendSms and SmsResultReceiver write.
 */
package cn.com.chinatelecom.account.lib.ct;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import cn.com.chinatelecom.account.lib.StateCodeDescription;
import cn.com.chinatelecom.account.lib.net.NetAccessRequest;
import cn.com.chinatelecom.account.lib.utils.DeviceInfoUtil;
import cn.com.chinatelecom.account.lib.utils.Logger;
import cn.com.chinatelecom.account.lib.utils.SmsUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SmsLoginHelper {

    private static final String TAG = SmsLoginHelper.class.getSimpleName();

    private Context context = null;
    private String appId;
    private String appSecret;

    public SmsLoginHelper(Context context, String appId, String appSecret) {
        this.context = context;
        this.appId = appId;
        this.appSecret = appSecret;
    }


    /**
     * Can return null when every poll in pollLoginResult gets no reply. Because the receiver is
     * registered without a Handler, its onReceive runs on the main thread, so calling this method
     * there would block those broadcasts until the loop ends.
     */
    public JSONObject loginBySms() {
        JSONObject returnObj = null;


        String imsi = DeviceInfoUtil.getIMSI(context);

        if (TextUtils.isEmpty(imsi)) {
            // 获取手机卡IMSI失败！！
            returnObj = StateCodeDescription.setResultCodeAndMsg(new JSONObject(), -7995);
        } else {
            String sp = DeviceInfoUtil.getISPType(imsi); // 通过IMSI获取运营商
            if (TextUtils.isEmpty(sp)) {
                // 不支持的运营商！！
                returnObj = StateCodeDescription.setResultCodeAndMsg(new JSONObject(), -7996);
            } else {
                Map params = buildCommonParams();
                params.put("sp", sp);
                // 获取短信登录指令
                String uri = ApiPaths.oneKeyLoginCmd;
                // The common parameters plus sp go in postRequest's third argument, the slot it
                // names headers; the extraParams slot stays null.
                JSONObject retJson = postRequest(uri, null, params);
                if (retJson == null) {
                    returnObj = StateCodeDescription.setResultCodeAndMsg(new JSONObject(), -7994, "获取短信登录指令接口无返回!");
                } else {
                    // 获取短信登录指令成功
                    String gateway = retJson.optString("gateway");
                    String loginCmdMsg = retJson.optString("loginCmdMsg");
                    if (TextUtils.isEmpty(gateway)) {
                        // 获取的网关异常，返回接口原始结果
                        returnObj = retJson;
                    } else {
                        // 注册发送短信结果的广播监听
                        registerSmsReceiver();
                        // 发送短信
                        sendSms(gateway, loginCmdMsg);

                        // 5次循环，等待发送短信结果广播变更状态
                        for (int i = 0; i < 5; i++) {
                            // Each pass first checks for a failed send, then for a received
                            // delivery report. After four one-second sleeps without a report, the
                            // fifth pass (i == 4) polls anyway, so polling starts within about
                            // four seconds of sending.
                            long waitSecond = 1000 * 1;// 1秒

                            // 发送短信失败后，广播变更了发送结果，直接跳出循环
                            if (!smsSendOk) {
                                returnObj = StateCodeDescription.setResultCodeAndMsg(new JSONObject(),
                                        -7994, "发送注册登录短信失败");
                                break;
                            }

                            // 使用广播变更了发送结果，直接跳出循环
                            if (smsReplyReceived || i == 4) {
                                // 查询登录结果
                                returnObj = pollLoginResult(loginCmdMsg);
                                break;
                            } else {
                                // 等待1s
                                try {
                                    Thread.sleep(waitSecond);
                                } catch (InterruptedException e) {
                                    Logger.w(TAG, "eSurfingSMSLogin throw InterruptedException:", e);
                                }
                            }
                        }
                        // 注销发送短信结果的广播监听
                        unregisterSmsReceiver();
                    }
                }
            }
        }
        return returnObj;
    }

    /**
     * Tries up to three times, sleeping 1.5 s before each request and refreshing timeStamp in the
     * shared params map. A null reply moves on to the next try, a result other than 1 stops at
     * once, and a result of 1 keeps polling. For example, replies 1, 1, 1 return the third reply
     * after about 4.5 s, while three null replies return null.
     */
    private JSONObject pollLoginResult(String loginCmdMsg) {
        Map params = buildCommonParams();
        params.put("loginCmdMsg", loginCmdMsg);

        // 循环3次，每次1.5s
        JSONObject retJson = null;
        for (int j = 0; j < 3; j++) {
            try {
                Thread.sleep(1500);
            } catch (InterruptedException e1) {
                Logger.w(TAG, "getLogin throw InterruptedException:", e1);
                e1.printStackTrace();
            }
            params.put("timeStamp", System.currentTimeMillis());
            // 获取登录结果
            retJson = postRequest(ApiPaths.oneKeyLogin, null, params);

            if (retJson == null) {
                continue;
            }
            // 不等于空，且状态不等于1，跳出循环
            if (retJson.optInt("result") != 1) {
                break;
            }
        }

        return retJson;
    }

    private JSONObject postRequest(String interfaceUri, Map extraParams, Map headers) {
        return NetAccessRequest.requestPost("30020", "json", "v1.3", appId, appSecret, interfaceUri, extraParams, headers);
    }

    /**
     * 发送短信
     */
    private void sendSms(String strAddress, String msgText) {
        try {
            Intent deliveryIntent = new Intent("DELIVER_SMS_SUCCESS");
            // Only this delivery PendingIntent is passed on; FLAG_ONE_SHOT lets it fire once, and
            // its DELIVER_SMS_SUCCESS action is one of the two the receiver's filter listens for.
            PendingIntent deliverPI = PendingIntent.getBroadcast(context.getApplicationContext(), 0, deliveryIntent,
                    PendingIntent.FLAG_ONE_SHOT);

            SmsUtil.sendTextMessage(strAddress, null, msgText, null, deliverPI);
        } catch (Exception e) {
            Logger.w(TAG, "sendSms throw Exception:", e);
            // Marking the send as failed makes the first pass of the wait loop return the
            // send-failure result without sleeping.
            smsSendOk = false;
        }
    }

    /**
     * 注册短信发送结果接收的broadcast
     */
    private synchronized void registerSmsReceiver() {
        // The receiver and filter are static, so only one is registered per process. While one
        // exists, later calls keep it, and its broadcasts update the helper that created it.
        if (smsResultReceiver == null) {
            smsResultReceiver = new SmsResultReceiver(this);
            smsResultFilter = new IntentFilter();
            smsResultFilter.addAction("SEND_SMS_SUCCESS");
            smsResultFilter.addAction("DELIVER_SMS_SUCCESS");
            try {
                context.registerReceiver(smsResultReceiver, smsResultFilter);
            } catch (Exception e) {
                Logger.w(TAG, "registerSMSSendResultReceiver throw Exception:", e);
                e.printStackTrace();
            }
        }
    }

    /**
     * 注销短信发送结果接收的broadcast
     */
    private synchronized void unregisterSmsReceiver() {
        if (smsResultReceiver != null) {
            try {
                context.unregisterReceiver(smsResultReceiver);
            } catch (Exception e) {
                Logger.w(TAG, "unRegisterSMSSendResultReceiver throw Exception:", e);
                e.printStackTrace();
            }
            smsResultReceiver = null;
            smsResultFilter = null;
        }
    }

    /**
     * 构建通用的参数
     */
    private Map buildCommonParams() {
        // A new map per call keeps keys added by one request, such as sp or loginCmdMsg, out of
        // the next.
        Map params = new HashMap();
        params.put("clientIp", DeviceInfoUtil.getLocalIpAddr());
        params.put("clientAgent", DeviceInfoUtil.getUserAgentInstance(context));
        return params;
    }

    private static SmsResultReceiver smsResultReceiver = null;
    private static IntentFilter smsResultFilter = null;

    // 默认认为发送成功
    boolean smsSendOk = true;

    // 记录，是否广播触发了
    boolean smsReplyReceived = false;
}
