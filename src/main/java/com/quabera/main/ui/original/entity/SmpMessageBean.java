package com.quabera.main.ui.original.entity;

import java.io.Serializable;

/**
 * The answer of the portal's pay order: code (100 done, -3 token error, -4 time-out), a message,
 * and the order data handed to the pay app.
 */
public class SmpMessageBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int code;
	private String message;
	private String data;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}
}
