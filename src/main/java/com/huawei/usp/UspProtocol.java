package com.huawei.usp;

/**
 * UspProtocol, help class for initial sip, mqtt etc., Usp API
 */
public class UspProtocol {

    //
    // 内部函数
    //
    private static native int init();
    private static native int destroy();

    //
    // API function
    //

    /**
     * Usp protocol initial
     */
    public static int initial() {
        // Load the library before calling the native init.
        UspSys.loadLibrary("uspprotocol");
        
        return init();
    }

    /**
     * Usp protocol deactivate
     */
    public static int deactivate() {
        // Pairs with initial.
        return destroy();
    }
}
