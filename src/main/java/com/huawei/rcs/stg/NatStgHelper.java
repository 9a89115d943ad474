package com.huawei.rcs.stg;

import com.huawei.rcs.system.StgHelper;
import com.huawei.usp.UspStg;

/**
 * Stg Helper for NAT traversal through the plain STG.
 */
public class NatStgHelper implements StgHelper {
    @Override
    public int load() {
        return UspStg.initial();
    }
}
