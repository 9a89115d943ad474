/*
 * Wraps the SciProvision account operations (register, reset and change password, register by
 * IMSI) for the app and turns their results into local broadcasts. The request methods pass
 * straight through. Results arrive in the callback installed by the constructor, which maps the
 * raw operation type and status into this class's TYPE_ and STATUS_ codes and broadcasts them
 * under BROADCAST_ACCOUNT. For IMSI registration, raw statuses 408 and 409 start a short-message
 * step instead. handleScStatus caches the message details and either asks the app to send the SMS
 * or sends it itself, the sent-SMS receiver then queries the result, and imsiRegisterPending links
 * that query to the next callback.
 */
package com.huawei.rcs.provision;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.SmsManager;

import com.huawei.rcs.login._LoginApi;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciProvision;
import com.huawei.sci.SciProvisionCb;
import com.huawei.sci.SciSys;

/**
 * RCS provision interface for application layer call.<br/>
 *
 */
public class ProvisionApi {
    private static final String TAG = ProvisionApi.class.getSimpleName();

    /**
     * Action of every local broadcast sent here. PARAM_TYPE, PARAM_STATUS and PARAM_MESSAGE name
     * its int type, int status and String message extras.
     */
    public static final String BROADCAST_ACCOUNT = "com.huawei.rcs.ACCOUNT";
    public static final String PARAM_TYPE = "type";
    public static final String PARAM_STATUS = "status";
    public static final String PARAM_MESSAGE = "message";

    public static final int CONFIG_MINOR_TYPE_DEFAULT = Integer.MAX_VALUE;

    // Error Code
    public static final int STATUS_SUCCESS = 200;
    /**
     * Together with STATUS_SUCCESS above, these are the codes delivered to the app in
     * PARAM_STATUS. They differ from the raw codes the callback receives, which mapScStatusToSa2
     * translates.
     */
    public static final int STATUS_SEND_SMS = 201;
    public static final int STATUS_INVALID_IMSI = 202;
    public static final int STATUS_INTERNAL_ERROR = 203;
    public static final int STATUS_INVALID_REQUEST = 204;
    public static final int STATUS_SERVER_BUSY = 205;
    public static final int STATUS_SERVER_ERROR = 206;
    public static final int STATUS_REQUEST_TIMEOUT = 207;
    public static final int STATUS_SERVER_UNREACHABLE = 208;
    public static final int STATUS_UNKNOWN_ERROR = 209;

    public static final int STATUS_DUPLICATE_REGISTER = 313;
    public static final int STATUS_WRONG_VERIFY_CODE = 314;
    public static final int STATUS_WRONG_ORIGINAL_PWD = 315;
    public static final int STATUS_OUTTIME_VERIFY_CODE = 316;
    public static final int STATUS_WRONG_USERNAME_FORMAT = 317;
    public static final int STATUS_REQUEST_VERIFY_CODE_FAILED = 318;
    public static final int STATUS_REQUEST_USER_NOT_EXISTED = 319;
    public static final int STATUS_FAILED_RESET_PWD = 320;
    public static final int STATUS_VERIFY_CODE_MISSED = 321;
    public static final int STATUS_SHORT_MESSAGE_REQUEST = 322;
    public static final int STATUS_SHORT_MESSAGE_RESEND_REQUEST = 323;
    public static final int STATUS_SHORT_MESSAGE_SEND_FAILED = 324;
    public static final int STATUS_TEMP_NA_NET_UNAVAILABLE = 325;
    public static final int STATUS_RMVED_USER = 326;

    // Operation Type
    public static final int TYPE_REGISTER = 100;
    /**
     * Together with TYPE_REGISTER above, these are the values delivered in PARAM_TYPE.
     * mapScOpTypeToSa2 produces them from the callback's raw operation numbers.
     */
    public static final int TYPE_RESETPWD = 101;
    public static final int TYPE_CHANGEPWD = 102;
    public static final int TYPE_QUERYCLNGS = 103;
    public static final int TYPE_CHANGECLNGS = 104;
    public static final int TYPE_QUERYCFD = 105;
    public static final int TYPE_CHANGECFD = 106;
    public static final int TYPE_REGISTERWITHBOSS = 107;
    public static final int TYPE_QUERYUSERPACKAGES = 108;
    public static final int TYPE_QUERYBALANCE = 109;
    public static final int TYPE_QUERYPACKAGES = 110;
    public static final int TYPE_REGISTER_WITH_IMSI = 111;
    public static final int TYPE_GET_SM_RESULT = 112;

    /**
     * Holds the SMS details for IMSI registration. Each field is a one-slot array handed to
     * getShortMessageInfo, and element 0 is read back afterwards.
     */
    public static final class ShortMessageInfo {
        public String[] number = new String[1];
        public int[] smCharge = new int[1];
        public String[] correlateId = new String[1];
        public String[] message = new String[1];

        /**
         * True when any array is null or is not exactly one element long, since the reads
         * elsewhere rely on element 0 being present.
         */
        public final boolean isInvalid() {
            return number == null || number.length != 1 || smCharge == null || smCharge.length != 1
                    || correlateId == null || correlateId.length != 1 || message == null || message.length != 1;
        }
    }

    private Context context;
    /**
     * Cached on the first 408 or 409 status and reused for later ones. requestSendSMS and
     * querySmResultForImsi read it without a null check, so it must be set before they run.
     */
    private ShortMessageInfo smInfo = null;
    /**
     * Set when a result query is sent after the SMS goes out. Cleared when an IMSI-registration or
     * SMS-result callback arrives.
     */
    private boolean imsiRegisterPending = false;
    /**
     * Passed to each result query and then increased, so successive queries carry 0, 1, 2 and so
     * on for the life of this instance.
     */
    private int retryCount = 0;

    private SciProvisionCb.Callback callback = new SciProvisionCb.Callback() {
        @Override
        public final void sciProvCbPostProvisionResult(int scOpType, int scStatus, String showMsg) {
            SciLog.d("ProvisionApi", "SC call ProvisionApi.sciProvCbPostProvisionResult. optype:" + scOpType + " status:" + scStatus + " showMsg:" + showMsg);
            // For example, opType 12 with status 0 becomes TYPE_REGISTER_WITH_IMSI (111). The
            // login info is then saved and the status is broadcast as STATUS_SUCCESS (200).
            int saOpType = mapScOpTypeToSa2(scOpType);
            boolean report = true;
            if (TYPE_REGISTER_WITH_IMSI == saOpType) {
                // If a registration result arrives while a result query is outstanding, that query
                // is stopped before the status is handled.
                if (imsiRegisterPending) {
                    imsiRegisterPending = false;
                    stopInquirySms(TYPE_GET_SM_RESULT);
                }
                // handleScStatus returns false for 408 and 409, which suppresses the broadcast
                // while the SMS step runs.
                report = handleScStatus(scStatus);
            } else if (TYPE_GET_SM_RESULT == saOpType) {
                imsiRegisterPending = false;
                report = handleScStatus(scStatus);
            }

            if (report) {
                // Only a successful IMSI registration or SMS result saves login info. Other
                // operation types broadcast status 200 without saving it.
                if (0 == scStatus && (TYPE_REGISTER_WITH_IMSI == saOpType || TYPE_GET_SM_RESULT == saOpType)) {
                    _LoginApi.saveLoginSuccessInfo();
                }
                int saStatus = mapScStatusToSa2(scStatus);
                Intent intent = new Intent(BROADCAST_ACCOUNT);
                intent.putExtra(PARAM_TYPE, saOpType);
                intent.putExtra(PARAM_STATUS, saStatus);
                intent.putExtra(PARAM_MESSAGE, showMsg);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            }
        }
    };

    /**
     * Registered by requestSendSMS for the sent-SMS broadcast. Every path below unregisters it
     * exactly once, so each send is handled a single time.
     */
    private BroadcastReceiver sendSmsReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            switch (getResultCode()) {
                case Activity.RESULT_OK:
                    // The SMS was sent, so the registration result is queried. A non-zero return
                    // is logged, and the receiver is removed early before returning.
                    if (0 != querySmResultForImsi()) {
                        SciLog.e(ProvisionApi.TAG, "getSmResultForRegisterWithImsi failed");
                        ProvisionApi.this.context.unregisterReceiver(sendSmsReceiver);
                        return;
                    }
                    break;
                // Other result codes match no case and are not logged, but they still reach the
                // unregister call below.
                case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                case SmsManager.RESULT_ERROR_RADIO_OFF:
                case SmsManager.RESULT_ERROR_NULL_PDU:
                    SciLog.e(ProvisionApi.TAG, "send sms failed");
                    break;
            }
            ProvisionApi.this.context.unregisterReceiver(sendSmsReceiver);
        }
    };

    /**
     * Construction method.<br/>
     *
     * @param context  application context.
     */
    public ProvisionApi(Context context) {
        this.context = context;
        // Results for the operations started below reach callback once it is set here. The
        // callback reads context, which is assigned on the line above.
        SciProvisionCb.setCallback(callback);
    }

    public int requestVeriyCodeForRegister(String userName, String password) {
        return SciProvision.requestVeriyCodeForRegister(userName, password);
    }

    public int commitRegister(String userName, String verifyCode, String password, String verifyType) {
        return SciProvision.commitRegister(userName, verifyCode, password, verifyType);
    }

    public int stopRegister() {
        SciLog.d(TAG, "stopRegister() enter,");
        return SciProvision.stopRegister();
    }

    public int requestVeriyCodeForResetPwd(String userName, String verifyType) {
        return SciProvision.requestVeriyCodeForResetPwd(userName, verifyType);
    }

    public int commitResetPwd(String userName, String newPassword, String verifyCode, String verifyType) {
        return SciProvision.commitResetPwd(userName, newPassword, verifyCode, verifyType);
    }

    public int stopResetPwd() {
        SciLog.d(TAG, "stopResetPwd() enter,");
        return SciProvision.stopResetPwd();
    }

    public int changePwd(String userName, String oriPWD, String newPWD, String pwdCheck) {
        return SciProvision.changePwd(userName, oriPWD, newPWD, pwdCheck);
    }

    public int stopChangePwd() {
        SciLog.d(TAG, "stopChangePwd() enter,");
        return SciProvision.stopChangePwd();
    }

    public int requestForRegisterWithImsi(String pwd) {
        // The password reaches the log only after passing through SciSys.encryptData.
        SciLog.d(TAG, "requestForRegisterWithImsi() enter, parameter is " + SciSys.encryptData(pwd));
        return SciProvision.requestForRegisterWithImsi(pwd);
    }

    protected static int stopInquirySms(int commandId) {
        SciLog.d(TAG, "stopInquirySMS() enter, count is " + TYPE_GET_SM_RESULT);
        return SciProvision.stopOperation(TYPE_GET_SM_RESULT);
    }

    protected static int mapScStatusToSa2(int status) {
        SciLog.d(TAG, " mapScStatusToSa(), status = " + status);
        // Unlisted codes pass through unchanged, so 404 stays 404. The raw and app code ranges
        // overlap (raw 202 means a wrong verify code, app 202 is STATUS_INVALID_IMSI), so a
        // value's meaning depends on which side of this mapping it is on.
        switch (status) {
            case 0:
                return STATUS_SUCCESS;
            case 201:
                return STATUS_DUPLICATE_REGISTER;
            case 202:
                return STATUS_WRONG_VERIFY_CODE;
            case 203:
                return STATUS_WRONG_ORIGINAL_PWD;
            case 204:
                return STATUS_INVALID_REQUEST;
            case 205:
                return STATUS_OUTTIME_VERIFY_CODE;
            case 206:
                return STATUS_SERVER_ERROR;
            case 207:
                return STATUS_WRONG_USERNAME_FORMAT;
            case 208:
                return STATUS_REQUEST_VERIFY_CODE_FAILED;
            case 209:
                return STATUS_REQUEST_USER_NOT_EXISTED;
            case 210:
                return STATUS_FAILED_RESET_PWD;
            case 213:
            case 214:
                return STATUS_INVALID_IMSI;
            case 402:
                return STATUS_VERIFY_CODE_MISSED;
            case 408:
                return STATUS_SHORT_MESSAGE_REQUEST;
            case 409:
                return STATUS_SHORT_MESSAGE_RESEND_REQUEST;
            case 419:
                return STATUS_SHORT_MESSAGE_SEND_FAILED;
            case 503:
                return STATUS_SERVER_BUSY;
            case 900:
                return STATUS_REQUEST_TIMEOUT;
            case 901:
                return STATUS_SERVER_UNREACHABLE;
            case 999:
                return STATUS_UNKNOWN_ERROR;
            default:
                return status;
        }
    }

    protected final boolean handleScStatus(int scStatus) {
        SciLog.d(TAG, " status = " + scStatus);
        // Returns whether the callback should broadcast the status. The listed codes and any
        // unlisted code return true. Only 408 and 409 are handled here, and they return false.
        switch (scStatus) {
            case 0:
            case 204:
            case 206:
            case 213:
            case 214:
            case 419:
            case 503:
            case 900:
            case 901:
            case 999:
                return true;
            case 408:
            case 409:
                // Only the first 408 or 409 fetches the message details. A later resend request
                // reuses the cached smInfo.
                if (null == smInfo) {
                    SciLog.d(TAG, "getShortMessageInfo() enter.");
                    ShortMessageInfo info = new ShortMessageInfo();
                    if (info.isInvalid()) {
                        smInfo = null;
                    } else {
                        int iResult = SciProvision.getShortMessageInfo(info.number, info.smCharge, info.correlateId, info.message);
                        SciLog.d(TAG, "getShortMessageInfo result : iResult = " + iResult + ", number is " + info.number[0] + ", smCharge is " + info.smCharge[0] + ", correlateId is " + info.correlateId[0] + ", " + "message is " + info.message[0]);
                        smInfo = info;
                    }
                }
                if (null == smInfo || smInfo.isInvalid()) {
                    SciLog.d(TAG, "getSMSCenterInfo() failed.");
                } else {
                    // A charge flag of 1 leaves sending to the app through a STATUS_SEND_SMS
                    // broadcast. Any other value makes this class send the SMS itself.
                    if (1 == smInfo.smCharge[0]) {
                        Intent intent = new Intent(BROADCAST_ACCOUNT);
                        intent.putExtra(PARAM_TYPE, TYPE_REGISTER_WITH_IMSI);
                        intent.putExtra(PARAM_STATUS, STATUS_SEND_SMS);
                        intent.putExtra(PARAM_MESSAGE, "");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    } else {
                        requestSendSMS();
                    }
                    SciLog.d(TAG, "getSMSCenterInfo() success.");
                }
                return false;
            default:
                return true;
        }
    }

    protected static int mapScOpTypeToSa2(int scOpType) {
        SciLog.d(TAG, " mapScOpTypeToSa(), type = " + scOpType);
        // Code 11 and any unlisted code give -1. That value matches neither IMSI branch in the
        // callback and is broadcast as type -1.
        switch (scOpType) {
            case 0:
                return TYPE_REGISTER;
            case 1:
                return TYPE_RESETPWD;
            case 2:
                return TYPE_CHANGEPWD;
            case 3:
                return TYPE_QUERYCLNGS;
            case 4:
                return TYPE_CHANGECLNGS;
            case 5:
                return TYPE_QUERYCFD;
            case 6:
                return TYPE_CHANGECFD;
            case 7:
                return TYPE_REGISTERWITHBOSS;
            case 8:
                return TYPE_QUERYUSERPACKAGES;
            case 9:
                return TYPE_QUERYBALANCE;
            case 10:
                return TYPE_QUERYPACKAGES;
            case 12:
                return TYPE_REGISTER_WITH_IMSI;
            case 13:
                return TYPE_GET_SM_RESULT;
            default:
                return -1;
        }
    }

    /**
     * Needs smInfo from handleScStatus. The receiver is registered before sending, and the
     * PendingIntent fires the same action the receiver listens for.
     */
    public boolean requestSendSMS() {
        context.registerReceiver(sendSmsReceiver, new IntentFilter("com.huawei.rcs.send.sms"));
        String receiver = smInfo.number[0];
        String msg = smInfo.message[0];
        SciLog.d(TAG, "requestSendSMS() enter. number is " + receiver + ", message is " + msg);
        try {
            SmsManager.getDefault().sendTextMessage(receiver, null, msg, PendingIntent.getBroadcast(this.context, 0, new Intent("com.huawei.rcs.send.sms"), 0), null);
            return true;
        } catch (Exception e) {
            SciLog.e(TAG, "sendSMS failed. error is " + e.getMessage());
            context.unregisterReceiver(sendSmsReceiver);
            return false;
        }
    }

    protected final int querySmResultForImsi() {
        // Set before the query so that the next IMSI or SMS-result callback sees a query
        // outstanding.
        imsiRegisterPending = true;
        String correlateid = smInfo.correlateId[0];
        // The current count is sent and the field is then advanced, so the first query passes 0
        // and the next passes 1.
        int retryCount = this.retryCount;
        this.retryCount = retryCount + 1;
        SciLog.d(TAG, "getSmResultForRegisterWithImsi() enter, correlateid is " + correlateid + ", retryCount is " + retryCount);
        return SciProvision.getSmResultForRegisterWithImsi(correlateid, retryCount);
    }

    public static int setConfig(int minorType, int configType, String configValue) {
        return 0;
    }

    public static String getConfig(int minorType, int configType) {
        return null;
    }
}
