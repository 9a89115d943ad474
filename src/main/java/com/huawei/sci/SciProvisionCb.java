package com.huawei.sci;

/**
 * Forwards provisioning results of the native stack to the registered listener; with none set
 * they are dropped.
 */
public class SciProvisionCb {
    private static Callback mCallback = null;

    public interface Callback {
        void sciProvCbPostProvisionResult(int scOpType, int scStatus, String showMsg);
    }

    public static void setCallback(Callback callback) {
        mCallback = callback;
    }

    public static void provCbPostProvisionResult(int scOpType, int scStatus, String showMsg) {
        if (mCallback != null) {
            mCallback.sciProvCbPostProvisionResult(scOpType, scStatus, showMsg);
        }
    }
}
