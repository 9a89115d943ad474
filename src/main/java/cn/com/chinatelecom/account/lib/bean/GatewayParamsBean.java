package cn.com.chinatelecom.account.lib.bean;

/**
 * Mutable state for a single gateway attempt; a new instance starts unsuccessful with a count of
 * 0.
 */
public class GatewayParamsBean {
	/**
	 * false. 程序执行中使用 ,是否网关请求成功
	 */
	public boolean isGatewaySuccess=false;
	
	/**
	 * 0. 程序执行中使用  全网请求的次数
	 */
	public int wholeNetWorkGatewayTimes=0;
}
