package com.privenor.children.data;


/**
 * A comment on an entrant's media, with the nick name of its writer.
 */
public class Comment {

	private String user;
	private String nickName;
	private String content;
	private long creatUtc;

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getCreatUtc() {
		return creatUtc;
	}

	public void setCreatUtc(long creatUtc) {
		this.creatUtc = creatUtc;
	}
}
