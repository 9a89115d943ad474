package com.jalnotor.sdk.userinfo;

import java.io.Serializable;

/**
 * The portal's answer to a nickname change: code 100 done, -9 refused (msg says why).
 */
public class ChangeNickNameBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int code;
	private String msg;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	@Override
	public String toString() {
		return "ChangeNickNameBean[" + "code=" + code + ", " + "msg=" + msg + "]";
	}
}
