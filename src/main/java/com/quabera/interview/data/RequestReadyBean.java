package com.quabera.interview.data;

/**准备就绪请求对象***/
public class RequestReadyBean {
	private int id;
	private String mediaId;
	private int peoplePrepared;
	private String opId;
	private String token;

	public RequestReadyBean(int id, String mediaId, int peoplePrepared, String opId, String token) {
		this.id = id;
		this.mediaId = mediaId;
		this.peoplePrepared = peoplePrepared;
		this.opId = opId;
		this.token = token;
	}
}
