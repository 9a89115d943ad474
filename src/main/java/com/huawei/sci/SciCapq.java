/*
 * Bridges Java code and two native libraries for capability and presence handling. capqInital must
 * run first: it asks SciSys to load the libraries, calls native init, switches off detailed buddy
 * logging and creates the single worker thread that the three capqAsync methods queue native buddy
 * tasks onto. The capqDb and capqCb static methods forward each call to whatever
 * SciCapqCb.Callback is registered at that moment, returning 1, or false, when none is set. The
 * remaining members are static native declarations and groups of int codes.
 */
package com.huawei.sci;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SciCapq {

    /**
     * The steps run in a fixed order: both loadLib calls come before init, the first native call,
     * and the executor is built last. The result of init is returned unchanged, but the logging
     * switch and executor creation happen whatever init returns, so even a nonzero result leaves
     * the capqAsync methods usable.
     */
    public static int capqInital() {

        SciSys.loadLib("pres");
        SciSys.loadLib("sci_capq");

        int nRet = init();

        setPrintBuddyDetailLog(false);

        // The executor exists only after this line, so any capqAsync call made before capqInital
        // finds mExecutorService null and throws NullPointerException.
        startNewThread();

        return nRet;
    }

    /**
     * Each forwarder below reads SciCapqCb.mCallback at call time, so a callback registered or
     * replaced later takes effect on the next call with no re-initialisation; with no callback the
     * method only returns 1.
     */
    public static int capqDbClear() {
        return SciCapqCb.mCallback != null ? SciCapqCb.mCallback.sciCapqDbClear() : 1;
    }

    /**
     * The stCapInfo array is handed over as the same reference, so anything the callback stores
     * into its elements is visible to the caller after return; the same holds for every array
     * parameter passed through below.
     */
    public static int capqDbReadCapInfo(long dwCookie, String pcUri, SciCapqCb.CAP_INFO[] stCapInfo) {
        return SciCapqCb.mCallback != null ? SciCapqCb.mCallback.sciCapqDbReadCapInfo(dwCookie,  pcUri, stCapInfo) : 1;
    }

    public static int capqDbWriteCapInfo(long dwCookie, String pcUri, SciCapqCb.CAP_INFO stCapInfo) {
        return SciCapqCb.mCallback != null ? SciCapqCb.mCallback.sciCapqDbWriteCapInfo(dwCookie,  pcUri, stCapInfo) : 1;
    }

    public static int capqDbWriteUserInfo(long dwCookie, String pcUri, SciCapqCb.USER_INFO stUserInfo, SciCapqCb.CAP_INFO stCapInfo) {
        return SciCapqCb.mCallback != null ? SciCapqCb.mCallback.sciCapqDbWriteUserInfo(dwCookie,  pcUri, stUserInfo, stCapInfo) : 1;
    }

    public static int capqDbReadAllContactInfo() {
        return SciCapqCb.mCallback != null ? SciCapqCb.mCallback.sciCapqDbReadAllContactInfo() : 1;
    }

    public static int capqDbReadAllBuddyInfo() {
        return SciCapqCb.mCallback != null ? SciCapqCb.mCallback.sciCapqDbReadAllBuddyInfo() : 1;
    }

    public static int capqDbReadBuddyInfo(SciCapqCb.BUDDY_PRES_DB_INFO[] arrBuddyInfo) {
        return SciCapqCb.mCallback != null ? SciCapqCb.mCallback.sciCapqDbReadBuddyInfo(arrBuddyInfo) : 1;
    }

    public static int capqDbWriteBuddyInfo(SciCapqCb.BUDDY_PRES_DB_INFO[] arrBuddyInfo) {
        return SciCapqCb.mCallback != null ? SciCapqCb.mCallback.sciCapqDbWriteBuddyInfo(arrBuddyInfo) : 1;
    }

    public static int capqDbWriteMyInfo(String pcMyUri, SciCapqCb.MY_PRES_DB_INFO stMyInfo) {
        return SciCapqCb.mCallback != null ? SciCapqCb.mCallback.sciCapqDbWriteMyInfo(pcMyUri, stMyInfo) : 1;
    }

    public static int capqDbReadMyInfo(String pcMyUri, SciCapqCb.MY_PRES_DB_INFO[] stMyInfo) {
        return SciCapqCb.mCallback != null ? SciCapqCb.mCallback.sciCapqDbReadMyInfo(pcMyUri, stMyInfo) : 1;
    }

    public static int capqDbRefreshOffline() {
        return SciCapqCb.mCallback != null ? SciCapqCb.mCallback.sciCapqDbRefreshOffline() : 1;
    }

    public static int capqCbNtyClear() {
        return SciCapqCb.mCallback != null ? SciCapqCb.mCallback.sciCapqCbNtyClear() : 1;
    }

    public static int capqCbNtyPeerCapInfo(long dwCookie, String pcUri, SciCapqCb.CAP_INFO stCapInfo) {
        return SciCapqCb.mCallback != null ? SciCapqCb.mCallback.sciCapqCbNtyPeerCapInfo(dwCookie, pcUri, stCapInfo) : 1;
    }

    public static int capqCbNtyPeerUserInfo(long dwCookie, String pcUri, SciCapqCb.USER_INFO stUserInfo,
                                     SciCapqCb.CAP_INFO stCapInfo) {
        return SciCapqCb.mCallback != null ? SciCapqCb.mCallback.sciCapqCbNtyPeerUserInfo(dwCookie, pcUri, stUserInfo, stCapInfo) : 1;
    }

    public static int capqCbBatFinishNty() {
        return SciCapqCb.mCallback != null ? SciCapqCb.mCallback.sciCapqCbBatFinishNty() : 1;
    }

    /**
     * This name and CapqCbPresenceRulesOperRst start with a capital C, unlike their neighbours,
     * yet both forward to lower-case sciCapqCb methods; the spelling is part of the public method
     * name and must be used as it stands.
     */
    public static int CapqCbNtyGetPhotoResult(long dwCookie, long dwStateCode, String pcPeerUri, String pcFilePath) {
        return SciCapqCb.mCallback != null ? SciCapqCb.mCallback.sciCapqCbNtyGetPhotoResult(dwCookie, dwStateCode, pcPeerUri, pcFilePath) : 1;
    }

    public static int capqCbNtyBuddyInfo(SciCapqCb.BUDDY_PRES_NTY_INFO[] arrPresInfo) {
        return SciCapqCb.mCallback != null ? SciCapqCb.mCallback.sciCapqCbNtyBuddyInfo(arrPresInfo) : 1;
    }

    public static int capqCbNtyMyInfo(SciCapqCb.MY_PRES_NTY_INFO stNtyInfo) {
        return SciCapqCb.mCallback != null ? SciCapqCb.mCallback.sciCapqCbNtyMyInfo(stNtyInfo) : 1;
    }

    /**
     * With no callback this returns false rather than 1; it is the only forwarder in this class
     * with a boolean result.
     */
    public static boolean capqCbFindIfInContact(String pcUri, String[] pcContactUri) {
        return SciCapqCb.mCallback != null ? SciCapqCb.mCallback.sciCapqCbFindIfInContact(pcUri, pcContactUri) : false;
    }

    public static int capqCbPresOperRst(long dwCookie, long dwType, String pcUri, String pcGrpName, long dwStatCode) {
        return SciCapqCb.mCallback != null ? SciCapqCb.mCallback.sciCapqCbPresOperRst(dwCookie, dwType, pcUri, pcGrpName, dwStatCode) : 1;
    }

    public static int capqCbRcvAddBuddyReq(String pcBuddyNumber, String pcNickName) {
        return SciCapqCb.mCallback != null ? SciCapqCb.mCallback.sciCapqCbRcvAddBuddyReq(pcBuddyNumber, pcNickName) : 1;
    }

    public static int CapqCbPresenceRulesOperRst(long dwCookie, int iNtyType, long dwStatCode, long aBufId) {
        return SciCapqCb.mCallback != null ? SciCapqCb.mCallback.sciCapqCbPresenceRulesOperRst(dwCookie, iNtyType, dwStatCode, aBufId) : 1;
    }

    public static int capqCbNtyRefreshOffline() {
        return SciCapqCb.mCallback != null ? SciCapqCb.mCallback.sciCapqCbNtyRefreshOffline() : 1;
    }

    /////////thread

    private static ExecutorService mExecutorService = null;

    /**
     * One thread means every task queued through the capqAsync methods runs one after another in
     * submission order, never at the same time as another queued task.
     */
    private static void startNewThread() {
        mExecutorService = Executors.newSingleThreadExecutor();
    }

    /**
     * Returns 0 at once, before the task has run, and the native result is discarded, so 0 means
     * only that the task was queued. For example, calling this with true and then
     * capqAsyncDbDealPres runs buddyTaskWriteDb(true) to completion before buddyTaskDealPres
     * starts.
     */
    public static int capqAsyncDbWrite(boolean bTimeOut) {

        // The anonymous Runnable can capture bTimeOut because the parameter is never reassigned,
        // which makes it effectively final.
        Runnable command = new Runnable() {

            @Override
            public void run() {
                buddyTaskWriteDb(bTimeOut);
            }
        };

        mExecutorService.execute(command);

        return 0;
    }

    /**
     * Same pattern as capqAsyncDbWrite, but for buddyTaskDealPres; it shares the same queue, so it
     * waits behind any task queued earlier.
     */
    public static int capqAsyncDbDealPres() {

        Runnable command = new Runnable() {

            @Override
            public void run() {
                buddyTaskDealPres();
            }
        };

        mExecutorService.execute(command);

        return 0;
    }

    /**
     * Same pattern again for buddyTaskDealBuddyLoad, on the same single thread.
     */
    public static int capqAsyncDbDealBuddyLoad() {

        Runnable command = new Runnable() {

            @Override
            public void run() {
                buddyTaskDealBuddyLoad();
            }
        };

        mExecutorService.execute(command);

        return 0;

    }

    /**
     * The native declarations from here on have no Java body; each needs a matching native symbol
     * once the libraries are loaded, otherwise its first call throws UnsatisfiedLinkError.
     */
    public static native int batchSetBuddyInfo(SciCapqCb.BUDDY_PRES_DB_INFO[] arrBuddyInfo, boolean bNotify);

    /**
     * The three buddyTask methods are public, so they can also be called directly on the caller's
     * thread, which skips the single-thread queue and the ordering it gives.
     */
    public static native int buddyTaskWriteDb(boolean bTimeOut);

    public static native int buddyTaskDealBuddyLoad();

    public static native int buddyTaskDealPres();

    public static native int setPrintBuddyDetailLog(boolean bDetail);

    ///// PRES public native methods start.
    public static native int init();

    public static native boolean supportCabDiscovery();

    public static native int destroy();

    public static native int query(long dwCookie, String pcNumber, boolean bMustResend);

    public static native boolean getDispControl(long dwCookie);

    public static native int uploadMyInfo(long dwCookie, String pcMyURI);

    public static native int getPresenceRules(long dwCookie, String pcMyURI);

    public static native int delPresenceRules(long dwCookie, String pcMyURI);

    public static native int putPresenceRules(long dwCookie, String pcMyURI, int iRulesType);

    public static native int optionQuery(long iCookie, String pcNumber);

    public static native int getServicesNumber(String[] pcServicesNumber);

    public static native int addBuddy(long dwCookie, String pcBuddyURI, String pcNickName, String pcGrpName);

    public static native int rmvBuddy(long dwCookie, String pcBuddyURI, String pcGrpName);

    public static native int addBlkBuddy(long dwCookie, String pcBuddyURI, String pcBlkGrpName);

    public static native int rmvBlkBuddy(long dwCookie, String pcBuddyURI);

    public static native int rmvOneBuddyForLLT(String pcBuddyURI);

    public static native int setBuddyNickName(long dwCookie, String pcBuddyURI, String pcBuddyNickName, String pcGrpName);

    public static native int addGrp(long dwCookie, String pcGrpName, String pcPriLevel);

    public static native int rmvGrp(long dwCookie, String pcGrpName);

    public static native int refuseBuddy(long dwCookie, String pcBuddyURI);

    public static native String getCfgValue(int iCfgType, int iCfgId);

    public static native int setCfgValue(int iCfgType, int iCfgId, String pcCfgValue);

    public static native int getPhotoFromServer(long dwCookie, String pcBuddyURI);

    public static native int batchSetContactInfo(SciCapqCb.CAP_READ_NUMBERS_INFO[] arrCapsReadNumbers, boolean bUseCapTable);

    public static native int rmvOneRevokeForLL(String pcBuddyURI);

    public static native int notifyCsCallState(String pcBuddyURI, int iState);

    public static native int startBatRcsUserDiscovery();

    /**
     * The constants below are plain ints grouped by prefix, and values repeat across groups
     * (MAIN_ADDR and MAJOR_SERVICES_NUMBER are both 0), so a value has meaning only together with
     * its group; the compiler does not stop a code from one group being passed where another is
     * expected.
     */
    public static final int EN_CPS_CFG_MAIN_ADDR = 0;

    public static final int EN_CPS_CFG_BACKUP_ADDR = 1;

    public static final int EN_CPS_CFG_MAJOR_SERVICES_NUMBER = 0;

    public static final int EN_CPS_CFG_MAJOR_BUDDY_DISCOVER_MODE = 1;

    public static final int EN_CPS_CFG_MAJOR_BUDDY_DISCOVER_USER_SET = 2;

    public static final int EN_CPS_CFG_MAJOR_BUDDY_DISCOVER_TYPE = 3;

    public static final int EN_CPS_CFG_MAJOR_BUDDY_DISCOVER_MESSAGE = 4;

    public static final int EN_CPS_CFG_MAJOR_XCAP_TYPE = 5;

    public static final int EN_CPS_CFG_MAJOR_XCAP_GROUP_SERVER_IP = 6;

    public static final int EN_CPS_CFG_MAJOR_XCAP_GROUP_SERVER_PORT = 7;

    public static final int EN_CPS_CFG_MAJOR_XCAP_AGENT_PROXY_IP = 8;

    public static final int EN_CPS_CFG_MAJOR_XCAP_AGENT_PROXY_PORT = 9;

    public static final int EN_CPS_CFG_MAJOR_PRES_POLLING_PERIOD = 10;

    public static final int EN_CPS_CFG_MAJOR_FT_ON_2G = 11;

    public static final int EN_CPS_CFG_MAJOR_OPTION_QUERY_PERIOD = 12;

    public static final int EN_CPS_CFG_MAJOR_OPTION_POLLING_PERIOD = 13;

    public static final int EN_CPS_CFG_MAJOR_OPTION_EXPIRES = 14;

    public static final int EN_CPS_CFG_MAJOR_RVK_DURATION = 15;

    public static final int EN_CPS_CFG_MAJOR_XCAP_ROOT = 16;

    public static final int EN_CPS_CFG_MAJOR_QUERY_TIMES_PER_SECOND = 17;

    public static final int EN_CPS_CFG_MAJOR_SUPPORT_ACTIVE_STATUS = 18;

    public static final int EN_CPS_CFG_MAJOR_SUPPORT_PRV_ACTIVE_STATUS = 19;

    public static final int EN_CPS_CFG_MAJOR_SUPPORT_BARCYCLE = 20;

    public static final int EN_CPS_CFG_MAJOR_SEND_OPTIONS_ONCALL = 21;

    public static final int EN_CPS_CFG_MAJOR_BATCH_QUERY_SECOND = 22;

    public static final int EN_CPS_CFG_MAJOR_REFRESH_OFFLINE_IF_DISCED = 23;

    /**
     * Equals Integer.MAX_VALUE, far above the MAJOR ids, which run from 0 to 23.
     */
    public static final int EN_CPS_CFG_MINOR_BUTT = 0x7FFFFFFF;

    public static final int EN_CPS_XCAP_TYPE_VALUE_HTTP = 0;

    public static final int EN_CPS_XCAP_TYPE_VALUE_HTTPS = 1;

    public static final int EN_CPS_XCAP_TYPE_VALUE_SVN = 2;

    public static final int EN_CPS_BUDDY_DISCOVER_MODE_VALUE_MANUAL = 0;

    public static final int EN_CPS_BUDDY_DISCOVER_MODE_VALUE_CFG = 1;

    public static final int EN_CPS_BUDDY_DISCOVER_MODE_VALUE_AUTO = 2;

    public static final int EN_CPS_BUDDY_DISCOVER_USER_SET_VALUE_MANUAL = 0;

    public static final int EN_CPS_BUDDY_DISCOVER_USER_SET_VALUE_AUTO = 1;

    public static final int EN_CPS_BUDDY_DISCOVER_TYPE_VALUE_OPTION = 0;

    public static final int EN_CPS_BUDDY_DISCOVER_TYPE_VALUE_MESSAGE = 1;

    public static final int EN_CPS_BUDDY_DISCOVER_TYPE_VALUE_CAB = 2;

    public static final int EN_CPS_BUDDY_DISCOVER_TYPE_VALUE_NONE = 3;

    public static final int EN_CAPQ_DISP_CONTROL_UPLOAD_MY_INFO = 0;

    public static final int EN_CAPQ_DISP_CONTROL_SHOW_ONLINE_LIST = 1;

    public static final int EN_CAPQ_PRES_UPLOAD_NOTE = 0;

    public static final int EN_CAPQ_PRES_UPLOAD_NICKNAME = 1;

    public static final int EN_CAPQ_PRES_UPLOAD_HOMEPAGE = 2;

    public static final int EN_CAPQ_PRES_UPLOAD_SOCIALNETWORK = 3;

    public static final int EN_CAPQ_PRES_UPLOAD_STATUS = 4;

    public static final int EN_CAPQ_PRES_UPLOAD_ICON = 5;

    /**
     * UPLOAD_BUT is 6 while LOCALNICKNAME below it is 7, so not every upload code lies below BUT.
     */
    public static final int EN_CAPQ_PRES_UPLOAD_BUT = 6;

    public static final int EN_CAPQ_PRES_UPLOAD_LOCALNICKNAME = 7;

    public static final int EN_CAPQ_CS_CALL_STATE_IDLE = 0;

    public static final int EN_CAPQ_CS_CALL_STATE_OFFHOOK = 1;

    public static final int EN_CAPQ_CS_CALL_STATE_INCOMING = 2;

    public static final int EN_CAPQ_CS_CALL_STATE_OUTGOING = 3;
}
