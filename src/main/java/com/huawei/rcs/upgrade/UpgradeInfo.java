package com.huawei.rcs.upgrade;

import java.io.Serializable;

/**
 * Upgrade package information.
 *
 */
public class UpgradeInfo implements Serializable {

    /** 版本号. */
    private String newVersion;

    /** 下载地址. */
    private String urlStr;

    /** 下载地址MD5. */
    private String urlMd5;

    /** 第二个下载地址. */
    private String url2Str;

    /** 第二个下载地址MD5. */
    private String url2Md5;

    /** 是否强制升级. */
    private int forceUpgradeFlag;

    /** 新版本说明. */
    private String newVersionDesc;

    /**
     * 构造方法.
     *
     * @param newVersion 版本号
     * @param urlStr 下载地址
     * @param urlMd5 下载地址MD5
     * @param url2Str 第二个下载地址
     * @param url2Md5 第二个下载地址MD5
     * @param forceUpgradeFlag 是否强制升级
     * @param newVersionDesc 新版本说明
     */
    protected UpgradeInfo(String newVersion,
                          String urlStr,
                          String urlMd5,
                          String url2Str,
                          String url2Md5,
                          int forceUpgradeFlag,
                          String newVersionDesc) {
        // Protected, so only this package or subclasses build instances; receivers read them from
        // the broadcast extra.
        super();
        this.newVersion = newVersion;
        this.urlStr = urlStr;
        this.urlMd5 = urlMd5;
        this.url2Str = url2Str;
        this.url2Md5 = url2Md5;
        // Compare against UpgradeApi.STATUS_FORCED_UPDATE (1) to detect a forced upgrade.
        this.forceUpgradeFlag = forceUpgradeFlag;
        this.newVersionDesc = newVersionDesc;
    }

    /**
     * Get version.
     *
     * @return version
     */
    public String getNewVersion() {
        // Instances travel inside an Intent as a Serializable extra; every field type must stay
        // serializable or putExtra will fail at runtime.
        return newVersion;
    }

    /**
     * Get download URL.
     *
     * @return download URL
     */
    public String getUrlStr() {
        return urlStr;
    }

    /**
     * Get download URL MD5.
     *
     * @return download URL MD5
     */
    public String getUrlMd5() {
        return urlMd5;
    }

    /**
     * Get 2nd download URL.
     *
     * @return 2nd download URL
     */
    public String getUrl2Str() {
        return url2Str;
    }

    /**
     * Get 2nd download URL MD5.
     *
     * @return 2nd download URL MD5
     */
    public String getUrl2Md5() {
        return url2Md5;
    }

    /**
     * Get force upgrade flag.
     *
     * @return force upgrade flag
     */
    public int getForceUpgradeFlag() {
        return forceUpgradeFlag;
    }

    /**
     * Get new version description.
     *
     * @return new version description
     */
    public String getNewVersionDesc() {
        return newVersionDesc;
    }
}
