package com.lorvatec.compression;

/**
 * SDK settings: the application's key and channel (set by MonitoringAgent.initLorvatec) and the
 * address the collected records are uploaded to.
 */
public final class Constants {
    public static String appKeyValue = "";
    public static String channel = "";
    /** Upload address of the monitoring server */
    public static String uploadUrl = "http://sdk.lorvatec.example/upload";
}
