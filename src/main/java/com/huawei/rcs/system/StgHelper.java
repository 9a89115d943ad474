package com.huawei.rcs.system;

/**
 * Loads a secure tunnel (STG) implementation into the stack; SysApi.loadStg returns what load
 * returns (0 is success).
 */
public interface StgHelper {
    int load();
}
