package com.huawei.rcs.caasomp;

import com.huawei.usp.UspOmp;

/**
 * The OMP (operation and maintenance) module of the CaaS SDK: started once, then given the
 * plugins its login needs (11 IM, 110 CTA, 4096 VC).
 */
public class CaasOmp {

    public static int init() {
        return UspOmp.initial();
    }

    public static int addPlugin(int pluginId) {
        return UspOmp.loginAddPlugin(pluginId);
    }
}
