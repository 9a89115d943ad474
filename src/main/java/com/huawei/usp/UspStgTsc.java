package com.huawei.usp;

/**
 * UspStg, help class for initial tsc, tsm etc., Usp API
 */
public class UspStgTsc {


    //
    // 内部函数
    //
    private static native int load();

    //
    // API function
    //

    /**
     * Usp stg-tsc initial
     */
    public static int initial() {
        // The libraries load in this order, with uspstg before uspstgtsc, and keeping that order
        // is required before load runs.
        UspSys.loadLibrary("tscsvn");        
        UspSys.loadLibrary("tsm");
        UspSys.loadLibrary("uspstg");
        UspSys.loadLibrary("uspstgtsc");
        
        // Returns the native load result.
        return load();
    }
 }
