/*
 * Holds one app session as a flat mutable bean: identity values, battery, enter and leave times
 * with a stay length, previous and current page, app and device details, network, region and
 * coordinates, CPU and memory readings, app user keys and a session id. Apart from toString, the
 * class computes nothing. Each setter stores its argument unchanged and each getter returns the
 * field as stored, so Strings and Dates stay null, and totalTime and osType stay 0, until set.
 * toString flattens the fields into one comma-separated line of key=value pairs.
 */
package com.cn21.ued.apm.record;

import java.util.Date;

/**
 * @ClassName: SessionRecord
 * @Description: 应用会话记录
 */
public final class SessionRecord
{
	/**
	 * 		基本信息
	 */
    private String apmId;
    /**
     * @Fields createTime : 创建时间
     */
    private String createTime;
    /**
     * @Fields imei : 手机IMEI号
     */
    private String imei;
    /**
     * @Fields mac : 手机网卡MAC
     */
    private String mac;

    /**
     * @Fields battery : 电量
     */
    private String battery;
    /**
     * @Fields enterTime : 进入时间
     */
    private Date enterTime;
    /**
     * @Fields leaveTime : 离开时间
     */
    private Date leaveTime;

    /**
     * @Fields totalTime：停留时长
     */
    private long totalTime;
    /**
     * @Fields prePageMark : 上一页英文标识
     */
    private String prePageMark;
    /**
     * @Fields prePageName ：上一页中文名
     */
    private String prePageName;
    private String prePageMark2;
    private String prePageName2;
    private String remainSpace;
    /**
     * @Fields operaTime ：操作时间
     */
    private Date operaTime;
    /**
     * @Fields appChannel : 应用渠道
     */
    private String appChannel;

    /**
     * @Fields productId : 应用ID
     */
    private String productId;
    /**
     * @Fields imeiMac ：由imei和MAC组成
     */
    private String imeiMac;
    /**
     * @Fields userId ：用户ID
     */
    private String userId;
    /**
     * @Fields phoneNum : 手机号
     */
    private String phoneNum;
    //******************************
    //****运营商网络信息*************
    //******************************
    /**
     * @Fields imsi : imsi号 
     */
    private String imsi;
    /**
     * @Fields brand : 设备品牌
     */
    private String brand;
    /**
     * @Fields deviceName ：型号
     */
    private String deviceName;
    /**
     * @Fields screenResolution : 屏幕分辨率
     */
    private String screenResolution;
    /**
     * @Fields osType: 操作系统类型
     */
    private int osType;
    /**
     * @Fields osVersion : 系统版本
     */
    private String osVersion;
    /**
     * @Fields appVersion ：应用版本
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
    /**
     * @Fields country ：国家
     */
    private String country;
    /**
     * @Fields province ：省份
     */
    private String province;
    /**
     * @Fields city ：城市
     */
    private String city;
    /**
     * @Fields coordinate : 坐标
     */
    private String coordinate;
    /**
     * @Fields longitude ： 经度
     */
    private String longitude;
    /**
     * @Fields latitude ：纬度
     */
    private String latitude;
    /**
     * @Fields processCpu ：进程CPU情况
     */
    private String processCpu;
    /**
     * @Fields totalCpu : 全局CPU情况
     */
    private String totalCpu;
    /**
     * @Fields processMemory ：进程内存
     */
    private String processMemory;
    /**
     * @Fields freeMemory ：剩余内存
     */
    private String freeMemory;
    /**
     * @Fields totalMemory : 总内存
     */
    private String totalMemory;	
    /**
     * @Fields pageMark ：页面英文标识
     */
    private String pageMark;
    /**
     * @Fields pageName：页面中文名称
     */
    private String pageName;
    /**
     * @Fields appKey： appKey
     */
    private String appKey;
    /**
     * @Fields userName : 用户名
     */
    private String userName;
    /**
     * @Fields appUserId : appUserId
     */
    private String appUserId;
    /**
     * @Fields appOpenId :appOpenId
     */
    private String appOpenId;
    /**
     * @Fields sessionId : 会话ID
     */
    private String sessionId;
    

    /**
     * Returns the stored Date itself, not a copy; a caller that changes it changes this record
     * too. getEnterTime and getLeaveTime behave the same way.
     */
    public Date getOperaTime()
	{
		return this.operaTime;
	}

    /**
     * CPU and memory readings are kept as the strings given, so their units and format are set by
     * the caller and toString prints them unchanged.
     */
    public void setProcessCpu(String processCpu)
    {
      this.processCpu = processCpu;
    }

    public String getAppChannel()
    {
      return this.appChannel;
    }

    public void setTotalCpu(String totalCpu)
    {
      this.totalCpu = totalCpu;
    }

    public String getProductId()
    {
      return this.productId;
    }

    public void setProcessMemory(String processMemory)
    {
      this.processMemory = processMemory;
    }

    /**
     * imeiMac is independent of imei and mac here; it changes only through setImeiMac.
     */
    public String getImeiMac()
    {
      return this.imeiMac;
    }

    public void setFreeMemory(String freeMemory)
    {
      this.freeMemory = freeMemory;
    }

    public String getUserId()
    {
      return this.userId;
    }

    public void setTotalMemory(String totalMemory)
    {
      this.totalMemory = totalMemory;
    }

    public String getPhoneNum()
    {
      return this.phoneNum;
    }

    /**
     * pageMark and pageName are set independently, so a caller can leave the page mark and page
     * name out of step with each other.
     */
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
     * Returns 0 until setOsType has been called and 1 afterwards; toString prints the same value
     * after osType=.
     */
    public int getOsType()
    {
      return this.osType;
    }

    public String getAppVersion()
    {
      return this.appVersion;
    }

    public String getNetType()
    {
      return this.netType;
    }

    /**
     * appKey, userName, appUserId and appOpenId are the last four pairs that toString writes.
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

    public String getProcessCpu()
    {
      return this.processCpu;
    }

    public String getTotalCpu()
    {
      return this.totalCpu;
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

    public String getPageMark()
    {
      return this.pageMark;
    }

    public String getPageName()
    {
      return this.pageName;
    }

    /**
     * sessionId follows battery in the toString output, so a record without a session id prints
     * sessionId=null.
     */
    public void setSessionId(String sessionId)
    {
      this.sessionId = sessionId;
    }

    public String getAppKey()
    {
      return this.appKey;
    }

    public String getUserName()
    {
      return this.userName;
    }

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

    public String getSessionId()
    {
      return this.sessionId;
    }

    public void setCountry(String country)
    {
      this.country = country;
    }

    /**
     * country, province, city and coordinate are stored apart from longitude and latitude; setting
     * one group never fills the other.
     */
    public void setProvince(String proVince)
    {
      this.province = proVince;
    }

    public void setCity(String city)
    {
      this.city = city;
    }

    /**
     * prePageMark and prePageName describe the previous page and are set independently of pageMark
     * and pageName; nothing here shifts the current page into them.
     */
    public void setPrePageMark(String prePageMark)
    {
      this.prePageMark = prePageMark;
    }

    public void setPrePageName(String prePageName)
    {
      this.prePageName = prePageName;
    }

    public void setCoordinate(String coordinate)
    {
      this.coordinate = coordinate;
    }

    /**
     * The battery level is kept as the raw string given, with no unit or range check.
     */
    public void setBattery(String battery)
    {
      this.battery = battery;
    }

    public String getProvince()
    {
      return this.province;
    }

    public String getCity()
    {
      return this.city;
    }

    public Date getEnterTime()
    {
      return this.enterTime;
    }

    public Date getLeaveTime()
    {
      return this.leaveTime;
    }

    /**
     * Returns only what setTotalTime stored, 0 by default; it is never computed from enterTime and
     * leaveTime.
     */
    public long getTotalTime()
    {
      return this.totalTime;
    }

    public String getPrePageMark()
    {
      return this.prePageMark;
    }

    public String getPrePageName()
    {
      return this.prePageName;
    }

    public String getPrePageMark2()
    {
      return this.prePageMark2;
    }

    public String getPrePageName2()
    {
      return this.prePageName2;
    }

    public String getRemainSpace()
    {
      return this.remainSpace;
    }

    public String getCoordinate()
    {
      return this.coordinate;
    }

    public String getBattery()
    {
      return this.battery;
    }

    // 参数未使用，固定为1
    public void setOsType(int i)
    {
      this.osType = 1;
    }

    /**
     * Stores the caller's Date without copying it, so later changes to that object also move the
     * enter time.
     */
    public void setEnterTime(Date enterTime)
    {
      this.enterTime = enterTime;
    }

    public void setLeaveTime(Date leaveTime)
    {
      this.leaveTime = leaveTime;
    }

    /**
     * Nothing ties this value to the two Dates. If a caller passes leaveTime.getTime() minus
     * enterTime.getTime(), a 30 second visit gives 30000; a leaveTime earlier than enterTime gives
     * a negative value, which is stored unchanged.
     */
    public void setTotalTime(long totalTime)
    {
      this.totalTime = totalTime;
    }

    public String getCountry()
    {
      return this.country;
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
     * apmId, createTime, imei and mac lead the toString output, in the order imei, mac,
     * createTime, apmid.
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

    public void setScreenResolution(String screenResolution)
    {
      this.screenResolution = screenResolution;
    }

    public void setAppVersion(String appVersion)
    {
      this.appVersion = appVersion;
    }

    public String getApmId()
    {
      return this.apmId;
    }

    public void setNetType(String netType)
    {
      this.netType = netType;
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
     * Longitude and latitude are plain strings, so no numeric parsing or range check is done when
     * they are stored.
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

    /**
     * Concatenates the fields into one comma-separated line of key=value pairs. String
     * concatenation prints an unset field as null, each Date through Date.toString, and totalTime
     * and osType as decimal numbers.
     */
    @Override
    public String toString(){
        // The keys IP, screenSize and county are always followed by null, and status by 0, because
        // those values are literals rather than fields. The last four pairs share a key prefix and
        // carry appKey, userName, appUserId and appOpenId. Example: a record with only imei set to
        // 123 begins imei=123,mac=null,createTime=null,apmid=null,battery=null,sessionId=null, and
        // its totalTime and osType print as 0.
        return "imei=" + this.imei + ",mac=" + this.mac + ",createTime=" + this.createTime + ",apmid=" + this.apmId + ",battery=" + this.battery + ",sessionId=" + this.sessionId + ",enterTime=" + ",enterTime=" + this.enterTime + ",leaveTime=" + this.leaveTime + ",totalTime=" + this.totalTime + ",prePageMark=" + this.prePageMark + "," + "prePageName=" + this.prePageName + "," + "operaTime=" + this.operaTime + "," + "IP=" + null + "," + "appChannel=" + this.appChannel + "," + "productId=" + this.productId + "," + "imeiMac=" + this.imeiMac + "," + "userId=" + this.userId + "," + "phoneNum=" + this.phoneNum + "," + "imsi=" + this.imsi + "," + "brand=" + this.brand + "," + "deviceName=" + this.deviceName + "," + "screenResolution=" + this.screenResolution + "," + "osType=" + this.osType + "," + "osVersion=" + this.osVersion + "," + "appVersion=" + this.appVersion + "," + "screenSize=" + null + "," + "netType=" + this.netType + "," + "operator=" + this.operator + "," + "country=" + this.country + "," + "province=" + this.province + "," + "city=" + this.city + "," + "county=" + null + "," + "coordinate=" + this.coordinate + "," + "longitude=" + this.longitude + "," + "latitude=" + this.latitude + "," + "processCpu=" + this.processCpu + "," + "totalCpu=" + this.totalCpu + "," + "processMemory=" + this.processMemory + "," + "freeMemory=" + this.freeMemory + "," + "totalMemory=" + this.totalMemory + "," + "pageMark=" + this.pageMark + "," + "pageName=" + this.pageName + "," + "status=" + 0 + ",E189cnAppKey=" + this.appKey + ",E189cnAppUserName=" + this.userName + ",E189cnAppUserId=" + this.appUserId + ",E189cnAppOpenId=" + this.appOpenId;
      }

}
