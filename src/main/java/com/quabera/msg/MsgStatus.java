package com.quabera.msg;

import java.util.ArrayList;

/**
 * The message server's answer: its result code (200 is success) and the messages it listed.
 */
public class MsgStatus {
	private int code;
	private ArrayList<MsgInfo> list;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public ArrayList<MsgInfo> getList() {
		return list;
	}

	public void setList(ArrayList<MsgInfo> list) {
		this.list = list;
	}
}
