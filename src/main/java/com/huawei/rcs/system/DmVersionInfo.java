package com.huawei.rcs.system;

/**
 * The DM version the client reports, as SysApi.setDMVersion hands it to the stack.
 */
public class DmVersionInfo {
    private final String versionInfo;

    public DmVersionInfo(String versionInfo) {
        this.versionInfo = versionInfo;
    }

    public String getVersionInfo() {
        return versionInfo;
    }
}
