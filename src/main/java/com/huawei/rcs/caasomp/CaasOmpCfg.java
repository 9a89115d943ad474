package com.huawei.rcs.caasomp;

import com.huawei.usp.UspCfg;
import com.huawei.usp.UspSys;

/**
 * The OMP configuration: 0 server ip, 1 server port, 2 app key, 3 account, 4 password.
 */
public class CaasOmpCfg {

    public static int setString(int cfgName, String value) {
        return new UspCfg(UspSys.getInitialInstanceId(), UspCfg.JUCFG_OMP).setString(cfgName, value);
    }

    public static int setUint(int cfgName, int value) {
        return new UspCfg(UspSys.getInitialInstanceId(), UspCfg.JUCFG_OMP).setUint(cfgName, value);
    }
}
