package cn.com.chinatelecom.account.lib.bean;

public enum EnumDoWhat {

	/**
	 * 唤起账号登录
	 */
	login,

	/**
	 * 进入我的首页 h5 版
	 */
	myPageIndex,

	/**
	 * 进入我的页面非首页
	 */
	myPageNotIndex,

	/**
	 * 正常唤起 wap 网址
	 */

	normalWap;

}
