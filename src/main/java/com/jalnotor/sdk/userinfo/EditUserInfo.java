package com.jalnotor.sdk.userinfo;

import java.io.Serializable;

/**
 * The user's own details kept by the portal: nickname and photo address.
 */
public class EditUserInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String user;
	private String nickName;
	private String photo;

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

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	@Override
	public String toString() {
		return "EditUserInfo[" + "user=" + user + ", " + "nickName=" + nickName + ", " + "photo=" + photo + "]";
	}
}
