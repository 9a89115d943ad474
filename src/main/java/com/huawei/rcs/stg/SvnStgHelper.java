/*
 * Implements StgHelper so that load() initializes UspStgSvn and reports 0.
 */
package com.huawei.rcs.stg;

import com.huawei.rcs.system.StgHelper;
import com.huawei.usp.UspStgSvn;

/**
 * Stg Helper for SVN.
 */
public class SvnStgHelper implements StgHelper {
    @Override
    public int load()
    {
        // load() always returns 0, so a caller cannot see a failure from UspStgSvn.initial() in
        // the result.
        UspStgSvn.initial();
        return 0;
    }
}
