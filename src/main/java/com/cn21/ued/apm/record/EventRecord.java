/*
 * Holds one tracked event as a flat mutable bean: identity values, app and device details, network
 * and operator, location, CPU, memory, battery and signal readings, the current page, app user
 * keys, an operation time and a stack trace. Callers fill it through setters and read it back
 * through getters. The class computes nothing, and every String is stored exactly as passed, with
 * no parsing, trimming or validation. Unset Strings and operaTime stay null and osType stays 0
 * until set. It overrides neither toString nor equals, so two records are equal only when they are
 * the same object.
 */
package com.cn21.ued.apm.record;

import java.util.Date;

/**
 * @ClassName :EventRecord
 * @Description: 事件记录
 */
public final class EventRecord
{
    private String remainSpace;
	/**
	 * 		基本信息
	 */
    /**
     * @Fields apmId : ID
     */
    private String apmId;
    /**
     * @Fields createTime : 创建时间
     */
    private String createTime;
    /**
     * @Fields imei : 设备imei
     */
    private String imei;
    /**
     * @Fields mac : 设备mac
     */
    private String mac;
    //******************************
    //********* 设备信息 ************
    //******************************
    /**
     * @Fields appChannel : 应用渠道号
     */
    private String appChannel;
    /**
     * @Fields productId : productid
     */
    private String productId;
    /**
     * @Fields imeiMac : 基本信息
     */
    private String imeiMac;
    /**
     * @Fields userId : 用户ID
     */
    private String userId;
    /**
     * @Fields userName : 用户名
     */
    private String userName;
    /**
     * @Fields phoneNum : 手机号
     */
    private String phoneNum;
    /**
     * @Fields imsi :  IMSI号
     */
    private String imsi;
    /**
     * @Fields brand : 设备品牌
     */
    private String brand;	
    /**
     * @Fields deviceName : 设备名称
     */
    private String deviceName;
    /**
     * @Fields screenResolution : 屏幕分辨率
     */
    private String screenResolution;
    /**
     * @Fields osType : 操作系统类型
     */
    private int osType;
    /**
     * @Fields osVersion : 操作系统版本号
     */
    private String osVersion;
    /**
     * @Fields appVersion :应用版本号
     */
    private String appVersion;
    /**
     * @Fields netType : 网络类型
     */
    private String netType;
    /**
     * @Fields operator : 运营商
     */
    private String operator;
    //******************************
    //********GPS、耗电量信息********
    //******************************
    /**
     * @Fields longitude :经度
     */
    private String longitude;
    /**
     * @Fields latitude :纬度
     */
    private String latitude;
    /**
     * @Fields processCpu : 进程CPU占比
     */
    private String processCpu;
    /**
     * @Fields totalCpu : CPU占比
     */
    private String totalCpu;  
    /**
     * @Fields  processMemory: 进程内存信息
     */
    private String processMemory;
    /**
     * @Fields freeMemory : 空闲内存
     */
    private String freeMemory;
    /**
     * @Fields totalMemory : 全部内存
     */
    private String totalMemory;
    /**
     * @Fields pageMark : 页面英文
     */
    private String pageMark;
    /**
     * @Fields pageName : 页面中文
     */
    private String pageName;
    /**
     * @Fields appKey : appKey
     */
    private String appKey;
    /**
     * @Fields appUserId : appUserId
     */
    private String appUserId;
    /**
     * @Fields appOpenId : appOpenId
     */
    private String appOpenId;
    /**
     * @Fields operaTime : 操作时间
     */
    private Date operaTime;
    /**
     * @Fields batteryLevel : 电池电量
     */
    private String batteryLevel;
    /**
     * @Fields networkSignal : 当前网络信号
     */
    private String networkSignal;
    /**
     * @Fields stackTrace : 堆栈信息
     */
    private String stackTrace;
	
    
    public String getRemainSpace()
    {
      return this.remainSpace;
    }

    /**
     * Returns the stored Date object itself, not a copy, so a caller that changes it also changes
     * this record's operation time.
     */
    public Date getOperaTime()
	{
		return this.operaTime;
	}

    /**
     * Stored exactly as passed. The units and format of the memory readings, like those of the
     * CPU, battery and signal fields, are whatever the caller wrote.
     */
    public void setProcessMemory(String processMemory)
    {
      this.processMemory = processMemory;
    }

    public String getAppChannel()
    {
      return this.appChannel;
    }

    public void setFreeMemory(String freeMemory)
    {
      this.freeMemory = freeMemory;
    }

    public String getProductId()
    {
      return this.productId;
    }

    public void setTotalMemory(String totalMemory)
    {
      this.totalMemory = totalMemory;
    }

    /**
     * imeiMac changes only through setImeiMac; setting imei or mac does not rebuild it.
     */
    public String getImeiMac()
    {
      return this.imeiMac;
    }

    public void setBatteryLevel(String batteryLevel)
    {
      this.batteryLevel = batteryLevel;
    }

    public String getUserId()
    {
      return this.userId;
    }

    public void setNetworkSignal(String networkSignal)
    {
      this.networkSignal = networkSignal;
    }

    /**
     * Like every String getter here, returns null when the matching setter was never called or was
     * passed null; no default is supplied.
     */
    public String getPhoneNum()
    {
      return this.phoneNum;
    }

    public void setPageMark(String pageMark)
    {
      this.pageMark = pageMark;
    }

    public String getBrand()
    {
      return this.brand;
    }

    public void setPageName(String pageName)
    {
      this.pageName = pageName;
    }

    public String getScreenResolution()
    {
      return this.screenResolution;
    }

    /**
     * The whole stack trace is held as one string and stays null unless set.
     */
    public void setStackTrace(String stackTrace)
    {
      this.stackTrace = stackTrace;
    }

    /**
     * Returns 0, the int default, before setOsType has run, and 1 after it.
     */
    public int getOsType()
    {
      return this.osType;
    }

    /**
     * processCpu and totalCpu are separate readings; neither is derived from the other or checked
     * against it.
     */
    public void setProcessCpu(String processCpu)
    {
      this.processCpu = processCpu;
    }

    public String getAppVersion()
    {
      return this.appVersion;
    }

    public void setTotalCpu(String totalCpu)
    {
      this.totalCpu = totalCpu;
    }

    public String getNetType()
    {
      return this.netType;
    }

    /**
     * appKey, userName, appUserId and appOpenId are per-record values set by the caller; nothing
     * in this class reads the static values kept in EventManager.
     */
    public void setAppKey(String appKey)
    {
      this.appKey = appKey;
    }

    public String getOperator()
    {
      return this.operator;
    }

    public void setUserName(String userName)
    {
      this.userName = userName;
    }

    public String getLongitude()
    {
      return this.longitude;
    }

    public void setAppUserId(String appUserId)
    {
      this.appUserId = appUserId;
    }

    public String getLatitude()
    {
      return this.latitude;
    }

    public void setAppOpenId(String appOpenId)
    {
      this.appOpenId = appOpenId;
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

    public String getBatteryLevel()
    {
      return this.batteryLevel;
    }

    public String getNetworkSignal()
    {
      return this.networkSignal;
    }

    public String getPageMark()
    {
      return this.pageMark;
    }

    public String getPageName()
    {
      return this.pageName;
    }

    public String getStackTrace()
    {
      return this.stackTrace;
    }

    public String getProcessCpu()
    {
      return this.processCpu;
    }

    public String getTotalCpu()
    {
      return this.totalCpu;
    }

    public String getAppKey()
    {
      return this.appKey;
    }

    public String getUserName()
    {
      return this.userName;
    }

    /**
     * Keeps the caller's Date reference without copying it, so later changes to that Date show up
     * in this record.
     */
    public void setOperaTime(Date operaTime)
    {
      this.operaTime = operaTime;
    }

    public String getAppUserId()
    {
      return this.appUserId;
    }

    public String getAppOpenId()
    {
      return this.appOpenId;
    }

    // 参数未使用，固定为1
    public void setOsType(int i)
    {
      this.osType = 1;
    }

    public String getDeviceName()
    {
      return this.deviceName;
    }

    public String getImsi()
    {
      return this.imsi;
    }

    public String getOsVersion()
    {
      return this.osVersion;
    }

    /**
     * apmId, createTime, imei and mac are the same four identity values that DeviceIds carries;
     * this class only gets them through these setters and never reads a DeviceIds itself.
     */
    public void setApmId(String apmId)
    {
      this.apmId = apmId;
    }

    public void setCreateTime(String createTime)
    {
      this.createTime = createTime;
    }

    public void setImei(String imei)
    {
      this.imei = imei;
    }

    public void setMac(String mac)
    {
      this.mac = mac;
    }

    public void setAppChannel(String appChannel)
    {
      this.appChannel = appChannel;
    }

    public void setProductId(String productId)
    {
      this.productId = productId;
    }

    public void setImeiMac(String imeiMac)
    {
      this.imeiMac = imeiMac;
    }

    public void setPhoneNum(String phoneNum)
    {
      this.phoneNum = phoneNum;
    }

    public void setImsi(String imsi)
    {
      this.imsi = imsi;
    }

    /**
     * brand and deviceName are stored separately; nothing here joins them into one model string.
     */
    public void setBrand(String brand)
    {
      this.brand = brand;
    }

    public void setOsVersion(String osVersion)
    {
      this.osVersion = osVersion;
    }

    public void setUserId(String userId)
    {
      this.userId = userId;
    }

    public void setDeviceName(String deviceName)
    {
      this.deviceName = deviceName;
    }

    /**
     * The resolution is one string rather than separate width and height, so its format is
     * whatever the caller wrote.
     */
    public void setScreenResolution(String screenResolution)
    {
      this.screenResolution = screenResolution;
    }

    public void setAppVersion(String appVersion)
    {
      this.appVersion = appVersion;
    }

    public void setNetType(String netType)
    {
      this.netType = netType;
    }

    public String getApmId()
    {
      return this.apmId;
    }

    public String getCreateTime()
    {
      return this.createTime;
    }

    public void setOperator(String operator)
    {
      this.operator = operator;
    }

    public String getImei()
    {
      return this.imei;
    }

    /**
     * Longitude and latitude are strings, so no numeric parsing or range check happens here; a
     * value such as "abc" is stored unchanged.
     */
    public void setLongitude(String longitude)
    {
      this.longitude = longitude;
    }

    public String getMac()
    {
      return this.mac;
    }

    public void setLatitude(String latitude)
    {
      this.latitude = latitude;
    }

}
