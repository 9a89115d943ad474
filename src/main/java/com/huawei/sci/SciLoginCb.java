/*
 * Keeps one static listener for AKA authentication requests and hands it the pcRand and pcAutn
 * bytes, returning 1 when no listener is set.
 */
package com.huawei.sci;

public class SciLoginCb {
    private static Callback mCallback = null;

    public interface Callback {
        int sciLoginCbAkaAuth(byte[] pcRand, byte[] pcAutn);
    }

    public static void setCallback(Callback callback) {
        mCallback = callback;
    }

    public static int loginCbAkaAuth(byte[] pcRand, byte[] pcAutn) {
    	if(mCallback!=null)
    		return mCallback.sciLoginCbAkaAuth(pcRand, pcAutn);
    	else
    		return 1;
    }
}
