package com.huawei.rcs.contact;

import com.huawei.rcs.log.LogApi;
import com.huawei.sci.SciCapqCb;

import java.io.Serializable;

/**
 * 表示联系人的某个能力值。<br>
 * 
 * 
 */
public final class ContactCapability implements Serializable {

    /**
     * 某能力对应的电话号码（包含国家码）。
     */
    private String onlyNumber;

    /**
     * 某能力对应的用户标识（一般是sip uri）。
     */
    private String uri;

    /**
     * 当前服务状态，用于表示联系人是否开户。<br>
     */
    private int activeStatus;

    /**
     * 在联系人的在线状态。<br>
     */
    private int realStatus;

    /**
     * 与联系人的终端协同能力级别。<br>
     */
    private int rcsType;

    /**
     * 更新此能力的时间戳。<br>
     */
    private long lastCheckTime;

    /**
     * 是否支持文本消息功能。<br>
     * true表示支持文本消息功能 false表示不支持文本消息功能
     */
    private boolean supportsIm;

    /**
     * 是否支持文件传输功能。<br>
     * true表示支持文件传输功能 false表示不支持文件传输功能
     */
    private boolean supportsFt;

    /**
     * 是否支持文件共享功能。<br>
     * true表示支持文件共享功能 false表示不支持文件共享功能
     */
    private boolean supportsIs;

    /**
     * 是否支持视频共享功能。<br>
     * true表示支持视频共享功能 false表示不支持视频共享功能
     */
    private boolean supportsVs;

    /**
     * 是否位置共享功能。<br>
     * true表示支持位置共享功能 false表示不支持位置共享功能
     */
    private boolean supportsSp;

    /**
     * 是否订阅地理位置信息。<br>
     * true表示支持订阅地理位置信息功能 false表示不支持订阅地理位置信息功能
     */
    private boolean supportsDp;

    /**
     * 是否支持多终端功能。<br>
     * true表示支持多终端功能 false表示不支持多终端功能
     */
    private boolean supportsMt;

    /**
     * 是否支持互通的cs_call功能。<br>
     * true表示支持互通的cs_call功能 false表示不支持互通的cs_call功能
     */
    private boolean supportsCs;

    /**
     * 是否支持音频加密功能。<br>
     * true表示支持音频加密功能 false表示不支持音频加密功能
     */
    private boolean supportsAc;

    /**
     * 是否支持视频加密功能。<br>
     * true表示支持视频加密功能 false表示不支持视频加密功能
     */
    private boolean supportsVc;

    /**
     * 是否支持SMS消息的能力。<br>
     * true表示支持SMS消息的能力 false表示不支持SMS消息的能力
     */
    private boolean supportsSms;

    /**
     * 是否支持地理位置信息功能 。<br>
     * true表示支持地理位置信息功能 false表示不支持地理位置信息功能
     */
    private boolean supportsLs;

    /**
     * 是否支持允许陌生人加入黑名单 。<br>
     * true表示支持允许陌生人加入黑名单 false表示不支持允许陌生人加入黑名单
     */
    private boolean supportsNab;

    /**
     * 是否支持报刊杂志功能。<br>
     * true表示支持报刊杂志功能 false表示不支持报刊杂志功能
     */
    private boolean supportsPs;

    /**
     * 文件传输是否支持http传输
     */
    private boolean supportsFtViaHttp;

    /**
     * 是否支持BarCycle
     */
    private boolean supportsBarCycle;

    private int origin;

    /**
     * @param onlyNumber
     *            the only_number to set
     */
    public void setOrigin(int origin) {
        this.origin = origin;
    }

    public void setOnlyNumber(String onlyNumber) {
        this.onlyNumber = onlyNumber;
    }

    /**
     * @param uri
     *            the uri to set
     */
    public void setUri(String uri) {
        this.uri = uri;
    }

    /**
     * @return the uri
     */
    public String getUri() {
        return uri;
    }

    /**
     * @param activeStatus
     *            the activeStatus to set
     */
    public void setActiveStatus(int activeStatus) {
        this.activeStatus = activeStatus;
    }

    /**
     * @return the activeStatus
     */
    public int getActiveStatus() {
        return activeStatus;
    }

    /**
     * @param realStatus
     *            the realStatus to set
     */
    public void setRealStatus(int realStatus) {
        this.realStatus = realStatus;
    }

    /**
     * @return the realStatus
     */
    public int getRealStatus() {
        return realStatus;
    }

    /**
     * @param rcsType
     *            the rcsType to set
     */
    public void setRcsType(int rcsType) {
        this.rcsType = rcsType;
    }

    /**
     * @return the rcsType
     */
    public int getRcsType() {
        return rcsType;
    }

    /**
     * @param lastCheckTime
     *            the lastCheckTime to set
     */
    public void setLastCheckTime(long lastCheckTime) {
        this.lastCheckTime = lastCheckTime;
    }

    /**
     * @return the lastCheckTime
     */
    public long getLastCheckTime() {
        return lastCheckTime;
    }

    /**
     * @param supportsIm
     *            the supportsIm to set
     */
    public void setSupportsIm(boolean supportsIm) {
        this.supportsIm = supportsIm;
    }

    /**
     * @return the supportsIm
     */
    public boolean isSupportsIm() {
        return supportsIm;
    }

    /**
     * @param supportsFt
     *            the supportsFt to set
     */
    public void setSupportsFt(boolean supportsFt) {
        this.supportsFt = supportsFt;
    }

    /**
     * @return the supportsFt
     */
    public boolean isSupportsFt() {
        return supportsFt;
    }

    /**
     * @param supportsFtViaHttp
     *            the supportsFtViaHttp to set
     */
    public void setSupportsFtViaHttp(boolean supportsFtViaHttp) {
        this.supportsFtViaHttp = supportsFtViaHttp;
    }

    /**
     * @return the supportsFtViaHttp
     */
    public boolean isSupportsFtViaHttp() {
        return supportsFtViaHttp;
    }

    /**
     * @param supportsIs
     *            the supportsIs to set
     */
    public void setSupportsIs(boolean supportsIs) {
        this.supportsIs = supportsIs;
    }

    /**
     * @return the supportsIs
     */
    public boolean isSupportsIs() {
        return supportsIs;
    }

    /**
     * @param supportsVs
     *            the supportsVs to set
     */
    public void setSupportsVs(boolean supportsVs) {
        this.supportsVs = supportsVs;
    }

    /**
     * @return the supportsVs
     */
    public boolean isSupportsVs() {
        return supportsVs;
    }

    /**
     * @param supportsSp
     *            the supportsSp to set
     */
    public void setSupportsSp(boolean supportsSp) {
        this.supportsSp = supportsSp;
    }

    /**
     * @return the supportsSp
     */
    public boolean isSupportsSp() {
        return supportsSp;
    }

    /**
     * @param supportsDp
     *            the supportsDp to set
     */
    public void setSupportsDp(boolean supportsDp) {
        this.supportsDp = supportsDp;
    }

    /**
     * @return the supportsDp
     */
    public boolean isSupportsDp() {
        return supportsDp;
    }

    /**
     * @param supportsMt
     *            the supportsMt to set
     */
    public void setSupportsMt(boolean supportsMt) {
        this.supportsMt = supportsMt;
    }

    /**
     * @return the supportsMt
     */
    public boolean isSupportsMt() {
        return supportsMt;
    }

    /**
     * @param supportsCs
     *            the supportsCs to set
     */
    public void setSupportsCs(boolean supportsCs) {
        this.supportsCs = supportsCs;
    }

    /**
     * @return the supportsCs
     */
    public boolean isSupportsCs() {
        return supportsCs;
    }

    /**
     * @param supportsAc
     *            the supportsAc to set
     */
    public void setSupportsAc(boolean supportsAc) {
        this.supportsAc = supportsAc;
    }

    /**
     * @return the supportsAc
     */
    public boolean isSupportsAc() {
        return supportsAc;
    }

    /**
     * @param supportsVc
     *            the supportsVc to set
     */
    public void setSupportsVc(boolean supportsVc) {
        this.supportsVc = supportsVc;
    }

    /**
     * @return the supportsVc
     */
    public boolean isSupportsVc() {
        return supportsVc;
    }

    /**
     * @param supportsSms
     *            the supportsSms to set
     */
    public void setSupportsSms(boolean supportsSms) {
        this.supportsSms = supportsSms;
    }

    /**
     * @return the supportsSms
     */
    public boolean isSupportsSms() {
        return supportsSms;
    }

    /**
     * @param supportsLs
     *            the supportsLs to set
     */
    public void setSupportsLs(boolean supportsLs) {
        this.supportsLs = supportsLs;
    }

    /**
     * @return the supportsLs
     */
    public boolean isSupportsLs() {
        return supportsLs;
    }

    /**
     * @param supportsNab
     *            the supportsNab to set
     */
    public void setSupportsNab(boolean supportsNab) {
        this.supportsNab = supportsNab;
    }

    /**
     * @return the supportsNab
     */
    public boolean isSupportsNab() {
        return supportsNab;
    }

    /**
     * @param supportsPs
     *            the supportsPs to set
     */
    public void setSupportsPs(boolean supportsPs) {
        this.supportsPs = supportsPs;
    }

    /**
     * @return the supportsPs
     */
    public boolean isSupportsPs() {
        return supportsPs;
    }

    /**
     * @param supportsBarCycle
     *            the supportsBarCycle to set
     */
    public void setSupportsBarCycle(boolean supportsBarCycle) {
        this.supportsBarCycle = supportsBarCycle;
    }

    /**
     * @return the supportsBarCycle
     */
    public boolean isSupportsBarCycle() {
        return supportsBarCycle;
    }

    /**
     * 返回ContactCapability的拷贝
     * 
     * @param capability
     *            原实例
     * @return 拷贝实例
     */
    public static ContactCapability copy(ContactCapability capability) {
        // A null source yields null rather than an empty instance, so setters that copy through
        // here can clear a field by passing null.
        if (capability == null) {
            return null;
        }

        // Every field is copied one by one; a field added to this class must also be added here or
        // copies will silently drop it.
        ContactCapability neo = new ContactCapability();
        neo.onlyNumber = capability.onlyNumber;
        neo.uri = capability.uri;
        neo.activeStatus = capability.activeStatus;
        neo.realStatus = capability.realStatus;
        neo.rcsType = capability.rcsType;
        neo.lastCheckTime = capability.lastCheckTime;
        neo.supportsIm = capability.supportsIm;
        neo.supportsFt = capability.supportsFt;
        neo.supportsIs = capability.supportsIs;
        neo.supportsVs = capability.supportsVs;
        neo.supportsSp = capability.supportsSp;
        neo.supportsDp = capability.supportsDp;
        neo.supportsMt = capability.supportsMt;
        neo.supportsCs = capability.supportsCs;
        neo.supportsAc = capability.supportsAc;
        neo.supportsVc = capability.supportsVc;
        neo.supportsSms = capability.supportsSms;
        neo.supportsLs = capability.supportsLs;
        neo.supportsNab = capability.supportsNab;
        neo.supportsPs = capability.supportsPs;
        neo.supportsFtViaHttp = capability.supportsFtViaHttp;
        neo.supportsBarCycle = capability.supportsBarCycle;
        return neo;
    }

    /**
     * Overwrites every field, including realStatus, from a presence notification; a null
     * capability leaves this instance unchanged and only logs. stCap is read without a null check,
     * so a notification with a null stCap throws.
     */
    public void updateFromPresInfo(String number, SciCapqCb.BUDDY_PRES_NTY_INFO capability) {
        if (capability != null) {

            // The number comes from the caller, not from the notification, while the uri comes
            // from pcBuddyURI.
            this.onlyNumber = number;
            this.uri = capability.pcBuddyURI;
            this.activeStatus = capability.iActiveStatus;
            this.realStatus = capability.iRealStatus;
            this.rcsType = capability.iRCSType;
            this.lastCheckTime = capability.iLastCheckTime;
            this.supportsIm = capability.stCap.bIsSuptIm;
            this.supportsFt = capability.stCap.bIsSuptFt;
            this.supportsIs = capability.stCap.bIsSuptIs;
            this.supportsVs = capability.stCap.bIsSuptVs;
            this.supportsSp = capability.stCap.bIsSuptSp;
            this.supportsDp = capability.stCap.bIsSuptDp;
            this.supportsMt = capability.stCap.bIsSuptMt;
            this.supportsCs = capability.stCap.bIsSuptCs;
            this.supportsAc = capability.stCap.bIsSuptAc;
            this.supportsVc = capability.stCap.bIsSuptVc;
            this.supportsSms = capability.stCap.bIsSuptSms;
            this.supportsLs = capability.stCap.bIsSuptLs;
            this.supportsNab = capability.stCap.bIsSuptNab;
            this.supportsPs = capability.stCap.bIsSuptPs;
            this.supportsFtViaHttp = capability.stCap.bIsSuptFTvHTTP;
            this.supportsBarCycle = capability.stCap.bIsSuptBarCycle;
            LogApi.i("Contact_BO_Capability", "updataCapabilityByPresInfo only_number : " + this.onlyNumber);
            LogApi.i("Contact_BO_Capability", "updataCapabilityByPresInfo iRealStatus : " + capability.iRealStatus);
        } else {
            LogApi.d("Contact_BO_Capability", "updataCapabilityByPresInfo capability is null.");
        }
    }

    /**
     * Unlike updateFromPresInfo, realStatus is not touched here, so the value from the last
     * presence update (or the default 0) is kept. A null capability leaves every field unchanged.
     */
    public void updateFromCapInfo(String number, String pcuri, SciCapqCb.CAP_INFO capability) {
        if (capability != null) {
            this.onlyNumber = number;
            // The uri is taken from the separate pcuri argument because it is not read from
            // CAP_INFO.
            this.uri = pcuri;
            this.activeStatus = capability.iActiveStatus;
            this.rcsType = capability.iRCSType;
            this.lastCheckTime = capability.iLastCheckTime;
            this.supportsIm = capability.stCap.bIsSuptIm;
            this.supportsFt = capability.stCap.bIsSuptFt;
            this.supportsIs = capability.stCap.bIsSuptIs;
            this.supportsVs = capability.stCap.bIsSuptVs;
            this.supportsSp = capability.stCap.bIsSuptSp;
            this.supportsDp = capability.stCap.bIsSuptDp;
            this.supportsMt = capability.stCap.bIsSuptMt;
            this.supportsCs = capability.stCap.bIsSuptCs;
            this.supportsAc = capability.stCap.bIsSuptAc;
            this.supportsVc = capability.stCap.bIsSuptVc;
            this.supportsSms = capability.stCap.bIsSuptSms;
            this.supportsLs = capability.stCap.bIsSuptLs;
            this.supportsNab = capability.stCap.bIsSuptNab;
            this.supportsPs = capability.stCap.bIsSuptPs;
            this.supportsFtViaHttp = capability.stCap.bIsSuptFTvHTTP;
            this.supportsBarCycle = capability.stCap.bIsSuptBarCycle;
        } else {
            LogApi.d("Contact_BO_Capability", "updataCapabilityByCapInfo capability is null.");
        }
    }
}
