/*
 * Bridges the app to the native login, device-management and MWI stacks, turning their
 * notifications into local broadcasts for the UI. initialApi must run first: it stores the
 * context, registers the message callbacks and a connectivity receiver, and creates the local
 * broadcast manager that every callback sends through. The three login entry points free and
 * reallocate the shared login object id before sending a login message, and later refresh and
 * logout messages reuse that id. In HTTP configuration mode, read from config item 0, logins also
 * reset DM validity and push device details into the stack configuration. IMSI-keyed preference
 * flags record which SIMs have logged in, and the tips check reads them.
 */
package com.huawei.rcs.login;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.huawei.rcs.client.ClientApi;
import com.huawei.rcs.client.SettingsApi;
import com.huawei.rcs.log.LogApi;
import com.huawei.rcs.login.receiver.LoginStatusNotifier;
import com.huawei.rcs.login.receiver.UdhSmsParser;
import com.huawei.rcs.system.SysApi;
import com.huawei.rcs.upgrade.UpgradeApi;
import com.huawei.rcs.upgrade.UpgradeController;
import com.huawei.rcs.utils.ScreenActionUtil;
import com.huawei.sci.CsfNty;
import com.huawei.sci.FileUtils;
import com.huawei.sci.SciCfg;
import com.huawei.sci.SciCfgLogin;
import com.huawei.sci.SciLog;
import com.huawei.sci.SciLogin;
import com.huawei.sci.SciLoginUserInfo;
import com.huawei.sci.SciSys;
import com.huawei.sci.SciSysCb;
import com.huawei.sci.SciUplog;
import com.huawei.usp.UspDma;
import com.huawei.usp.UspLogin;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspMwi;
import com.huawei.usp.UspPid;
import com.huawei.usp.UspSys;
import com.huawei.usp.UspSysCb;

import java.io.InputStream;
import java.util.Locale;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class _LoginApi {
    /**
     * Shared by every static method and callback here; it is null until initialApi runs, and
     * several methods test it and fall back or return early rather than use it.
     */
    public static Context mContext;

    /**
     * Reason codes placed in the "reason" extra of login status and DM broadcasts; the disconnect
     * mapping also sends some literal reasons (16, 17, 18, 34, 41, 42) that have no named constant
     * here.
     */
    public final static int ERR_CODE_AUTH_FAILED = 0;
    public final static int ERR_CODE_CONNCET_ERR = 1;
    public final static int ERR_CODE_SERVER_BUSY = 2;
    public final static int ERR_CODE_WRONG_LOCAL_TIME = 3;
    public final static int ERR_CODE_DEACTED = 4;
    public final static int ERR_CODE_SRV_FORCE_LOGOUT = 5;
    public final static int ERR_CODE_UNKNOWN_ERR = 6;
    public final static int ERR_CODE_AUTH_FAILED_RELOGIN = 7;
    public final static int ERR_CODE_AUTH_CANCEL = 8;
    public static final int ERR_CODE_TEMP_NA_UNKNOWN_ERR = 13;
    public static final int ERR_CODE_TEMP_NA_NOREG_USER = 14;
    public static final int ERR_CODE_TEMP_NA_CANCEL_ACCOUNT = 15;
    public static final int ERR_CODE_TEMP_NATWORK_AUTH_FAILED = 19;
    public static final int ERR_CODE_TEMP_PWD_MISSED = 20;
    public static final int ERR_CODE_CONF_DISABLED = 29;
    public static final int ERR_CODE_TEMP_NA_CONNECTING = 11;
    public static final int ERR_CODE_TEMP_NA_DISCONNECTED = 12;
    public static final int ERR_CODE_TEMP_ACTION_NEEDED = 30;
    public static final int ERR_CODE_TEMP_MSISDN_INVALID = 25;
    public static final int ERR_CODE_TEMP_NA_ACCESSTOKEN_INVALID = 26;
    public static final int ERR_CODE_TEMP_NA_ACCESSTOKEN_EXPIRED = 27;
    public static final int ERR_CODE_TEMP_NA_APPKEY_INVALID = 28;
    public static final int ERR_CODE_TEMP_NA_NET_UNAVAILABLE = 10;
    public static final int ERR_CODE_CONF_TMP_DISABLED = 31;
    public static final int ERR_CODE_CONF_OTP_INVALID = 32;
    public static final int ERR_CODE_TEMP_DORMANT = 33;
    public static final int ERR_CODE_CONF_RECONFIG_REQUEST = 35;
    public static final int ERR_CODE_CONF_RECONFIG_CONFIRM_REQUEST = 36;
    public static final int ERR_CODE_CONF_RECONFIG_CONFIRM_ACK = 37;
    public static final int ERR_CODE_CONF_RECONFIG_REQUEST_NOTIFY = 38;

    public final static String EXTRA_STATUS = "status";
    public final static String EXTRA_RESULT_CODE = "result_code";

    /**
     * setOauthInfo returns the same literal values, 0 for success and 1 for the first setter that
     * fails.
     */
    public final static int RESULT_SUCCEED = 0;
    public final static int RESULT_FAILED = 1;

    /**
     * Return codes of loginWithImsi; RESULT_OK is also returned when the HTTP-mode user switch
     * ends the call without logging in.
     */
    public final static int RESULT_OK = 100;
    public final static int RESULT_IMSI_ERROR = 101;
    public final static int RESULT_COUNTRY_CODE_ERROR = 102;
    public final static int RESULT_USER_ERROR = 103;

    /**
     * Assigned in initialApi and used by every callback and broadcast helper, so broadcasts depend
     * on initialApi having run.
     */
    private static LocalBroadcastManager localBroadcastManager;

    /**
     * DM_VERS_VERSION is read by both IMSI and user logins to decide whether DM_VERS_VALIDITY is
     * reset to "0".
     */
    public static final String DM_VERS_VERSION = "./HuaweiExt/VERS/version";
    public static final String DM_VERS_VALIDITY = "./HuaweiExt/VERS/validity";
    public static final String DM_TOKEN = "./HuaweiExt/TOKEN/token";
    public static final String DM_TOKEN_VALIDITY = "./HuaweiExt/TOKEN/validity";
    public static final String DM_IMS_IMPI = "./3GPP_IMS/RCS/Private_user_identity";

    /**
     * Exposed only by position through getDMparamsType and getDMparamsLength; it holds 18 paths,
     * so valid indexes run from 0 to 17.
     */
    private static final String[] dmParamNames = {
            "./HuaweiExt/IM/MaxMessageSize",
            "./HuaweiExt/IM/SupportIcon",
            "./APPLICATION/IM/imMsgTech",
            "./3GPP_IMS/RCS/SecondaryDevicePar/GeoLocPush",
            "./IM/RCS/Ext/RCS-e/imCapAlwaysON",
            "./HuaweiExt/IM/ModeType",
            "./IM/RCS/CONF-FCTY-URI",
            "./IMS conferencing/RCS/Conf_Factory_URI",
            "./IM/RCS/AS_URI",
            "./HuaweiExt/IM/RMCSipUri",
            "./HuaweiExt/Other/TransportTypeForPS",
            "./HuaweiExt/Other/TransportTypeForWifi",
            "./HuaweiExt/Other/TransportTypeForPC",
            "./CapDiscovery/Ext/RCS-e/querytype",
            "./3GPP_IMS/RCS/IntUrlFmt",
            "./IM/RCS/Ext/RCS/MaxSizeFileTr",
            "./HuaweiExt/Common/RCSModules",
            "./HuaweiExt/Common/RCSFramework"
    };

    /**
     * Returns the DM path at the given position; an index outside 0 to 17 makes the array access
     * throw ArrayIndexOutOfBoundsException.
     */
    public static String getDMparamsType(int index) {
        return dmParamNames[index];
    }

    /**
     * Callers loop from 0 to this length minus one to visit every path through getDMparamsType.
     */
    public static int getDMparamsLength() {
        return dmParamNames.length;
    }

    /**
     * Builds a message for the DM task carrying the country code in field 10 and the MSISDN in
     * field 11, and returns whatever send reports. The destination and source resource ids are the
     * ones dmCallback last recorded from an incoming DM message, so before any DM message arrives
     * both are 0.
     */
    public static int sendMsisdnCmdToDma(String countryCode, String msisdn, int srcTaskID) {
        int instanceID = UspSys.getInitialInstanceId();
        UspMessage msg = new UspMessage(instanceID,
                200,
                UspPid.JPID_DMA,
                dstResId,
                srcResId,
                srcTaskID);
        msg.addString(10, countryCode);
        msg.addString(11, msisdn);
        return msg.send();
    }

    /**
     * Overwritten by dmCallback on every DM message, before it looks at the message type, and read
     * by sendMsisdnCmdToDma.
     */
    private static int dstResId = 0;
    private static int srcResId = 0;

    /**
     * Must run before any login, callback or broadcast helper, because it sets mContext and the
     * broadcast manager they use. It also pushes the current local IP into the stack configuration
     * as the local URI.
     */
    public static void initialApi(Context context) {
        // Stored first so that anything later in this method, or any callback it registers, can
        // already reach the context.
        mContext = context;

        SettingsApi.initialApi(context);

        // Registers one handler per stack module: system events, login status, DM results and MWI
        // notifications; sysNotifyCallback is not among them.
        SciSysCb.setCallback(sciSysCallback);
        UspLogin.setCallback(loginMsgCallback);
        UspDma.setCallback(dmCallback);
        UspMwi.setCallback(mwiCallback);
        CsfNty.registerReceiver(new LoginStatusNotifier(context),
                "NTY_CRS_USER_STATUS_CHANGED");

        LogApi.init(context);

        UpgradeApi.init(context);

        // Kept in a field so that closeApi can unregister this same receiver instance.
        connectivityReceiver = new NetworkChangeReceiver();
        IntentFilter filter = new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION);
        mContext.registerReceiver(connectivityReceiver, filter);

        localBroadcastManager = LocalBroadcastManager.getInstance(context);
        String localip = SysApi.NetUtils.getIP(mContext);
        SciCfg.setLocalUri(localip);
    }

    /**
     * Undoes what initialApi and dmCallback registered: the connectivity receiver and the SMS
     * parser that a missing-password DM result registers. The callbacks set in initialApi stay
     * installed.
     */
    public static void closeApi() {
        mContext.unregisterReceiver(connectivityReceiver);
        connectivityReceiver = null;
        UdhSmsParser.unregister();
    }

    private static NetworkChangeReceiver connectivityReceiver;
    /**
     * Gives other classes in the package the login object id that refresh and logout messages
     * target; it is 0 until a login allocates one.
     */
    protected static int getLoginObjId() {
        return loginObjId;
    }

    /**
     * Holds the id from the latest UspLogin.objAlloc; each login frees a positive id before
     * allocating a new one, so only one login object is held at a time.
     */
    private static int loginObjId = 0;

    /**
     * Login-mode values compared against config item 0; when that item is empty the default mode
     * is assumed, and only the HTTP mode runs the DM validity and device-info steps.
     */
    private static int defaultLoginMode = 1;
    private static int httpLoginMode = 2;

    /**
     * Reads the old state, new state, error reason and instance amount from every login message
     * before switching on its type, each defaulting to 0 when absent, then broadcasts the matching
     * status event.
     */
    private static UspSysCb loginMsgCallback = new UspSysCb() {
        public int onRecvMsg(UspMessage msg) {
            int errCode = 0;
            SciLog.d("LoginApi", "login recv msg " + msg.getMsg());
            int oldStatus = msg.getUint(UspLogin.JEN_ULGN_IE_OLD_STATE, 0);
            int newStatus = msg.getUint(UspLogin.JEN_ULGN_IE_NEW_STATE, 0);
            errCode = msg.getUint(UspLogin.JEN_ULGN_IE_ERR_REASON, 0);
            int instanceAmount = msg.getUint(UspLogin.JEN_ULGN_IE_INSTANCE_AMOUNT, 0);
            switch (msg.getMsg()) {
                case UspLogin.JEN_ULGN_NTY_SERVER_CONNECTED:
                    SciUplog.logStatic("Ca_L", "Success", "Success_Rate", false);
                    // The same success counter is logged twice, once with false and once with true
                    // as the last argument, under two separate names.
                    SciUplog.logStatic("Ca_L", "Success", "Success_Rate_AutoTest", true);

                    SciLog.logNty("LoginApi", "EVENT_LOGIN_STATUS_CHANGED: connected");
                    // reset keepAlive timer
                    if (mContext != null) {
                        SysApi.KeepAlive.stopKeepAlive(mContext);
                        SysApi.KeepAlive
                                .setKeepAlive(SciSys.getKeepAliveTimerLen());
                        SysApi.KeepAlive.startKeepAlive(mContext);
                    }

                    Intent intent = new Intent(
                            LoginApi.EVENT_LOGIN_STATUS_CHANGED);
                    intent.putExtra("old_status", oldStatus);
                    intent.putExtra("new_status", newStatus);
                    // -1 marks a status change that carries no failure reason; only the disconnect
                    // branch sends a real reason code.
                    intent.putExtra("reason", -1);

                    localBroadcastManager.sendBroadcast(intent);
                    break;
                case UspLogin.JEN_ULGN_NTY_SERVER_CONNECTING:
                    Intent intentTemp = new Intent(
                            LoginApi.EVENT_LOGIN_STATUS_CHANGED);
                    intentTemp.putExtra("old_status", oldStatus);
                    intentTemp.putExtra("new_status", newStatus);
                    intentTemp.putExtra("reason", -1);

                    localBroadcastManager.sendBroadcast(intentTemp);
                    SciLog.logNty("LoginApi", "EVENT_LOGIN_STATUS_CHANGED: Connecting");

                    break;
                case UspLogin.JEN_ULGN_NTY_SERVER_DISCONNECTED:
                    // map the stack error code to the reason reported to the UI
                    int reason = ERR_CODE_UNKNOWN_ERR;
                    switch (errCode) {
                        case UspLogin.JEN_ULGN_STATUS_CHANGE_REASON_CONNCET_ERR:
                            reason = ERR_CODE_CONNCET_ERR;
                            break;
                        case UspLogin.JEN_ULGN_STATUS_CHANGE_REASON_SERVER_BUSY:
                            reason = ERR_CODE_SERVER_BUSY;
                            break;
                        case UspLogin.JEN_ULGN_STATUS_CHANGE_REASON_AUTH_FAILED:
                            reason = ERR_CODE_AUTH_FAILED;
                            break;
                        case UspLogin.JEN_ULGN_STATUS_CHANGE_REASON_WRONG_LOCAL_TIME:
                            reason = ERR_CODE_WRONG_LOCAL_TIME;
                            break;
                        case UspLogin.JEN_ULGN_STATUS_CHANGE_REASON_NET_UNAVAILABLE:
                            reason = ERR_CODE_TEMP_NA_NET_UNAVAILABLE;
                            break;
                        case UspLogin.JEN_ULGN_STATUS_CHANGE_REASON_DEACTED:
                            reason = ERR_CODE_DEACTED;
                            break;
                        case UspLogin.JEN_ULGN_STATUS_CHANGE_REASON_SRV_FORCE_LOGOUT:
                            reason = ERR_CODE_SRV_FORCE_LOGOUT;
                            break;
                        case UspLogin.JEN_ULGN_STATUS_CHANGE_REASON_USER_CANCEL:
                            reason = ERR_CODE_AUTH_CANCEL;
                            break;
                        case UspLogin.JEN_ULGN_STATUS_CHANGE_REASON_ACCESSTOKEN_INVALID:
                            reason = ERR_CODE_TEMP_NA_ACCESSTOKEN_INVALID;
                            break;
                        case UspLogin.JEN_ULGN_STATUS_CHANGE_REASON_ACCESSTOKEN_EXPIRED:
                            reason = ERR_CODE_TEMP_NA_ACCESSTOKEN_EXPIRED;
                            break;
                        case UspLogin.JEN_ULGN_STATUS_CHANGE_REASON_APPKEY_INVALID:
                            reason = ERR_CODE_TEMP_NA_APPKEY_INVALID;
                            break;
                        case UspLogin.JEN_ULGN_STATUS_CHANGE_REASON_CONF_INVALID_REQ:
                            reason = 16;
                            break;
                        case UspLogin.JEN_ULGN_STATUS_CHANGE_REASON_CONF_SERVER_IN_ERR:
                            reason = 17;
                            break;
                        case UspLogin.JEN_ULGN_STATUS_CHANGE_REASON_CONF_RETRY_LATER:
                            reason = 18;
                            break;
                        case UspLogin.JEN_ULGN_STATUS_CHANGE_REASON_USER_SWITCHED:
                            reason = ERR_CODE_AUTH_FAILED_RELOGIN;
                            break;
                        case UspLogin.JEN_ULGN_STATUS_CHANGE_REASON_CONF_DISABLED:
                            reason = ERR_CODE_CONF_DISABLED;
                            break;
                        case UspLogin.JEN_ULGN_STATUS_CHANGE_REASON_CONF_DORMANT:
                            reason = ERR_CODE_TEMP_DORMANT;
                            break;
                        case UspLogin.JEN_ULGN_STATUS_CHANGE_REASON_CONF_ACTION_NEEDED:
                            reason = 34;
                            break;
                        case UspLogin.JEN_ULGN_STATUS_CHANGE_REASON_CONF_TMP_DISABLED:
                            reason = ERR_CODE_CONF_TMP_DISABLED;
                            break;
                        case UspLogin.JEN_ULGN_STATUS_CHANGE_REASON_OTP_INVALID:
                            reason = ERR_CODE_CONF_OTP_INVALID;
                            break;
                        case UspLogin.JEN_ULGN_STATUS_CHANGE_REASON_FORCE_LOGOUT:
                            reason = 41;
                            break;
                        case UspLogin.JEN_ULGN_STATUS_CHANGE_REASON_EXCEED_MAX_INSTANCE_NUM:
                            reason = 42;
                            break;
                        case UspLogin.JEN_ULGN_STATUS_CHANGE_REASON_ACCOUNT_EXCEPTION:
                            reason = ERR_CODE_TEMP_NA_DISCONNECTED;
                            break;
                        default:
                            break;
                    }
                    // Field 12 is forwarded as the detail reason unchanged, defaulting to 0 when
                    // the message lacks it.
                    int detailReason = msg.getUint(12, 0);
                    Intent intentLoginFailed= new Intent(LoginApi.EVENT_LOGIN_STATUS_CHANGED);
                    intentLoginFailed.putExtra("old_status", oldStatus);
                    // The new status is always sent as 2 here, whatever new state the message
                    // carried.
                    intentLoginFailed.putExtra("new_status", 2);
                    intentLoginFailed.putExtra("reason", reason);
                    intentLoginFailed.putExtra("detailreason", detailReason);
                    localBroadcastManager.sendBroadcast(intentLoginFailed);
                    SciLog.logNty("LoginApi", "EVENT_LOGIN_STATUS_CHANGED: DISCONNECTED"
                            + " Reason:"
                            + reason);
                    break;
                case UspLogin.JEN_ULGN_NTY_SERVER_DISCONNECTING:
                    // Disconnecting is only logged; listeners get no broadcast until the
                    // disconnected notification arrives.
                    SciLog.i("LoginApi", "login disconnecting");
                    break;
                case UspLogin.JEN_ULGN_NTY_INSTANCE_AMOUNT_CHANGED:
                    // Reports how many instances are online, taken from the instance-amount field
                    // read above.
                    Intent intentChgNum = new Intent("com.huawei.rcs.login.EVENT_INSTANCE_AMOUNT_CHANGED");
                    intentChgNum.putExtra("PARAM_INSTANCE_AMOUNT", instanceAmount);
                    localBroadcastManager.sendBroadcast(intentChgNum);
                    SciLog.logNty("LoginApi", "EVENT_INSTANCE_AMOUNT_CHANGED" + " current online instance amount : " + instanceAmount);
                    break;
                default:
                    SciLog.i("LoginApi", "login recv undeal msg " + msg.getMsg());
                    break;
            }
            return 0;
        }
    };

    /**
     * Handles only the incoming-MWI notification, which it turns into a bare broadcast with no
     * extras; every other MWI message is ignored.
     */
    private static UspSysCb mwiCallback = new UspSysCb() {
        public int onRecvMsg(UspMessage msg) {
            switch (msg.getMsg()) {
                case UspMwi.JEN_UMWI_NTY_COMING:
                    SciLog.d("LoginApi", "mOnRecvMwiMsg start");
                    Intent intent = new Intent(MwiApi.EVENT_SYS_MWI_RECV_MSG);
                    localBroadcastManager.sendBroadcast(intent);
                    break;
                default:
                    break;
            }
            return 0;
        }
    };

    /**
     * The text description is used only in the log line; the broadcast carries the numeric reason,
     * which dmCallback always passes as one of the four reconfiguration codes 35 to 38.
     */
    private static void sendParamReconfigBroadcast(int reason) {
        String reasonDesc = "Reason_Unknown";
        switch (reason) {
            case ERR_CODE_CONF_RECONFIG_REQUEST:
                reasonDesc = "Reconfig_Request";
                break;
            case ERR_CODE_CONF_RECONFIG_CONFIRM_REQUEST:
                reasonDesc = "Reconfig_Confirm_Request";
                break;
            case ERR_CODE_CONF_RECONFIG_CONFIRM_ACK:
                reasonDesc = "Reconfig_Confirm_Ack";
                break;
            case ERR_CODE_CONF_RECONFIG_REQUEST_NOTIFY:
                reasonDesc = "Reconfig_Confirm_Notify";
                break;
            default:
                break;
        }
        SciLog.logNty("LoginApi", "EVENT_PARAM_RECONFIG: reason " + reasonDesc);
        Intent intent = new Intent("com.huawei.rcs.login.PARAM_RECONFIG");
        intent.putExtra("reason", reason);
        localBroadcastManager.sendBroadcast(intent);
    }

    /**
     * Handles DM results and upgrade-check results. The resource ids are recorded before anything
     * else so that a later sendMsisdnCmdToDma replies with them, whatever type this message turns
     * out to be.
     */
    private static UspSysCb dmCallback = new UspSysCb() {
        public int onRecvMsg(UspMessage msg) {
            dstResId = msg.getDstResId();
            srcResId = msg.getSrcResId();
            SciLog.d("LoginApi", "DM recv msg " + msg.getMsg());
            // The error code is read for every message but only used by the result branch.
            int param = msg.getUint(UspDma.JEN_UDMA_IE_ERRCODE, 0);
            switch (msg.getMsg()) {
                case UspDma.JEN_UDMA_NTY_RESULT:
                    switch (param) {
                        case UspDma.JEN_UDMA_ERR_CONF_PWD_MISSED:
                            // A missing configuration password starts the SMS parser; closeApi is
                            // where it is unregistered.
                            UdhSmsParser.register(mContext);
                            break;
                        case UspDma.JEN_UDMA_ERR_CONF_MSISDN_INVALID:
                            SciLog.logNty("LoginApi", "send Msisdn Invalid broadcast to UI");
                            Intent intent = new Intent("com.huawei.rcs.login.MSISDN_INVALID");
                            intent.putExtra("reason", ERR_CODE_TEMP_MSISDN_INVALID);
                            localBroadcastManager.sendBroadcast(intent);
                            break;
                        case UspDma.JEN_UDMA_ERR_CONF_NETWORK_AUTH_FAILED:
                            SciLog.logNty("LoginApi", "send Network Auth Failed broadcast to UI");
                            Intent intentNetAuth = new Intent("com.huawei.rcs.login.NETWORK_AUTH_FAILED");
                            intentNetAuth.putExtra("reason", ERR_CODE_TEMP_NATWORK_AUTH_FAILED);
                            localBroadcastManager.sendBroadcast(intentNetAuth);
                            break;
                        case UspDma.JEN_UDMA_ERR_WAIT_USER_ACCEPT:
                            SciLog.logNty("LoginApi", "send Wait User Accept The Terms of Service broadcast to UI");
                            Intent intentAcceptTos = new Intent("com.huawei.rcs.login.ACCEPT_TERMS_OF_SERVICE");
                            // Reason 40 is sent as a literal because no named constant here holds
                            // it.
                            intentAcceptTos.putExtra("reason", 40);
                            localBroadcastManager.sendBroadcast(intentAcceptTos);
                            break;
                        case UspDma.JEN_UDMA_ERR_CONF_RECONFIG_REQUEST:
                            sendParamReconfigBroadcast(ERR_CODE_CONF_RECONFIG_REQUEST);
                            break;
                        case UspDma.JEN_UDMA_ERR_CONF_RECONFIG_CONFIRM_REQUEST:
                            sendParamReconfigBroadcast(ERR_CODE_CONF_RECONFIG_CONFIRM_REQUEST);
                            break;
                        case UspDma.JEN_UDMA_ERR_CONF_RECONFIG_CONFIRM_ACK:
                            sendParamReconfigBroadcast(ERR_CODE_CONF_RECONFIG_CONFIRM_ACK);
                            break;
                        case UspDma.JEN_UDMA_ERR_CONF_RECONFIG_REQUEST_NOTIFY:
                            sendParamReconfigBroadcast(ERR_CODE_CONF_RECONFIG_REQUEST_NOTIFY);
                            break;
                        default:
                            break;
                    }
                    break;
                case UspDma.JEN_UDMA_NTY_UPGRADE_RET:
                    // An absent field defaults to 4, which is neither 0 nor a mapped code, so it
                    // is reported to the controller as 255.
                    int code = msg.getUint(UspDma.JEN_UDMA_IE_UPGRADE_NONAUTH_RET, 4);
                    // Code 0 means an update is offered, so fields 14 to 20 are read as the title,
                    // description, download URLs, signature, client version and file size and
                    // handed to the controller.
                    if (code == 0) {
                        String title = msg.getString(14);
                        String desc = msg.getString(15);
                        String versionUrl = msg.getString(16);
                        String patchVersionUrl = msg.getString(17);
                        String hashSignature = msg.getString(19);
                        String clientVersion = msg.getString(20);
                        int fileSize = msg.getUint(18, 4);
                        UpgradeController.notifyNewVersion(clientVersion, title, desc, versionUrl, patchVersionUrl, fileSize, hashSignature);
                    } else {
                        // Only codes 1 and 3 map to specific results, 0 and 1; any other code,
                        // including the default 4, is reported as 255.
                        int res = 255;
                        switch (code) {
                            case 1:
                                res = 0;
                                break;
                            case 3:
                                res = 1;
                                break;
                            default:
                                break;
                        }
                        UpgradeController.onCheckResult(res);
                    }
                    break;
                default:
                    break;
            }
            return 0;
        }
    };

    /**
     * Turns message type 211 into a system notify broadcast whose text comes from string field
     * 220; all other types are ignored. initialApi registers sciSysCallback but not this handler.
     */
    private static UspSysCb sysNotifyCallback = new UspSysCb() {
        public int onRecvMsg(UspMessage msg) {
            switch (msg.getMsg()) {
                case 211:
                    String notify = msg
                            .getString(220);
                    SciLog.d("LoginApi", "sciSysCbRecvNotifyMsg notify:"
                            + notify);
                    Intent intent = new Intent(
                            SysApi.EVENT_SYS_RECV_NOTIFY_MSG);
                    intent.putExtra(SysApi.PARAM_SYS_NOTIFY_EVENT,
                            notify);
                    localBroadcastManager.sendBroadcast(intent);
                    break;
                default:
                    break;
            }
            return 0;
        }
    };
    /**
     * Callback set handed to SciSysCb in initialApi. The server status methods only return 0,
     * while notify and MWI events become the same broadcasts that the message-based handlers send.
     */
    private static SciSysCb.Callback sciSysCallback = new SciSysCb.Callback() {

        @Override
        public int sciSysCbServerTempUnavailable(long dwReason) {
            return 0;
        }

        @Override
        public int sciSysCbServerConnected() {
            return 0;
        }

        @Override
        public int sciSysCbRecvNotifyMsg(String pcNotify) {
            SciLog.d("LoginApi", "sciSysCbRecvNotifyMsg notify event old:"
                    + pcNotify);
            Intent intent = new Intent(SysApi.EVENT_SYS_RECV_NOTIFY_MSG);
            intent.putExtra(SysApi.PARAM_SYS_NOTIFY_EVENT, pcNotify);
            localBroadcastManager.sendBroadcast(intent);
            return 0;
        }

        @Override
        public int sciSysCbMwiComing() {
            SciLog.d("LoginApi", "sciSysCbMwiComing start old interface");
            Intent intent = new Intent(MwiApi.EVENT_SYS_MWI_RECV_MSG);
            localBroadcastManager.sendBroadcast(intent);
            return 0;
        }

        @Override
        public int sciSysCbServerDisconnected(long dwReason) {
            return 0;
        }

        // Resolves a host name from the hosts.xml asset rather than DNS. The result goes into
        // ips[0], so callers must pass an array of at least one element; ips is left unchanged
        // when no entry matches or parsing fails, and 0 is returned in all cases.
        @Override
        public int sciSysCbQueryIpByName(String host, String[] ips) {
            InputStream inputStream = null;
            try {
                inputStream = mContext.getResources().getAssets()
                        .open("hosts.xml");
                DocumentBuilderFactory dbFactory = DocumentBuilderFactory
                        .newInstance();
                dbFactory.setValidating(false);
                DocumentBuilder dBuilder = dbFactory.newDocumentBuilder();
                Document doc = dBuilder.parse(inputStream);
                NodeList nList = doc.getDocumentElement().getElementsByTagName(
                        "host");
                // Walks the host entries in document order and stops at the first whose name text
                // equals the requested host exactly, case included.
                for (int i = 0; i < nList.getLength(); i++) {
                    Element nElement = (Element) nList.item(i);
                    Node nodeName = nElement.getElementsByTagName("name")
                            .item(0);
                    Node nodessAddress = nElement
                            .getElementsByTagName("address").item(0);
                    // Entries missing a name or address element, or whose element has no text
                    // child, are skipped rather than aborting the lookup.
                    if (nodeName == null || nodessAddress == null
                            || nodeName.getFirstChild() == null
                            || nodessAddress.getFirstChild() == null) {
                        continue;
                    }

                    if (nodeName.getFirstChild().getNodeValue().equals(host)) {
                        ips[0] = nodessAddress.getFirstChild().getNodeValue();
                        break;
                    }
                }
            } catch (Exception e) {
                SciLog.e("LoginApi", "Read hosts.xml failed", e);
            } finally {
                // The stream is closed in finally so that it is released even when parsing throws
                // partway through.
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (Exception e) {
                    SciLog.e("LoginApi", "InputStream close failed", e);
                }
            }
            return 0;
        }
        
        // Asks ScreenActionUtil to refresh its foreground check first, then reads the state that
        // check left behind, so the answer reflects the moment of the call.
        public boolean sysCbChkIfAppOnForeGround(){
            boolean bOnForeground = false;
            ScreenActionUtil.getInstance(mContext).onForegroundChk();
            bOnForeground = ScreenActionUtil.getInstance(mContext).getbLastOnForeground();
            SciLog.d("LoginApi", "sysCbChkIfAppOnForeGround bOnForeground = " + bOnForeground);
            return bOnForeground;
        }

    };

    /**
     * Returns true when the tips screen should show: either this SIM has no successful-login flag
     * yet or the tips version has changed. A changed version is saved at once, so the next call no
     * longer sees it as changed. An empty or null country code, or a missing context, leaves the
     * flag false, so the result is then true.
     */
    public static boolean isNeedGoToTips(String countryCode) {
        SharedPreferences preferences;

        boolean firstLogon = false;
        boolean versionChanged = ClientApi.isTipsVersionChanged();
        if (versionChanged) {
            ClientApi.saveCurTipVersion(SysApi.TIPS_VERSION);
        }

        if (countryCode != null && countryCode.length() > 0) {
            if (mContext == null) {
                SciLog.d("LoginApi", "hadLogined() faled, mContext = null");
            } else {
                preferences = mContext.getSharedPreferences(SysApi.SETTING_CONFIG,
                        Context.MODE_PRIVATE);
                // flag written by setImsiLoginStatus2 after a successful login
                String hasLogined = SciSys.encryptData(getImsiFromSim());
                firstLogon = preferences.getBoolean(hasLogined, false);
            }
        }
        return !firstLogon || versionChanged;

    }

    /**
     * Only acts when accounts are created automatically: it flags the current SIM as logged in and
     * stores an auto-login, remember-password, verified config for the current user.
     */
    public static void saveLoginSuccessInfo() {
        if (!ClientApi.isAutoCreateAccount()) {
            return;
        }

        String imsi = getImsiFromSim();
        setImsiLoginStatus2(imsi, true);

        LoginCfg loginCfg = new LoginCfg();
        loginCfg.isAutoLogin = true;
        loginCfg.isRememberPassword = true;
        loginCfg.isVerified = true;
        LoginApi.setCurrentUserLoginCfg(loginCfg);
        SciLog.d("LoginApi", "saveLoginSuccessInfo() end.");
    }


    /**
     * Deletes the user's configuration files and clears this SIM's logged-in flag, so a later
     * isNeedGoToTips call returns true again.
     */
    public static void clearUserCfg(){
        SciCfg.clearCfgFilesForUser();
        String imsi = getImsiFromSim();
        setImsiLoginStatus2(imsi, false);
        SciLog.d("LoginApi", "clearUserCfg() end.");
    }

    /**
     * Writes the flag under the encrypted IMSI key with commit, which writes synchronously, so a
     * following read sees the new value. Without a context nothing is stored.
     */
    private static void setImsiLoginStatus2(String imsi, boolean status) {
        if (mContext == null) {
            SciLog.d("LoginApi", "setImsiLoginStatus() faled, mContext = null");
            return;
        }

        mContext.getSharedPreferences(SysApi.SETTING_CONFIG,
                Context.MODE_PRIVATE).edit()
                .putBoolean(SciSys.encryptData(imsi), status).commit();
    }

    /**
     * Logs in using the SIM's IMSI as the user name, reading the IMSI from the SIM when null is
     * passed. Returns RESULT_COUNTRY_CODE_ERROR when the country code is empty, RESULT_IMSI_ERROR
     * when no IMSI or device id can be found, and otherwise RESULT_OK, whether or not a login
     * message was sent.
     */
    public static int loginWithImsi(String countryCode, String imsi) {
        int ret = RESULT_OK;
        UserInfo info = null;

        // As in the two-argument login, the default mode is used when no config is stored.
        long dmmode = defaultLoginMode;
        String config = LoginApi.getConfig(0, Integer.MAX_VALUE);
        if (!TextUtils.isEmpty(config)) {
            // A stored config that is not numeric makes Long.valueOf throw NumberFormatException.
            dmmode = Long.valueOf(config);
        }
        SciLog.d("LoginApi", "loginWithImsi dmmode = "+dmmode);

        if (imsi == null){
            imsi = getImsiFromSim();
        }
        if(dmmode == httpLoginMode){
            info = getUserInfo(imsi);
            UserInfo lastUserInfo;
            lastUserInfo = getLastUserInfo();
            // In HTTP mode, a remembered last user with no stored profile for this IMSI is treated
            // as a SIM change: the configuration file is deleted, the last user is reset and a
            // relogin disconnect is broadcast instead of logging in.
            if (lastUserInfo != null && !TextUtils.isEmpty(lastUserInfo.username) && (info == null || info.username == null)){
                SciLog.d("LoginApi","send startchangeuserBroadcast in http mode");

                //delete file first
                String filePath = FileUtils.getAppPath(mContext) +"/config/configs.xml";
                FileUtils.deleteFile(filePath);
                SciLog.d("LoginApi","delete"+ filePath + "ok");

                //receive change new imsi, change to initialstate
                SciLogin.initLastUserInfo();
                Intent intent = new Intent(LoginApi.EVENT_LOGIN_STATUS_CHANGED);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                int oldStatus = SciSys.getServerLoginStatus();
                intent.putExtra("old_status", oldStatus);
                intent.putExtra("new_status", 2);
                intent.putExtra("reason", ERR_CODE_AUTH_FAILED_RELOGIN);
                localBroadcastManager.sendBroadcast(intent);
                return RESULT_OK;
            }
            else{
                String clearFileParam = SciCfg.getDmParam(DM_VERS_VERSION);
                // The validity is reset to "0" unless the stored version is -1, -2 or -3 or a
                // restart has asked to keep the current validity.
                if (!clearFileParam.equals("-1") && !clearFileParam.equals("-2") && !clearFileParam.equals("-3") && !isRestartConfigValidity()){
                    SciCfg.setDmParam(DM_VERS_VALIDITY, "0");
                }
                // Must run before login is sent, because it pushes the IMSI, IMEI and network
                // codes the HTTP configuration uses.
                setDeviceInfo(mContext);
            }
        }
        // The country code is checked only after the HTTP-mode steps, so an empty code still
        // deletes files or sets device info before RESULT_COUNTRY_CODE_ERROR is returned.
        if (countryCode != null && countryCode.length() > 0) {
            if (imsi == null || imsi.length() <= 0) {
                boolean isMainDevice = isMainDevice(mContext);
                // A secondary device in HTTP mode has no IMSI of its own, so the device id stands
                // in as the user name; every other case without an IMSI fails.
                if(!isMainDevice && dmmode == httpLoginMode){
                    TelephonyManager tm = (TelephonyManager) mContext
                            .getSystemService(Context.TELEPHONY_SERVICE);
                    imsi = tm.getDeviceId();
                    if (imsi == null || imsi.length() <= 0) {
                        ret = RESULT_IMSI_ERROR;
                    }
                }else{
                    ret = RESULT_IMSI_ERROR;
                }

            }

            if (ret == RESULT_OK) {
                SciLog.d("LoginApi", "getImsiUserInfo() enter, countryCode = " + countryCode + ", imsi.length = " + imsi.length());
                info = new UserInfo();
                info.countryCode = countryCode;
                info.username = imsi;

                String imsiPassword = null;
                if (imsi != null && imsi.length() > 0){
                    SciLog.d("LoginApi", "getImsiPassword() entry, imsi is " + imsi.substring(0,5));
                    String[] tempPwd = new String[1];
                    // The stack returns 0 when it has a password for this IMSI; otherwise the
                    // login goes out with a null password.
                    if (SciCfg.getPasswordByImsi(imsi, tempPwd) == 0) {
                        imsiPassword = tempPwd[0];
                    }
                }

                info.password = imsiPassword;
                // The one-argument login always sets remember-password and auto-login.
                login(info);
            }

        } else {
            ret = RESULT_COUNTRY_CODE_ERROR;
        }

        return ret;
    }

    /**
     * Upper bound on user name, password, app key and access token lengths; a value of 129
     * characters is rejected with only a log line.
     */
    private static int maxAccountLength = 128;

    /**
     * Minimal login used by loginWithImsi: it skips the checks of the two-argument version and
     * always logs in with remember-password and auto-login on. A null userInfo is only logged.
     */
    public static void login(UserInfo userInfo) {
        if (userInfo == null) {
            SciLog.e("LoginApi", "login failed userInfo is null");
            return;
        }
        int instanceID = UspSys.getInitialInstanceId();

        SciLoginUserInfo sciloginUserInfo = new SciLoginUserInfo();
        SciCfgLogin sciloginCfg = new SciCfgLogin();

        sciloginUserInfo.countryCode = userInfo.countryCode;
        sciloginUserInfo.areaCode = userInfo.areaCode;
        sciloginUserInfo.passWord = userInfo.password;
        sciloginUserInfo.userName = userInfo.username;
        sciloginUserInfo.authName = userInfo.authname;
        sciloginCfg.remPass = 1;
        sciloginCfg.autoLogin = 1;

        // Frees the previous login object before allocating a new one, so repeated logins do not
        // accumulate objects and the message below targets the fresh id.
        if (loginObjId > 0) {
            UspLogin.objFree(loginObjId);
        }
        loginObjId = UspLogin.objAlloc(instanceID, 0);
        SysApi.NetUtils.netConnect(mContext, false);
        // The parameters are handed to the stack before the login message, because the login task
        // uses them once the message arrives.
        SciLogin.loginSetPara(sciloginUserInfo, sciloginCfg);

        UspMessage msg = new UspMessage(instanceID, UspPid.JPID_ULOGIN, 0, loginObjId, UspLogin.JEN_ULGN_MSG_USER_LOGIN);
        msg.addUint(UspLogin.JEN_ULGN_IE_B_AUTO_LOGIN, (sciloginCfg.autoLogin == 1) ? 1 : 0);
        msg.send();
    }

    /**
     * Full login: it checks the allowed login time first, then validates the inputs, then in HTTP
     * mode prepares the DM configuration and MSISDN before sending the login message with
     * auto-login and verified flags.
     */
    public static void login(UserInfo userInfo, LoginCfg loginCfg) {

        SciLog.d("LoginApi", "user login");
        int instanceID = UspSys.getInitialInstanceId();

        long dmmode = defaultLoginMode;
        String config = LoginApi.getConfig(0, Integer.MAX_VALUE);
        if (!TextUtils.isEmpty(config)) {
            dmmode = Long.valueOf(config);
        }
        // A non-zero time check stops the login and broadcasts status 3 to 3 with reason 43; this
        // happens before the null checks, so it fires even for null arguments.
        if (SciCfg.checkLoginTime() != 0) {
            Intent intent = new Intent(
                    LoginApi.EVENT_LOGIN_STATUS_CHANGED);
            intent.putExtra("old_status", 3);
            intent.putExtra("new_status", 3);
            intent.putExtra("reason", 43);
            localBroadcastManager.sendBroadcast(intent);
            return;
        }

        if (userInfo == null || loginCfg == null) {
            SciLog.e("LoginApi", "login failed userInfo or loginCfg is null");
            return;
        }
        // A null user name or one longer than 128 characters is rejected; a null password is
        // allowed, but one longer than 128 is rejected.
        if (userInfo.username == null
                || userInfo.username.length() > maxAccountLength) {
            SciLog.e("LoginApi", "login failed userInfo username is incorrect");
            return;
        }
        if (userInfo.password != null
                && userInfo.password.length() > maxAccountLength) {
            SciLog.e("LoginApi", "login failed userInfo password is incorrect");
            return;
        }

        if(dmmode == httpLoginMode){
            String clearFileParam = SciCfg.getDmParam(DM_VERS_VERSION);
            if (!clearFileParam.equals("-1") && !clearFileParam.equals("-2") && !clearFileParam.equals("-3") && !isRestartConfigValidity()){
                SciCfg.setDmParam(DM_VERS_VALIDITY, "0");
            }
            // The MSISDN is the country code plus the user name unless the name already starts
            // with the code; for example country code 44 with name 7700900123 gives 447700900123,
            // while name 447700900123 is used as is.
            if (userInfo.username.startsWith(userInfo.countryCode)) {
                SciLog.d("LoginApi", "login msisdn = "+userInfo.username);
                SciCfg.setMsisdn(userInfo.username);
            } else {
                String msisdn = userInfo.countryCode+userInfo.username;
                SciLog.d("LoginApi", "login msisdn = "+msisdn);
                SciCfg.setMsisdn(msisdn);
            }
            setDeviceInfo(mContext);
        }

        SciLoginUserInfo sciloginUserInfo = new SciLoginUserInfo();
        SciCfgLogin sciloginCfg = new SciCfgLogin();


        sciloginUserInfo.countryCode = userInfo.countryCode;
        sciloginUserInfo.areaCode = userInfo.areaCode;
        sciloginUserInfo.passWord = userInfo.password;
        sciloginUserInfo.userName = userInfo.username;
        sciloginUserInfo.authName = userInfo.authname;
        sciloginCfg.remPass = loginCfg.isRememberPassword ? 1 : 0;
        sciloginCfg.autoLogin = loginCfg.isAutoLogin ? 1 : 0;
        // Verified comes from the caller's config here, but the message field below takes its
        // value from SciLogin.getVerify() after loginSetPara.
        sciloginCfg.verified = loginCfg.isVerified? 1 : 0;


        if (loginObjId > 0) {
            UspLogin.objFree(loginObjId);
        }
        loginObjId = UspLogin.objAlloc(instanceID, 0);
        SysApi.NetUtils.netConnect(mContext, false);
        SciLogin.loginSetPara(sciloginUserInfo, sciloginCfg);

        UspMessage msg = new UspMessage(instanceID, UspPid.JPID_ULOGIN,
                0, loginObjId, UspLogin.JEN_ULGN_MSG_USER_LOGIN);
        msg.addUint(UspLogin.JEN_ULGN_IE_B_AUTO_LOGIN, (sciloginCfg.autoLogin == 1) ? 1 : 0);
        msg.addUint(UspLogin.JEN_ULGN_IE_B_VERIFIED, (SciLogin.getVerify()) ? 1 : 0);
        msg.send();
    }

    /**
     * Logs in with an app key and access token instead of a user name: the key must be non-null,
     * and neither value may exceed 128 characters. auto must not be null, since it is unboxed when
     * the message is built.
     */
    public static void login(String key, String token, Boolean auto) {

        SciLog.d("LoginApi", "user login with app key and access token.");
        int instanceID = UspSys.getInitialInstanceId();
        if (key == null || key.length() > maxAccountLength) {
            SciLog.e("LoginApi", "login failed appKey is incorrect");
            return;
        }
        if (token != null && token.length() > maxAccountLength) {
            SciLog.e("LoginApi", "login failed accessToken is incorrect");
            return;
        }

        if (loginObjId > 0) {
            UspLogin.objFree(loginObjId);
        }
        loginObjId = UspLogin.objAlloc(instanceID, 0);
        SysApi.NetUtils.netConnect(mContext, false);

        // The login config is reinitialised before the key and token are stored, and both are
        // stored before the login message goes out.
        SciLogin.initLoginCfg();

        SciCfg.setAppKey(key);
        SciCfg.setAccessToken(token);


        // here start login process, send message to login
        UspMessage msg = new UspMessage(instanceID, UspPid.JPID_ULOGIN,
                0, loginObjId, UspLogin.JEN_ULGN_MSG_USER_LOGIN);
        msg.addUint(UspLogin.JEN_ULGN_IE_B_AUTO_LOGIN, auto ? 1 : 0);
        msg.send();
    }

    /**
     * Sends a refresh for the current login object; it relies on a prior login having set
     * loginObjId, which is otherwise 0.
     */
    public static void pushRefreshRegister() {
        int instanceID = UspSys.getInitialInstanceId();
        UspMessage msg = new UspMessage(instanceID, UspPid.JPID_ULOGIN,
                0, loginObjId, UspLogin.JEN_ULGN_MSG_USER_REFRESH);
        msg.send();
    }

    /**
     * Clears the stored verified flag before asking the stack to log out, so a later auto-login
     * does not reuse the old verification.
     */
    public static void logout() {
        SciLog.d("LoginApi", "user logout");
        int instanceID = UspSys.getInitialInstanceId();
        // cancel validity
        SciCfgLogin cfg = SciCfg.getSciLoginCfg();
        cfg.verified = 0;
        SciCfg.setSciLoginCfg(cfg);

        UspMessage msg = new UspMessage(instanceID, UspPid.JPID_ULOGIN,
                0, loginObjId, UspLogin.JEN_ULGN_MSG_USER_LOGOUT);
        msg.send();
    }

    /**
     * Returns the stack's result code for deleting the stored user unchanged.
     */
    public static int delUser(String username) {
        return SciLogin.delUser(username);
    }

    /**
     * Copies the stack's last user into a UserInfo, or returns null when there is none. The
     * password is copied only when that user's config has remember-password set, so otherwise it
     * stays null.
     */
    public static UserInfo getLastUserInfo() {
        UserInfo userInfo = null;
        SciLoginUserInfo sciUserInfo = SciLogin.getLastUserInfo();
        if (sciUserInfo != null) {
            userInfo = new UserInfo();
            userInfo.countryCode = sciUserInfo.countryCode;
            userInfo.areaCode = sciUserInfo.areaCode;
            userInfo.username = sciUserInfo.userName;
            userInfo.authname = sciUserInfo.authName;
            LoginCfg loginCfg = getLastUserLoginCfg();
            if (loginCfg != null&&loginCfg.isRememberPassword) {
                userInfo.password = sciUserInfo.passWord;
            }
            SciLog.d("LoginApi", "getLastUserInfo userInfo.username:"
                    + userInfo.username);
        }
        return userInfo;
    }

    /**
     * Converts the stack's numeric flags to booleans: each flag is true only when it equals 1, and
     * null is returned when there is no last user.
     */
    public static LoginCfg getLastUserLoginCfg() {
        LoginCfg loginCfg = null;
        SciCfgLogin sciLoginCfg = SciLogin.getLastUserLoginCfg();
        if (sciLoginCfg != null) {
            loginCfg = new LoginCfg();
            loginCfg.isRememberPassword = sciLoginCfg.remPass == 1L;
            loginCfg.isAutoLogin = sciLoginCfg.autoLogin == 1L;
            loginCfg.isVerified = sciLoginCfg.verified == 1L;
        }
        return loginCfg;
    }

    /**
     * True only when a last user exists and its verified flag equals 1.
     */
    public static boolean isLastUserVerified() {
        SciCfgLogin sciLoginCfg = SciLogin.getLastUserLoginCfg();
        if (sciLoginCfg != null && sciLoginCfg.verified == 1L) {
            return true;
        } else {
            return false;
        }
    }

    public static String[] getAllUsers() {
        return SciLogin.getAllUser();
    }

    /**
     * Returns null for an empty name or an unknown user. As with getLastUserInfo, the password is
     * included only when that user's config remembers it.
     */
    public static UserInfo getUserInfo(String username) {
        UserInfo userInfo = null;
        if (!TextUtils.isEmpty(username)) {
            SciLoginUserInfo sciUserInfo = SciLogin.getUserInfo(username);
            if (sciUserInfo != null) {
                userInfo = new UserInfo();
                userInfo.countryCode = sciUserInfo.countryCode;
                userInfo.areaCode = sciUserInfo.areaCode;
                userInfo.username = sciUserInfo.userName;
                userInfo.authname = sciUserInfo.authName;
                LoginCfg loginCfg = getUserLoginCfg(username);
                if (loginCfg != null && loginCfg.isRememberPassword) {
                    userInfo.password = sciUserInfo.passWord;
                }
            }
        }
        return userInfo;
    }

    /**
     * Unlike the other user getters, this copies the current user's password without checking the
     * remember-password flag.
     */
    public static UserInfo getCurUserInfo(){
        UserInfo userInfo = null;
        SciLoginUserInfo sciUserInfo = SciCfg.getCurUserInfo();
        if (sciUserInfo != null) {
            userInfo = new UserInfo();
            userInfo.countryCode = sciUserInfo.countryCode;
            userInfo.areaCode = sciUserInfo.areaCode;
            userInfo.username = sciUserInfo.userName;
            userInfo.authname = sciUserInfo.authName;
            userInfo.password = sciUserInfo.passWord;
        }
        return userInfo;
    }

    /**
     * Returns null for an empty name or a user the stack does not know; each flag is true only
     * when its stored value equals 1.
     */
    public static LoginCfg getUserLoginCfg(String username) {
        LoginCfg loginCfg = null;
        if (!TextUtils.isEmpty(username)) {
            SciCfgLogin sciLoginCfg = SciLogin.getUserLoginCfg(username);
            if (sciLoginCfg != null) {
                loginCfg = new LoginCfg();
                loginCfg.isRememberPassword = sciLoginCfg.remPass == 1L;
                loginCfg.isAutoLogin = sciLoginCfg.autoLogin == 1L;
                loginCfg.isVerified = sciLoginCfg.verified == 1L;
            }
        }
        return loginCfg;
    }

    /**
     * Reports connected only when the stack's server login status equals 1; any other status
     * counts as not connected.
     */
    public static boolean isImsConnected() {
        SciLog.d("LoginApi",
                "server login status: " + SciSys.getServerLoginStatus());
        if (1 == SciSys.getServerLoginStatus()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns null when there is no context, no telephony service, or an empty subscriber id. The
     * success log shows only the encrypted form of the IMSI.
     */
    public static String getImsiFromSim() {
        if (mContext == null) {
            return null;
        }

        TelephonyManager tm = (TelephonyManager) mContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            String imsi = tm.getSubscriberId();
            if (imsi != null && imsi.length() > 0) {
                SciLog.d("LoginApi", "getImsi success, imsi is "+SciSys.encryptData(imsi));
                return imsi;
            }
        }

        SciLog.d("LoginApi", "getImsi failed");
        return null;
    }

    /**
     * Stops at the first setter that fails, so when the key cannot be set the token is not
     * touched.
     */
    public static int setOauthInfo(String key, String token) {
        // set application key
        if (SciCfg.setAppKey(key) != 0) {
            SciLog.e("SA", "setOauthInfo: set application key failed");
            return 1;
        }
        if (SciCfg.setAccessToken(token) != 0) {
            SciLog.e("SA", "setOauthInfo: set application access token failed");
            return 1;
        }
        return 0;
    }

    /**
     * Pushes device details into the stack configuration for HTTP-mode logins. On a device that is
     * not the main one the IMSI is dropped, which leaves the MCC and MNC empty.
     */
    private static void setDeviceInfo(Context context) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = tm.getSubscriberId();
        String imei = tm.getDeviceId();
        if(!isMainDevice(context)){
            imsi = null;
        }
        SciCfg.setImsi(imsi);
        SciCfg.setImei(imei);

        String devType = "Tablet";
        SciCfg.setDevType(devType);

        String strModel = Build.MODEL;
        // remove blank space
        strModel = strModel.replace(" ", "");
        if (strModel.length() > 10) {
            strModel = strModel.substring(0, 10);
        }
        String vendor = Build.MANUFACTURER;
        // The vendor gets the same treatment cut to four characters, so "Acme Corp" becomes
        // "Acme".
        vendor = vendor.replace(" ", "");
        if (vendor.length() > 4) {
            vendor = vendor.substring(0, 4);
        }
        SciCfg.setTerminalVendor(vendor);
        SciCfg.setTerminalModel(strModel);

        String strBuilder= Build.VERSION.RELEASE;
        SciCfg.setTerminalSWVer(strBuilder);
        // clientVersion must be set through setClientVersion beforehand, or null is stored.
        SciLog.d("LoginApi", "setClientVersion = "+clientVersion);
        SciCfg.setClientVersion(clientVersion);

        String language = Locale.getDefault().getLanguage();
        if(language!=null){
            SciCfg.setDmLanguage(language);
        }
        String mcc="";
        String mnc="";

        // countries whose MNC has three digits
        String mEXTRA_MCC[] = new String[]{"302", "310", "311", "316", "338", "346", "722", "732"};


        // MCC is the first three IMSI digits and MNC the next two, or three when the MCC is
        // listed; for example IMSI 001011234567890 gives MCC 001 and MNC 01, and 3101501234567
        // gives MCC 310 and MNC 150.
        if (imsi != null&&imsi.length()>6) {
            mcc = imsi.substring(0,3);
            mnc = imsi.substring(3, 5);
            for (String str : mEXTRA_MCC) {
                SciLog.d("LoginApi", "setDeviceInfo: special country:" + str);
                if(str.equals(mcc)){
                    mnc=imsi.substring(3, 6);
                    break;
                }
            }
        }
        SciCfg.setMCC(mcc);
        SciCfg.setMNC(mnc);


        String dmip = SciLogin.getCfgValue(1,Integer.MAX_VALUE);

        SciLog.d("LoginApi", "setDeviceInfo: dmip:" + dmip + " imsi = " + imsi + " mnc = " + mnc);
        // The configuration host is filled in only when item 1 is null, empty or a single space; a
        // two-digit MNC is padded with a leading zero, so MNC 01 appears as mnc001 in the host
        // name.
        if(" ".equals(dmip) || dmip==null || dmip.length()==0){
            if(2 == mnc.length()){
                SciLogin.setCfgValue(1, Integer.MAX_VALUE, "config.rcs.mnc0"+mnc+".mcc"+mcc+".pub.3gppnetwork.org");
            }else{
                SciLogin.setCfgValue(1, Integer.MAX_VALUE, "config.rcs.mnc"+mnc+".mcc"+mcc+".pub.3gppnetwork.org");
            }
        }

    }

    /**
     * A missing context or a missing preference both count as the main device, so the default is
     * true.
     */
    private static boolean isMainDevice(Context context){
        if (context != null) {
            SharedPreferences preferences = context.getSharedPreferences(
                    SysApi.SETTING_CONFIG, Context.MODE_PRIVATE);
            return preferences.getBoolean("key_is_main_device",true);
        }
        return true;
    }

    /**
     * When true, both login paths skip resetting the DM validity to "0".
     */
    public static boolean isRestartConfigValidity() {
        return restartConfigValidity;
    }

    public static void setRestartConfigValidity(boolean restartConfigValidity) {
        _LoginApi.restartConfigValidity = restartConfigValidity;
    }

    private static boolean restartConfigValidity = false;

    /**
     * Stored for setDeviceInfo, so it takes effect only on the next HTTP-mode login.
     */
    public static void setClientVersion(String clientVersion) {
        _LoginApi.clientVersion = clientVersion;
    }

    private static String clientVersion;
}
