package com.cn21.ued.apm.record;

import java.util.Date;

/**
 * @ClassName :PageRecord
 * @Description: 页面记录
 */
public final class PageRecord
{
    private Date operaTime;
    private String appChannel;
    private String screenResolution;
    private String mark;
    private String productId;
    private String imeiMac;
    private String userId;
    private String apmId;
    private String createTime;
    private String appVersion;
    private String errorCode;
    private String osVersion;
    private String pageMark;
    private String pageName;
    private String phoneNum;
    private String imsi;
    private String brand;
    private String deviceName;
    private String netType;
    private String operator;
    private String longitude;
    private String latitude;
    private String processMemory;
    private String freeMemory;
    private String totalMemory;
    private String networkSignal;
    private String remainSpace;
    private String imei;
    private String mac;
    private String appKey;
    private String userName;
    private String appUserId;
    private String appOpenId;

    public Date getOperaTime()
    {
      return this.operaTime;
    }

    public String getAppChannel()
    {
      return this.appChannel;
    }

    public String getScreenResolution()
    {
      return this.screenResolution;
    }

    public String getMark()
    {
      return this.mark;
    }

    public String getProductId()
    {
      return this.productId;
    }

    public String getImeiMac()
    {
      return this.imeiMac;
    }

    public String getUserId()
    {
      return this.userId;
    }

    public String getApmId()
    {
      return this.apmId;
    }

    public String getCreateTime()
    {
      return this.createTime;
    }

    public String getAppVersion()
    {
      return this.appVersion;
    }

    public String getErrorCode()
    {
      return this.errorCode;
    }

    public String getOsVersion()
    {
      return this.osVersion;
    }

    public String getPageMark()
    {
      return this.pageMark;
    }

    public String getPageName()
    {
      return this.pageName;
    }

    public String getPhoneNum()
    {
      return this.phoneNum;
    }

    public String getImsi()
    {
      return this.imsi;
    }

    public String getBrand()
    {
      return this.brand;
    }

    public String getDeviceName()
    {
      return this.deviceName;
    }

    public String getNetType()
    {
      return this.netType;
    }

    public String getOperator()
    {
      return this.operator;
    }

    public String getLongitude()
    {
      return this.longitude;
    }

    public String getLatitude()
    {
      return this.latitude;
    }

    public String getProcessMemory()
    {
      return this.processMemory;
    }

    public String getFreeMemory()
    {
      return this.freeMemory;
    }

    public String getTotalMemory()
    {
      return this.totalMemory;
    }

    public String getNetworkSignal()
    {
      return this.networkSignal;
    }

    public String getRemainSpace()
    {
      return this.remainSpace;
    }

    public String getImei()
    {
      return this.imei;
    }

    public String getMac()
    {
      return this.mac;
    }

    public String getAppKey()
    {
      return this.appKey;
    }

    public String getUserName()
    {
      return this.userName;
    }

    public String getAppUserId()
    {
      return this.appUserId;
    }

    public String getAppOpenId()
    {
      return this.appOpenId;
    }
}
