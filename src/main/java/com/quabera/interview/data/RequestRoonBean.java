package com.quabera.interview.data;

/**获取房间请求对象***/
public class RequestRoonBean {
	private String userId;
	private String mobile;
	private String jpushId;

	public RequestRoonBean(String userId, String mobile, String jpushId) {
		this.userId = userId;
		this.mobile = mobile;
		this.jpushId = jpushId;
	}
}
