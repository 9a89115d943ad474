/*
 * Holds the data of one error report as a mutable record: device and user identifiers, carrier and
 * network details, location, the log entry itself (time, level, category, tag, detail, summary,
 * error, file name and line number), app identifiers and an operation time. There is no
 * constructor, so every field starts as null until its setter is called. The getters and setters
 * only read and write fields, with no validation, conversion or cross-checking between fields.
 * Callers fill the record and read it back in any order. Nothing here synchronizes access, so a
 * report shared between threads needs outside locking.
 */
package com.cn21.ued.apm.record;

import java.util.Date;

/**
 * @ClassName: ErrorReport
 * @Description: Error错误记录
 */
public final class ErrorReport
{
	/*
	 * 	 基本信息
	 */
    /**
     * @Fields createTime：创建时间 
     */
    private String createTime;
    /**
     * @Fields imei ： 设备imei
     */
    private String imei;
    /**
     * @Fields mac ：设备mac
     */
    private String mac;

    /**
     * @Fields sessionId ：会话ID
     */
    private String sessionId;
    /**
     * @Fields appChannel : 应用渠道号
     */
    private String appChannel;
    /**
     * @Fields productId：应用ID
     */
    private String productId;
    /**
     * @Fields imeiMac : 手机和网卡ID的组合
     */
    private String imeiMac;
    /**
     * @Fields userId ：用户ID
     */
    private String userId;
    /**
     * @Fields userName ：用户名
     */
    private String userName;
    /**
     * @Fields phoneNum : 手机号
     */
    private String phoneNum;
    //******************************
    //****运营商网络信息*************
    //******************************
    /**
     * @Fields imsi ：IMSI号
     */
    private String imsi;
    /**
     * @Fields brand : 设备品牌 
     */
    private String brand;
    /**
     * @Fields deviceName ： 设备名称
     */
    private String deviceName;
    /**
     * @Fields screenResolution : 屏幕分辨率
     */
    private String screenResolution;
    /**
     * @Fields osVersion ：操作系统版本号
     */
    private String osVersion;
    /**
     * @Fields appVersion : 应用版本号
     */
    private String appVersion;
    /**
     * @Fields netType : 网络类型
     */
    private String netType;
    /**
     * @Fields operator ：运营商
     */
    private String operator;
    /**
     * @Fields country ：国家
     */
    private String country;
    /**
     * @Fields province ：省份
     */
    private String province;
    /**
     * @Fields city : 城市
     */
    private String city;
    /**
     * @Fields url : url
     */
    private String url;
    /**
     * @Fields token : token
     */
    private String token;
    /**
     * @Fields logTime 日志时间
     */
    private String logTime;
    /**
     * @Fields logLevel 日志级别
     */
    private String logLevel;
    /**
     * @Fields category 日志类别
     */
    private String category;
    /**
     * @Fields tag 标签
     */
    private String tag;
    /**
     * @Fields detail 详情
     */
    private String detail;
    /**
     * @Fields summary 报错日志（自定义）
     */
    private String summary;
    /**
     * @Fields error 错误信息
     */
    private String error;
    /**
     * @Fields fileName 文件名
     */
    private String fileName;
    /**
     * @Fields lineNumber 行数
     */
    private String lineNumber;

    /**
     * @Fields appKey : appKey
     */
    private String appKey;
    /**
     * @Fields appUserId :appUserId
     */
    private String appUserId;
    /**
     * @Fields appOpenId :appOpenId
     */
    private String appOpenId;
    /**
     * @Fields appName ：应用名称
     */
    private String appName;
    /**
     * @Fields operaTime : 操作时间
     */
    private Date operaTime;
    
    /**
     * Returns the stored Date itself, not a copy.
     */
    public Date getOperaTime()
    {
      // Null until setOperaTime has been called.
      return this.operaTime;
    }

    public String getAppChannel()
    {
      return this.appChannel;
    }

    public String getProductId()
    {
      return this.productId;
    }

    /**
     * Returns only what was passed to setImeiMac. The value is not built from imei and mac, so
     * changing those through setImei or setMac leaves it unchanged.
     */
    public String getImeiMac()
    {
      return this.imeiMac;
    }

    /**
     * userId and appUserId are separate fields, so setting one never fills or changes the other.
     * The same holds for userName, which belongs to neither.
     */
    public String getUserId()
    {
      return this.userId;
    }

    public String getPhoneNum()
    {
      return this.phoneNum;
    }

    public String getBrand()
    {
      return this.brand;
    }

    public String getScreenResolution()
    {
      return this.screenResolution;
    }

    public String getAppVersion()
    {
      return this.appVersion;
    }

    public String getNetType()
    {
      return this.netType;
    }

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

    public void setAppUserId(String appUserId)
    {
      this.appUserId = appUserId;
    }

    public void setAppOpenId(String appOpenId)
    {
      this.appOpenId = appOpenId;
    }

    public void setAppName(String appName)
    {
      this.appName = appName;
    }

    /**
     * logTime is kept as text, while operaTime is a Date and createTime is another string. None of
     * the three is derived from another, so each must be set on its own.
     */
    public void setLogTime(String logTime)
    {
      this.logTime = logTime;
    }

    public void setLogLevel(String logLevel)
    {
      this.logLevel = logLevel;
    }

    public void setCategory(String category)
    {
      this.category = category;
    }

    public String getAppKey()
    {
      return this.appKey;
    }

    public void setTag(String tag)
    {
      this.tag = tag;
    }

    public String getUserName()
    {
      return this.userName;
    }

    /**
     * detail, summary and error are three independent text fields. Nothing here merges, trims or
     * limits them, so a long stack text is stored at whatever length the caller passes.
     */
    public void setDetail(String detail)
    {
      this.detail = detail;
    }

    /**
     * Keeps the given Date itself, so later changes the caller makes to it also change this
     * report.
     */
    public void setOperaTime(Date operaTime)
    {
      this.operaTime = operaTime;
    }

    public String getAppUserId()
    {
      return this.appUserId;
    }

    public void setSummary(String summary)
    {
      this.summary = summary;
    }

    public String getAppOpenId()
    {
      return this.appOpenId;
    }

    public void setError(String error)
    {
      this.error = error;
    }

    public String getLogTime()
    {
      return this.logTime;
    }

    public void setFileName(String fileName)
    {
      this.fileName = fileName;
    }

    public String getLogLevel()
    {
      return this.logLevel;
    }

    /**
     * The line number is kept as a string and never parsed. A value like "42" or "unknown" is
     * stored the same way, so a reader that needs an int must parse it and handle a non-numeric
     * value itself.
     */
    public void setLineNumber(String lineNumber)
    {
      this.lineNumber = lineNumber;
    }

    public String getAppName()
    {
      return this.appName;
    }

    /**
     * country, province and city are set and read independently, with no check that they are
     * consistent with each other.
     */
    public void setCountry(String country)
    {
      this.country = country;
    }

    public String getCategory()
    {
      return this.category;
    }

    /**
     * The parameter name differs only in case from the field.
     */
    public void setProvince(String proVince)
    {
      this.province = proVince;
    }

    public String getTag()
    {
      return this.tag;
    }

    public void setCity(String city)
    {
      this.city = city;
    }

    public String getDetail()
    {
      return this.detail;
    }

    public String getSummary()
    {
      return this.summary;
    }

    public String getFileName()
    {
      return this.fileName;
    }

    /**
     * Returns the raw string from setLineNumber, or null if it was never set. It is not converted
     * to a number.
     */
    public String getLineNumber()
    {
      return this.lineNumber;
    }

    public String getProvince()
    {
      return this.province;
    }

    public String getCity()
    {
      return this.city;
    }

    public String getCountry()
    {
      return this.country;
    }

    public String getDeviceName()
    {
      return this.deviceName;
    }

    public String getError()
    {
      return this.error;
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
     * url is unset until setUrl is called, and the record does no checks on it.
     */
    public String getUrl()
    {
      return this.url;
    }

    public String getSessionId()
    {
      return this.sessionId;
    }

    public void setSessionId(String sessionId)
    {
      this.sessionId = sessionId;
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

    /**
     * Stored as given, with no check that it agrees with the current imei and mac values.
     */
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

    public void setBrand(String brand)
    {
      this.brand = brand;
    }

    public void setOsVersion(String osVersion)
    {
      this.osVersion = osVersion;
    }

    /**
     * The value is kept unchanged, with no parsing or encoding.
     */
    public void setUrl(String url)
    {
      this.url = url;
    }

    public void setUserId(String userId)
    {
      this.userId = userId;
    }

    public void setDeviceName(String deviceName)
    {
      this.deviceName = deviceName;
    }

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

    public String getCreateTime()
    {
      return this.createTime;
    }

    /**
     * Null until setToken is called. The value is not checked or refreshed here, so it stays
     * whatever was last set.
     */
    public String getToken()
    {
      return this.token;
    }

    public void setToken(String token)
    {
      this.token = token;
    }

    public void setOperator(String operator)
    {
      this.operator = operator;
    }

    /**
     * Returns the raw imei string last set, or null. No format or length check is applied.
     */
    public String getImei()
    {
      return this.imei;
    }

    public String getMac()
    {
      // Like getImei, this returns the stored string as is, or null if setMac was never called.
      return this.mac;
    }

}
