package com.huawei.usp;

/**
 * UspStg, help class for initial svn, Usp API
 */
public class UspStgSvn {
    private static native int load();

    /**
     * Usp stg-svn initial
     */
    public static int initial() {
        // Same order as UspStgTsc: the svn tunnel before the stg base and its svn glue.
        UspSys.loadLibrary("tscsvn");
        UspSys.loadLibrary("uspstg");
        UspSys.loadLibrary("uspstgsvn");
        return load();
    }
}
