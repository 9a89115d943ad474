/*
 * Callbacks for an upgrade check's progress: start, checking, URL or XML errors, timeout,
 * downloading, and finish with the resulting UpgradeBean.
 */
package com.base.upgrade;

public interface CheckListener {

    /**
     * 开始检查
     */
    void startCheck();

    /**
     * 正在检查
     */
    void checking();

    /**
     * 下载链接错误
     */
    void errorUrl(String url);

    /**
     * xml解析错误
     */
    void errorXml(String xml);

    /**
     * 请求超时
     */
    void timeOut();

    void downloading();

    /**
     * 完成
     */
    void finish(UpgradeBean upgradeBean);

}
