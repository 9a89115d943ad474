/*
 * Holds app-wide static defaults for the device login and the current device id.
 */
package com.quabera.video.monitor.utils;

public class SystemValue {
    public static String deviceName = "admin"; // the default value
    public static String devicePass = "888888"; //the default value
    public static String deviceId = null;
}
