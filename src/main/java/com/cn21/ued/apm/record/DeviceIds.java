package com.cn21.ued.apm.record;

/**
 * @ClassName: DeviceIds
 * @Description: 设备基本信息
 */
public final class DeviceIds
{
	/**
	 * @Fields imei : 设备imei
	 */
	private String imei;
	/**
	 * @Fields mac : mac
	 */
	private String mac;
	/**
	 * @Fields apmId : apmId
	 */
	private String apmId;
	/**
	 * @Fields createTime : 创建时间
	 */
	private String createTime;

	/**
	 * This class only holds identifiers and does no validation, so any field may be null until its
	 * setter is called.
	 */
	public String getMac()
	{
		return this.mac;
	}

	public String getApmId()
	{
		return this.apmId;
	}

	public String getCreateTime()
	{
		return this.createTime;
	}

	public String getImei()
	{
		return this.imei;
	}

	public void setImei(String imei)
	{
		this.imei = imei;
	}

	public void setMac(String mac)
	{
		this.mac = mac;
	}

	public void setApmId(String apmId)
	{
		this.apmId = apmId;
	}

	public void setCreateTime(String createTime)
	{
		this.createTime = createTime;
	}

}
