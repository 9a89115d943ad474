package com.huawei.rcs.log;

/**
 * What an uploaded log is filed under, so that it can be found: the account, the device and the
 * client version.
 */
public class LogFileInfo {
    public String account;
    public String deviceId;
    public String clientVersion;
}
