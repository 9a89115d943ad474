package com.huawei.usp;

/**
 * Loads the uspwatcher library through UspSys.loadLibrary, so it honours any library path set by
 * UspSys.initial. Call it after UspSys.initial if a custom path is used.
 */
public class UspWatcher {
    /**
     * initial
     *
     * @return 返回值
     */
    public static int initial() {
        // The return value is always 0, and a load failure surfaces only as the exception thrown
        // by System.load or System.loadLibrary.
        UspSys.loadLibrary("uspwatcher");
        return 0;
    }

    /**
     * 启动
     *
     * @param path    路径
     * @param uiMode  模式
     * @return 返回错误码
     */
    public static native int start(String path, int uiMode);

    /**
     * 停止
     *
     * @return 返回错误码
     */
    public static native int stop();

    /**
     * 导出
     *
     * @param uiPid 进程ID
     * @param path  路径
     * @return 返回错误码
     */
    public static native int export(int uiPid, String path);
}
