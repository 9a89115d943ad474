package com.huawei.rcs.tls;

import com.huawei.rcs.system.TlsHelper;
import com.huawei.sci.SciDefaultTls;

/**
 * Tls Helper for the default TLS of the stack.
 */
public class DefaultTlsHelper implements TlsHelper {
    @Override
    public int load() {
        // SciDefaultTls loads its libraries when the class is first used, before load runs.
        return SciDefaultTls.load();
    }
}
