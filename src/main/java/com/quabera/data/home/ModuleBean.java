/*
 * Describes one home-screen entry or child: its picture, title, link targets and the module and
 * uitype codes that HomeUtil.parseHome switches on.
 */
package com.quabera.data.home;

public class ModuleBean
{
	/**
	 * parseHome builds items only for these two uitype values.
	 */
	public static final int UITYPE_SLIDE = 1;
	public static final int UITYPE_BLOCK = 3;
	
	public static final int MODULE_PKG   = 10001;   // 应用
	public static final int MODULE_HOME  = 10002;   // 点播
	public static final int MODULE_WEBURL = 10000;  // 网页
	
	public ModuleBean()
	{
		
	}
	
	public ModuleBean(String title, String image)
	{
		this.title = title;
		this.image = image;
	}

	/**
	 * These defaults mark fields never set; values parsed by HomeUtil become "" or 0 instead.
	 */
	public String	image		= null; // 图片URL ，NULL 表示没有图片
	public String	title		= null;	// 标题
	public String	weburl		= null;	// 网页链接
	public String	homeId		= null;	// 点播ID
	public String	packageName	= null;	// 包名
	public int		module		= -1;	// 类型
	public int		uitype		= -1;
	public int  	columnid	= -1;	// 栏目ID
	public String   extra		= null;	// 扩展字段
}
