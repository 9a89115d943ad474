package com.cn21.ued.apm;

/**
 * APM信息提供器
 *
 */
public interface ApmProvider {

	/**
	 * 获取当前环境的APM返回码
	 * @return
	 */
	int getCode();

	/**
	 * 获取当前环境的APM类型
	 * @return
	 */
	String getType();
}
