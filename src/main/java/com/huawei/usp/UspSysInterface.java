package com.huawei.usp;

/**
 * Optional host hooks for UspSys.initial. When supplied, sendMessage is expected to deliver to
 * UspSys.driveMsg.
 */
public interface UspSysInterface {
    /**
     * 加载so库
     */
    void loadThirdLibrary();

    /**
     * 获取so路径
     *
     * @return 执行结果
     */
    String getLibPath();

    /**
     * 发送消息
     *
     * @param uiTag 标识
     * @param objMsg 消息
     * @return 执行结果
     */
    int sendMessage(int uiTag, final Object objMsg);
}
