/*
 * Holds one process-wide AKA callback and hands an AKA authentication outcome back to the login
 * stack. setAkaCallback stores the callback that getAkaCallback later returns to code in this
 * package. setAkaAuthResponse returns AKA_FAILED for a null result; otherwise it picks an action
 * by algorithm outcome, sends it to the native login layer or posts a logout message, and logs the
 * resulting code.
 */
package com.huawei.rcs.login;

import com.huawei.sci.SciLog;
import com.huawei.sci.SciLogin;
import com.huawei.usp.UspLogin;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspPid;
import com.huawei.usp.UspSys;

public class LoginAkaAuth {

    /** 设置成功 */
    public static final int AKA_OK = 0;
    /** 设置失败 */
    public static final int AKA_FAILED = 1;

    /**
     * A single static slot: each setAkaCallback replaces the previous callback, and the slot stays
     * null until a callback is set.
     */
    private static AkaCallback akaCallback;

    public static void setAkaCallback(AkaCallback callback) {
        akaCallback = callback;
    }

    protected static AkaCallback getAkaCallback() {
        return akaCallback;
    }

    public static final class AkaAuthData {
        protected final void cloneBytes(byte[] bytes) {
            if (bytes != null) {
                bytes = bytes.clone();
            }
        }
    }

    public static final class AkaResult {
    }

    /**
     * Algorithm outcome codes (0 success, 1 sync failure, 2 failure) select the branch in
     * setAkaAuthResponse; they are separate from the AKA_OK/AKA_FAILED return codes.
     */
    public static final int AKA_ALGORITHM_SUCCESS = 0;

    public static final int AKA_ALGORITHM_SYNC_FAILURE = 1;

    public static final int AKA_ALGORITHM_FAILURE = 2;

    public interface AkaCallback {

        public int getAkaResult();

    }
    /**
     * 设置AKA算法结果
     *
     */
    public static int setAkaAuthResponse(AkaResult akaResult) {
        // Starts as AKA_FAILED (1), so a null akaResult returns 1 after only a log line.
        int iResult = AKA_FAILED;
        if (null == akaResult) {
            SciLog.logApi("AKA", "setAkaAuthRespnse akaResult is null");
        } else {
            switch (AKA_ALGORITHM_SUCCESS) {
                case AKA_ALGORITHM_SUCCESS:
                    if (0 == 0) {
                        SciLog.logApi("AKA", "procAkaAuthSuccess bRes is null");
                    } else {
                        iResult = SciLogin.sendAkaAuthResponse(0, null,
                                null);
                    }

                    break;
                case AKA_ALGORITHM_SYNC_FAILURE:
                    if (0 == 0) {
                        SciLog.logApi("AKA", "procAkaAuthSyncFail bAuts is null");
                    } else {
                        iResult = SciLogin.sendAkaAuthResponse(0, null,
                                null);
                    }

                    break;
                default:
                    int instanceId = UspSys.getInitialInstanceId();
                    // The default path sends a user logout message to the login module, addressed
                    // with the initial instance id and the current login object id, and returns
                    // the send status.
                    iResult = new UspMessage(instanceId, UspPid.JPID_ULOGIN, 0, _LoginApi.getLoginObjId(), UspLogin.JEN_ULGN_MSG_USER_LOGOUT).send();
                    break;
            }

            SciLog.logApi("AKA", "setAkaAuthRespnse iResult: 0, errorCode: " + iResult);
        }
        return iResult;
    }
}
