/*
 * Static facade that hands each APM query to the provider stored in a static field, read under a
 * shared lock; that field starts as a NoopApmProvider, so codes and types come from it.
 */
package com.cn21.ued.apm;

/**
 * APM信息的外观，所有调用都委托给当前的信息提供器。
 */
public final class ApmFacade {

	private static final ApmProvider DEFAULT_PROVIDER = new NoopApmProvider();
	/**
	 * 当前信息提供器的全局锁
	 */
	private static Object lock = new Object();

	private static ApmProvider provider = ApmFacade.DEFAULT_PROVIDER;

	/**
	 * 获取当前信息提供器
	 * @return 当前信息提供器
	 */
	private static ApmProvider getProvider() {

		synchronized(lock) {

			return provider;
		}
	}

	/**
	 * 当前未提供Tag，始终返回null
	 * @return
	 */
	public static String getTag() {

		getProvider();
		return null;
	}

	/**
	 * 获取当前信息的记录返回码
	 * @return
	 */
	public static int getCode() {

		return getProvider().getCode();
	}

	/**
	 * 获取当前信息的记录类型
	 * @return
	 */
	public static String getType() {

		return getProvider().getType();
	}
}
