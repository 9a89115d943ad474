/*
 * Translates SDK login status notifications into local broadcasts of
 * LoginApi.EVENT_LOGIN_STATUS_CHANGED. onReceive reads the new status, the reason and the detail
 * reason from the notify buffer handle and then branches on the status. Status 1 also restarts
 * keep-alive, 3 and 2 are forwarded, and 4 is only logged. Status 0 splits into forced logout,
 * detail reason 503 and every other reason. Raw reasons pass through mapLoginReason before they
 * are sent. Every broadcast takes old_status from SciSys.getServerLoginStatus at send time.
 */
package com.huawei.rcs.login.receiver;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.huawei.rcs.client.ClientApi;
import com.huawei.rcs.login.LoginApi;
import com.huawei.rcs.login._LoginApi;
import com.huawei.rcs.system.SysApi;
import com.huawei.sci.INotifyReceiver;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciSys;
import com.huawei.sci.SciUplog;
import com.huawei.sci.SciXBuffer;

/**
 * Turns login status notifications of the SDK into local broadcasts.
 *
 */
public final class LoginStatusNotifier implements INotifyReceiver {
    /**
     * Obtained once in the constructor and reused for every broadcast this notifier sends.
     */
    private LocalBroadcastManager localBroadcastManager;
    /**
     * May be null; in that case the keep-alive restart on a successful login is skipped, but the
     * broadcast is still sent.
     */
    private Context context;
    public LoginStatusNotifier(Context context)
    {
        this.context=context;
        localBroadcastManager = LocalBroadcastManager.getInstance(context);
    }

    @Override
    public final void onReceive(int buffer) {

        int newStatus = SciXBuffer.XBufGetFiledIntX(buffer, 102, 0, 0);
        int reason = SciXBuffer.XBufGetFiledIntX(buffer, 103, 0, 0);
        long detailreasonLong =
                SciXBuffer.XBufGetFiledLongX(buffer, 14, 0, 0L);
        SciLog.i("NtyUserStatusChanged", "onReceive: detailreason = " + detailreasonLong
                + " reason = " + reason + " newStatus = " + newStatus);

        // The success branch records two upload statistics, one for the success rate and one for
        // the automated-test metric.
        if (1 == newStatus) {
            // Login success
            SciUplog.logStatic("Ca_L", "Success", "Success_Rate", false);
            SciUplog.logStatic("Ca_L", "Success", "Success_Rate_AutoTest", true);
            SciLog.logNty("NtyUserStatusChanged", "EVENT_LOGIN_STATUS_CHANGED: connected");
            if (this.context != null) {
                // Keep-alive is stopped before the new interval is set, so the restart picks up
                // the timer length current at this login.
                SysApi.KeepAlive.stopKeepAlive(this.context);
                long inteval = SciSys.getKeepAliveTimerLen();
                SciLog.i("NtyUserStatusChanged", "onUserConnected inteval = " + inteval);
                // The interval is scaled to 80% of the timer length. Multiplying before dividing
                // keeps integer precision: 600 gives 600*800/1000 = 480, and 7 gives 5 instead of
                // the 0 that dividing first would give.
                SysApi.KeepAlive.setKeepAlive(inteval*800L/1000L);
                SysApi.KeepAlive.startKeepAlive(this.context);
            }

            // Notify to other modules
            Intent intent = new Intent(LoginApi.EVENT_LOGIN_STATUS_CHANGED);
            intent.putExtra("old_status", SciSys.getServerLoginStatus());
            intent.putExtra("new_status", 1);
            // Connected and connecting carry -1 as reason because no failure applies.
            intent.putExtra("reason", -1);
            localBroadcastManager.sendBroadcast(intent);

        } else if (3 == newStatus) {

            SciLog.logNty("NtyUserStatusChanged", "EVENT_LOGIN_STATUS_CHANGED: connecting");

            // Notify to other modules
            Intent intent = new Intent(LoginApi.EVENT_LOGIN_STATUS_CHANGED);
            intent.putExtra("old_status", SciSys.getServerLoginStatus());
            intent.putExtra("new_status", 3);
            intent.putExtra("reason", -1);
            localBroadcastManager.sendBroadcast(intent);

        } else if (2 == newStatus) {

            // Status 2 forwards the mapped reason and the raw detail reason, so listeners see
            // _LoginApi codes rather than SDK values.
            int loginReason = mapLoginReason(reason);

            SciLog.logNty("NtyUserStatusChanged",
                    "EVENT_LOGIN_STATUS_CHANGED: disconnected, reason " + loginReason
                            + " detailreason " + detailreasonLong);

            // Notify to other modules
            Intent intent = new Intent(LoginApi.EVENT_LOGIN_STATUS_CHANGED);
            intent.putExtra("old_status", SciSys.getServerLoginStatus());
            intent.putExtra("new_status", 2);
            intent.putExtra("reason", loginReason);
            intent.putExtra("detailreason", detailreasonLong);
            localBroadcastManager.sendBroadcast(intent);

        } else if (4 == newStatus) {

            // No broadcast is sent for this status.
            SciLog.logNty("NtyUserStatusChanged",
                    "EVENT_LOGIN_STATUS_CHANGED: disconnecting reason " + reason);

        } else if (newStatus == 0) {
            // Reason 7 is checked before the detail reason. It is sent as new_status 2 with
            // ERR_CODE_SRV_FORCE_LOGOUT, the same code mapLoginReason gives for 7.
            if (7 == reason) {
                SciLog.logNty("NtyUserStatusChanged",
                        "EVENT_LOGIN_STATUS_CHANGED: disconnected, force logout");
                // Removes user configuration
                if (ClientApi.isAutoCreateAccount()) {
                    _LoginApi.clearUserCfg();
                }
                // cancel app notification
                NotificationManager notifyMgr = (NotificationManager) _LoginApi.mContext
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                // Notifications are cancelled through _LoginApi.mContext, not through the context
                // given to the constructor.
                notifyMgr.cancelAll();

                // Notify to other modules
                Intent intent = new Intent(LoginApi.EVENT_LOGIN_STATUS_CHANGED);
                // This is the only broadcast here that sets FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("old_status", SciSys.getServerLoginStatus());
                intent.putExtra("new_status", 2);
                intent.putExtra("reason", _LoginApi.ERR_CODE_SRV_FORCE_LOGOUT);
                localBroadcastManager.sendBroadcast(intent);
            } else if (503 == detailreasonLong) {
                long expire =
                        SciXBuffer.XBufGetFiledLongX(buffer, 17, 0, 0L);
                int loginReason = mapLoginReason(reason);
                SciLog.logNty("NtyUserStatusChanged",
                        "EVENT_LOGIN_STATUS_CHANGED: disconnected, reason " + loginReason
                                + " detailreason = " + detailreasonLong + " expires "
                                + expire);

                // Notify to other modules
                Intent intent = new Intent(LoginApi.EVENT_LOGIN_STATUS_CHANGED);
                intent.putExtra("old_status", SciSys.getServerLoginStatus());
                intent.putExtra("new_status", 5);
                intent.putExtra("reason", loginReason);
                intent.putExtra("detailreason", detailreasonLong);
                intent.putExtra("expire", expire);
                localBroadcastManager.sendBroadcast(intent);
            } else {
                // All remaining idle reasons are sent as disconnected (new_status 2) with the
                // mapped reason.
                int loginReason = mapLoginReason(reason);
                SciLog.logNty("NtyUserStatusChanged",
                        "EVENT_LOGIN_STATUS_CHANGED: idle, reason " + loginReason
                                + ";detailreason:" + detailreasonLong);
                // Removes user configuration
                if (3 == reason) {
                    if (ClientApi.isAutoCreateAccount()) {
                        _LoginApi.clearUserCfg();
                    }
                }

                String reasClient = "";
                // Reason 0 is not counted in the upload statistics. Other reasons get a label, and
                // 5, 11 and higher fall to Reason_Unknown. Reason 7 never reaches this point
                // because it is handled above.
                if (reason != 0) {
                    switch(reason) {
                    case 1:
                        reasClient = "Connect_Err";
                        break;
                    case 2:
                        reasClient = "Server_Busy";
                        break;
                    case 3:
                        reasClient = "Auth_Failed";
                        break;
                    case 4:
                        reasClient = "Wrong_Local_Time";
                        break;
                    case 6:
                        reasClient = "User_Cancle";
                        break;
                    case 8:
                        reasClient = "Accesstoken_Invalid";
                        break;
                    case 9:
                        reasClient = "Accesstoken_Expired";
                        break;
                    case 10:
                        reasClient = "Appkey_Invalid";
                        break;
                    default:
                        reasClient = "Reason_Unknown";
                        break;
                    }
                    // Two statistics are written: the specific label for the success rate and a
                    // generic Failure for the automated-test metric.
                    SciUplog.logStatic("Ca_L", reasClient, "Success_Rate", false);
                    SciUplog.logStatic("Ca_L", "Failure", "Success_Rate_AutoTest", true);
                }
                // Notify to other modules
                Intent intent = new Intent(LoginApi.EVENT_LOGIN_STATUS_CHANGED);
                intent.putExtra("old_status", SciSys.getServerLoginStatus());
                intent.putExtra("new_status", 2);
                intent.putExtra("reason", loginReason);
                intent.putExtra("detailreason", detailreasonLong);
                localBroadcastManager.sendBroadcast(intent);
            }
        }

    }

    /**
     * Maps a raw SDK reason to the _LoginApi error code sent in the "reason" extra. Values 16, 17,
     * 18 and 34 pass through unchanged. Any value not listed, such as 13, 26 or a negative value,
     * becomes ERR_CODE_UNKNOWN_ERR. Example: 5 gives ERR_CODE_TEMP_NA_NET_UNAVAILABLE, while 26
     * gives ERR_CODE_UNKNOWN_ERR.
     */
    private static int mapLoginReason(final int reason) {
        int ret;

        switch (reason) {
            case 0:
                ret = _LoginApi.ERR_CODE_DEACTED;
                break;

            case 1:
                ret = _LoginApi.ERR_CODE_CONNCET_ERR;
                break;

            case 2:
                ret = _LoginApi.ERR_CODE_SERVER_BUSY;
                break;

            case 3:
                ret = _LoginApi.ERR_CODE_AUTH_FAILED;
                break;

            case 4:
                ret = _LoginApi.ERR_CODE_WRONG_LOCAL_TIME;
                break;

            case 5:
                ret = _LoginApi.ERR_CODE_TEMP_NA_NET_UNAVAILABLE;
                break;

            case 6:
                ret = _LoginApi.ERR_CODE_AUTH_CANCEL;
                break;

            case 7:
                ret = _LoginApi.ERR_CODE_SRV_FORCE_LOGOUT;
                break;

            case 8:
                ret = _LoginApi.ERR_CODE_TEMP_NA_ACCESSTOKEN_INVALID;
                break;

            case 9:
                ret = _LoginApi.ERR_CODE_TEMP_NA_ACCESSTOKEN_EXPIRED;
                break;

            case 10:
                ret = _LoginApi.ERR_CODE_TEMP_NA_APPKEY_INVALID;
                break;

            case 11:
                ret = _LoginApi.ERR_CODE_AUTH_FAILED_RELOGIN;
                break;

            case 12:
                ret = _LoginApi.ERR_CODE_TEMP_NA_DISCONNECTED;
                break;

            case 16:
                // These reasons have no named constant here and are passed on as the raw number.
                ret = 16;
                break;

            case 17:
                ret = 17;
                break;

            case 18:
                ret = 18;
                break;

            case 19:
                ret = _LoginApi.ERR_CODE_TEMP_NATWORK_AUTH_FAILED;
                break;

            case 20:
                ret = _LoginApi.ERR_CODE_TEMP_PWD_MISSED;
                break;

            case 25:
                ret = _LoginApi.ERR_CODE_TEMP_MSISDN_INVALID;
                break;

            case 29:
                ret = _LoginApi.ERR_CODE_CONF_DISABLED;
                break;

            case 31:
                ret = _LoginApi.ERR_CODE_CONF_TMP_DISABLED;
                break;

            case 32:
                ret = _LoginApi.ERR_CODE_CONF_OTP_INVALID;
                break;

            case 33:
                ret = _LoginApi.ERR_CODE_TEMP_DORMANT;
                break;

            case 34:
                ret = 34;
                break;

            case 35:
                ret = _LoginApi.ERR_CODE_CONF_RECONFIG_REQUEST;
                break;

            case 36:
                ret = _LoginApi.ERR_CODE_CONF_RECONFIG_CONFIRM_REQUEST;
                break;

            case 37:
                ret = _LoginApi.ERR_CODE_CONF_RECONFIG_CONFIRM_ACK;
                break;

            case 38:
                ret = _LoginApi.ERR_CODE_CONF_RECONFIG_REQUEST_NOTIFY;
                break;

            default:
                ret = _LoginApi.ERR_CODE_UNKNOWN_ERR;
                break;
        }

        return ret;

    }


}
