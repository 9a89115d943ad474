package com.huawei.rcs.login.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;

import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.login._LoginApi;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciSys;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/***
 * this class is used to monitor UDH SMS.
 * */
public final class UdhSmsParser {
    /**
     * Set by register; it stays "" until register runs.
     */
    private static String port = "";

    private static BroadcastReceiver otpReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(final Context context, final Intent intent) {
            String otpPwd = "";
            if (null != intent) {
                otpPwd = extractOtpCode(context, intent);
                // A null or empty code is sent as a disconnect with new_status 2 and the literal
                // reason 6, and nothing is passed on.
                if ((otpPwd == null) || "".equals(otpPwd)) {
                    SciLog.logNty("ParseUdhSmsReceiver",
                            "EVENT_LOGIN_STATUS_CHANGED: disconnected, reason unknow");
                    Intent intent1 = new Intent(LoginApi.EVENT_LOGIN_STATUS_CHANGED);
                    intent1.putExtra("old_status", SciSys.getServerLoginStatus());
                    intent1.putExtra("new_status", 2);
                    intent1.putExtra("reason", 6);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(intent1);
                    return;
                } else if (!isOwnConfigMessage(context, otpPwd)) {
                    SciCfg.startHttpsWithOTP("", otpPwd);
                }

            }
        }
    };

    /**
     * register parser for UDH sms.
     * @param context context
     */
    public static void register(final Context context) {
        String dmOtp;
        dmOtp = LoginApi.getConfig(68, Integer.MAX_VALUE);
        if ((dmOtp == null) || "".equals(dmOtp)) {
            dmOtp = "0";
        }
        port = LoginApi.getConfig(67, Integer.MAX_VALUE);
        if ((port == null) || "".equals(port)) {
            port = "37273";
        }
        // Example: 68 unset becomes "0" and 67 unset becomes "37273", so the SDK registers. Unlike
        // DmParamSmsReconfig, which requires "0", any dmOtp other than "1" (for example "2")
        // enables parsing here.
        if (!dmOtp.equals("1") && !port.equals("0")) {
            SciLog.d("ParseUdhSmsReceiver", "SDK parse OTP udh sms");
            IntentFilter filter = new IntentFilter("android.intent.action.DATA_SMS_RECEIVED");
            filter.addDataScheme("sms");
            filter.addDataAuthority("localhost", port);
            // The receiver is registered on _LoginApi.mContext, the same context unregister uses.
            // The context argument is used only for the UI broadcast.
            _LoginApi.mContext.registerReceiver(otpReceiver, filter);

        } else {
            SciLog.d("ParseUdhSmsReceiver", "UI parse OTP udh sms");

            SciLog.logNty("ParseUdhSmsReceiver", "send Password Missed broadcast to UI");
            Intent intent = new Intent("com.huawei.rcs.login.PASSWORD_MISSED");
            intent.putExtra("reason", 20);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }

    }

    /**
     * unregister parser.
     */
    public static void unregister() {
        _LoginApi.mContext.unregisterReceiver(otpReceiver);
    }


    /**
     * Returns the whole body for a "-rcscfg" message, otherwise the first digit run. It returns
     * null when there is no user data, the body is empty or the body has no digits.
     */
    private static String extractOtpCode(final Context context, final Intent intent) {

        Bundle bundle = intent.getExtras();
        SmsMessage[] msgs = null;
        String msgBody = "";
        byte[] userData = null;

        if (bundle != null) {
            Object[] pdusMsg = (Object[]) bundle.get("pdus");
            msgs = new SmsMessage[pdusMsg.length];
            // When several PDUs arrive, the user data of the last non-null part wins.
            for (int i = 0; i < msgs.length; i++) {
                msgs[i] = SmsMessage.createFromPdu((byte[]) pdusMsg[i]);
                if (msgs[i] != null && msgs[i].getUserData() != null) {
                    userData = msgs[i].getUserData();
                }
            }

        }

        if (userData != null) {
            try {
                // If decoding fails, msgBody stays "", so the method returns null.
                msgBody = new String(userData, "UTF-16BE");
            } catch (UnsupportedEncodingException e) {
                LogApi.d("ParseUdhSmsReceiver",
                        "parseVerifyCodeSms() fail, take place  UnsupportedEncodingException ");
            }
            LogApi.d("ParseUdhSmsReceiver", "parseVerifyCodeSms() msgBody length = " + msgBody.length());
            if (msgBody.length() > 0) {
                if (isOwnConfigMessage(context, msgBody)) {
                    return msgBody;
                }
                // Takes the first run of digits: "Your code is 482913, valid 5 min" yields
                // "482913".
                String regex = "\\d+";
                Pattern pattern = Pattern.compile(regex);
                Matcher matcher = pattern.matcher(msgBody);
                String verifyRes = null;
                if (matcher.find()) {
                    verifyRes = matcher.group();
                }

                return verifyRes;

            }

            return null;
        }
        return null;
    }

    /**
     * True when the body equals the subscriber ID or the DM IMPI with "-rcscfg" appended. It uses
     * the same rule as DmParamSmsReconfig.isReconfigSms.
     */
    private static boolean isOwnConfigMessage(final Context context, final String msgBody) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = tm.getSubscriberId() + "-rcscfg";
        if (msgBody.equals(imsi)) {
            return true;
        }
        String impi = SciCfg.getDmParam(_LoginApi.DM_IMS_IMPI) + "-rcscfg";
        if (msgBody.equals(impi)) {
            return true;
        } else {
            return false;
        }
    }
}
