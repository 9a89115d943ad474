/*
 * Serializable message built from a custom push: title, text, content type as a string, and its
 * extra payload. The constants give the content types that NotificationUtil maps to a jump target
 * once the string is parsed as an int.
 */
package com.quabera.jpush;

import java.io.Serializable;

public class PushMsgBean implements Serializable{
	
	/**栏目*/
	public static final int TYPE_COLUMN = 1;
	/**专区*/
	public static final int TYPE_PRO = 2;
	/**影片*/
	public static final int TYPE_MEDIA = 3;
	/**外链*/
	public static final int TYPE_LINK = 4;
	/**图片*/
	public static final int TYPE_IMG = 5;
	/**文字*/
	public static final int TYPE_TEXT = 9;
	
	private String title="";
	private String msg_content="";
	/**
	 * The default matches TYPE_TEXT, but MyReceiver overwrites it with the bundle value, which may
	 * be null.
	 */
	private String content_type="9";
	/**
	 * Starts non-null, but setExtraBean can replace it with null, which MyReceiver checks for.
	 */
	private PushExtraBean extraBean=new PushExtraBean();
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getMsg_content() {
		return msg_content;
	}
	public void setMsg_content(String msg_content) {
		this.msg_content = msg_content;
	}
	public String getContent_type() {
		return content_type;
	}
	public void setContent_type(String content_type) {
		this.content_type = content_type;
	}
	public PushExtraBean getExtraBean() {
		return extraBean;
	}
	public void setExtraBean(PushExtraBean extraBean) {
		this.extraBean = extraBean;
	}
	@Override
	public String toString() {
		return "PushMsgBean [title=" + title + ", msg_content=" + msg_content
				+ ", content_type=" + content_type + ", extraBean=" + extraBean
				+ "]";
	}
}
