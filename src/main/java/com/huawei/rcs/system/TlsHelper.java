package com.huawei.rcs.system;

/**
 * Loads a TLS implementation into the stack; SysApi.loadTls returns what load returns (0 is
 * success).
 */
public interface TlsHelper {
    int load();
}
