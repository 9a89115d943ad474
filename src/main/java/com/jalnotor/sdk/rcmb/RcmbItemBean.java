/*
 * Serializable recommendation item with a type, title, URL value, two image paths and a remark
 * string. Setting the remark through the full constructor or setRemark parses it into the public
 * int fields columnid, meta and line.
 */
package com.jalnotor.sdk.rcmb;

import android.text.TextUtils;

import java.io.Serializable;

public class RcmbItemBean implements Serializable {

	private static final long serialVersionUID = 11111;

	public final static int RCMBITEM_TYPE_COLUMN = 1;
	public final static int RCMBITEM_TYPE_MEDIA = 2;
	public final static int RCMBITEM_TYPE_IMAGE = 3;
	public final static int RCMBITEM_TYPE_WEB = 4;

	// 项目类别1：栏目,2:节目,3：图片，4：网页
	private int type = 0;
	// 项目的标题
	private String title = "";
	// 项目Url
	private String value = "";
	// 项目的概要
	public String subtitle;

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	// 主图（封面图）
	private String image1 = "";
	// 副图（角标）
	private String image2 = "";
	// 备注：格式如下：
	// columnid=19&meta=8&displaystyle=5&line=1
	private String remark = "";

	/**
	 * Filled by parseRemark; each stays 0 until a remark containing its key is parsed.
	 */
	public int columnid = 0;
	public int meta = 0;
	public int line = 0;

	
	/**
	 * Leaves remark empty and the parsed fields at 0; call setRemark to fill them.
	 */
	public RcmbItemBean() {
		super();
	}

	public RcmbItemBean(int type, String title, String value, String image1, String image2, String remark) {
		super();
		this.type = type;
		this.title = title;
		this.value = value;
		this.image1 = image1;
		this.image2 = image2;
		this.remark = remark;
		parseRemark();
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getImage1() {
		return image1;
	}

	public void setImage1(String image1) {
		this.image1 = image1;
	}

	public String getImage2() {
		return image2;
	}

	public void setImage2(String image2) {
		this.image2 = image2;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
		// Parses again at once so columnid, meta and line follow the new remark.
		parseRemark();
	}

	private void parseRemark() {
		if (!TextUtils.isEmpty(remark)) {
			String ss[] = remark.split("&");
			if (ss != null && ss.length > 0) {
				for (String s : ss) {
					String sss[] = s.split("=");
					if (sss != null && sss.length == 2) {
						try {
							if ("columnid".equals(sss[0])) {
								columnid = Integer.valueOf(sss[1]);
							} else if ("meta".equals(sss[0])) {
								meta = Integer.valueOf(sss[1]);
							} else if ("line".equals(sss[0])) {
								line = Integer.valueOf(sss[1]);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	@Override
	public String toString() {
		// Leaves out subtitle and the parsed columnid, meta and line.
		String ret = "[" + RcmbItemBean.class.getSimpleName() + "=" + super.toString();
		ret += "\n\ttype=" + type;
		ret += "\n\ttitle=" + title;
		ret += "\n\tvalue=" + value;
		ret += "\n\timage1=" + image1;
		ret += "\n\timage2=" + image2;
		ret += "\n\tremark=" + remark;
		ret += "]";
		return ret;
	}

}
