/*
 * Declares the custom permission name strings used by the uhd package, so other code can refer to
 * them as constants.
 */
package com.privenor.niceplay.uhd;

/**
 * Manifest Of uhd
 *
 */
public final class Manifest {
	/**
	 * Permission definitions for uhd
	 */
	public static final class permission {
		public static final String JPUSH_MESSAGE="com.privenor.niceplay.uhd.permission.JPUSH_MESSAGE";
		public static final String uhd= "com.huawei.android.permission.WRITE_DATABASE.com.privenor.niceplay.uhd";
	}
	
}
