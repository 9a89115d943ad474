/*
 * Tells whether the SDK in use is this account SDK or a third-party one.
 */
package cn.com.chinatelecom.account.lib.bean;

public enum EnumSdkName {

	/**
	 * ct的sdk
	 */
	SDK_CT,
	
	/**
	 * 第三方sdk
	 */
	SDK_THIRD
}
