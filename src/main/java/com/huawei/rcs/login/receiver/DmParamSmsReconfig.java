package com.huawei.rcs.login.receiver;

import android.app.NotificationManager;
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

import java.io.UnsupportedEncodingException;

/**
 * Listens for the data SMS that asks for a DM parameter reconfiguration.
 */
public final class DmParamSmsReconfig {
    /**
     * Empty until shouldReconfigure runs; every call overwrites it, and the filter in register
     * reads it right after.
     */
    private static String port = "";

    /**
     * Saved by register so that unregister can remove the receiver from the same context it was
     * added to.
     */
    private static Context appContext = null;

    private static BroadcastReceiver reconfigReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(final Context context, final Intent intent) {
            SciLog.d("NtyDmParmSmsReconfig", "NetCfgTrigger broadcast receive");
            // Messages whose body does not match the subscriber ID or IMPI plus "-rcscfg" are
            // ignored, so other data SMS on this port cause no logout.
            if (isReconfigSms(context, intent)) {
                SciCfg.setVers(0, 0);
                // cancel app notification
                NotificationManager notifyMgr =
                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notifyMgr.cancelAll();

                LoginApi.logout();

                Intent ui_intent = new Intent("com.huawei.rcs.login.PARAM_RECONFIG");
                ui_intent.putExtra("reason", 39);
                LocalBroadcastManager.getInstance(context).sendBroadcast(ui_intent);
                SciLog.logNty("NtyDmParmSmsReconfig", "EVENT_PARAM_RECONFIG: notify UI logout");
            }
        }
    };

    /**
     * register reconfig monitor.
     * @param context context
     */
    public static void register(final Context context) {
        appContext = context;

        // The receiver is registered only when the SDK is meant to handle the reconfiguration;
        // otherwise only a log line is written.
        if (shouldReconfigure()) {
            SciLog.d("NtyDmParmSmsReconfig", "SDK reconfig DM param");
            IntentFilter filter = new IntentFilter("android.intent.action.DATA_SMS_RECEIVED");
            filter.addDataScheme("sms");
            filter.addDataAuthority("localhost", port);
            appContext.registerReceiver(reconfigReceiver, filter);
        } else {
            SciLog.d("NtyDmParmSmsReconfig", "UI reconfig DM param");
        }
    }

    /**
     * unregister reconfig monitor.
     */
    public static void unregister() {
        if (shouldReconfigure()) {
            appContext.unregisterReceiver(reconfigReceiver);
        }
    }

    /**
     * Returns true only when value 68 is unset, empty or "0" and the port is not "0". Example: 68
     * empty and 67 empty give dmOtp "0" and port "37273", so the result is true; 67 set to "0"
     * gives false. As a side effect it refreshes the static port.
     */
    private static boolean shouldReconfigure() {
        String dmOtp = "0";
        String value;
        value = LoginApi.getConfig(68, Integer.MAX_VALUE);
        if (value != null && !value.equals("")) {
            dmOtp = value;
        }
        port = LoginApi.getConfig(67, Integer.MAX_VALUE);
        if (port == null || port.equals("")) {
            port = "37273";
        }
        if (dmOtp.equals("0") && !port.equals("0")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Decodes the SMS user data as UTF-16BE and compares it with the subscriber ID and the DM
     * IMPI, each with "-rcscfg" appended. A missing bundle, missing user data or a decode failure
     * gives false.
     */
    private static boolean isReconfigSms(final Context context, final Intent intent) {
        Bundle bundle = intent.getExtras();
        SmsMessage[] msgs = null;
        String msgBody = "";
        byte[] userData = null;

        if (bundle != null) {
            Object[] pdusMsg = (Object[]) bundle.get("pdus");
            msgs = new SmsMessage[pdusMsg.length];
            // When several PDUs arrive, each later non-null user data replaces the earlier one, so
            // only the last part is compared.
            for (int i = 0; i < msgs.length; i++) {
                msgs[i] = SmsMessage.createFromPdu((byte[]) pdusMsg[i]);
                if (msgs[i] != null && msgs[i].getUserData() != null) {
                    userData = msgs[i].getUserData();
                }
            }

            if (userData == null) {
                return false;
            }
            try {
                // UTF-16BE takes two bytes per character, so the bytes 0x00 0x41 decode to "A".
                msgBody = new String(userData, "UTF-16BE");
            } catch (UnsupportedEncodingException e) {
                LogApi.e("NtyDmParmSmsReconfig", "msgBody turn to UTF-16BE failed.");
                return false;
            }
            LogApi.i("NtyDmParmSmsReconfig", "msgBody = " + msgBody);
        }
        // Reached with an empty body when the bundle was null, which falls through to false.
        if (msgBody.length() > 0) {
            TelephonyManager tm =
                    (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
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

        return false;
    }

}
