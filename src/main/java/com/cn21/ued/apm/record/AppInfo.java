/*
 * Collects the app and device attributes for one report line through setters and joins them into a
 * single tab-separated string in toString. The class has no getters, so toString is the only way
 * its values leave the object. Fields that were never set stay null until toString passes them to
 * StringUtils.orDefault with "-" as the fallback.
 */
package com.cn21.ued.apm.record;

import com.cn21.ued.apm.util.StringUtils;

/**
 * @ClassName: AppInfo
 * @Description: 应用信息记录
 */
public final class AppInfo
{
    private String appName;
    private String appChannel;
    private String deviceModel;
    private String netType;
    private String operator;
    private String startTime;
    private String version;
    private String province;
    private String city;
    private String productId;
    private String apmId;
    private String imei;
    private String mac;
    private String createTime;


    public void setAppName(String appName)
    {
      this.appName = appName;
    }

    public void setAppChannel(String appChannel)
    {
      this.appChannel = appChannel;
    }

    public void setDeviceModel(String deviceModel)
    {
      this.deviceModel = deviceModel;
    }

    public void setNetType(String netType)
    {
      this.netType = netType;
    }

    public void setOperator(String operator)
    {
      this.operator = operator;
    }

    public void setProvince(String proVince)
    {
      this.province = proVince;
    }

    public void setCity(String city)
    {
      this.city = city;
    }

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

    public void setProductId(String productId)
    {
      this.productId = productId;
    }

    public void setStartTime(String startTime)
    {
      this.startTime = startTime;
    }

    public void setVersion(String version)
    {
      this.version = version;
    }
    
    @Override
    public String toString(){

        // Writes fourteen fields in a fixed order that is not the declaration order: productId,
        // appName, version, appChannel, apmId, deviceModel, netType, startTime, operator,
        // province, city, mac, imei and createTime. They are joined by thirteen tabs, with no
        // trailing tab. Each value goes through StringUtils.orDefault with "-" as the fallback.
        // Example: with only productId "p1" and appName "App" set, and orDefault returning the
        // fallback for null, the result starts "p1\tApp\t-\t-" and continues with "-" for the
        // remaining ten fields.
        return new StringBuffer().append(StringUtils.orDefault(this.productId, "-")).append("\t")
          		.append(StringUtils.orDefault(this.appName, "-")).append("\t")
          		.append(StringUtils.orDefault(this.version, "-")).append("\t")
          		.append(StringUtils.orDefault(this.appChannel, "-")).append("\t")
          		.append(StringUtils.orDefault(this.apmId, "-")).append("\t")
          		.append(StringUtils.orDefault(this.deviceModel, "-")).append("\t")
          		.append(StringUtils.orDefault(this.netType, "-")).append("\t")
          		.append(StringUtils.orDefault(this.startTime, "-")).append("\t")
          		.append(StringUtils.orDefault(this.operator, "-")).append("\t")
          		.append(StringUtils.orDefault(this.province, "-")).append("\t")
          		.append(StringUtils.orDefault(this.city, "-")).append("\t")
          		.append(StringUtils.orDefault(this.mac, "-")).append("\t")
          		.append(StringUtils.orDefault(this.imei, "-")).append("\t")
          		.append(StringUtils.orDefault(this.createTime, "-"))
          		.toString();
        }

}
